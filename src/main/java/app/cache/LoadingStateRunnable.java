/*
 * Updates the loading page of an ItemViewHolder for one load state and is meant to be posted to
 * the flipper's thread. State 2 shows an animated spinner and a wait message. State 3 shows the
 * no-connection image and text. State 4 shows the failure image with the retry button. Any other
 * state changes nothing.
 */
package app.cache;

import android.content.Context;
import android.view.View;

import com.welrovel.pakitulu.R;

import java.util.Objects;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.ui.ItemViewHolder;
import app.ui.ThumbnailTarget;

public final class LoadingStateRunnable implements Runnable {
    public final LoadingWrapper host;
    public final int state;

    public LoadingStateRunnable(LoadingWrapper host, int state) {
        this.host = host;
        this.state = state;
    }

    @Override
    public final void run() {
        LoadingWrapper wrapper = this.host;
        int loadingState = this.state;
        // A null host fails here, before any cast or view access.
        Objects.requireNonNull(wrapper);
        switch (loadingState) {
            case 2:
                ((ItemViewHolder) wrapper).image.setVisibility(View.VISIBLE);
                Context context = ((ItemViewHolder) wrapper).context;
                AnimatedVectorDrawableCompat loadingDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.loading_run);
                ((ItemViewHolder) wrapper).image.setImageDrawable(loadingDrawable);
                // The instanceof test also covers a null result from create, in which case no
                // animation starts.
                if (((ItemViewHolder) wrapper).image.getDrawable() instanceof Animatable2Compat) {
                    Animatable2Compat loadingAnimation = (Animatable2Compat) (((ItemViewHolder) wrapper).image.getDrawable());
                    // The callback is registered before start() so it is attached from the first
                    // run of the animation.
                    loadingAnimation.registerAnimationCallback(new ThumbnailTarget((ItemViewHolder) wrapper, loadingAnimation));
                    loadingAnimation.start();
                }
                ((ItemViewHolder) wrapper).label.setText(R.string.loading_wait);
                ((ItemViewHolder) wrapper).button.setVisibility(View.INVISIBLE);
                return;
            case 3:
                ((ItemViewHolder) wrapper).image.setImageResource(R.drawable.loading_noconn);
                ((ItemViewHolder) wrapper).label.setText(R.string.loading_notconnected);
                ((ItemViewHolder) wrapper).button.setVisibility(View.INVISIBLE);
                return;
            case 4:
                ((ItemViewHolder) wrapper).image.setImageResource(R.drawable.loading_fail);
                ((ItemViewHolder) wrapper).label.setText(R.string.loading_fail);
                ((ItemViewHolder) wrapper).button.setVisibility(View.VISIBLE);
                return;
            default:
        }
    }
}
