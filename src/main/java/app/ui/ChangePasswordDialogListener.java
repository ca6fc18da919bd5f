/*
 * Item-click handler for the account options dialog that navigates from the stored view. A which
 * value of 1 follows the change-password action, 2 follows the two-factor setting action, and any
 * other value does nothing.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;

public class ChangePasswordDialogListener implements DialogInterface.OnClickListener {

    /**
     * The clicked view, kept only so its NavController can be looked up.
     */
    public final View view;

    public ChangePasswordDialogListener(MemberInfoUpdater memberInfoUpdater, View v) {
            this.view = v;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 1:
                    Navigation.findNavController(view).navigate(R.id.action_login_change_password, null, null);
                    break;
                case 2:
                    Navigation.findNavController(view).navigate(R.id.action_login_setting_2nd_factor_auth, null, null);
                    break;
            }
        }
    }
