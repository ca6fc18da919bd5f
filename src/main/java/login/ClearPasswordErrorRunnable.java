package login;

import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;

/**
 * 重置密码成功
 */
public class ClearPasswordErrorRunnable implements Runnable {

    public final LoginResetPasswordFragment fragment;

    public ClearPasswordErrorRunnable(LoginResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the UI thread after a successful reset request, with FLAG_CODE_STEP and an empty message.
     */
    @Override
    public void run() {
        // Update view
        fragment.applyState(fragment.FLAG_CODE_STEP, "");
    }
}
