/*
 * Shows a message dialog on the two-factor screen, chosen by the enabled flag: true picks the
 * validation-mail-sent text, false the disabled text.
 */
package login;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

/**
 * 二步认证开关成功
 */
public final class TwoFactorToggleRunnable implements Runnable {

    public final LoginSettingTwoFactorAuthFragment fragment;
    public final boolean enabled;

    public TwoFactorToggleRunnable(LoginSettingTwoFactorAuthFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        fragment.showMessageDialog(enabled ? R.string.msg_validation_mail_sent : R.string.msg_TFA_disabled);
    }
}
