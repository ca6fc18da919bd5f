/*
 * Runnable that fills the member info screen from one ExtendedProfile: the two counts, the name
 * and mobile, and the system account row with its button. It then hands the Facebook and Google
 * accounts to the fragment's status methods. It resets and counts the fragment's
 * linkedAccountCount, and the security button gets an ActionClickListener holding this updater,
 * which later reaches the fragment through it. It sets view text, so it must run on the main
 * thread.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.model.ExtendedProfile;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.MemberInfoFragment;

import java.text.NumberFormat;

public class MemberInfoUpdater implements Runnable {

    public final TextView nameView;
    public final MemberInfoFragment fragment;
    public final TextView codeView;
    public final ViewGroup container;
    public final ExtendedProfile member;
    public final TextView secondCountView;
    public final TextView firstCountView;

    public MemberInfoUpdater(MemberInfoFragment memberInfoFragment, TextView firstCount, ExtendedProfile member,
                             TextView secondCount, TextView name, TextView code, ViewGroup container) {
        this.fragment = memberInfoFragment;
        this.firstCountView = firstCount;
        this.member = member;
        this.secondCountView = secondCount;
        this.nameView = name;
        this.codeView = code;
        this.container = container;
    }

    public void run() {
        // Every profile update counts the linked accounts afresh.
        fragment.linkedAccountCount = 0;

        // NumberFormat.getInstance uses the default locale, so 12345 credits shows as "12,345" in
        // a US locale.
        firstCountView.setText(NumberFormat.getInstance().format(member.credits));
        secondCountView.setText(NumberFormat.getInstance().format(member.logins));

        // A null name or mobile shows as empty text.
        nameView.setText((null != member.name) ? member.name : "");
        codeView.setText((null != member.mobile) ? member.mobile : "");

        // accounts must have at least three entries: system account, Facebook and Google.
        if ((null != member.accounts[0]) && !(member.accounts[0].isEmpty())) {
            // Counted from 0 on every run, so a refresh does not count an account twice.
            fragment.linkedAccountCount++;
            // With a system account, the button opens the password and two-factor options dialog
            // built by ActionClickListener kind 0.
            fragment.systemAccountText.setText(member.accounts[0]);
            fragment.editSystemButton.setText(R.string.action_security_settings);
            Button editSystemButton = fragment.editSystemButton;
            editSystemButton.setOnClickListener(
                    new ActionClickListener(this, container));
        }
        else {
            // Without a system account, the button switches to the add-account action.
            fragment.systemAccountText.setText(R.string.status_no_system_account);
            fragment.editSystemButton.setText(R.string.action_add_account);
            fragment.editSystemButton.setOnClickListener(MenuClickListener.LOGIN_ADD_SYSTEM_ACCOUNT);
        }
        // facebook and google non-system account status
        fragment.updateFbStatus(member.accounts[1]);
        fragment.updateGoogleStatus(member.accounts[2]);
    }
}
