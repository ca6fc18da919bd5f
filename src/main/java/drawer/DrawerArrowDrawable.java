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

/**
 * Three strokes whose lengths, offsets and rotation are interpolated by progress. Style values are
 * read once, in the constructor.
 */
public class DrawerArrowDrawable extends Drawable {
	/**
	 * 45 degrees in radians, used for the tip offset and as the final canvas rotation.
	 */
	public static final float ARROW_ANGLE = (float) Math.toRadians(45);


	public final Paint paint = new Paint();
	public final Path path = new Path();
	public final int size;
	public boolean spin;
	public float spacing;
	public int direction = 2;

	public float progress;

	public float tipOffset;
	public float arrowSize;
	public float barSize;
	public float barGap;

	public DrawerArrowDrawable(Context context) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setAntiAlias(true);

		// With a null AttributeSet, values come only from the drawerArrowStyle theme attribute or
		// the fallback style. The array is recycled at the end.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
		int color = a.getColor(R.styleable.DrawerArrowToggle_color, 0);
		if (color != paint.getColor()) {
			paint.setColor(color);
			invalidateSelf();
		}

		float strokeWidth = a.getDimension(R.styleable.DrawerArrowToggle_thickness, 0);
		if (paint.getStrokeWidth() != strokeWidth) {
			paint.setStrokeWidth(strokeWidth);
			// Example: thickness 2 gives tipOffset = 1 * cos 45° ≈ 0.707.
			tipOffset = (float) (strokeWidth / 2 * Math.cos(ARROW_ANGLE));
			invalidateSelf();
		}

		boolean spin = a.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true);
		if (this.spin != spin) {
			this.spin = spin;
			invalidateSelf();
		}

		// Rounded to whole pixels, e.g. 2.6 becomes 3.
		float spacing = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0));
		if (spacing != this.spacing) {
			this.spacing = spacing;
			invalidateSelf();
		}

		size = a.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
		// Fields take attributes with other names: arrowSize from barLength, barSize from
		// arrowHeadLength, barGap from arrowShaftLength.
		arrowSize = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
		barSize = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
		barGap = a.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);

		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int flip;
		// 0 forces LTR and 1 forces RTL. 3 is the opposite of the layout direction; 2 and any
		// other value follow it.
		switch (direction) {
			case 3:
				flip = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
						View.LAYOUT_DIRECTION_LTR :
						View.LAYOUT_DIRECTION_RTL;
				break;
			case 0:
				flip = View.LAYOUT_DIRECTION_LTR;
				break;
			case 1:
				flip = View.LAYOUT_DIRECTION_RTL;
				break;
			case 2:
			default:
				flip = getLayoutDirection();
		}

		boolean end = flip == View.LAYOUT_DIRECTION_RTL;

		float arrowWidth = arrowSize;
		// barSize * √2, e.g. barSize 6 gives about 8.49.
		float barThickness = (float) Math.sqrt(barSize * barSize * 2);
		float middleBarSize = interpolate(arrowWidth, barThickness, progress);
		float middleBarCut = interpolate(arrowWidth, barGap, progress);
		float rotation = Math.round(interpolate(0, tipOffset, progress));
		float canvasRotate = interpolate(0, ARROW_ANGLE, progress);
		float arrowDegrees = interpolate(end ? 0 : -180, end ? 180 : 0, progress);
		float arrowWidthPixels = Math.round(middleBarSize * Math.cos(canvasRotate));
		float arrowHeightPixels = Math.round(middleBarSize * Math.sin(canvasRotate));
		// rewind empties the path but keeps its storage, since it is rebuilt on every draw.
		path.rewind();
		float topBottomBarOffset = interpolate(spacing + paint.getStrokeWidth(), -tipOffset, progress);
		float arrowEdge = -middleBarCut / 2;
		// The middle stroke is shortened by rotation at both ends. The two slanted strokes mirror
		// each other across y = 0.
		path.moveTo(arrowEdge + rotation, 0);
		path.rLineTo(middleBarCut - rotation * 2, 0);
		path.moveTo(arrowEdge, topBottomBarOffset);
		path.rLineTo(arrowWidthPixels, arrowHeightPixels);
		path.moveTo(arrowEdge, -topBottomBarOffset);
		path.rLineTo(arrowWidthPixels, -arrowHeightPixels);
		path.close();
		// save/restore keeps the translate and rotate from affecting later drawing on this canvas.
		canvas.save();
		float barThickness2 = 3 * paint.getStrokeWidth();
		float arrowHeight = bounds.height() - barThickness2 - 2 * spacing;
		// The cast truncates, then integer division applies: 13.6 becomes 13 / 4 * 2 = 6.
		float arrowWidth2 = (int) arrowHeight / 4 * 2;
		float extraOffset = (paint.getStrokeWidth() / 2) * 3 + spacing;
		canvas.translate(bounds.centerX(), arrowWidth2 + extraOffset);
		// With spin, the rotation follows arrowDegrees, negated for RTL. Without spin, RTL only
		// flips by 180 degrees.
		if (spin) {
			int isMirrored = end ? -1 : 1;
			canvas.rotate(arrowDegrees * isMirrored);
		} else if (flip == View.LAYOUT_DIRECTION_RTL) {
			canvas.rotate(180);
		}
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	public static float interpolate(float from, float to, float amount) {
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
		if (this.progress != progress) {
			this.progress = progress;
			invalidateSelf();
		}
	}
}
