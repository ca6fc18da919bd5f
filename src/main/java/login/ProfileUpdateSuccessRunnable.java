package login;

import android.widget.Toast;

import androidx.navigation.NavController;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginRegisterFragment;

/**
 * 更新个人信息成功
 */
public class ProfileUpdateSuccessRunnable implements Runnable {

    public final LoginRegisterFragment fragment;
    public final NavController navController;

    public ProfileUpdateSuccessRunnable(LoginRegisterFragment fragment, NavController navController) {
        this.fragment = fragment;
        this.navController = navController;
    }

    /**
     * The toast reads fragment.getContext(), so it is built before the navigation controller pops
     * the screen.
     */
    @Override
    public void run() {
        Toast.makeText(fragment.getContext(), R.string.msg_profile_update_success, Toast.LENGTH_LONG).show();
        navController.popBackStack();
    }
}
