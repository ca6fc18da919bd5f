/*
 * Waits for an animated drawable to finish, then posts an ActionRunnable wrapping the target.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import app.cache.ActionRunnable;

public class ThumbnailTarget extends Animatable2Compat.AnimationCallback {
    /**
     * Bound to the main looper, so the posted runnable runs on the UI thread whichever thread ends
     * the animation.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Animatable2Compat target;

    public ThumbnailTarget(ItemViewHolder holder, Animatable2Compat target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        handler.post(new ActionRunnable(target));
    }
}
