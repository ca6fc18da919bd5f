/*
 * A single click handler serves the three login menu buttons. Each button gets its own instance
 * with a kind number, and onClick branches on that number. Sign-in uses the fragment's client and
 * request code. The other two navigate through the clicked view's NavController.
 */
package login;

import android.view.View;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginMenuFragment;

/**
 * Buttons of the login menu: kind 0 starts Google sign-in, 1 opens the system login, 2 the
 * registration form.
 */
public final class LoginMenuClickListener implements View.OnClickListener {

    public final LoginMenuFragment fragment;
    public final int kind;

    public LoginMenuClickListener(LoginMenuFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The result returns to the fragment's onActivityResult under its request code.
                fragment.startActivityForResult(
                        fragment.googleSignInClient.getSignInIntent(), fragment.googleSignInRequestCode);
                break;
            case 1:
                Navigation.findNavController(view).navigate(R.id.action_login_system);
                break;
            // Every kind other than 0 or 1 also lands here.
            default:
                // No arguments: the register screen falls back to AccountType 0, a new account.
                Navigation.findNavController(view).navigate(R.id.action_login_register);
                break;
        }
    }
}
