/*
 * Delivers a failed password-change result to its fragment. The message is looked up with the
 * fragment's context and handed, together with the current view, to the fragment's updateState.
 */
package login;

import api.Resource;
import com.welrovel.pakitulu.ui.login.LoginChangePasswordFragment;

/**
 * Runs on the UI thread after a failed request: shows the failure's message and enables the form
 * again.
 */
public final class ShowPasswordError implements Runnable {

    public final LoginChangePasswordFragment fragment;
    public final Resource result;

    public ShowPasswordError(LoginChangePasswordFragment fragment, Resource result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.updateState(fragment.getView(), 7, result.getMessage(fragment.requireContext()));
    }
}
