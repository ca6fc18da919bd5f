package app.ui;

import com.welrovel.pakitulu.ui.MainFragment;

/**
 * Each run asks fragment.requireActivity() to invalidate its options menu, so the menu gets rebuilt.
 */
public class MenuInvalidator implements Runnable {
    public final MainFragment fragment;
    public MenuInvalidator(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.requireActivity().invalidateOptionsMenu();
    }
}
