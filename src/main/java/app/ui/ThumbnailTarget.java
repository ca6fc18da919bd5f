package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import app.cache.ActionRunnable;

public class ThumbnailTarget extends c1.c_2.a_2 {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final c1.c_2 target;

    public ThumbnailTarget(ItemViewHolder holder, c1.c_2 target) {
        this.target = target;
    }

    @Override
    public void a(Drawable drawable) {
        // Posting to a main-looper handler runs the action on the UI thread, whatever thread calls
        // this.
        handler.post(new ActionRunnable(target));
    }
}
