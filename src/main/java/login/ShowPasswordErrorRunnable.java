package login;

import api.Resource;
import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;

/**
 * 更新密码失败
 */
public class ShowPasswordErrorRunnable implements Runnable {

    public final LoginResetPasswordFragment fragment;
    public final Resource result;

    public ShowPasswordErrorRunnable(LoginResetPasswordFragment fragment, Resource result) {
        this.fragment = fragment;
        this.result = result;
    }

    /**
     * The server's failure message uses FLAG_CHANGE_FAILED, the same state used for local mismatch and
     * weak-password errors.
     */
    @Override
    public void run() {
        // Update view
        fragment.applyState(fragment.FLAG_CHANGE_FAILED, result.getMessage(fragment.requireContext()));
    }
}
