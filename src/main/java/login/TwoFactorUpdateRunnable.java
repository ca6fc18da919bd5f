/*
 * Runs one of two UI updates for the two-factor settings screen, picked by the constructor that
 * set kind. A profile sets the checkbox, and a Resource shows its message through updateState with
 * state 7.
 */
package login;

import api.Resource;
import app.model.ExtendedProfile;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

/**
 * 二步验证配置更新
 */
public final class TwoFactorUpdateRunnable implements Runnable {

    public final int kind;
    public final LoginSettingTwoFactorAuthFragment fragment;
    public final Object result;

    public TwoFactorUpdateRunnable(LoginSettingTwoFactorAuthFragment fragment, Resource result) {
        this.kind = 1;
        this.fragment = fragment;
        this.result = result;
    }

    public TwoFactorUpdateRunnable(LoginSettingTwoFactorAuthFragment fragment, ExtendedProfile profile) {
        this.kind = 0;
        this.fragment = fragment;
        this.result = profile;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ExtendedProfile profile = (ExtendedProfile) result;
                // The box is checked only when twoFactor parses to 1; text that is not a number
                // makes parseInt throw NumberFormatException.
                fragment.settingCheckBox.setChecked(Integer.parseInt(profile.twoFactor) == 1); // 更新开关状态
                break;
            }

            default: {
                Resource result = (Resource) this.result;

                // Update view
                String message = result.getMessage(fragment.requireContext());
                // getView is passed as is and can be null once the view is destroyed, while
                // requireContext above throws if the fragment is detached.
                fragment.updateState(fragment.getView(), 7, message);
                break;
            }
        }

    }
}
