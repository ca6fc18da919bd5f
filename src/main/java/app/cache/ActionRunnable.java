/*
 * Wraps one of two deferred actions in a Runnable, picked by the constructor used: moving a
 * FlickableLayout on by one page, or starting an Animatable2Compat animation. The constructor
 * stores a type code with the target, and run casts the target back by that code.
 */
package app.cache;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class ActionRunnable implements Runnable {

    public final int type;
    public final Object target;

    public ActionRunnable(Animatable2Compat animation) {
        type = 1;
        target = animation;
    }

    public ActionRunnable(FlickableLayout flickableLayout) {
        type = 0;
        target = flickableLayout;
    }

    public final void run() {
        switch (type) {
            case 0: {
                FlickableLayout layout = (FlickableLayout) target;
                if(layout.touchState == 0) {
                    int destPage = layout.currentIndex + 1;
                    // For example, with three pages and currentIndex 2, destPage becomes 3. When
                    // canWrap is false, that is past the count, so the layout goes back to page 0.
                    boolean loop = !layout.canWrap() && destPage >= layout.getCount();
                    if (loop)
                        destPage = 0;
                    layout.scrollToPage(destPage, 0, false);
                }
                return;
            }
            default: {
                Animatable2Compat animation = (Animatable2Compat) target;
                animation.start();
                return;
            }
        }
    }
}
