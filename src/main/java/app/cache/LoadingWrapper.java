/*
 * Puts a ViewFlipper around a content view, with a loading page at index 0 and the content at
 * index 1. LoadController state changes switch the page and post a LoadingStateRunnable to update
 * it. The class casts this to ItemViewHolder, so subclasses must be ItemViewHolder. bind must run
 * before any state change, because the flipper is created only in wrapWithLoading.
 */
package app.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.welrovel.pakitulu.R;

import app.loader.LoadController;
import app.ui.ItemViewHolder;
import app.ui.PageButtonListener;

public abstract class LoadingWrapper extends LoadController {
    public ViewFlipper flipper;
    /** The view that takes the content's place once bound: the flipper, or a content root. */
    public View rootView;

    public LoadingWrapper(Context context) {
        super(context);
    }

    public void bind(View view) {
        this.rootView = wrapWithLoading(view);
    }

    /**
     * Page 2 (loading) starts the load again, as the retry button does; another page shows that
     * state.
     */
    public void selectPage(int page) {
        if (page == 2) {
            load(true);
        } else {
            setState(page);
        }
    }

    public <T extends View> T wrapWithLoading(View view) {
        View result;
        View content;
        this.flipper = new ViewFlipper(this.context);
        View loadingPage = LayoutInflater.from(this.context).inflate(R.layout.loading, null, false);
        ((ItemViewHolder) this).button = loadingPage.findViewById(R.id.retry);
        ((ItemViewHolder) this).image = loadingPage.findViewById(R.id.waiting);
        ((ItemViewHolder) this).label = loadingPage.findViewById(R.id.loading_msg);
        ((ItemViewHolder) this).button.setOnClickListener(new PageButtonListener((ItemViewHolder) this, 0));
        this.flipper.addView(loadingPage);
        // For the window's content frame, the frame itself is returned and its first child is
        // wrapped; for any other view, the flipper becomes the returned root.
        if (view.getId() == android.R.id.content) {
            result = view;
            content = ((ViewGroup) view).getChildAt(0);
        } else {
            result = this.flipper;
            content = view;
        }
        ViewParent parent = content.getParent();
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        ViewGroup.LayoutParams fillParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (layoutParams != null) {
            // The flipper takes over the content's old layout params so it fills the same space,
            // and both pages are made to fill the flipper.
            this.flipper.setLayoutParams(layoutParams);
        }
        content.setLayoutParams(fillParams);
        loadingPage.setLayoutParams(fillParams);
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            // The child's index is saved before removal, so the flipper goes into the same slot
            // and sibling order is kept.
            int indexOfChild = viewGroup.indexOfChild(content);
            viewGroup.removeView(content);
            viewGroup.addView(this.flipper, indexOfChild);
        }
        this.flipper.addView(content);
        // The content page is shown at first; the loading page appears only after a state change.
        this.flipper.setDisplayedChild(1);
        return (T) result;
    }

    @Override
    public void onStateChanged(int state, int delay, Exception exception) {
        // States 0 and 5 show the content; every other state shows the loading page.
        this.flipper.setDisplayedChild(state != 5 && state != 0 ? 0 : 1);
        // The page update is posted, so it runs on the flipper's thread after the current message.
        this.flipper.post(new LoadingStateRunnable(this, state));
        super.onStateChanged(state, delay, exception);
    }
}
