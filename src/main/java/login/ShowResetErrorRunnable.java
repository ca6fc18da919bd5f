package login;

import api.Resource;
import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;

/**
 * 重置密码失败
 */
public class ShowResetErrorRunnable implements Runnable {

    public final LoginResetPasswordFragment fragment;
    public final Resource result;

    public ShowResetErrorRunnable(LoginResetPasswordFragment fragment, Resource result) {
        this.fragment = fragment;
        this.result = result;
    }

    /**
     * Shows the failed result's message under FLAG_REQUEST_FAILED. requireContext throws if the fragment is
     * detached by then.
     */
    @Override
    public void run() {
        // Update view
        fragment.applyState(fragment.FLAG_REQUEST_FAILED, result.getMessage(fragment.requireContext()));
    }
}
