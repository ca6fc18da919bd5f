/*
 * Draws a three-stroke menu icon that turns into an arrow as progress changes. The constructor
 * reads color, stroke width, gap, spin and lengths from the theme. draw builds the strokes as a
 * path centred on the origin from progress, then translates and rotates the canvas onto the
 * bounds. setProgress, setAlpha and setColorFilter redraw through invalidateSelf.
 */
package drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welrovel.pakitulu.R;

import app.util.MathUtils;

public class DrawerArrowDrawable extends Drawable {
	public static final float ARROW_ANGLE = (float) Math.toRadians(45);


	public final Paint paint = new Paint();
	public final Path path = new Path();
	public final int size;
	public boolean spin;
	public float barGap;
	public int direction = 2;

	public float progress;

	public float tipOffset;
	public float barLength;
	public float arrowHeadLength;
	public float arrowShaftLength;

	public DrawerArrowDrawable(Context context) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setAntiAlias(true);

		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
		int color = a.getColor(R.styleable.DrawerArrowToggle_color, 0);
		if (color != paint.getColor()) {
			paint.setColor(color);
			invalidateSelf();
		}

		float strokeWidth = a.getDimension(R.styleable.DrawerArrowToggle_thickness, 0);
		if (paint.getStrokeWidth() != strokeWidth) {
			paint.setStrokeWidth(strokeWidth);
			// Half the stroke width projected at 45 degrees; stroke 2 gives about 0.707, used to
			// trim the ends where strokes meet.
			tipOffset = (float) (strokeWidth / 2 * Math.cos(ARROW_ANGLE));
			invalidateSelf();
		}

		boolean spin = a.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true);
		if (this.spin != spin) {
			this.spin = spin;
			invalidateSelf();
		}

		// The gap and the bar and head lengths are rounded to whole pixels; the shaft length is
		// kept fractional.
		float barGap = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0));
		if (barGap != this.barGap) {
			this.barGap = barGap;
			invalidateSelf();
		}

		size = a.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
		barLength = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
		arrowHeadLength = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
		arrowShaftLength = a.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);

		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int layoutDirection;
		// 0 forces LTR, 1 forces RTL, 3 mirrors the drawable's own direction, and 2 or any other
		// value follows it.
		switch (direction) {
			case 3:
				layoutDirection = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
						View.LAYOUT_DIRECTION_LTR :
						View.LAYOUT_DIRECTION_RTL;
				break;
			case 0:
				layoutDirection = View.LAYOUT_DIRECTION_LTR;
				break;
			case 1:
				layoutDirection = View.LAYOUT_DIRECTION_RTL;
				break;
			case 2:
			default:
				layoutDirection = getLayoutDirection();
		}

		boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;

		float length = barLength;
		// arrowHeadLength * √2, e.g. arrowHeadLength 6 gives about 8.49.
		float fullHeadBarLength = (float) Math.sqrt(arrowHeadLength * arrowHeadLength * 2);
		// Each interpolate call pairs the value for the bar shape with the value for the arrow
		// shape, blended by progress.
		float headBarLength = interpolate(length, fullHeadBarLength, progress);
		float shaftLength = interpolate(length, arrowShaftLength, progress);
		float shaftCut = Math.round(interpolate(0, tipOffset, progress));
		float rotation = interpolate(0, ARROW_ANGLE, progress);
		float canvasRotation = interpolate(rtl ? 0 : -180, rtl ? 180 : 0, progress);
		// When rotation is 0 the two outer strokes become horizontal bars of length headBarLength
		// at plus and minus topBottomBarOffset.
		float arrowWidth = Math.round(headBarLength * Math.cos(rotation));
		float arrowHeight = Math.round(headBarLength * Math.sin(rotation));
		// rewind clears the reused path before each frame.
		path.rewind();
		float topBottomBarOffset = interpolate(barGap + paint.getStrokeWidth(), -tipOffset, progress);
		float arrowEdge = -shaftLength / 2;
		// The middle stroke is shortened by shaftCut at both ends. The two slanted strokes mirror
		// each other across y = 0.
		path.moveTo(arrowEdge + shaftCut, 0);
		path.rLineTo(shaftLength - shaftCut * 2, 0);
		path.moveTo(arrowEdge, topBottomBarOffset);
		path.rLineTo(arrowWidth, arrowHeight);
		path.moveTo(arrowEdge, -topBottomBarOffset);
		path.rLineTo(arrowWidth, -arrowHeight);
		path.close();
		// save and restore keep the translate and rotate from affecting later drawing on the
		// canvas.
		canvas.save();
		float barsThickness = 3 * paint.getStrokeWidth();
		float remainingSpace = bounds.height() - barsThickness - 2 * barGap;
		// The integer cast and division round down: height 24, stroke 2 and gap 3 give remaining
		// 12, yOffset 6 and extraOffset 6, so the origin sits at y 12, the centre.
		float yOffset = (int) remainingSpace / 4 * 2;
		float extraOffset = (paint.getStrokeWidth() / 2) * 3 + barGap;
		canvas.translate(bounds.centerX(), yOffset + extraOffset);
		// With spin, the rotation follows canvasRotation, negated for RTL. Without spin, RTL only
		// flips by 180 degrees.
		if (spin) {
			int sign = rtl ? -1 : 1;
			canvas.rotate(canvasRotation * sign);
		} else if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
			canvas.rotate(180);
		}
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	public static float interpolate(float from, float to, float amount) {
		// Passes the arguments to MathUtils.interpolate as (to, from, amount, from).
		return MathUtils.interpolate(to, from, amount, from);
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		if (alpha != paint.getAlpha()) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	public void setProgress(float progress) {
		// Redraws only when the value changes.
		if (this.progress != progress) {
			this.progress = progress;
			invalidateSelf();
		}
	}
}
