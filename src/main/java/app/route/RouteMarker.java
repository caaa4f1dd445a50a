/*
 * Base class for a route point drawn on a Google map and observable through data binding. It holds
 * the marker's index, text, selection, highlight and expanded state, weak references to the
 * Android context and map, neighbor links set by MarkerChain, and the Course segments it draws as
 * polylines. attach stores the references, registers a listener on the shared map settings and
 * redraws the polylines; detachMarker undoes this, so attach and detach must alternate for the
 * listener to be registered only once. Icons are built lazily and cached. Settings changes and
 * re-attaching drop the cached icons so their getters rebuild them with the current colors.
 * Subclasses supply the positions and distances.
 */
package app.route;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import app.device.MapUtils;
import app.device.ViewUtils;

import com.agi.app.base.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class RouteMarker extends BaseObservable {
    protected int index;
    protected String title;
    protected String description;
    /**
     * Weak references keep the marker from holding the map or context alive. The getters return
     * null once either is gone or if it was never set.
     */
    protected WeakReference<GoogleMap> mapRef;
    protected WeakReference<Context> contextRef;
    protected boolean selected;
    protected boolean highlighted;
    protected boolean expanded;
    /**
     * Side length in pixels of the square blank and ring icons, set by attach from the display
     * width.
     */
    protected int markerSize;
    /**
     * Courses handed over through addSegments; each non-null one is drawn as one polyline in
     * overlays.
     */
    protected List<Course> segments;
    protected List<Polyline> overlays;
    protected List<Marker> markers;
    /**
     * Holds the options of the last polyline built and is overwritten for every segment.
     */
    protected PolylineOptions markerOptions;
    /**
     * The main marker on the map, and the optional label marker shown above it while expanded.
     */
    protected Marker mapMarker;
    protected Marker shadowMarker;
    protected MarkerChain markerChain;
    /**
     * True between attach and detachMarker. It decides whether attach must register the settings
     * listener and drop the cached icons.
     */
    protected boolean ready;
    protected boolean armed;
    /**
     * Neighbor links within the MarkerChain; null at the ends of the chain.
     */
    protected RouteMarker nextItem;
    protected RouteMarker previousItem;
    /**
     * Lazily built icons, each null until its getter first runs or after a settings change or
     * attach clears it.
     */
    protected BitmapDescriptor accentDotIcon;
    protected BitmapDescriptor selectedDotIcon;
    protected BitmapDescriptor labelIcon;
    protected BitmapDescriptor ringIcon;
    protected BitmapDescriptor smallHaloIcon;
    protected BitmapDescriptor haloIcon;
    protected BitmapDescriptor blankIcon;

    public RouteMarker(int index, String title, String description) {
        super();

        this.index = index;
        this.title = title;
        this.description = description;
        this.selected = false;
        this.highlighted = false;
        this.expanded = false;
        this.markerSize = 0;

        segments = new ArrayList<>();
        overlays = new ArrayList<>();
        markers = new ArrayList<>();
        ready = false;
        armed = false;
    }

    protected BitmapDescriptor getLabelIcon() {
        // Each icon getter builds its bitmap on first use and reuses it until the field is reset
        // to null.
        if (labelIcon == null) {
            labelIcon = createLabelIcon();
        }
        return labelIcon;
    }

    protected BitmapDescriptor getSelectedDotIcon() {
        if (selectedDotIcon == null) {
            selectedDotIcon = createSelectedDotIcon();
        }
        return selectedDotIcon;
    }

    protected BitmapDescriptor getHaloIcon() {
        if (haloIcon == null) {
            haloIcon = createHaloIcon();
        }
        return haloIcon;
    }

    protected BitmapDescriptor getSmallHaloIcon() {
        if (smallHaloIcon == null) {
            smallHaloIcon = createSmallHaloIcon();
        }
        return smallHaloIcon;
    }

    public int getIndex() {
        return index;
    }

    public abstract LatLng getPosition();

    public String getDescription() {return description;}

    public GoogleMap getMapView() {
        return mapRef != null ? mapRef.get() : null;
    }

    public RouteMarker getNextItem() {
        return nextItem;
    }

    /**
     * Always returns four points, in the order center, top, bottom, offset; for a PointMarker all
     * four are the same LatLng.
     */
    public synchronized List<LatLng> getCorners() {
        List<LatLng> result = new ArrayList<>();

        result.add(getCenterPosition());
        result.add(getTopPosition());
        result.add(getBottomPosition());
        result.add(getOffsetPosition());

        return result;
    }

    public RouteMarker getPreviousItem() {
        return previousItem;
    }

    public abstract LatLng getTopPosition();

    public abstract LatLng getCenterPosition();

    public abstract double getOffsetDistance();

    /**
     * The marker counts as detached when either reference was never given or has been cleared by
     * the garbage collector.
     */
    public boolean isAttached() {
        return (getContext() != null) && (getMapView() != null);
    }

    public boolean hasNextItem() {
        return nextItem != null;
    }

    public boolean hasPreviousItem() {
        return previousItem != null;
    }

    protected void removeShadowMarker() {
        if (shadowMarker != null) {
            shadowMarker.remove();
            shadowMarker = null;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isInMultiChain() {
        // A marker with no chain, or alone in its chain, does not count as part of a multi-marker
        // chain.
        return markerChain != null ? markerChain.getSize() > 1 : false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    protected boolean isZoomedIn() {
        // Tests camera tilt, not zoom level: true only when the map is tilted above 0 degrees, and
        // false when there is no map.
        return getMapView() != null ? getMapView().getCameraPosition().tilt > 0.f : false;
    }

    public boolean isHighlighted() {return highlighted;}

    public boolean isReady() {
        return ready;
    }

    public void refreshMarkers() {
        // Reapplies the tilt-dependent icon, flatness and anchor so they match the current camera.
        // The shadow only gets its flatness updated.
        if (mapMarker != null) {
            mapMarker.setIcon(getDefaultIcon());
            mapMarker.setFlat(!isZoomedIn());
            mapMarker.setAnchor(0.5f, isZoomedIn() ? 1.0f : 0.5f);
        }

        if (shadowMarker != null) {
            shadowMarker.setFlat(!isZoomedIn());
        }
    }

    // Reacts to changes of the map settings' bindable properties
    protected void onPropertyChanged(Observable observable, int i) {
        // Property 39 redraws the course polylines. Property 94 drops the two icons drawn with the
        // selected-marker color, and property 93 drops the two drawn with the marker color, so
        // their next getters rebuild them. Markers already on the map keep their old icon until it
        // is set again.
        switch (i) {
            case 39:
                clearOverlays();
                buildSegmentOverlays();
                break;
            case 94:
                selectedDotIcon = null;
                ringIcon = null;
                break;
            case 93:
                accentDotIcon = null;
                labelIcon = null;
                break;
        }
    }

    /**
     * The overlays and markers lists keep their entries here. clearAll empties both, and
     * buildSegmentOverlays empties and refills the overlays list.
     */
    protected void clearOverlays() {
        for (Polyline overlay : overlays) {
            overlay.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
    }

    public void detachMarker() {
        // Clearing ready makes the next attach register the listener again and rebuild the color
        // icons.
        ready = false;
        // attach registered this same changeListener instance, so this removal matches it.
        AGIApplication.vmLocator.getMapSettings().removeOnPropertyChangedCallback(changeListener);

        if (mapMarker != null) {
            mapMarker.remove();
            mapMarker = null;

            // The expanded flag itself stays set, so a later attach of a PointMarker adds the
            // shadow again.
            if (isExpanded()) {
                removeShadowMarker();
            }
        }

        // Map objects are removed but the segments are kept, so the next attach redraws them.
        clearOverlays();
    }

    public void clearAll() {
        // Unlike detachMarker, this also forgets the segments and empties both lists. The main
        // marker and the listener are left in place.
        clearOverlays();
        overlays.clear();
        markers.clear();
        segments.clear();
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;

            // Only a selected marker can be dragged on the map.
            if (mapMarker != null) {
                mapMarker.setDraggable(selected);
            }

            notifyPropertyChanged(55);
        }
    }

    public void setMarkerChain(MarkerChain markerChain) {
        this.markerChain = markerChain;
    }

    protected void buildSegmentOverlays() {
        // Needs a live context and map; without them nothing changes and the existing polylines
        // stay.
        if (getContext() != null && getMapView() != null) {
            clearOverlays();
            overlays.clear();
            if (segments.size() > 0) {
                for (Course segment : segments) {
                    if (segment != null) {
                        // Selected segments use the travel course color and the others use the
                        // course color. zIndex 0 keeps the lines under a PointMarker's main marker
                        // (1) and its shadow (2).
                        markerOptions = new PolylineOptions()
                                .width(4.f)
                                .color((segment.isSelected() ?
                                        AGIApplication.vmLocator.getMapSettings().getTravelCourseColor() :
                                        AGIApplication.vmLocator.getMapSettings().getCourseColor()).getColorValue())
                                .geodesic(true)
                                .zIndex(0.f);
                        Polyline overlay = MapUtils.addPolyline(getMapView(), segment.getPoints(), markerOptions);
                        overlays.add(overlay);
                    }
                }
            }
        }
    }

    public void setIndex(int index) {
        if (index != this.index) {
            this.index = index;
            // The label icon shows the index, so it is dropped; when expanded, the shadow is
            // recreated with the new number.
            labelIcon = null;
            mapMarker.setTitle(Integer.toString(index));

            if (isExpanded()) {
                removeShadowMarker();
                addShadowMarker();
            }

            notifyPropertyChanged(75);
        }
    }

    public void attachDefault() {
        // Null arguments leave the stored references unchanged, so this re-runs attach with the
        // current context and map.
        this.attach(null, null);
    }

    /**
     * Shows or hides the main marker, when it is on the map.
     */
    public void setVisible(boolean visible) {
        if (mapMarker != null) {
            mapMarker.setVisible(visible);
        }
    }

    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            Marker marker = null;
            BitmapDescriptor icon = null;

            if (expanded) {
                addShadowMarker();
                marker = mapMarker;
                // While expanded on a tilted map, the main marker gets a transparent icon so only
                // the label shadow shows; flat maps keep the dot.
                icon = isZoomedIn() ? getBlankIcon() : getDefaultIcon();
            } else {
                removeShadowMarker();
                marker = mapMarker;
                icon = getDefaultIcon();
            }

            marker.setIcon(icon);
            this.expanded = expanded;

            notifyPropertyChanged(79);
        }
    }

    public void attach(Context context, GoogleMap mapView) {
        if (context != null) {
            this.contextRef = new WeakReference<Context>(context);
        }

        if (mapView != null) {
            this.mapRef = new WeakReference<GoogleMap>(mapView);
        }

        // The size is four dot diameters: a 1080-pixel-wide display gives 1080 × 0.017 × 4 =
        // 73.44, truncated to 73.
        markerSize = (int)((float)ViewUtils.getDisplayMetrics().widthPixels*0.017f*4.f);

        // Settings changes are not followed while detached, so icons cached before are rebuilt
        // with the current colors, and the settings are followed again from here.
        if (!ready) {
            accentDotIcon = null;
            labelIcon = null;
            selectedDotIcon = null;
            ringIcon = null;
            AGIApplication.vmLocator.getMapSettings().addOnPropertyChangedCallback(changeListener);
        }
        // The polylines are redrawn on every attach, even when the marker is already ready.
        buildSegmentOverlays();
        ready = true;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(83);
    }

    protected BitmapDescriptor createAccentDotIcon() {
        // The diameter is about 1.7% of the screen width: 1080 pixels gives 18.36, truncated to
        // 18, so the circle has center 9 and radius 8.1.
        int diameter = (int)((float)ViewUtils.getDisplayMetrics().widthPixels * 0.017f);
        int color = AGIApplication.vmLocator.getMapSettings().getMarkerColor().getColorValue();

        Paint filler = new Paint(Paint.ANTI_ALIAS_FLAG);
        filler.setColor(color);
        filler.setStyle(Paint.Style.FILL);

        Paint outliner = new Paint(Paint.ANTI_ALIAS_FLAG);
        outliner.setColor(Color.WHITE);
        outliner.setStyle(Paint.Style.STROKE);
        // A white 2-pixel outline is drawn over the same circle after the fill.
        outliner.setStrokeWidth(2.f);

        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float center = (float)diameter*0.5f;
        float radius = (float)diameter*0.45f;
        canvas.drawCircle(center, center, radius, filler);
        canvas.drawCircle(center, center, radius, outliner);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public void setNextItem(RouteMarker marker) {
        nextItem = marker;
    }

    protected BitmapDescriptor createBlankIcon() {
        // A new ARGB_8888 bitmap starts fully transparent, so this icon shows nothing while
        // keeping the marker size.
        Bitmap bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public void setPreviousItem(RouteMarker previousItem) {
        this.previousItem = previousItem;
    }

    protected BitmapDescriptor createRingIcon() {
        int color = AGIApplication.vmLocator.getMapSettings().getMarkerSelectedColor().getColorValue();

        Paint ringer = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringer.setColor(color);
        ringer.setStyle(Paint.Style.STROKE);
        ringer.setStrokeWidth(4.f);

        Bitmap bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Draws a ring of radius markerSize/4 with a dot at its center; a 73-pixel marker gives a
        // radius of 18.25.
        canvas.drawCircle((float)markerSize*0.5f, (float)markerSize*0.5f, (float)markerSize*0.25f, ringer);
        canvas.drawPoint((float)markerSize*0.5f, (float)markerSize*0.5f, ringer);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public boolean setHighlighted(boolean highlighted) {
        boolean result = false;

        // Only a real change does any work; the return value says whether one happened.
        if (highlighted != this.isHighlighted()) {
            this.highlighted = highlighted;

            if (isAttached()) {
                // Detaching and attaching again lets the subclass's attach recreate the marker
                // with the icon getDefaultIcon now picks. Because detach clears ready, the cached
                // color icons are also rebuilt.
                detachMarker();
                attach(getContext(), getMapView());
            }

            notifyPropertyChanged(123);
            result = true;
        }

        return result;
    }

    protected BitmapDescriptor createLabelIcon() {
        int color = AGIApplication.vmLocator.getMapSettings().getMarkerColor().getColorValue();
        // Needs a context. The bubble is filled with the marker color and shows the index as text,
        // with 5 pixels of padding.
        IconGenerator builder = new IconGenerator(getContext());
        builder.setColor(color);
        builder.setTextAppearance(getContext(), R.style.map_marker_text_appearance);
        builder.setContentPadding(5, 5, 5, 5);
        return BitmapDescriptorFactory.fromBitmap(builder.makeIcon(Integer.toString(getIndex())));
    }

    protected void addShadowMarker() {
        if (isAttached()) {
            BitmapDescriptor icon = getLabelIcon();

            // The label sits above the point, anchored at bottom center, and above the main marker
            // at zIndex 2; it is never draggable.
            MarkerOptions shadowOptions = new MarkerOptions()
                    .position(this.getPosition())
                    .draggable(false)
                    .flat(!isZoomedIn())
                    .zIndex(2.0f)
                    .anchor(0.5f, 1.f)
                    .icon(icon);

            shadowMarker = this.getMapView().addMarker(shadowOptions);
            // The tag leads from the map marker back to this RouteMarker.
            shadowMarker.setTag(this);
        }
    }

    protected BitmapDescriptor createSelectedDotIcon() {
        int diameter = (int)((float)ViewUtils.getDisplayMetrics().widthPixels * 0.017f);
        int color = AGIApplication.vmLocator.getMapSettings().getMarkerSelectedColor().getColorValue();

        Paint filler = new Paint(Paint.ANTI_ALIAS_FLAG);
        filler.setColor(color);
        filler.setStyle(Paint.Style.FILL);

        Paint outliner = new Paint(Paint.ANTI_ALIAS_FLAG);
        outliner.setColor(Color.WHITE);
        outliner.setStyle(Paint.Style.STROKE);
        outliner.setStrokeWidth(2.f);

        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float center = (float)diameter*0.5f;
        float radius = (float)diameter*0.45f;
        canvas.drawCircle(center, center, radius, filler);
        canvas.drawCircle(center, center, radius, outliner);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    protected BitmapDescriptor createHaloIcon() {
        // A standard map pin tinted with hue 240; the small halo below uses hue 120.
        return BitmapDescriptorFactory.defaultMarker(240.f);
    }

    protected BitmapDescriptor createSmallHaloIcon() {
        return BitmapDescriptorFactory.defaultMarker(120.f);
    }

    public void addSegments(List<Course> segments) {
        // Appends, so handing over the same course again draws it twice; then redraws every
        // polyline.
        this.segments.addAll(segments);
        buildSegmentOverlays();
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    protected BitmapDescriptor getDefaultIcon() {
        // Tilted map: halo pin when highlighted, small halo otherwise. Flat map: selected dot when
        // highlighted, accent dot otherwise. Returns null when there is no map.
        return getMapView() != null ? (isZoomedIn() ?
                (isHighlighted() ? getHaloIcon() : getSmallHaloIcon()) :
                (isHighlighted() ? getSelectedDotIcon() : getAccentDotIcon())) : null;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public abstract double getCourseDistance();

    public abstract LatLng getBottomPosition();

    public abstract LatLng getOffsetPosition();

    public MarkerChain getMarkerChain() {
        return markerChain;
    }

    protected BitmapDescriptor getAccentDotIcon() {
        if (accentDotIcon == null) {
            accentDotIcon = createAccentDotIcon();
        }
        return accentDotIcon;
    }

    protected BitmapDescriptor getBlankIcon() {
        if (blankIcon == null) {
            blankIcon = createBlankIcon();
        }
        return blankIcon;
    }

    protected BitmapDescriptor getRingIcon() {
        if (ringIcon == null) {
            ringIcon = createRingIcon();
        }
        return ringIcon;
    }

    @Override
    public String toString() {
        return String.format("%s Index: %d, Description: %s",
                super.toString(), index, description);
    }

    /**
     * One instance per marker, created with the object, so attach and detachMarker add and remove
     * the same callback. It forwards every settings change to onPropertyChanged.
     */
    protected Observable.OnPropertyChangedCallback changeListener =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    RouteMarker.this.onPropertyChanged(observable, i);
                }
            };

}
