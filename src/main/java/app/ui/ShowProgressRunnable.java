/*
 * Runnable that shows the Facebook progress bar and disables the Facebook edit button. It touches
 * views, so it must run on the main thread.
 */
package app.ui;

import android.view.View;

import com.welrovel.pakitulu.ui.MemberInfoFragment;

public class ShowProgressRunnable implements Runnable {

    public final MemberInfoFragment fragment;

    public ShowProgressRunnable(MemberInfoFragment memberInfoFragment) {
        this.fragment = memberInfoFragment;
    }

    public void run() {
        fragment.fbProgress.setVisibility(View.VISIBLE);
        fragment.editFbButton.setEnabled(false);
    }
}
