/*
 * Runs a Runnable once, just before the view's next draw, then unregisters itself. attach
 * registers the listener both for pre-draw and for attach-state changes. If the view is detached
 * first, the listeners are removed and the runnable never runs. The observer taken at construction
 * is replaced on attach, because a view's ViewTreeObserver can change when it joins a window.
 */
package app.view;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

public final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    public final View view;

    public ViewTreeObserver viewTreeObserver;

    public final Runnable runnable;

    public OneShotPreDrawListener(View view, Runnable runnable) {
        this.view = view;
        this.viewTreeObserver = view.getViewTreeObserver();
        this.runnable = runnable;
    }

    public static OneShotPreDrawListener attach(View view, Runnable runnable) {
        // The view is dereferenced right away, so a null view fails here with a clear message
        // rather than deeper in the constructor.
        Objects.requireNonNull(view, "view == null");
        OneShotPreDrawListener listener = new OneShotPreDrawListener(view, runnable);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        view.addOnAttachStateChangeListener(listener);

        return listener;
    }

    public void removeListeners() {
        // A ViewTreeObserver that is no longer alive throws on any call, so the view's current
        // observer is used once the stored one has died.
        final ViewTreeObserver observer = viewTreeObserver.isAlive()
                ? viewTreeObserver : view.getViewTreeObserver();
        observer.removeOnPreDrawListener(this);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Listeners are removed before the runnable runs, so the runnable fires only once even if
        // it causes another draw.
        removeListeners();
        runnable.run();
        // Returning true lets the pending draw go ahead.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Keeps the live observer, so that later removal targets the observer the view now uses.
        viewTreeObserver = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        removeListeners();
    }
}
