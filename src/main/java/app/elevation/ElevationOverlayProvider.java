/*
 * Reads the elevation overlay theme values once, when the object is built: the enabled flag (false
 * if unset), the overlay and surface colors (0 if unresolved) and the screen density.
 */
package app.elevation;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;
import com.welrovel.pakitulu.R;

// 高度覆盖提供者
public class ElevationOverlayProvider {
    // 是否开启
    public final boolean enabled;
    // 叠加颜色
    public final int overlayColor;
    // 表面颜色
    public final int surfaceColor;
    // 显示密度
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false); // 是否开启
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0); // 叠加颜色
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0); // 表面颜色
        // Density converts dp to pixels; at 2.0, 1 dp is 2 px.
        this.displayDensity = context.getResources().getDisplayMetrics().density; // 显示密度
    }
}
