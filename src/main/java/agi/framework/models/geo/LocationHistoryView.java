/*
 * Draws a device's location trail on a GoogleMap, along with a heading arrow at the latest point.
 * A listener on the LocationHistory copies the points into a new list and posts a redraw to the
 * main thread. Each redraw replaces the trail polyline and moves and rotates a single marker.
 * Setters supply the map, trail color and visibility; setLocationHistory must be called on the
 * main thread, and detaching the view unhooks the listener.
 */
package agi.framework.models.geo;

import app.device.MapUtils;
import app.device.ViewUtils;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.databinding.Observable;

import app.logging.Logger;
import app.measure.ColorChoice;

import com.agi.app.base.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import history.LocationHistory;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryView extends RelativeLayout {

  protected Context context;
  protected GoogleMap map;
  protected Handler handler;
  protected LocationHistory<LatLng> locationHistory;
  protected boolean showHistory;
  protected List<Polyline> overlays;
  protected List<LatLng> locationPoints;
  protected ColorChoice historyColor;
  protected Marker marker;
  protected PolylineOptions polylineOptions;

  public LocationHistoryView(Context context, AttributeSet attr) {
    super(context, attr);
    this.context = context;
    // Bound to the main looper so redraws posted from any thread run where map objects can be
    // touched.
    handler = new Handler(context.getMainLooper());
    showHistory = true;
    overlays = new ArrayList<>();
  }
  protected Observable.OnPropertyChangedCallback historyListener = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable ri, int i) {
      synchronized (this) {
        // Each change produces a fresh list, so a redraw reads a fixed copy rather than the live
        // history.
        locationPoints = new ArrayList<>(locationHistory);
      }
      scheduleRedraw();
    }
  };

  protected Runnable refreshTask = this::redrawHistory;

  private void redrawHistory() {

    // Clears earlier trails so at most one polyline from this view stays on the map.
    for (Polyline o : overlays) {
      o.remove();
    }

    overlays.clear();

    synchronized (this) {

      // The trail needs visibility, a map, points and a color. The marker below needs only a map
      // and points, so it still shows when history is hidden.
      if (showHistory && map != null && locationPoints != null && locationPoints.size() > 0
          && historyColor != null) {
        // The trail's zIndex 0 keeps it under the marker at zIndex 10.
        polylineOptions = new PolylineOptions()
            .color(historyColor.getColorValue())
            .geodesic(true)
            .width(4)
            .zIndex(0);

        Polyline overlay = MapUtils.addPolyline(map, locationPoints, polylineOptions);

        overlays.add(overlay);
      }

      if (map != null && locationPoints != null && locationPoints.size() > 0) {

        final LatLng finalPoint = locationPoints.get(locationPoints.size() - 1);

        if (finalPoint != null) {

          DisplayMetrics metrics = ViewUtils.getDisplayMetrics();
          // The marker color comes from navigation settings, while the trail uses historyColor
          // from the setter.
          ColorChoice color = AGIApplication.vmLocator.getNavSettings().getLocationHistoryColor();

          // The marker remembers the color it was drawn with; redraw it when that changes.
          if (marker != null && marker.getTag() != color) {
            marker.remove();
            marker = null;
          }

          if (marker == null) {
            // Marker not created yet.
            int dimension = (int) Math.ceil(metrics.widthPixels * 0.04d);
            Bitmap arrow = MapUtils.createTintedBitmap(context, R.drawable.ic_navigation_black_24dp,
                dimension, dimension, color.getColorValue());
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(arrow);
            // A centered anchor makes the arrow rotate about the location point; setFlat below
            // makes it lie flat on the map.
            MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(10)
                .icon(bitmapDescriptor)
                .position(finalPoint);
            marker = map.addMarker(markerOptions);
            marker.setFlat(true);
            marker.setTag(color);
          }

          // Set marker params.
          marker.setRotation(AGIApplication.vmLocator.getMarkerHelper().getCurrentHeading());
          marker.setPosition(finalPoint);
        }
      }
    }
  }

  public void flushHistory() {
    synchronized (this) {
      try {

        // Centers only when there are at least two points; exceptions are logged and swallowed.
        if (map != null
            && locationPoints != null
            && locationPoints.size() > 1) {
          MapUtils.centerMap(map, locationPoints);
        }

      } catch (Exception e) {
        Logger.error(e);
      }
    }
  }

  protected void scheduleRedraw() {
    handler.post(refreshTask);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the history from posting redraws to a detached view.
    if (locationHistory != null)
      locationHistory.removeListener(historyListener);
  }

  public void setLocationHistory(LocationHistory<LatLng> locationHistory) {
    // Moves the listener from the old history to the new one; null detaches the view from any
    // history.
    Logger.assertMainThread();
    if (this.locationHistory != null)
      this.locationHistory.removeListener(historyListener);

    this.locationHistory = locationHistory;
    if (locationHistory != null)
      locationHistory.addListener(historyListener);
  }

  public void setLocationHistoryColor(ColorChoice color) {
    // Doesn't redraw by itself; the new color appears at the next redraw.
    historyColor = color;
  }

  public void setMap(GoogleMap map) {
    this.map = map;
  }

  public void setShowLocationHistory(boolean show) {
    showHistory = show;
    // Showing redraws at once. Hiding schedules nothing, so a drawn trail stays until the next
    // history change triggers a redraw.
    if (showHistory) {
      scheduleRedraw();
    }
  }
}
