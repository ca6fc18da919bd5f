/*
 * A LoadingWrapper carrying an image, label and button for one item, left null until callers
 * assign them.
 */
package app.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.LoadingWrapper;

public class ItemViewHolder extends LoadingWrapper {
    public ImageView image;
    public TextView label;
    public Button button;

    public ItemViewHolder(Context context) {
        super(context);
    }
}
