/*
 * Static helpers that return the current horizontal and vertical distance between the pointers of
 * a scale gesture, read straight from the detector.
 */
package agi.framework.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

public class ScaleGestureHelper {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static float getSpanX(ScaleGestureDetector detector) {
        return detector.getCurrentSpanX();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static float getSpanY(ScaleGestureDetector detector) {
        return detector.getCurrentSpanY();
    }
}
