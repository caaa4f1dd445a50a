/*
 * Stand-in for the chart library's easing functions (the chart library the app's
 * HistogramChartAngle and PolarPlotAverageVelocity extend is not served on Maven Central): how an
 * animation's progress runs over its time.
 */
package animation;

import android.animation.TimeInterpolator;

public enum EasingFunction implements TimeInterpolator {

    /** Speeds up over the first half and slows down over the second. */
    EASE_IN_OUT_QUAD {
        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2.0f * t * t : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 2) / 2.0f;
        }
    }
}
