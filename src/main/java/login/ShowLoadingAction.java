/*
 * Posted after the system account is added. It shows a long success toast with the fragment's
 * context, then pops the fragment off its navigation back stack, which returns to the previous
 * screen.
 */
package login;

import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginAddSystemAccountFragment;

/**
 * Runs on the UI thread once the server has added the system account: tells the user and leaves
 * the screen.
 */
public final class ShowLoadingAction implements Runnable {

    public final LoginAddSystemAccountFragment fragment;

    public ShowLoadingAction(LoginAddSystemAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getContext(), R.string.msg_profile_update_success, Toast.LENGTH_LONG).show();
        NavHostFragment.findNavController(fragment).popBackStack();
    }
}
