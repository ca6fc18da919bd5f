/*
 * Static float arithmetic helper used for linear blends.
 */
package app.util;

public final class MathUtils {
    /**
     * Returns base + (a - b) * t; called with (to, from, t, from) it blends linearly from "from"
     * to "to".
     */
    public static float interpolate(float a, float b, float t, float base) {
        // Example: (10, 2, 0.25, 2) gives 2 + 8 × 0.25 = 4, a quarter of the way from 2 to 10.
        return base + (a - b) * t;
    }
}
