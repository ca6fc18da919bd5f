/*
 * Radio button that can tint its circle with colours taken from the Material theme. The
 * constructor wraps the context in the theme overlay, applies any buttonTint from XML and stores
 * the useMaterialThemeColors flag. onAttachedToWindow then builds the theme tint only if no tint
 * was set, and setUseMaterialThemeColors switches it on or off later.
 */
package ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.welrovel.pakitulu.R;

public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * Four mutually exclusive state sets; colors[i] in getMaterialThemeColorsTintList is the tint
     * for entry i.
     */
    public static final int[][] stateTintStates = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };

    public ColorStateList materialTintList;
    public boolean useMaterialTheme;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(
                MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs, R.attr.radioButtonStyle);
        // getContext returns the themed context passed to super, so attributes resolve against the
        // overlay.
        Context themedContext = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Indices are positions within R.styleable.MaterialRadioButton; an explicit tint
        // from XML is applied here.
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }
        useMaterialTheme = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        attributes.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit tint from XML or code wins; the theme tint is applied only when none is
        // present.
        if (useMaterialTheme && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialTheme) {
        this.useMaterialTheme = useMaterialTheme;
        // Turning it off sets a null tint list, which removes any tint rather than restoring an
        // earlier one.
        setButtonTintList(useMaterialTheme ? getMaterialThemeColorsTintList() : null);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so the theme colours read on first use stay fixed for this view.
        if (materialTintList == null) {
            int control = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surface = MaterialColors.getColor(this, R.attr.colorSurface);
            int[] colors = new int[stateTintStates.length];
            // Each colour is the overlay composited over surface at the given alpha: enabled and
            // checked uses the full activated colour, enabled and unchecked uses onSurface at 54
            // percent, and both disabled states use onSurface at 38 percent.
            colors[0] = MaterialColors.layer(surface, control, 1.0f);
            colors[1] = MaterialColors.layer(surface, onSurface, 0.54f);
            colors[2] = MaterialColors.layer(surface, onSurface, 0.38f);
            colors[3] = MaterialColors.layer(surface, onSurface, 0.38f);
            materialTintList = new ColorStateList(stateTintStates, colors);
        }
        return materialTintList;
    }
}
