/*
 * Drawable that draws one fixed text in anti-aliased white at 15sp, centered. Its intrinsic size
 * is the measured text width and the font's line spacing.
 */
package app.cache;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    public Paint paint;
    public int textWidth;
    public int textHeight;
    public CharSequence text;

    public TextDrawable(CharSequence text, Resources resources) {
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, resources.getDisplayMetrics());
        paint.setTextSize(fontSize);
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 42.6 becomes 43.
        textWidth = (int) (paint.measureText(this.text, 0, this.text.length()) + 0.5);
        // With a null argument, getFontMetricsInt returns the recommended line spacing, which is
        // used as the height.
        textHeight = paint.getFontMetricsInt(null);
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With center alignment, x is the middle of the text and y is its baseline. Bounds of 0,0
        // to 100,100 put the text's center at x 40 and its baseline at y 65.
        canvas.drawText(this.text, 0, this.text.length(),
                bounds.centerX() - 10,
                bounds.centerY() + 15, this.paint);
    }

    public int getOpacity() {
        // Translucent because only the glyph pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public int getIntrinsicWidth() {
        return this.textWidth;
    }

    public int getIntrinsicHeight() {
        return this.textHeight;
    }
}
