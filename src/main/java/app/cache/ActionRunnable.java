package app.cache;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * One Runnable for two actions, chosen by constructor. Type 0 advances a FlickableLayout by one
 * page; type 1 starts an animation.
 */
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
                FlickableLayout rip = (FlickableLayout) target;
                // The page advances only when touchState is 0; otherwise this run does nothing.
                if(rip.touchState == 0) {
                    int destPage = rip.currentIndex + 1;
                    // Without wrapping, going past the last page returns to page 0, e.g. with 5
                    // pages index 4 goes to 0.
                    boolean loop = !rip.canWrap() && destPage >= rip.getCount();
                    if (loop)
                        destPage = 0;
                    rip.scrollToPage(destPage, 0, false);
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
