/*
 * Implements the child side of nested scrolling for one view. It finds and remembers an ancestor
 * that accepts a nested scroll, then forwards scroll, pre-scroll and fling steps to it. Touch
 * (type 0) and non-touch (type 1) scrolls each keep their own parent field, so both can be active
 * at once. startNestedScroll must succeed before the dispatch methods act, and stopNestedScroll
 * ends the sequence. Parents implementing NestedScrollingParent2 or 3 get the typed callbacks.
 * Plain ViewParents get only touch callbacks, and a missing method raises AbstractMethodError,
 * which is logged instead of thrown.
 */
package app.view;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

public class NestedScrollingChildHelper {

    /**
     * Holds the parent that accepted the current touch scroll, or null when no touch scroll is
     * active.
     */
    public ViewParent nestedScrollingParent;
    /**
     * Holds the parent that accepted the current non-touch scroll, or null when none is active.
     */
    public ViewParent nestedScrollingParentNonTouch;
    /**
     * Scratch array used when a caller passes no consumed array. It is created lazily, at most
     * once, and shared by both dispatch paths.
     */
    public int[] tempNestedScrollConsumed;
    public final View view;
    /**
     * Starts false, so until it is set, every start and dispatch call returns false.
     */
    public boolean nestedScrollingEnabled;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollParent(type) != null;
    }

    /**
     * Type codes other than 0 and 1 have no parent field, so they always read as null here.
     */
    public final ViewParent getNestedScrollParent(int type) {
        switch (type) {
            case 0:
                return nestedScrollingParent;
            case 1:
                return nestedScrollingParentNonTouch;
            default:
                return null;
        }
    }

    public boolean startNestedScroll(int axis, int type) {
        // Starting a scroll of a type that is already active returns true at once, without asking
        // the ancestors again.
        boolean alreadyScrolling = hasNestedScrollingParent(type);
        if (alreadyScrolling)
            return true;
        if (nestedScrollingEnabled) {
            ViewParent parent = view.getParent();
            View parentSource = view;
            // Walks up from the direct parent. parentSource is the ancestor's child on the path
            // down to this view, and it is passed as the child argument. view is always passed as
            // the scrolling target.
            while (parent != null) {
                boolean isTypedParent = parent instanceof NestedScrollingParent2;
                boolean accepted = false;
                if (isTypedParent) {
                    accepted = ((NestedScrollingParent2) parent).onStartNestedScroll(parentSource, view, axis, type);

                } else if (type == ViewCompat.TYPE_TOUCH) {
                    try {
                        accepted = parent.onStartNestedScroll(parentSource, view, axis);
                    } catch (AbstractMethodError ex) {
                        Log.e("ViewParentCompat", "ViewParent " + parent
                                + " does not implement interface "
                                + "method onStartNestedScroll", ex);
                    }
                }
                // The first ancestor that accepts ends the walk, so farther ancestors are never
                // asked. It is stored under its scroll type before onNestedScrollAccepted is
                // called.
                if (accepted) {
                    if (type == ViewCompat.TYPE_TOUCH)
                        nestedScrollingParent = parent;
                    else if (type == ViewCompat.TYPE_NON_TOUCH)
                        nestedScrollingParentNonTouch = parent;
                    if (isTypedParent)
                        ((NestedScrollingParent2) parent).onNestedScrollAccepted(parentSource, view, axis, type);
                    else if (type == ViewCompat.TYPE_TOUCH) {
                        try {
                            parent.onNestedScrollAccepted(parentSource, view, axis);
                        } catch (AbstractMethodError ex) {
                            Log.e("ViewParentCompat", "ViewParent " + parent
                                    + " does not implement interface "
                                    + "method onNestedScrollAccepted", ex);
                        }
                    }
                    return true;
                }
                // parentSource advances only over parents that are Views, since only a View can be
                // passed as the child argument.
                if (parent instanceof View)
                    parentSource = (View) parent;
                parent = parent.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        // Stopping with no active parent of that type does nothing. Unlike start and dispatch,
        // this method does not check nestedScrollingEnabled.
        ViewParent parent = getNestedScrollParent(type);
        if (parent != null) {
            boolean isTypedParent = parent instanceof NestedScrollingParent2;
            if (isTypedParent)
                ((NestedScrollingParent2) parent).onStopNestedScroll(view, type);
            else {
                if (type == ViewCompat.TYPE_TOUCH) {
                    try {
                        parent.onStopNestedScroll(view);
                    } catch (AbstractMethodError ex) {
                        Log.e("ViewParentCompat", "ViewParent " + parent
                                + " does not implement interface "
                                + "method onStopNestedScroll", ex);
                    }
                }
            }

            // Clearing the field makes the next startNestedScroll of this type search the
            // ancestors again.
            if (type == ViewCompat.TYPE_TOUCH)
                nestedScrollingParent = null;
            else if (type == ViewCompat.TYPE_NON_TOUCH)
                nestedScrollingParentNonTouch = null;
        }
    }

    /**
     * Typed variant that passes the caller's consumed array through. Its boolean result is
     * dropped.
     */
    public void dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                             int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type, consumed);
    }

    /**
     * Dispatches as a touch scroll (type 0) with no consumed array, so the scratch array collects
     * the parent's consumption.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, 0, null);
    }


    /**
     * Dispatch one step of a nested scroll in progress to the current nested scroll parent
     * of the given type, if any. If there is no such parent or nested scrolling is not
     * enabled for this view, this method does nothing.
     *
     * @param dxConsumed         Horizontal distance in pixels consumed by this view during this scroll step
     * @param dyConsumed         Vertical distance in pixels consumed by this view during this scroll step
     * @param dxUnconsumed       Horizontal scroll distance in pixels not consumed by this view
     * @param dyUnconsumed       Vertical scroll distance in pixels not consumed by this view
     * @param offsetInWindow     Optional. If not null, on return this will contain the offset
     *                           in window coordinates of this view from before this operation
     *                           to after it completes.
     * @param type               the type of input which cause this scroll event
     * @param consumed           Optional. if not null, on return this will contain the consumed distance
     *                           in each axis during this operation.
     * @return true if the event was dispatched, false if it could not be dispatched.
     */
    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                                 int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        if (nestedScrollingEnabled) {
            final ViewParent parent = getNestedScrollParent(type);
            if (parent == null)
                return false;

            // A step whose four distances are all zero is not forwarded. offsetInWindow is zeroed
            // instead, and the method returns false.
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {

                int startX = 0;
                int startY = 0;
                // The view's window position is read before and after the parent callback, so
                // offsetInWindow ends up holding how far the parent moved this view. For example,
                // y 50 before and 30 after gives -20.
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Only the scratch array is reset here. A consumed array supplied by the caller
                // keeps its values, and the parent's consumption is added to them.
                if (consumed == null) {
                    if (tempNestedScrollConsumed == null)
                        tempNestedScrollConsumed = new int[2];
                    consumed = tempNestedScrollConsumed;
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                // A NestedScrollingParent3 reports what it consumed by writing into the consumed
                // array itself.
                boolean isConsumingParent = parent instanceof NestedScrollingParent3;
                if (isConsumingParent)
                    ((NestedScrollingParent3) parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
                else {
                    // Older parents can't report consumption, so all unconsumed distance is
                    // counted as consumed by them. For example, dyUnconsumed 15 adds 15 to
                    // consumed[1].
                    consumed[0] += dxUnconsumed;
                    consumed[1] += dyUnconsumed;
                    if (parent instanceof NestedScrollingParent2)
                        ((NestedScrollingParent2) parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                    else if (type == ViewCompat.TYPE_TOUCH) {
                        try {
                            parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                        } catch (AbstractMethodError ex) {
                            Log.e("ViewParentCompat", "ViewParent " + parent
                                    + " does not implement interface "
                                    + "method onNestedScroll", ex);
                        }
                    }
                }

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                // Returns true once the step is forwarded, whether or not the parent used any of
                // the distance.
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    /**
     * Dispatches a pre-scroll step to the nested scroll parent of the given type.
     * Returns true if the parent consumed any part of the distance.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (nestedScrollingEnabled) {
            final ViewParent parent = getNestedScrollParent(type);
            if (parent == null)
                return false;

            // Zero-distance pre-scroll steps are not forwarded, and the method reports nothing
            // consumed.
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                if (consumed == null) {
                    if (tempNestedScrollConsumed == null)
                        tempNestedScrollConsumed = new int[2];
                    consumed = tempNestedScrollConsumed;
                }
                // Unlike dispatchNestedScrollInternal, this clears the consumed array even when
                // the caller supplies it, so the parent's values start from zero.
                consumed[0] = 0;
                consumed[1] = 0;
                if (parent instanceof NestedScrollingParent2)
                    ((NestedScrollingParent2) parent).onNestedPreScroll(view, dx, dy, consumed, type);
                else if (type == ViewCompat.TYPE_TOUCH) {
                    try {
                        parent.onNestedPreScroll(view, dx, dy, consumed);
                    } catch (AbstractMethodError ex) {
                        Log.e("ViewParentCompat", "ViewParent " + parent
                                + " does not implement interface "
                                + "method onNestedPreScroll", ex);
                    }
                }

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // True when the parent took distance on either axis. For example, for dy 20 a
                // parent that writes 20 into consumed[1] makes this return true.
                return consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            // This false covers the zero-distance case, where offsetInWindow has already been
            // zeroed.
            return false;
        }
        return false;
    }

    /**
     * Dispatches a fling to the touch nested scroll parent.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Flings go only to the touch parent, and always through the plain ViewParent method, even
        // when the parent implements the typed interfaces.
        if (nestedScrollingEnabled) {
            final ViewParent parent = getNestedScrollParent(ViewCompat.TYPE_TOUCH);
            if (parent == null)
                return false;
            try {
                return parent.onNestedFling(view, velocityX, velocityY, consumed);
            } catch (AbstractMethodError ex) {
                Log.e("ViewParentCompat", "ViewParent " + parent
                        + " does not implement interface "
                        + "method onNestedFling", ex);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (nestedScrollingEnabled) {
            // The parent's answer is returned unchanged. The result is false when scrolling is
            // disabled, there is no touch parent, or the call raised AbstractMethodError.
            final ViewParent parent = getNestedScrollParent(ViewCompat.TYPE_TOUCH);
            if (parent == null)
                return false;
            try {
                return parent.onNestedPreFling(view, velocityX, velocityY);
            } catch (AbstractMethodError ex) {
                Log.e("ViewParentCompat", "ViewParent " + parent
                        + " does not implement interface "
                        + "method onNestedPreFling", ex);
            }
        }
        return false;
    }

}
