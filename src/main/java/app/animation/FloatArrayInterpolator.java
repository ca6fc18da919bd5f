/*
 * Maps animation progress onto a table of values split into values.length - 1 equal segments, and
 * inputs at or beyond 0 and 1 return exactly 0 and 1.
 */
package app.animation;

import android.view.animation.Interpolator;

import app.util.MathUtils;

public abstract class FloatArrayInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    public FloatArrayInterpolator(float[] values)
    {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input)
    {
        if (input >= 1f) {
            return 1f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // With 5 values (step 0.25), input 0.6 gives idx 2 and stepInput (0.6 - 0.5) / 0.25 = 0.4,
        // and the min keeps idx + 1 inside the array.
        int idx = (int) ((values.length - 1) * input);
        idx = Math.min(idx, values.length - 2);
        final float stepInput = (input - idx * step) / step;
        // Blend linearly between the two neighbouring table entries
        return MathUtils.interpolate(values[idx + 1], values[idx], stepInput, values[idx]);
    }
}
