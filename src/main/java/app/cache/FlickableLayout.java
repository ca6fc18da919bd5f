/*
 * Pages its children horizontally, one child per page-width slot, moving between them by arrow
 * keys, focus, drag, fling, a linked AdapterView or an autoplay task posted on the view's handler.
 * Animated moves set pendingIndex and run a Scroller with a TensionInterpolator; computeScroll
 * follows it and, when it ends, commits the page through setCurrView, which notifies the listener
 * and adapter. During a drag, touch moves shift the target flingX and computeScroll eases scrollX
 * toward it. With wrapping, slot indices may leave 0..count-1 and onLayout places the normalized
 * child in that slot. touchState is 0 at rest, 3 after a down, 2 while dragging horizontally, 1
 * after a vertical move.
 */
package app.cache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Scroller;

import config.CSHelperConfig;
import com.welrovel.pakitulu.R;

/**
 * 可滑动的视图切换组件。
 * <p>
 * 可以自动横向滚动、循环呈现、摇摆效果、触摸拖动。
 * </p>
 * <b>属性：</b>
 * <dl>
 * <dt>wrapAround(boolean)</dt>
 * <dd>是否循环</dd>
 * 
 * <dt>autoplay(boolean)</dt>
 * <dd>是否自动播放</dd>
 * 
 * <dt>autoplayInterval(float)</dt>
 * <dd>自动播放时间间隔（秒）</dd>
 * 
 * <dt>allowFlick(boolean)</dt>
 * <dd>是否允许触摸</dd>
 * </dl>
 */
