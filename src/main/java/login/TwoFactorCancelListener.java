/*
 * When the two-factor settings dialog is cancelled, navigates from the fragment's view along
 * action_pop_to_memberInfo with no arguments or options.
 */
package login;

import android.content.DialogInterface;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginSettingTwoFactorAuthFragment;

/**
 * 监听取消修改二步认证事件
 */
public final class TwoFactorCancelListener implements DialogInterface.OnCancelListener {

    public final LoginSettingTwoFactorAuthFragment fragment;

    public TwoFactorCancelListener(LoginSettingTwoFactorAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // requireView throws if the fragment's view is gone when the cancel arrives.
        Navigation.findNavController(fragment.requireView()).navigate(R.id.action_pop_to_memberInfo, null, null);
    }
}
