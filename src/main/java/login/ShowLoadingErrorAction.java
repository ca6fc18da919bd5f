/*
 * Carries a failed Resource to the UI thread. It resolves the Resource's message with the
 * fragment's context and passes it, with the fragment's current view, to updateState.
 */
package login;

import api.Resource;
import com.welrovel.pakitulu.ui.login.LoginAddSystemAccountFragment;

/**
 * Runs on the UI thread after a failed request: shows the failure's message and enables the form
 * again.
 */
public final class ShowLoadingErrorAction implements Runnable {

    public final LoginAddSystemAccountFragment fragment;
    public final Resource result;

    public ShowLoadingErrorAction(LoginAddSystemAccountFragment fragment, Resource result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.updateState(fragment.getView(), 7, result.getMessage(fragment.requireContext()));
    }
}
