/*
 * Observes Resource values for the two-factor settings screen in one of two modes. Mode 0 takes
 * the ExtendedProfile from the result and posts a TwoFactorUpdateRunnable that sets the checkbox
 * from it. Any other mode only checks the login state. In both modes a logged-out user triggers
 * the activity's back press.
 */
package login;

import androidx.lifecycle.Observer;

import api.Resource;
import app.model.ExtendedProfile;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

/**
 * 二步验证开关事件侦听器
 */
public final class TwoFactorStatusObserver implements Observer {

    public final int mode;
    public final LoginSettingTwoFactorAuthFragment fragment;

    public TwoFactorStatusObserver(LoginSettingTwoFactorAuthFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0: {
                Resource result = (Resource) value;
                ExtendedProfile profile = (ExtendedProfile) result.getData();
                // A null profile, as when the result carries no data, skips both the login check
                // and the update.
                if (profile != null) {
                    // Leave when the user is not logged in
                    if (!fragment.viewModel.isLoggedIn())
                        fragment.requireActivity().onBackPressed();

                    // Update view
                    fragment.requireActivity().runOnUiThread(new TwoFactorUpdateRunnable(fragment, profile));
                }
                break;
            }

            default: {
                Resource result = (Resource) value;

                // Leave when the user is not logged in
                if (!fragment.viewModel.isLoggedIn())
                    fragment.requireActivity().onBackPressed();
                break;
            }
        }
    }
}