public class FlickableLayout extends ViewGroup
  implements AdapterView.OnItemSelectedListener {
	/**
	 * Negative, since ln 0.75 < 0; computeScroll uses exp(elapsedMs / flickDecay), which is 0.75
	 * after 16 ms and 1 when no time has passed.
	 */
	public static final float flickDecay = 
		(float)(0.016f / Math.log(0.75f)) * 1000f;

	// interface
	public static interface OnViewChangedListener {
		/**
		 * 视图变化事件。
		 * 
		 * @param sender 事件源
		 * @param index 新视图索引
		 * @param previous 前一个视图索引
		 */
		public abstract void onViewChanged(FlickableLayout sender, 
				int index, int previous);
	}

	/**
	 * Saves currentIndex after the superclass state; the parcel constructor reads it back in the
	 * same order writeToParcel writes it.
	 */
	public static class SavedState extends BaseSavedState {

		public SavedState(Parcel source) {
			super(source);
			index = source.readInt();
		}
		public SavedState(Parcelable superState) {
			super(superState);
		}

		public int index;

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(index);
		}

		public static final Parcelable.Creator<SavedState> CREATOR =
			new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * Maps 0 to 0 and 1 to 1; tension 0 gives the ease-out curve 1 - (1 - t)^3, while a positive
	 * tension rises above 1 before settling, e.g. tension 1.3 at t 0.8 gives about 1.034.
	 */
	public static class TensionInterpolator
	  implements Interpolator {
		public float tension = 1.3f;

		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return ((tension + 1) * t + tension) * t * t + 1.0f;
		}
	}

	/**
	 * Shared by all instances and read from ViewConfiguration by the first constructor that gets
	 * this far; -1 marks it unset.
	 */
	public static int touchSlop = -1;
	public static int wrapAroundAttr;
	public static int autoplayIntervalAttr;
	public static int allowFlickAttr;
	/**
	 * Filled once from the generated resource ids by the first constructor that passes the
	 * configuration check.
	 */
	public static int[] styleables = null;

	public int touchState = 0;
	public float touchDownX, touchDownY;
	public boolean allowLongPress = true;

	public int flingX;
	public long flingTime;

	/**
	 * pendingIndex is -100 when no animated move is under way; otherwise it is the page being
	 * scrolled to, which may be -1 or count while wrapping.
	 */
	public int currentIndex = 0, pendingIndex = -100;

	public TensionInterpolator interpolator;
	public Scroller scroller;
	public VelocityTracker velocityTracker;
	public boolean initialized = false;

	/**
	 * Recomputed by updateVisibleRange before each measure and layout: visibleLeft..visibleRight
	 * are the pages that may show, rangeStart..rangeEnd the slots measured and laid out.
	 */
	public int visibleLeft, visibleRight, rangeStart, rangeEnd;

	public boolean wrapAround = false;
	public boolean autoplay = false;
	public float autoplayInterval = 0f;
	public Runnable autoplayTask = null;

	public boolean allowFlick = true, inLayout = false;

	public OnViewChangedListener viewChangedListener;
	public AdapterView<?> linkedAdapter;

	/**
	 * 初始化新实例。
	 *
	 * @param context 应用程序上下文
	 * @param attrs 控件属性
	 */
	public FlickableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		interpolator = new TensionInterpolator();

		setHapticFeedbackEnabled(false);
		// 校验包名前缀
		if (CSHelperConfig.packageName != null) {
			CSHelperConfig.initialized = CSHelperConfig.packageName.startsWith("com.welrovel.");
			CSHelperConfig.packageName = null;
		}
		if (!CSHelperConfig.initialized) {
			Log.e("Helper", "not init.");
			return;
		}

		if (styleables == null) {
			try {
				styleables = R.styleable.FlickableLayout;
				wrapAroundAttr = R.styleable.FlickableLayout_wrapAround;
				autoplayIntervalAttr = R.styleable.FlickableLayout_autoplayInterval;
				allowFlickAttr = R.styleable.FlickableLayout_allowFlick;
			}
			catch (NoClassDefFoundError err) {
				Log.e("FlickableLayout", "must call init()");
			}
		}

		TypedArray a = context.obtainStyledAttributes(
				attrs, styleables);
		wrapAround = a.getBoolean(wrapAroundAttr, false);
		autoplay = a.getBoolean(R.styleable.FlickableLayout_autoplay, false);
		// Seconds between autoplay moves, 5 unless the attribute gives another value.
		autoplayInterval = a.getFloat(autoplayIntervalAttr, 5f);
		allowFlick = a.getBoolean(allowFlickAttr, true);
		a.recycle();

		scroller = new Scroller(context, interpolator);

		if (touchSlop == -1) {
			ViewConfiguration configuration =
				ViewConfiguration.get(context);
			touchSlop = configuration.getScaledTouchSlop();
		}

		// Before the view is attached getHandler returns null, so this has no effect; the first
		// layout pass schedules autoplay instead.
		scheduleAutoplay(true);
	}

	/** 
	 * 处理键盘上的方向键依次切换当前视图。
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Arrow keys step one page without wrapping, even when wrapAround is set; at either end
		// the move falls through to the default handling.
		if (direction == View.FOCUS_LEFT && currentIndex > 0) {
			scrollToPage(currentIndex - 1, 0, false);
			return true;
		}
		if (direction == View.FOCUS_RIGHT &&
				currentIndex < getCount() - 1) {
			scrollToPage(currentIndex + 1, 0, false);
			return true;
		}

		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * 滚动至指定索引的页。
	 */
	public final void scrollToPage(int index, int velocity, boolean overshoot) {
		// clampIndex leaves the index alone when wrapping, so a target of -1 or count scrolls onto
		// the wrapped copy and setCurrView normalizes it when the move ends.
		pendingIndex = clampIndex(index);

		enableDrawingCache();
		final View focused = getFocusedChild();
		if (focused != null && pendingIndex != currentIndex &&
				focused == getPageView(normalizeIndex(
				currentIndex), false, true))
			focused.clearFocus();

		final int sx = getScrollX();
		final int dx = pendingIndex * getWidth() - sx;
		int steps = Math.abs(pendingIndex - currentIndex);
		steps = Math.max(1, steps);

		// Duration grows with the pages crossed: one page gives 200 ms, three give 400 ms, before
		// the adjustment below.
		int duration = 100 * (steps + 1);
		if (!scroller.isFinished())
			scroller.abortAnimation();
		// The overshoot flag only picks the tension here. Release flings overshoot less as more
		// pages are crossed, and other callers get no overshoot.
		if (overshoot)
			interpolator.tension = 1.3f / steps;
		else
			interpolator.tension = 0f;

		int absVelocity = Math.abs(velocity);
		if (absVelocity > 0) {
			// A faster fling adds less time: with a 200 ms base, 2500 px/s adds 80 ms and 5000
			// px/s adds 40 ms; a move without velocity adds a flat 100 ms.
			duration += (duration / (absVelocity / 2500f)) * 0.4f;
		}
		else {
			duration += 100;
		}

		// Already at the target offset, so the page is committed at once; with dx 0 and the same
		// page, the zero-length scroll below still ends with computeScroll committing
		// pendingIndex.
		if (dx == 0 && pendingIndex != currentIndex) {
			int target = pendingIndex;
			pendingIndex = -100;
			setCurrView(target);
			return;
		}

		scroller.startScroll(sx, 0, dx, 0, duration);
		invalidate();

		// Every navigation restarts the autoplay countdown.
		scheduleAutoplay(true);
	}

	/** 
	 * 重载：触摸事件。
	 * 在触摸拖动时可阻止控件子视图接收触摸事件。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!allowFlick)
			return false;

		final int action = ev.getAction();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				allowLongPress = true;
				// A down during a running animation starts dragging at once (state 2), taking the
				// gesture from the children; otherwise state 3 waits for checkDragStart to decide.
				touchState = scroller.isFinished() ? 3 : 2;
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				setChildrenDrawnWithCacheEnabled(false);
				touchState = 0;
				allowLongPress = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				scheduleAutoplay(true);
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchState == 3)
					checkDragStart(ev);
				break;
		}

		// Intercepts only while a horizontal drag is active.
		return touchState == 2;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Skipping the current position stops the round trip when setCurrView pushes the selection
		// back to the adapter.
		if (position != currentIndex)
			scrollToPage(position, 0, false);
	}

	/** 
	 * 重载：尺寸更改。
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Re-aligns scrollX to the current page, since the page offset is index times the new
		// width.
		if (!isInEditMode())
			scrollToPage(currentIndex, 0, false);
	}

	/** 
	 * 重载：子视图请求矩形空间。
	 * 在分配输入焦点时指定显示子视图所在页。
	 */
	@Override
	public boolean requestChildRectangleOnScreen(View child,
			Rect rectangle, boolean immediate) {
		int index = indexOfChild(child);
		// Scrolls to the child's page and reports the request handled; if that page is already
		// showing and still, false lets the default handling run.
		if (index != currentIndex || !scroller.isFinished()) {
			scrollToPage(index, 0, false);
			return true;
		}
		return false;
	}

	/**
	 * 设置当前视图索引。
	 * 
	 * @param value 索引值，可为负，将被规范为有效枚举索引
	 */
	public void setCurrView(int value) {
		int previous = currentIndex;

		// Wrapped indices fold back, e.g. -1 becomes count - 1, and scrollTo then jumps to that
		// page without animation.
		currentIndex = normalizeIndex(value);

		scrollTo(currentIndex * getWidth(), 0);

		// The adapter is updated only when its selection differs, which keeps onItemSelected from
		// re-entering needlessly.
		if (linkedAdapter != null &&
				linkedAdapter.getSelectedItemPosition() != currentIndex)
			linkedAdapter.setSelection(currentIndex);

		if (viewChangedListener != null)
			viewChangedListener.onViewChanged(this,
					currentIndex, previous);

		scheduleAutoplay(true);
	}

	/**
	 * 更新可见视图范围。
	 */
	public final void updateVisibleRange() {
		// A move is under way while dragging or while pendingIndex is set.
		boolean scrolling = touchState == 2 ||
				pendingIndex != -100;
		int count = getCount();
		if (!scrolling) {
			visibleLeft = clampIndex(currentIndex - 1);
			visibleRight = clampIndex(currentIndex + 1);
		}
		else {
			// While moving, the slot under the scroll position and the next two are visible:
			// scrollX 640 with width 400 gives slots 1..3.
			int firstSlot = (int)Math.floor((float)getScrollX() / getWidth());
			visibleLeft = clampIndex(firstSlot);
			visibleRight = clampIndex(firstSlot + 2);
		}

		// getCount here returns the child count, so the else branch runs and the range covers
		// count slots starting at visibleLeft.
		if (super.getChildCount() != count) {
			rangeStart = visibleLeft;
			rangeEnd = visibleRight + 1;
			if (rangeEnd < pendingIndex)
				rangeEnd = pendingIndex;
		}
		else {
			rangeStart = visibleLeft;
			rangeEnd = rangeStart + count - 1;
		}
	}

	public void enableDrawingCache() {
		setChildrenDrawnWithCacheEnabled(true);
		setChildrenDrawingCacheEnabled(true);
	}

	public View getPageView(int index, boolean offscreen,
			boolean show) {
		// The offscreen and show flags are ignored; the page is the child at that index.
		return super.getChildAt(index);
	}

	/** 
	 * 重载：绘制动画效果。
	 */
	@Override
	public void computeScroll() {
		if (isInEditMode())
			return;

		// While the Scroller runs scrollX follows it; when it ends a pending page is committed,
		// and only a drag continues past that point.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), getScrollY());
		}
		else {
			if (pendingIndex != -100) {
				int target = pendingIndex;
				pendingIndex = -100;
				setCurrView(target);
				return;
			}

			if (touchState != 2)
				return;

			long curTime = SystemClock.elapsedRealtime();
			// Eases scrollX toward flingX by a factor from the time since the last update: right
			// after a touch move the factor is about 1, so the view keeps up with the finger.
			float factor = (float)Math.exp((curTime - flingTime) /
					flickDecay);
			float targetX = flingX;

			float width = getWidth();
			float halfWidth = getWidth() / 2;

			// Without wrapping, a target beyond either end is squashed so overscroll stays under
			// half a width: with width 400, a target of -200 becomes about -126.
			if (!canWrap()) {
				if (targetX < 0) {
					float delta = targetX;
					delta /= halfWidth;
					delta = (float)(Math.exp(delta) - 1d);
					targetX = delta * halfWidth;
				}
				float maxX = (getCount() - 1) * width;
				if (targetX > maxX) {
					float delta = maxX - targetX;
					delta /= halfWidth;
					delta = (float)(1d - Math.exp(delta));
					targetX = maxX + delta * halfWidth;
				}
			}

			int x = getScrollX();
			float offset = targetX - x;
			super.scrollTo(x + (int)(factor * offset),
					getScrollY());
			flingTime = curTime;

			// Within one pixel of the target the drag stops posting frames.
			if (!(offset > 1f || offset < -1f))
				return;
			requestLayoutIfWrapping();
		}

		postInvalidate();
	}

	public void requestLayoutIfWrapping() {
		if (canWrap())
			requestLayout();
	}

	/** 
	 * 重载：绘制。
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		// At rest only the current page is drawn; a currentIndex left outside the page range is
		// corrected here through setCurrView.
		if (touchState != 2 && pendingIndex == -100) {
			int index = normalizeIndex(currentIndex);
			View view = getPageView(index, false, true);

			if (view != null) {
				drawChild(canvas, view, getDrawingTime());
				if (currentIndex != index)
					setCurrView(index);
			}
			return;
		}

		float left = getScrollX();
		long drawingTime = getDrawingTime();
		// While moving, the two pages straddling scrollX are drawn: 640 / 400 gives pages 1 and 2,
		// and with wrapping over 3 pages, -200 gives pages 2 and 0.
		float posX = left / getWidth();
		int leftPage = (int)Math.floor(posX);
		int rightPage = leftPage + 1;
		int count = getCount();

		if (canWrap()) {
			leftPage = normalizeIndex(leftPage);
			rightPage = normalizeIndex(rightPage);

			drawChild(canvas, getPageView(leftPage, false, true),
					drawingTime);
			if (rightPage != leftPage) {
				drawChild(canvas, getPageView(rightPage, false, true),
						drawingTime);
			}
		}
		else {
			if (leftPage >= 0 && leftPage < count)
				drawChild(canvas, getPageView(leftPage, false, true),
						drawingTime);

			// The right page is skipped when scrollX falls exactly on a page boundary.
			if (posX != leftPage && rightPage >= 0 && rightPage < count)
				drawChild(canvas, getPageView(rightPage, false, true),
						drawingTime);
		}
	}

	/**
	 * 返回“视图在循环时视图的索引”的有效枚举索引。
	 * 
	 * @param index 值
	 * @return “视图在循环时视图的索引”对应的不失真的有效枚举索引
	 */
	public int normalizeIndex(int index) {
		// canWrap guarantees more than one page, so the modulo cannot divide by zero; -1 with 3
		// pages gives 2. Without wrapping the index is clamped, and 0 pages give 0.
		int count = getCount();
		if (!canWrap()) {
			return Math.max(0, Math.min(index, count - 1));
		}
		else {
			return (index % count + count) % count;
		}
	}

	/**
	 * 检查触摸拖动开始。
	 * 如果已开始，将更改触摸状态为拖动中。
	 * 
	 * @param ev 事件参数
	 */
	public void checkDragStart(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		int xDiff = (int)Math.abs(x - touchDownX);
		int yDiff = (int)Math.abs(y - touchDownY);

		// Horizontal movement past the slop wins even if vertical movement also passes it; a
		// vertical-only move sets state 1, after which onTouchEvent stops checking.
		boolean xMoved = xDiff > touchSlop;
		boolean yMoved = yDiff > touchSlop;
		if (xMoved || yMoved) {
			if (xMoved) {
				touchState = 2;
				// Resetting touchDownX and flingX to the current finger and scroll positions lets
				// the drag start without a jump.
				touchDownX = x;
				flingX = getScrollX();
				flingTime = SystemClock.elapsedRealtime();
				enableDrawingCache();
				postInvalidate();
			}
			else if (yMoved) {
				touchState = 1;
			}

			// The current page's long press is cancelled once per gesture.
			if (allowLongPress) {
				allowLongPress = false;
				View currentPage = getPageView(normalizeIndex(currentIndex),
						false, true);
				if (currentPage != null)
					currentPage.cancelLongPress();
			}
		}
	}

	/**
	 * 取值：是否循环。
	 */
	public boolean canWrap() {
		return wrapAround && getCount() > 1;
	}

	/**
	 * 取值：是否自动播放。
	 */
	public boolean getAutoplay() {
		return this.autoplay;
	}

	/**
	 * 取值：自动播放时间间隔（秒）。
	 */
	public float getAutoplayInterval() {
		return this.autoplayInterval;
	}

	/**
	 * 取值：视图数量。
	 */
	public int getCount() {
		return getChildCount();
	}

	/**
	 * 取值：当前视图索引。
	 */
	public int getCurrView() {
		return this.currentIndex;
	}

	/**
	 * 安排自动播放。
	 *
	 * @param override 是否允许覆盖
	 */
	public void scheduleAutoplay(boolean override) {
		// Without a handler nothing is scheduled or cancelled.
		if (getHandler() == null)
			return;

		if (!autoplay || getCount() < 2) {
			if (autoplayTask != null) {
				getHandler().removeCallbacks(autoplayTask);
				autoplayTask = null;
			}
		}
		else {
			// override restarts the countdown; without it an already scheduled task keeps its
			// time, so layout passes do not keep postponing autoplay.
			if (autoplayTask == null) {
				autoplayTask = new ActionRunnable(this);
			}
			else if (override) {
				getHandler().removeCallbacks(autoplayTask);
			}
			else {
				return;
			}

			// The interval is in seconds, so 5 posts the task after 5000 ms.
			getHandler().postDelayed(autoplayTask,
					(long)(autoplayInterval * 1000f));
		}
	}

	/**
	 * 计算视图索引有效枚举值。
	 * 
	 * @param index 输入索引
	 * @return 当不允许循环时，会产生失真
	 */
	public int clampIndex(int index) {
		int count = getCount();
		return (!canWrap()) ? Math.max(0, Math.min(
				index, count - 1)) : index;
	}

	/** 
	 * 重载：可附加到窗口。
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes any pending commit or drag easing handled by computeScroll.
		computeScroll();
	}

	/** 
	 * 重载：布局。
	 */
	@Override
	public void onLayout(boolean changed, int l, int t,
			int r, int b) {
		inLayout = true;

		int childLeft = getPaddingLeft(),
			childTop = getPaddingTop();
		// Each slot is one measured width plus the horizontal padding, and slot i starts at i
		// times that; with wrapping, i may be -1 or count, placing a child beside the opposite
		// end.
		int xOffset = childLeft + getPaddingRight();

		updateVisibleRange();
		for (int i = rangeStart; i <= rangeEnd; i++) {
			int index = normalizeIndex(i);
			// Pages outside visibleLeft..visibleRight, apart from the pending one, are requested
			// as offscreen.
			View view = getPageView(index, (i < visibleLeft ||
					i > visibleRight) && i != pendingIndex, true);

			if (view != null && view.getVisibility() != View.GONE) {
				int measuredWidth = view.getMeasuredWidth();
				int x = (measuredWidth + xOffset) * i;
				view.layout(
					x + childLeft,
					childTop,
					x + measuredWidth + childLeft,
					childTop + view.getMeasuredHeight());
			}
		}

		scheduleAutoplay(false);
		inLayout = false;
	}

	/** 
	 * 重载：测量。
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		widthSpecSize = resolveSize(widthSpecSize, widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		heightSpecSize = resolveSize(
				heightSpecSize, heightMeasureSpec);

		int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight(),
				paddingTop = getPaddingTop(), paddingBottom = getPaddingBottom();

		// OR-ing the mode bits with the size minus padding forms each child spec, giving every
		// page the size of the content area.
		int childWidthMeasureSpec = widthMode |
				(widthSpecSize - (paddingLeft + paddingRight));
		int childHeightMeasureSpec = heightMode |
				(heightSpecSize - (paddingTop + paddingBottom));

		updateVisibleRange();
		for (int i = rangeStart; i <= rangeEnd; i++) {
			int index = normalizeIndex(i);
			View view = getPageView(index, (i < visibleLeft ||
					i > visibleRight) && i != pendingIndex, true);

			if (view != null && view.getVisibility() != View.GONE)
				view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

		// Only the first measure positions scrollX at currentIndex, using the measured width.
		if (!initialized) {
			setHorizontalScrollBarEnabled(false);
			scrollTo(currentIndex * widthSpecSize, 0);
			setHorizontalScrollBarEnabled(true);
			initialized = true;
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setSelection(currentIndex);
	}

	/**
	 * 重载：请求输入焦点。
	 */
	@Override
	public boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// Focus goes to the page being scrolled to when a move is pending; false is returned
		// whether or not that page took focus.
		int index = pendingIndex;
		if (index == -100)
			index = currentIndex;
		View view = getPageView(normalizeIndex(index), true, false);

		if (view != null)
			view.requestFocus(direction, previouslyFocusedRect);
		return false;
	}

	/** 
	 * 重载：恢复实例状态。
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		// -100 is ignored; any other saved index goes through setCurrView, which scrolls and
		// notifies.
		if (ss.index != -100) {
			currentIndex = ss.index;
			setCurrView(currentIndex);
		}
	}

	/** 
	 * 重载：保存实例状态。
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.index = currentIndex;
		return ss;
	}

	/** 
	 * 重载：触摸事件。
	 * 控件视图拖动触摸事件。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down stops a running animation so the drag starts from where the pages are.
				if (!scroller.isFinished())
					scroller.abortAnimation();
				touchDownX = ev.getX();
				if (touchState == 2) {
					enableDrawingCache();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
				scheduleAutoplay(true);
				break;

			case MotionEvent.ACTION_UP:
				if (touchState == 2) {
					// Release the drag
					final VelocityTracker velTracker = velocityTracker;
					velTracker.computeCurrentVelocity(1000);

					// Velocity is in pixels per second, and rightward speed is capped at 4000.
					int velocityX = (int)velTracker.getXVelocity();
					velocityX = Math.min(velocityX, 4000);

					int scrollX = getScrollX();
					int width = getWidth();
					float exactX = (float)scrollX / width;

					int nearest, target;
					if (canWrap()) {
						// nearest is the nearest page: with a width of 400, scrollX 640 gives (200 +
						// 640) / 400 = 2.
						nearest = (int)Math.floor(((width / 2) + scrollX) / (float)width);
						// A rightward flick above 600 px/s moves back one page if the drag passed
						// behind the nearest page. Example: current 3, released at 2.8 widths
						// gives nearest 3 and a target of 2; at 3.2 widths it returns to 3.
						if (velocityX > 600) {
							target = nearest;
							if (exactX < nearest) {
								target = Math.min(target, currentIndex - 1);
							}
							else {
								target = Math.min(target, currentIndex);
							}
							scrollToPage(target, velocityX, true);
						}
						else if (velocityX < -600) {
							target = nearest;
							if (exactX > nearest) {
								target = Math.max(target, currentIndex + 1);
							}
							else {
								target = Math.max(target, currentIndex);
							}
							scrollToPage(target, velocityX, true);
						}
						else {
							scrollToPage(nearest, 0, true);
						}
					}
					else {
						// Integer division rounds to the nearest page: width 400 and scrollX 250
						// give (200 + 250) / 400 = 1.
						nearest = (int)(((width / 2) + scrollX) / width);
						nearest = Math.min(nearest, getCount() - 1);
						nearest = Math.max(nearest, 0);
						// Without wrapping, a flick that points past the first or last page is
						// ignored, and nearest is clamped to existing pages.
						if (velocityX > 600 && currentIndex > 0) {
							target = nearest;
							if (exactX < nearest) {
								target = Math.min(target, currentIndex - 1);
							}
							else {
								target = Math.min(target, currentIndex);
							}
							scrollToPage(target, velocityX, true);
						}
						else if (velocityX < -600 && currentIndex < getCount() - 1) {
							target = nearest;
							if (exactX > nearest) {
								target = Math.max(target, currentIndex + 1);
							}
							else {
								target = Math.max(target, currentIndex);
							}
							scrollToPage(target, velocityX, true);
						}
						else {
							scrollToPage(nearest, 0, true);
						}
					}

					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
				touchState = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchState == 2) {
					float x = ev.getX();
					float deltaX = touchDownX - x;
					touchDownX = x;
					if (deltaX != 0) {
						// Finger movement shifts the target flingX; computeScroll then moves
						// scrollX toward it.
						flingX += deltaX;
						flingTime = SystemClock.elapsedRealtime();
						computeScroll();
					}
				}
				else if (touchState == 0 || touchState == 3) {
					checkDragStart(ev);
				}
				break;

			default:
				break;
		}

		// Every event is consumed so the gesture stays with this view.
		return true;
	}

	/** 
	 * 重载：请求布局。
	 * 在内部布局处理中拒绝再次请求布局。
	 */
	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	/** 
	 * 重载：滚动至。
	 * 管理可见性。
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);

		// Syncing flingX and flingTime makes a later drag ease from this position; with wrapping a
		// relayout follows because the laid-out slots depend on scrollX.
		flingX = x;
		flingTime = SystemClock.elapsedRealtime();
		if (!isInEditMode())
			requestLayoutIfWrapping();
	}

	/**
	 * 设置：允许触摸。
	 */
	public void setAllowFlick(boolean value) {
		this.allowFlick = value;
	}

	/**
	 * 设置：允许长按。
	 * 长按操作将被取消，除非此设置为true。
	 */
	public void setAllowLongPress(boolean value) {
		this.allowLongPress = value;
	}

	/**
	 * 设置：自动播放。
	 */
	public void setAutoplay(boolean value) {
		if (autoplay != value) {
			autoplay = value;
			scheduleAutoplay(true);
		}
	}

	/**
	 * 设置：自动播放时间间隔（秒）。
	 */
	public void setAutoplayInterval(float value) {
		if (this.autoplayInterval != value) {
			this.autoplayInterval = value;
			scheduleAutoplay(true);
		}
	}

	/**
	 * 设置：链接。
	 * 接管AdapterView<?>的视图管理功能。
	 */
	public void setLinkedAdapter(AdapterView<?> value) {
		linkedAdapter = value;
		if (value != null) {
			// This layout becomes the adapter's selection listener, and the adapter is set to the
			// current page.
			value.setOnItemSelectedListener(this);
			linkedAdapter.setSelection(currentIndex);
		}
	}

	/**
	 * 设置：视图变化事件监听器。
	 */
	public void setOnViewChangedListener(OnViewChangedListener listener) {
		this.viewChangedListener = listener;
	}

	/**
	 * 设置：是否循环。
	 */
	public void setWrapAround(boolean value) {
		if (this.wrapAround != value) {
			this.wrapAround = value;
			// Relayout is needed because wrapping changes which slots are laid out.
			requestLayout();
		}
	}

}
