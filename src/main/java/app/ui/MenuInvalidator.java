package app.ui;

import com.welrovel.pakitulu.ui.MainFragment;

/**
 * Each run asks fragment.Z() to invalidate its options menu, so the menu gets rebuilt.
 */
public class MenuInvalidator implements Runnable {
    public final MainFragment fragment;
    public MenuInvalidator(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.Z().invalidateOptionsMenu();
    }
}
