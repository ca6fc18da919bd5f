/*
 * Supplies page views to a FlickableLayout from an Adapter, keeping one child view per position
 * and reusing views instead of building new ones. getPageView looks up the view stored for a
 * position. If the adapter's view type for that position changed, the view moves to a per-type
 * scrap list; otherwise it is unhidden or rebound. A position without a view takes one from scrap,
 * then from the oldest hidden position of the same type, and only then from a fresh getView call.
 * Setting an adapter or any data change clears all maps and children and rebuilds the per-type
 * lists.
 */
package com.welrovel.helper.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Adapter;

import java.util.LinkedList;

import app.cache.FlickableLayout;

public class FlickableListLayout extends FlickableLayout {
  
  public final SparseArray<View> viewsByPosition = new SparseArray<>();
  /**
   * View type each stored view was bound with, used to pick the per-type list when the view is
   * hidden, scrapped or reused.
   */
  public final SparseIntArray viewTypes = new SparseIntArray();
  /**
   * Hidden flag per position: 0 means visible, 1 means hidden but still bound to that position, 2
   * means a view taken from another position that has not been rebound yet.
   */
  public final SparseIntArray hiddenStates = new SparseIntArray();

  /**
   * Indexed by adapter view type and sized by getViewTypeCount in onChanged. cachedPositions holds
   * hidden positions oldest first, and scrapViews holds views whose position changed type; both
   * stay null until onChanged runs.
   */
  public LinkedList<Integer>[] cachedPositions;
  public LinkedList<View>[] scrapViews;
  public Adapter adapter;

  public final DataSetObserver dataObserver = new DataSetObserver() {
      @Override
      public void onChanged() {
        int numTypes = adapter == null ? 0 : adapter.getViewTypeCount();
        // Rebuilding the arrays sizes the lists to the current getViewTypeCount, which can differ
        // from one adapter to the next.
        cachedPositions = new LinkedList[numTypes];
        scrapViews = new LinkedList[numTypes];
        for (int i = 0; i < numTypes; i++) {
          cachedPositions[i] = new LinkedList<>();
          scrapViews[i] = new LinkedList<>();
        }
        viewsByPosition.clear();
        viewTypes.clear();
        hiddenStates.clear();
        // Child views are dropped together with the maps, so no view is left tied to a position
        // whose data changed.
        removeAllViewsInLayout();
        super.onChanged();
        requestLayout();
      }
    };
  
  public FlickableListLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override public View getPageView(int position, boolean offscreen, boolean show) {
    // There is no view when there is no adapter or data, or when the page is off screen.
    if (adapter == null || getCount() <= 0 || offscreen)
      return null;
    View view = viewsByPosition.get(position);
    View result = null;
    int type = adapter.getItemViewType(position);
    // SparseIntArray returns 0 for a missing key, so a position with no stored type reads as type
    // 0.
    int oldType = viewTypes.get(position);
    if (view != null) {
      if (oldType != type) {
        // type has changed; we don't want to reuse this view here, so
        // give it to the primary cache
        viewsByPosition.remove(position);
        viewTypes.delete(position);
        hiddenStates.delete(position);
        view.setVisibility(INVISIBLE);
        // The view stays a child, only invisible, and is reused by the next request for a position
        // of oldType.
        scrapViews[oldType].add(view);
        Log.v("FlickableListLayout", "discarding to primary cache for " + position);
        view = null;
      }
      else if (show) {
        int hiddenState = hiddenStates.get(position);
        if (hiddenState != 0) {
          // unhide previously cached view
          Log.v("FlickableListLayout", "unhiding cached " + position + " isHidden=" + hiddenState);
          hiddenStates.delete(position);
          cachedPositions[type].remove(Integer.valueOf(position));
          // State 2 is set in the hidden branch below, when a view taken from another position is
          // stored without rebinding, so it must be bound here before showing.
          if (hiddenState == 2) {
            // view was recycled without being bound to this position, so update its contents
            result = adapter.getView(position, view, this);
            viewsByPosition.put(position, result);
          }
          else
            result = view;
          if (view.getVisibility() != VISIBLE)
            view.setVisibility(VISIBLE);
        }
        else {
          // already visible and remained valid; keep
          result = view;
        }
      }
      else {
        // nothing to do; use stale
        result = view;
      }
    }
    if (view == null) {
      // use scrapped view
      if (!scrapViews[type].isEmpty()) {
        view = scrapViews[type].remove();
        Log.v("FlickableListLayout", "dequeued from primary cache for " + position + " show=" + show);
      }
      else if (cachedPositions[type].size() > 1) {
        // recycle view
        int oldPosition = cachedPositions[type].remove();
        view = viewsByPosition.get(oldPosition);
        viewsByPosition.remove(oldPosition);
        viewTypes.delete(oldPosition);
        hiddenStates.delete(oldPosition);
        Log.v("FlickableListLayout", "reappropriating " + oldPosition + " to " + position + " show=" + show);
      }
      else {
        Log.v("FlickableListLayout", "creating new view for " + position + " show=" + show);
      }
      if (show) {
        result = adapter.getView(position, view, this);
        result.setVisibility(VISIBLE);
      }
      else {
        // A hidden request avoids binding a reused view: it is stored with state 2 and rebound
        // only when shown. A newly created view is bound at once and gets state 1, and either way
        // the position joins the reuse queue.
        boolean isCreated = view == null;
        result = isCreated ? adapter.getView(position, null, this) : view;
        hiddenStates.put(position, isCreated ? 1 : 2);
        cachedPositions[type].add(position);
      }
      viewsByPosition.put(position, result);
      viewTypes.put(position, type);
    }
    // When getView returned a different object, the old view is detached and the new one added, so
    // each position keeps exactly one child.
    if (result != view) {
      if (view != null)
        removeViewInLayout(view);
      addView(view = result);
    }
    return view; // may or may not be visible
  }


  @Override public void requestLayoutIfWrapping() {
    requestLayout();
  }

  public Adapter getAdapter() {
    return adapter;
  }
  
  /**
   * Hides every current page, moves the observer registration to the new adapter, then runs
   * onChanged directly so the caches reset even when the new adapter is null.
   */
  public void setAdapter(Adapter adapter) {
    // unload current adapter
    for (int i = 0, e = getCount() - 1; i <= e; i++)
      hideAndCache(normalizeIndex(i));
    if (this.adapter != null)
      this.adapter.unregisterDataSetObserver(dataObserver);
    removeAllViewsInLayout();
    this.adapter = adapter;
    if (adapter != null)
      adapter.registerDataSetObserver(dataObserver);
    dataObserver.onChanged();
    requestLayout();
  }

  @Override public int getCount() {
    return adapter == null ? 0 : adapter.getCount();
  }

  /**
   * Hides the view without detaching it. Only the first call queues the position for reuse,
   * because later calls find a non-zero hidden state; positions with no view are ignored.
   */
  public void hideAndCache(int position) {
    View view = viewsByPosition.get(position);
    if (view != null) {
      view.setVisibility(INVISIBLE);
      if (hiddenStates.get(position) == 0) {
        int type = viewTypes.get(position);
        hiddenStates.put(position, 1);
        cachedPositions[type].add(position);
        Log.v("FlickableListLayout", "hiding+caching " + position + " (cache count=" + cachedPositions[type].size() + ")");
      }
    }
  }
}
