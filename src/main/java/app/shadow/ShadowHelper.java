/*
 * Computes shadow padding for rounded corners. With radius 4, shadow size 10 and shadowEdged set,
 * 4 + (1 - cos 45°) × 10 ≈ 6.93.
 */
package app.shadow;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowHelper extends DrawableWrapper {

    static final double cos45 = Math.cos(Math.toRadians(45));

    public static float getShadowPadding(float radius, float shadowSize, boolean shadowEdged) {
        return shadowEdged ? (float) (radius + (1 - cos45) * shadowSize) : radius;
    }

    public static float getCornerShadowPadding(float radius, float shadowSize, boolean shadowEdged) {
        // Scales the radius by 1.5 first, so the same input gives 6 + 2.93 ≈ 8.93.
        float r = radius * 1.5f;
        return shadowEdged ? (float) (r + (1 - cos45) * shadowSize) : r;
    }

    protected ShadowHelper() {
        super(null);
    }
}
