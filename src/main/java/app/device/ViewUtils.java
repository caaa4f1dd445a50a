package app.device;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Helpers for views, the display and marker images.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        return AGIApplication.instance.getResources().getDisplayMetrics();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether any part of the view is visible on screen. */
    public static boolean hasGlobalVisibleRect(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isGlobalVisible(View view) {
        return hasGlobalVisibleRect(view);
    }

    /** Redraws the view; may be called from any thread. */
    public static void refreshView(View view) {
        view.postInvalidate();
    }

    /** The circle through three points. */
    public static Point2 circleThroughPoints(float x1, float y1, float x2, float y2, float x3, float y3) {
        float d = 2f * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        float s1 = x1 * x1 + y1 * y1;
        float s2 = x2 * x2 + y2 * y2;
        float s3 = x3 * x3 + y3 * y3;
        float cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
        float cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
        float radius = (float) Math.hypot(x1 - cx, y1 - cy);
        return new Point2(cx, cy, radius);
    }

    /** A marker image made from a drawable resource tinted with the color. */
    public static BitmapDescriptor createMarkerIcon(int drawableId, int color) {
        Drawable drawable = ContextCompat.getDrawable(AGIApplication.instance, drawableId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
