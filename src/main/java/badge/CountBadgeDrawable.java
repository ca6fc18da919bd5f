/*
 * Draws an unread-count badge: a red circle with white centred text. The text size is 10sp, turned
 * into pixels with the context's display metrics once at construction. The circle is sized from
 * the measured text on every draw. Setting count does not redraw by itself; the drawable has to be
 * invalidated. Alpha and colour filter are applied to both paints, so the badge fades or tints as
 * one.
 */
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Round badge with a number, drawn in the top right corner of its bounds. Nothing is drawn while
 * count is 0 or less.
 */
public class CountBadgeDrawable extends Drawable {
    public int count;

    public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();

    public CountBadgeDrawable(Context context) {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // Counts above 99 show "99+", so the circle stops growing after three characters.
        String text = count > 99 ? "99+" : Integer.toString(count);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The radius is half the larger text dimension plus 4 px of padding. E.g. text 12 wide and
        // 8 high gives 6 + 4 = 10.
        float radius = Math.max(textBounds.width(), textBounds.height()) / 2f + 4;
        // The centre sits one radius in from the right and top edges, so the circle touches the
        // top-right corner of the bounds.
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        // drawText positions text by its baseline, so adding half the text height moves the glyphs
        // down to sit about centred on centerY.
        canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the circle is painted and the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
