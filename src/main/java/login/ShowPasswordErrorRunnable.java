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
     * The server's failure message uses FLAG_EXTRA2, the same state used for local mismatch and
     * weak-password errors.
     */
    @Override
    public void run() {
        // Update view
        fragment.applyState(fragment.FLAG_EXTRA2, result.getMessage(fragment.requireContext()));
    }
}
