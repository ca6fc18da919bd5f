package app.ui;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.MainFragment;

/**
 * Sets the main button text according to whether the user is logged in.
 */
public class ButtonTextUpdater implements Runnable {
    public final MainFragment fragment;

    public ButtonTextUpdater(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This touches a view, so it must run on the UI thread. MainObserver posts it with
        // runOnUiThread.
        fragment.extraButton.setText(
                fragment.userViewModel.isLoggedIn()
                        ? R.string.main_button_21_loggedin
                        : R.string.main_button_21);
    }
}
