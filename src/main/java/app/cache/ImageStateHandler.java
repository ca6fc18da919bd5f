/*
 * Listener that sets an image view's look for a load state and always returns true, so the loader
 * still sets the bitmap or clears the view after it.
 */
package app.cache;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public final class ImageStateHandler implements ImageLoader.ImageStateListener {
    public final Drawable drawable;

    public ImageStateHandler(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final boolean applyState(ImageView imageView, int state) {
        Drawable image = null;
        // Cases fall through: state 0 shows the placeholder, state 2 fades in over 200 ms, and any
        // other state except 3 clears the view.
        switch (state) {
            case 0:
                image = drawable;
            default:
                imageView.setImageDrawable(image);
                return true;
            case 2:
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                imageView.startAnimation(alphaAnimation);
            case 3:
                return true;
        }
    }
}
