/*
 * Runnable that hides the Facebook progress bar, keeping its layout space, and then clears the
 * shown Facebook status by passing null to updateFbStatus. It touches views, so it must run on the
 * main thread.
 */
package app.ui;

import android.view.View;

import com.welrovel.pakitulu.ui.MemberInfoFragment;

public class HideProgressRunnable implements Runnable {
    public final MemberInfoFragment fragment;

    public HideProgressRunnable(MemberInfoFragment memberInfoFragment) {
        this.fragment = memberInfoFragment;
    }

    public void run() {
        fragment.fbProgress.setVisibility(View.INVISIBLE);

        // reset Facebook login status
        fragment.updateFbStatus(null);
    }
}
