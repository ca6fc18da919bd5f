/*
 * Draws a month calendar as a square grid of seven rows: a header row with the month title and
 * weekday names, then six week rows. The week rows start with trailing days of the previous month
 * and end with leading days of the next. dispatchDraw paints the text, grid lines, today's cell
 * and per-day marker icons. The child DayGridView covers the same square, paints the translucent
 * highlight range and touched cell over that, and turns touches into day numbers through
 * DayGestureListener. Every change to calendar is followed by refreshDays, because drawing and
 * hit-testing read maxDay, minDay and firstDayOffset.
 */
package com.welrovel.helper.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.ClassFragment;
import com.welrovel.pakitulu.ui.ClassFragment.ClassFragmentAdapter;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.model.Event;

import app.ui.ClassDetailNavigator;

/**
 * 日历控件
 *
 */
public class CalendarView extends ViewGroup {

    /**
     * The time tick fires every minute, so while the view is attached, today is rechecked at least
     * once a minute, as well as on clock or timezone changes.
     */
    public static final IntentFilter TIME_FILTER = new IntentFilter();

    static {
        TIME_FILTER.addAction(Intent.ACTION_TIME_TICK);
        TIME_FILTER.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        TIME_FILTER.addAction(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * Strings indexed by the day number itself; every index dispatchDraw reads falls between 1 and
     * 31.
     */
    public static final String[] DAY_NUMBERS = new String[33];

    static {
        for (int i = 0; i < 33; i++) {
            DAY_NUMBERS[i] = Integer.toString(i);
        }
    }

    /**
     * 格子区域。
     */
    public final RectF bounds = new RectF();

    /**
     * Only tested for null, then cast to ClassFragmentAdapter in loadIcons and dispatchDraw; any
     * other implementation throws ClassCastException there.
     */
    public CalendarAdapter adapter;

    /**
     * Reused for each day's icon position in dispatchDraw, so drawing allocates no rectangle per
     * cell.
     */
    public final RectF iconRect = new RectF();

    /**
     * 当前值
     */
    public final Calendar calendar;

    public final DayGridView dayGrid;

    /**触摸监听*/
    public DateTouchListener onTouchListener;


    /**
     * 一个月中的最大天数
     */
    public int maxDay;

    /**
     * 一个月中的最小天数
     */
    public int minDay;

    /**
     * 一个月中的当前日期。 (1 .. maxDay)
     */
    public int currentDay;

    /**
     * 真正的今天的日期。 (不在当前月时为0)
     */
    public int today;

    /**
     * 触摸的日期。 (1 .. maxDay, -1 if none touched)
     */
    public int touchedDay;

    /**
     * 高亮开始的日期。(不适用的天数为0)
     */
    public int hiliteStartDate;

    /**
     * 高亮结束日期。(不适用的天数为-1)
     */
    public int hiliteEndDate;

    /**
     * 图标
     */
    public Bitmap[] icons;

    /**
     * Set in onSizeChanged to map a square starting at the origin onto bounds.
     */
    public final Matrix matrix = new Matrix();

    /**
     * 星期名称缩写 (下标 1 为星期日)
     */
    public final String[] weekdayNames;
    /**
     * gridPaint strokes the cell lines and also fills the weekday band, on which weekdayPaint's
     * white text sits. The 0.5 text sizes set below are replaced with cell-based sizes in
     * onSizeChanged.
     */
    public final Paint gridPaint = new Paint(0);
    public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint weekdayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint otherMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedFillPaint = new Paint(0);
    public final Paint selectedStrokePaint = new Paint(0);
    public final Paint touchFillPaint = new Paint(0);
    public final Paint touchStrokePaint = new Paint(0);
    public final Paint rangePaint = new Paint(0);

    /**
     * 本月第一天之前显示的上月天数 (1 .. 7)
     */
    public int firstDayOffset;


    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styled attributes must be recycled; the finally block does this even when a getter
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CalendarView, 0, 0);

        int year = 0;
        int month = 0;
        int gridColor;
        try {
            // Attribute indices follow R.styleable.CalendarView: 2 is the year, 1 is a 1-based month
            // and 0 is the grid color. A year or month of 0 keeps the current value.
            year = a.getInteger(R.styleable.CalendarView_calendarYear, 0);
            month = a.getInteger(R.styleable.CalendarView_calendarMonth, 0);
            gridColor = a.getColor(R.styleable.CalendarView_calendarGridColor, 0xffaaaaaa);
        } finally {
            a.recycle();
        }

        // 设置绘画对象
        int textColor = 0xff000000;

        // A stroke width of 0 draws hairlines one pixel wide, whatever the canvas scale.
        gridPaint.setStrokeWidth(0);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setColor(gridColor);

        titlePaint.setTextSize(0.5f);
        titlePaint.setColor(textColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        weekdayPaint.setTextSize(0.5f);
        weekdayPaint.setColor(0xffffffff);
        weekdayPaint.setTextAlign(Paint.Align.CENTER);

        dayPaint.setTextSize(0.5f);
        dayPaint.setColor(textColor);
        dayPaint.setTextAlign(Paint.Align.RIGHT);

        // Copies dayPaint's text size and right alignment, so numbers from the other months line
        // up with this month's and differ only in grey.
        otherMonthPaint.set(dayPaint);
        otherMonthPaint.setColor(0xff909090);

        selectedFillPaint.setStyle(Paint.Style.FILL);
        // Today's cell gets a fill and an outline, both derived from the grid color with opposite
        // brightness offsets.
        selectedFillPaint.setColor(BitmapUtil.adjustBrightness(gridColor, 0.25f));

        selectedStrokePaint.set(gridPaint);
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setColor(BitmapUtil.adjustBrightness(gridColor, -0.25f));

        touchFillPaint.setStyle(Paint.Style.FILL);
        touchFillPaint.setColor(0x70FFFF80);

        touchStrokePaint.setStyle(Paint.Style.STROKE);
        touchStrokePaint.setStrokeWidth(4);
        touchStrokePaint.setColor(0x70808040);

        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setColor(0x60FFAA80);

        // 初始化日期
        calendar = Calendar.getInstance();
        // today starts as the current day of the month and is set to 0 when the year or month
        // attribute moves the calendar away from the current month.
        today = calendar.get(Calendar.DAY_OF_MONTH);
        if ((year != 0) && (calendar.get(Calendar.YEAR) != year)) {
            // Moving to the 1st before changing the year keeps a date such as 29 February from
            // rolling into March of a non-leap year.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            // 禁用 "today"
            today = 0;
        }

        if ((month != 0) && (calendar.get(Calendar.MONTH) + 1 != month)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            today = 0;
        }

        // 获取日期名称
        DateFormatSymbols formatSymbols = new DateFormatSymbols();
        // getShortWeekdays returns eight entries, with index 0 unused and 1 to 7 matching
        // Calendar.SUNDAY to SATURDAY, so dispatchDraw indexes from 1.
        weekdayNames = formatSymbols.getShortWeekdays();

        // 初始化日期格子视图
        dayGrid = new DayGridView(context);
        dayGrid.setFocusable(true);
        // The child is positioned by hand in onSizeChanged, not in onLayout.
        addView(dayGrid);

        // 刷新
        refreshDays();
    }

    @SuppressLint("NewApi")
    private void setLayerToHW(View v) {
        if (!v.isInEditMode()) {
            // not in Android Studio's visual editor
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 设置高亮范围
     *
     * @param startDate 起始日期 (0 表示不高亮)
     * @param endDate   结束日期
     */
    public void setHilite(int startDate, int endDate) {
        // 确保开始/结束日期是0或当前的minday或maxday之间。
        if (startDate < minDay && startDate != 0) {
            // A nonzero start below minDay is raised to minDay, while 0 is kept because it
            // switches highlighting off in onDraw. The end is only capped at maxDay, so an end
            // before the start draws no cells.
            startDate = minDay;
        }
        if (endDate > maxDay) {
            endDate = maxDay;
        }

        // 如果改变了，重新绘制
        if (hiliteStartDate != startDate || hiliteEndDate != endDate) {
            hiliteStartDate = startDate;
            hiliteEndDate = endDate;
            // Only the child is invalidated, because only it paints the highlight range.
            dayGrid.invalidate();
        }
    }

    /**
     * 设置当前的一年和一个月
     *
     * @param year  当前年
     * @param month 当前的月
     */
    public void setYearMonth(int year, int month) {
        // From the 1st, so a day past the end of a shorter month does not roll into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // refreshToday updates today first, so the redraw that refreshDays posts already shows the
        // correct today cell.
        refreshToday();
        refreshDays();
    }

    /**
     * 刷新
     */
    public void refreshDays() {
        // 更新当前的信息
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For a GregorianCalendar this is always 1; the day loops and hit-test still read it as
        // the lower bound.
        minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Weekday of the 1st, counted from the locale's first day of the week = 0. Example with
        // weeks from Sunday: the 15th is a Wednesday (DAY_OF_WEEK 4): 7 + 3 + 7 - 14 % 7 = 17, and
        // 17 % 7 = 3, so the 1st is a Wednesday.
        firstDayOffset = 7 + (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek())
                + 7 - (currentDay - minDay) % 7;
        firstDayOffset = firstDayOffset % 7;
        // When the 1st is the first day of the week, a full row of the previous month is shown
        // instead of none, so the offset stays in 1..7.
        if (firstDayOffset == 0)
            firstDayOffset = 7;

        // A new month drops any touch and highlight; -1, and the pair 0 and -1, are the "none"
        // values that onDraw checks.
        touchedDay = -1;
        hiliteStartDate = 0;
        hiliteEndDate = -1;
        postInvalidate();
    }

    public final boolean refreshToday() {
        Calendar now = Calendar.getInstance();
        int newToday;

        // The era is compared as well, so a year before the common era with the same number does
        // not count as the current month.
        if (calendar.get(Calendar.ERA) == now.get(Calendar.ERA) &&
                calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH))
            newToday = now.get(Calendar.DAY_OF_MONTH);
        else
            newToday = 0;
        // Returns true only when today actually changed, which is what lets dateChangeReceiver
        // skip redundant redraws.
        if (today != newToday) {
            today = newToday;
            return true;
        }
        return false;
    }

    public int getHiliteEndDate() {
        return hiliteEndDate;
    }

    public int getHiliteStartDate() {
        return hiliteStartDate;
    }

    public int getMonth() {
        // Converts Calendar's 0-based month to 1..12, the same convention that setMonth and
        // setYearMonth accept.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public DateTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 注册接收今天
        getContext().registerReceiver(dateChangeReceiver, TIME_FILTER);
    }

    @Override
    public void onDetachedFromWindow() {
        // Registration in onAttachedToWindow and removal here must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        super.onDetachedFromWindow();

        // 注销接收
        getContext().unregisterReceiver(dateChangeReceiver);
    }

    /**
     * 子视图在 onSizeChanged 中布局
     *
     * @param changed 此视图的大小、位置或布局参数是否已更改
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Do nothing; the day grid is laid out in onSizeChanged.
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unconstrained, the view asks for a square the size of the larger suggested minimum, plus
        // padding. When only one side is EXACTLY, the other side copies it to stay square, then
        // AT_MOST caps it. Example: width EXACTLY 600 and height AT_MOST 800 give 600 by 600.
        int suggestedW = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int w = suggestedW + getPaddingLeft() + getPaddingRight();
        int h = suggestedW + getPaddingTop() + getPaddingBottom();

        if (modeW == MeasureSpec.EXACTLY)
            w = sizeW;
        else {
            if (modeH == MeasureSpec.EXACTLY)
                w = sizeH;
            if (modeW == MeasureSpec.AT_MOST && w > sizeW)
                w = sizeW;
        }
        if (modeH == MeasureSpec.EXACTLY)
            h = sizeH;
        else {
            if (modeW == MeasureSpec.EXACTLY)
                h = sizeW;
            if (modeH == MeasureSpec.AT_MOST && h > sizeH)
                h = sizeH;
        }

        // 设置最终值
        setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // 计算位置和缩放比例
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // The content area is cut to its shorter side and centred, so the grid is always square.
        // Example: 800 by 600 with no padding gives a 600-pixel square whose left edge is at 100.
        if (contentW > contentH) {
            contentW = contentH;
        } else {
            contentH = contentW;
        }
        int offsetX = (w - contentW - getPaddingLeft() - getPaddingRight()) / 2;
        int offsetY = (h - contentH - getPaddingTop() - getPaddingBottom()) / 2;
        bounds.left = offsetX + getPaddingLeft();
        bounds.top = offsetY + getPaddingTop();
        bounds.right = bounds.left + contentW;
        bounds.bottom = bounds.top + contentH;
        matrix.setRectToRect(
                new RectF(0, 0, bounds.width() - 1, bounds.height() - 1),
                bounds,
                Matrix.ScaleToFit.FILL);

        // 更新字体
        float dayHeight = bounds.height() / 7;
        titlePaint.setTextSize(dayHeight * 0.4f);
        weekdayPaint.setTextSize(dayHeight * 0.3f);
        dayPaint.setTextSize(dayHeight * 0.4f);
        otherMonthPaint.setTextSize(dayHeight * 0.4f);

        // 布置日期格子视图
        dayGrid.layout((int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom);

        // 重新载入图标
        loadIcons();
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * 设置适合的图标
     */
    public void loadIcons() {
        // With no adapter there are no events to mark, so no icon is decoded.
        if (adapter == null)
            return;

        // Icons 应该是约 1/3.5 的格子的大小。
        float gridW = bounds.width();
        float dayW = gridW / 7;
        float gridH = bounds.height();
        float dayH = gridH / 7;
        // Example: a 700-pixel square gives 100-pixel cells and 28-by-28 icons; the max keeps each
        // side at least 1 pixel.
        int iconW = (int) Math.max(dayW / 3.5f, 1);
        int iconH = (int) Math.max(dayH / 3.5f, 1);

        // 单个标记图标
        int slots = 1;
        // An existing array keeps its decoded bitmap, so the size check below can reuse it instead
        // of decoding again.
        if (icons == null)
            icons = new Bitmap[slots];
        else {
            Bitmap[] newIcons = new Bitmap[slots];
            System.arraycopy(icons, 0, newIcons, 0, slots);
            icons = newIcons;
        }

        for (int i = 0; i < slots; i++) {
            // A recycled bitmap cannot be drawn, so it is treated as missing and decoded again.
            if (icons[i] != null && icons[i].isRecycled())
                icons[i] = null;
            Bitmap icon = icons[i];
            ClassFragmentAdapter fragmentAdapter = (ClassFragmentAdapter) adapter;
            // 尺寸不符时重新解码标记图标
            if (icon == null || icon.getWidth() != iconW || icon.getHeight() != iconH) {
                Resources resources = fragmentAdapter.classFragment.getResources();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the resource's dimensions in order to choose a sample
                // size; the second pass, with inJustDecodeBounds false, decodes the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, R.drawable.ic_marker, options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                int targetW = iconW <= 0 ? outWidth : iconW;
                int targetH = iconH <= 0 ? outHeight : iconH;
                options.inJustDecodeBounds = false;
                options.inSampleSize = BitmapUtil.calculateInSampleSize(outWidth, outHeight, targetW, targetH, 3);
                Log.v("ui.Util", "decodeBitmapFile:" + options.outWidth + "x" + options.outHeight
                        + " scale:" + options.inSampleSize + " view:" + targetW + "x" + targetH);
                icon = BitmapFactory.decodeResource(resources, R.drawable.ic_marker, options);
                // When the target size differs from the source size, the bitmap is cropped to fit.
                // The intermediate bitmap is recycled unless cropToFit returned that same object.
                if (icon != null && (targetW != outWidth || targetH != outHeight)) {
                    Bitmap scaled = BitmapUtil.cropToFit(icon, targetW, targetH, 3);
                    if (scaled != icon)
                        icon.recycle();
                    icon = scaled;
                }
            }
            icons[i] = icon;
            if (icons[i] != null && icons[i].isRecycled()) {
                Log.v("CalendarView", "Icon #" + i + " - recycled unexpected. ("
                        + iconW + "," + iconH + ")");
                icons[i] = null;
            }
        }
        // postInvalidate lets this be called from any thread after a size or adapter change.
        postInvalidate();
    }

    /**
     * 日期格子视图 (高亮与触摸状态)
     */
    public class DayGridView extends View {
        public GestureDetector gestureDetector;

        public DayGridView(Context context) {
            super(context);

            // Long presses are switched off, so a held touch only produces the selection made in
            // onDown.
            gestureDetector = new GestureDetector(context, new DayGestureListener());
            gestureDetector.setIsLongpressEnabled(false);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Children are drawn by super.dispatchDraw after CalendarView has painted its own
            // content, so these translucent fills lie over the day numbers.
            super.onDraw(canvas);

            int col = 0;
            int row = 1;
            float gridW = bounds.width();
            float dayW = gridW / 7;
            float gridH = bounds.height();
            float dayH = gridH / 7;

            int cellX, cellY;

            // 高亮范围
            if (hiliteStartDate > 0) {
                // A day sits at cell index firstDayOffset + day - 1 among the week rows, plus one
                // row for the header. Example: offset 3 and day 1 give index 3, which is column 3,
                // row 1. The loop wraps to the next row after column 6.
                int hilite = hiliteStartDate;
                col = (firstDayOffset + hilite - 1) % 7;
                row = (firstDayOffset + hilite - 1) / 7 + 1;
                while (hilite <= hiliteEndDate) {
                    cellX = (int) (col * dayW);
                    cellY = (int) (row * dayH);
                    canvas.drawRect(cellX, cellY, cellX + dayW, cellY + dayH, rangePaint);
                    if (++col > 6) {
                        col = 0;
                        row++;
                    }
                    hilite++;
                }
            }

            // 触摸状态
            if (touchedDay != -1) {
                // Same cell formula as the range above; here the header row is added when cellY is
                // computed.
                col = (firstDayOffset + touchedDay - 1) % 7;
                row = (firstDayOffset + touchedDay - 1) / 7;
                cellX = (int) (col * dayW);
                cellY = (int) ((row + 1) * dayH);
                canvas.drawRect(cellX, cellY, cellX + dayW, cellY + dayH, touchFillPaint);
                canvas.drawRect(cellX, cellY, cellX + dayW, cellY + dayH, touchStrokePaint);
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = gestureDetector.onTouchEvent(event);
            if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
                handled = true;
            }
            // Releasing or cancelling a touch always clears the touched-cell fill, but the list
            // selection made in onDown stays.
            if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (touchedDay != -1) {
                    touchedDay = -1;
                    dayGrid.invalidate();
                }
            }
            return handled;
        }
    }


    public class DayGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Coordinates are relative to the day grid, so dividing by the cell size gives the
            // column and row directly. Row 0 is the header and gives -1.
            float gridW = bounds.width();
            float dayW = gridW / 7;
            float gridH = bounds.height();
            float dayH = gridH / 7;
            float[] coord = new float[2];
            coord[0] = e.getX() / dayW;
            coord[1] = e.getY() / dayH;
            int col = (int) coord[0];
            int row = (int) coord[1];
            int date;

            if (row < 1) {
                date = -1;
            } else {
                // Example: with firstDayOffset 3, a touch in row 1, column 3 gives 0 + 3 - 3 + 1 =
                // 1. Column 2 gives 0, a previous-month cell, which is then turned into -1.
                date = (row - 1) * 7 + col - firstDayOffset + 1;
                Log.v("CalendarView", "Touched date: " + date);
                if (date < minDay || date > maxDay)
                    date = -1;
            }
            // Touching the same day again does nothing. A new valid day highlights that day on the
            // fragment's calendar and refills the fragment's list.
            if (touchedDay != date) {
                touchedDay = date;
                if (date != -1 && onTouchListener != null) {
                    int touchedYear = calendar.get(Calendar.YEAR);
                    int touchedMonth = calendar.get(Calendar.MONTH) + 1;
                    int touched = touchedDay;
                    // onTouchListener must be a ClassDetailNavigator, otherwise this cast throws
                    // ClassCastException.
                    ClassFragment fragment = ((ClassDetailNavigator) onTouchListener).fragment;
                    // Local midnight of the touched day. Entries are selected when start <= day <=
                    // end. Entries with a null start or end are skipped.
                    Date day = new GregorianCalendar(touchedYear, touchedMonth - 1, touched).getTime();
                    int shownYear = fragment.calendarView.getYear();
                    int shownMonth = fragment.calendarView.getMonth();
                    if (shownYear != touchedYear && shownMonth != touchedMonth) {
                        fragment.calendarView.setHilite(0, -1);
                    } else {
                        fragment.calendarView.setHilite(touched, touched);
                    }
                    // 选出包含该日期的条目
                    ArrayList<Event> selected = new ArrayList<>();
                    for (int i = 0; i < fragment.monthEntries.size(); i++) {
                        Event entry = fragment.monthEntries.get(i);
                        Date start = entry.startDate;
                        if (start != null && entry.endDate != null
                                && start.compareTo(day) <= 0 && entry.endDate.compareTo(day) >= 0) {
                            selected.add(entry);
                        }
                    }
                    // The fragment's list receives only the entries whose range covers the touched
                    // day, or an empty list when none do.
                    fragment.adapter.setItems(selected);
                }
                dayGrid.invalidate();
            }
            // Returning true makes onTouchEvent return true for ACTION_DOWN, so the view keeps
            // receiving the rest of the touch.
            return true;
        }
    }


    public final BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws only when the day actually changed, not on every minute tick.
            if (refreshToday())
                invalidate();
        }
    };

    /**
     * 设置网格绘制呈现的日期特定的图标。
     */
    public interface CalendarAdapter {
    }

    /**
     * 涵盖一个天的进行触摸监听
     */
    public interface DateTouchListener {
    }

    public void setAdapter(CalendarAdapter adapter) {
        // Before the first onSizeChanged, bounds is empty, so icons are decoded at 1 pixel until
        // the next size change reloads them. Clearing the adapter drops the icons.
        this.adapter = adapter;
        if (adapter != null)
            loadIcons();
        else
            icons = null;
        postInvalidate();
    }

    public void setMonth(int month) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        refreshToday();
        refreshDays();
    }

    public void setOnTouchListener(DateTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public void setYear(int year) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        refreshToday();
        refreshDays();
    }

    /**
     * 绘制日历网格、日期和图标
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing order: header band, grid lines, month title, weekday names, previous-month days,
        // this month with today's cell and its icons, next-month days, and finally the child grid
        // on top.
        float gridW = bounds.width();
        float dayW = gridW / 7;
        float gridH = bounds.height();
        float dayH = gridH / 7;
        float iconW = dayW / 3.5f;
        float iconH = dayH / 3.5f;
        // Everything below is drawn in the square at bounds, where the day grid sits and takes
        // touches.
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Fills the lower 40 percent of the header row as the weekday band; the title uses the
        // part above it.
        canvas.drawRect(0, dayH * 0.6F, gridW, dayH, gridPaint);
        //水平画表格
        for (int y = 2; y < 7; y++) {

            // Lines at rows 2 to 6 separate the six week rows; the band's lower edge marks the top
            // of the first week row.
            float cellY = (int) (y * dayH);
            canvas.drawLine(0, cellY, gridW, cellY, gridPaint);


        }

        //垂直画表格
        for (int x = 1; x < 7; x++) {

            float cellX = (int) (x * dayW);
            canvas.drawLine(cellX, dayH, cellX, gridH, gridPaint);

        }


        // Shifts the weekday header to the locale's first day of the week, as firstDayOffset does
        // for the day cells below.
        int weekdayOffset = calendar.getFirstDayOfWeek() - 1;
        //显示当前月
        String monthTitle = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        // Subtracting half of descent plus ascent moves the baseline so the text is centred
        // vertically on the given y. The title is also centred horizontally across the grid's
        // width.
        canvas.drawText(monthTitle, 3.5f * dayW, dayH * 0.3f -
                (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);

        //画天之星期


        for (int i = 0; i < 7; i++) {

            // Example: weeks starting on Monday give weekdayOffset 1, so column 0 reads index 2
            // (Monday) and column 6 wraps round to index 1 (Sunday).
            canvas.drawText(weekdayNames[1 + (i + weekdayOffset) % 7],
                    (i + 0.5f) * dayW,
                    dayH * 0.8f -
                            (weekdayPaint.descent() + weekdayPaint.ascent()) / 2, weekdayPaint);

        }
        int dayOffset = firstDayOffset;
        float textY = dayH * 1.4f -
                (dayPaint.descent() + dayPaint.ascent()) / 2;
        int column = 0;
        int row = 0;
        Calendar adjacentMonth = (Calendar) calendar.clone();
        adjacentMonth.add(Calendar.MONTH, -1);
        // Example: a previous month of 30 days with firstDayOffset 3 starts at 28, so 28, 29 and
        // 30 fill columns 0 to 2.
        int firstDayInView = adjacentMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
                - dayOffset + 1;
        //画上个月
        for (int i = 0; i < dayOffset; i++) {
            float drawX = (i + 0.65f) * dayW;
            canvas.drawText(DAY_NUMBERS[firstDayInView + i], drawX, textY, otherMonthPaint);

        }

        column = firstDayOffset;
        row = 0;


        // An offset of 7 fills the whole first row with the previous month, so this month starts
        // at column 0 of the next row.
        if (column == 7) {
            textY = textY + dayH;
            column = 0;
            row++;
        }
        int year = getYear();
        int month = getMonth();
        //这个月
        for (int i = minDay; i <= maxDay; i++) {
            float drawX = (column + 0.65f) * dayW;
            //画今天背景方法
            if (i == today) {

                float cellX = column * dayW;
                float cellY = (row + 1) * dayH;
                canvas.drawRect(cellX, cellY, cellX + dayW, cellY + dayH, selectedFillPaint);
                canvas.drawRect(cellX, cellY, cellX + dayW, cellY + dayH, selectedStrokePaint);

            }
            canvas.drawText(DAY_NUMBERS[i], drawX, textY, dayPaint);
            if (adapter != null) {

                //给每天添加图标
                Date day = new GregorianCalendar(year, month - 1, i).getTime();
                int iconCount = 0;
                for (Event entry : ((ClassFragmentAdapter) adapter).classFragment.monthEntries) {
                    for (Date entryDate : entry.dates) {
                        if (entryDate.compareTo(day) == 0)
                            iconCount++;
                    }
                }


                // At most one marker per day is drawn, matching the single icon slot.
                iconCount = Math.min(iconCount, 1);

                iconRect.top = textY + dayH / 6;
                iconRect.left = (column * dayW) + (iconW / 4);
                iconRect.bottom = iconRect.top + iconH;
                iconRect.right = iconRect.left + iconW;

                for (int slot = 0; slot < iconCount; slot++) {
                    if (icons.length > 0) {
                        Bitmap icon = icons[0];
                        if (icon != null)
                            canvas.drawBitmap(icon, null, iconRect, null);
                        // Each further marker would move one icon width to the right.
                        iconRect.left = iconRect.right;
                        iconRect.right = iconRect.left + iconW;
                    }
                }


            }


            column++;
            if (column >= 7) {
                column = 0;
                textY += dayH;
                row++;
            }
        }
        //下个月
        adjacentMonth.add(Calendar.MONTH, 2);
        int nextMonthFirst = adjacentMonth.getActualMinimum(Calendar.DAY_OF_MONTH);
        // Fills the remaining cells up to row 5, the sixth week row. Because at most 38 cells come
        // before this point, the grid always shows six full weeks.
        while (row <= 5 && column < 7) {
            float drawX = (column + 0.65f) * dayW;
            canvas.drawText(DAY_NUMBERS[nextMonthFirst], drawX, textY, otherMonthPaint);
            nextMonthFirst++;
            column++;
            if (column >= 7) {
                column = 0;
                textY += dayH;
                row++;
            }
        }
        // restore undoes the translate before children draw; DayGridView already sits at bounds
        // through its own layout.
        canvas.restore();
        super.dispatchDraw(canvas);
    }

}
