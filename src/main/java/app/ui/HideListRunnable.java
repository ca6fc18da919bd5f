/*
 * Runnable that hides the Google progress bar and passes null to updateGoogleStatus. INVISIBLE
 * keeps the bar's space in the layout, unlike GONE. It touches views, so it must run on the main
 * thread.
 */
package app.ui;

import android.view.View;

import com.welrovel.pakitulu.ui.MemberInfoFragment;

public class HideListRunnable implements Runnable {

    public final MemberInfoFragment fragment;

    public HideListRunnable(MemberInfoFragment memberInfoFragment) {
        this.fragment = memberInfoFragment;
    }

    public void run() {
        // hide progress bar and reset data
        fragment.googleProgress.setVisibility(View.INVISIBLE);
        fragment.updateGoogleStatus(null);

    }
}
