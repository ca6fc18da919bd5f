/*
 * Dialog button handler that picks one of four cancel behaviors according to its constructor's
 * argument type. The constructor records the behavior in kind and keeps the matching owner.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.MemberInfoFragment;
import com.welrovel.pakitulu.ui.login.LoginFragment;
import com.welrovel.pakitulu.ui.login.LoginMenuFragment;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

public final class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Cast back in onClick according to kind, so it must be the type the matching constructor
     * took.
     */
    public final Object owner;
    public final int kind;

    public DialogCancelListener(MemberInfoFragment.Callback callback) {
        this.kind = 0;
        this.owner = callback;
    }

    public DialogCancelListener(LoginFragment loginFragment) {
        this.kind = 1;
        this.owner = loginFragment;
    }

    public DialogCancelListener(LoginMenuFragment.Callback callback) {
        this.kind = 2;
        this.owner = callback;
    }

    public DialogCancelListener(LoginSettingTwoFactorAuthFragment settingTwoFactorAuthFragment) {
        this.kind = 3;
        this.owner = settingTwoFactorAuthFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Member screen: clears the user error in its view model, then dismisses the dialog.
            case 0:
                MemberInfoFragment.Callback memberOwner = (MemberInfoFragment.Callback) this.owner;
                memberOwner.outer.userViewModel.clearUserError();
                dialog.dismiss();
                break;
            // Login screen: sets state 7 with the two-factor-input-cancelled message, with no
            // explicit dismiss call.
            case 1:
                LoginFragment loginFragment = (LoginFragment) owner;
                loginFragment.setStateWithResource(7, R.string.error_TFA_input_cancelled);
                break;
            // Login menu: clears the login error in its view model, then dismisses the dialog.
            case 2:
                LoginMenuFragment.Callback menuOwner = (LoginMenuFragment.Callback) owner;
                menuOwner.outer.loginViewModel.clearUserError();
                dialog.dismiss();
                break;
            // Two-factor setting screen: pops back to the member info screen through its
            // navigation action.
            default:
                LoginSettingTwoFactorAuthFragment tfaFragment =
                        (LoginSettingTwoFactorAuthFragment) owner;
                Navigation.findNavController(tfaFragment.requireView()).navigate(R.id.action_pop_to_memberInfo, null, null);
        }
    }
}
