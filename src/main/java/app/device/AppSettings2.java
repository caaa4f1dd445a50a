package app.device;

import agi.framework.app.AGIApplication;

import android.util.DisplayMetrics;

/**
 * Screen measures of the device the app runs on.
 */
public class AppSettings2 {

    private AppSettings2() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        return AGIApplication.instance.getResources().getDisplayMetrics();
    }

    /**
     * Converts density-independent pixels to screen pixels.
     */
    public static double toPixels(double dp) {
        return dp * getDisplayMetrics().density;
    }
}
