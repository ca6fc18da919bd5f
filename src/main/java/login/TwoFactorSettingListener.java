/*
 * Connects the two-factor setting request to the settings screen: deliver picks a Runnable by
 * result type and posts it to the activity's UI thread. A Success passes on the setting that was
 * sent. Any other result, not only a Failure, is passed on whole.
 */
package login;

import api.Resource;
import app.account.ResultConsumer;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

/**
 * Receives the result of switching two-factor authentication on or off. enabled is the setting
 * that was sent.
 */
public final class TwoFactorSettingListener implements ResultConsumer {

    public final LoginSettingTwoFactorAuthFragment fragment;
    public final boolean enabled;

    public TwoFactorSettingListener(LoginSettingTwoFactorAuthFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    /**
     * The result may arrive on any thread, so the view work is posted to the UI thread.
     */
    @Override
    public void deliver(Resource result) {
        // requireActivity throws if the fragment is no longer attached when the result arrives.
        if (result instanceof Resource.Success) {
            fragment.requireActivity().runOnUiThread(new TwoFactorToggleRunnable(fragment, enabled));
        } else {
            fragment.requireActivity().runOnUiThread(new TwoFactorUpdateRunnable(fragment, result));
        }
    }
}
