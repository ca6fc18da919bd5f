/*
 * Decides whether a screen's listener should start work, and records the state the listener
 * reports. load, setState and finish all write through onStateChanged, so an override sees every
 * change made here. An override that skips the super call leaves state unchanged, and load's check
 * then keeps reading the old value.
 */
package app.loader;

import android.content.Context;

/**
 * Runs one load through its listener and keeps the load state: 0 nothing loaded yet, 2 loading,
 * 3 no connection, 4 failed, 5 loaded. Subclasses show the state by overriding onStateChanged.
 */
public class LoadController {

    /** Starts the load and returns the state it is in, e.g. 2 while the request runs. */
    public interface Listener {
        int onEvent(LoadController controller);
    }

    public final Context context;
    public Listener listener;
    public int state;

    public LoadController(Context context) {
        this.context = context;
    }

    /**
     * Starts a load unless one is running or has finished; force starts it anyway. So the
     * repeated load(false) calls of a screen (MainFragment.onResume, ClassFragment) send one
     * request. Without a listener there is nothing to start.
     */
    public void load(boolean force) {
        // States 0, 3 and 4 are not excluded. So a load after nothing yet, no connection or a
        // failure starts again.
        if (listener != null && (force || (state != 2 && state != 5))) {
            onStateChanged(listener.onEvent(this), 0, null);
        }
    }

    public void setState(int state) {
        onStateChanged(state, 0, null);
    }

    public void finish() {
        setState(5);
    }

    public void onStateChanged(int state, int delay, Exception exception) {
        this.state = state;
    }
}
