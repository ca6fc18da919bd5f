/*
 * Runnable that makes the member fragment's user view model refresh the profile, with no other
 * effect.
 */
package app.ui;

import com.welrovel.pakitulu.ui.MemberInfoFragment;

public class RefreshMemberRunnable implements Runnable {

    public final MemberInfoFragment fragment;

    public RefreshMemberRunnable(MemberInfoFragment memberInfoFragment) {
        this.fragment = memberInfoFragment;
    }

    public void run() {
        fragment.userViewModel.refreshProfile();
    }
}
