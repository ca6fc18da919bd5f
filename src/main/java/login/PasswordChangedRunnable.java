package login;

import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;

/**
 * 更新密码成功
 */
public class PasswordChangedRunnable implements Runnable {

    public final LoginResetPasswordFragment fragment;

    public PasswordChangedRunnable(LoginResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The toast is shown first and reads getContext() before the screen is popped.
     */
    @Override
    public void run() {
        // Update view
        Toast.makeText(fragment.getContext(), R.string.msg_change_password_success, Toast.LENGTH_LONG).show();
        NavHostFragment.findNavController(fragment).popBackStack();
    }
}
