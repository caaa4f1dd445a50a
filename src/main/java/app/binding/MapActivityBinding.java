/*
 * Declares the abstract binding for a map screen. It holds final references to a chart view, three
 * floating action buttons and two nested bindings, plus seven protected view-model fields, one for
 * each view-model type. Subclasses supply the seven setters and the binding logic.
 */
package app.binding;

import agi.framework.views.MarineChart;
import agi.framework.views.fab.FloatingActionButton;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;
import app.viewmodel.PlaybackViewModel;

public abstract class MapActivityBinding extends ViewDataBinding {

    // variables
    protected MapViewModel mapItem;
    /**
     * Each setter below takes the type of one of these fields, though the names differ; for
     * example, setGrid takes GpsLoggerViewModel, the type of zoomItem.
     */
    protected ChartSettingsViewModel trackItem;
    protected NmeaViewModel sensorItem;
    protected GpsLoggerViewModel zoomItem;
    protected NavSettings gridItem;
    protected MapViewModel2 legendItem;
    protected PlaybackViewModel layerItem;
    // values
    @NonNull
    public final FloatingActionButton fabLocate;
    /**
     * drawerPanel and infoPanel are typed as other binding classes rather than as views.
     */
    @NonNull
    public final SteeringOverlayBinding drawerPanel;
    @NonNull
    public final FragmentMapBindingBase infoPanel;
    @NonNull
    public final MarineChart chartView;
    @NonNull
    public final FloatingActionButton fabZoomIn;
    @NonNull
    public final FloatingActionButton fabZoomOut;

    /**
     * Assigns the six references once into final fields, and callers are expected to pass non-null
     * views. _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected MapActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton fabLocate, SteeringOverlayBinding drawerPanel, FragmentMapBindingBase infoPanel, MarineChart chartView, FloatingActionButton fabZoomIn, FloatingActionButton fabZoomOut) {
        super(_bindingComponent, _root, _localFieldCount
            );
        this.fabLocate = fabLocate;
        this.drawerPanel = drawerPanel;
        this.infoPanel = infoPanel;
        this.chartView = chartView;
        this.fabZoomIn = fabZoomIn;
        this.fabZoomOut = fabZoomOut;
    }

    /**
     * Every setter accepts null. Which field each one writes, and whether it triggers a rebind, is
     * left to the subclass.
     */
    public abstract void setGrid(@Nullable GpsLoggerViewModel Grid);

    public abstract void setLegend(@Nullable MapViewModel2 Legend);

    public abstract void setTrack(@Nullable ChartSettingsViewModel Track);

    public abstract void setNmea(@Nullable NmeaViewModel Nmea);

    public abstract void setLabels(@Nullable PlaybackViewModel Labels);

    public abstract void setSensor(@Nullable NavSettings Sensor);

    public abstract void setMap(@Nullable MapViewModel Map);
}
