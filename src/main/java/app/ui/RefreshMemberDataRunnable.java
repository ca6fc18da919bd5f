/*
 * Runnable that asks the member info fragment's user view model to reload the profile, and does
 * nothing else.
 */
package app.ui;

import com.welrovel.pakitulu.ui.MemberInfoFragment;

public class RefreshMemberDataRunnable implements Runnable {

    public final MemberInfoFragment fragment;

    public RefreshMemberDataRunnable(MemberInfoFragment memberInfoFragment) {
        this.fragment = memberInfoFragment;
    }

    public void run() {
        fragment.userViewModel.refreshProfile();
    }
}
