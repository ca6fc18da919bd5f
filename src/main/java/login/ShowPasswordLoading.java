/*
 * Posted after the password has been changed. It shows the success toast for the long duration and
 * pops the change-password screen off the navigation stack, back to the screen that opened it.
 */
package login;

import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginChangePasswordFragment;

/**
 * Runs on the UI thread once the server has changed the password: tells the user and leaves the
 * screen.
 */
public final class ShowPasswordLoading implements Runnable {

    public final LoginChangePasswordFragment fragment;

    public ShowPasswordLoading(LoginChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getContext(), R.string.msg_change_password_success, Toast.LENGTH_LONG).show();
        NavHostFragment.findNavController(fragment).popBackStack();
    }
}
