/*
 * Drives a guided navigation screen from seven view models. It sets a chart view's drawing
 * options, shows or hides three floating action buttons, the chart and one include, and forwards
 * models to two included bindings. Each setter stores its model in an inherited field, registers
 * it on a slot and ORs that slot's bit; trackItem and gridItem also map single property ids to
 * bits of their own. executeBindings snapshots and clears the bits, reads only the values whose
 * masks match, and then applies them. The constructor maps the layout and includes once and ends
 * by forcing a full rebind.
 */
package app.binding;

import agi.framework.views.MarineChart;
import agi.framework.views.fab.FloatingActionButton;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.measure.ControlColor;
import app.measure.MeasurementType;
import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;
import app.viewmodel.PlaybackViewModel;

/**
 * Binds seven view models to a chartView, three buttons and two included layouts. Each setter's slot
 * must match its onFieldChange case and its dirty bit. Bit 0x40000 forces a full rebind.
 */
public class FragmentGuidedNavigationBindingImpl extends MapActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are eight binding slots: the root and five views at indexes 0 to 5, and the two
        // includes at 6 and 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The compass include sits directly in the root view (index 0) and fills slot 7.
        sIncludes.setIncludes(0, 
            new String[] {"fragment_guided_navigation_compass"},
            new int[] {7},
            new int[] {com.agi.app.base.R.layout.fragment_guided_navigation_compass});
        // The map include sits inside the RelativeLayout at index 1 and fills slot 6.
        sIncludes.setIncludes(1, 
            new String[] {"fragment_guided_navigation_map"},
            new int[] {6},
            new int[] {com.agi.app.base.R.layout.fragment_guided_navigation_map});
        // No view needs an id-only lookup, so every bound view is found through its binding tag.
        sViewsWithIds = null;
    }

    // views
    private final LinearLayout mboundView0;
    /**
     * The RelativeLayout at index 1 that hosts the map include.
     */
    private final RelativeLayout mboundView1;
    // listeners
    private OnClickListenerImpl3 mCompassModelOnClickInfoAndroidViewViewOnClickListener;
    /**
     * Like the listener field above it, this is created on first use in executeBindings and
     * rebound to mapItem whenever that model changes.
     */
    private OnClickListenerImpl4 mCompassModelOnClickRecenterAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mTrackHelpOnClickAndroidViewViewOnClickListener;

    /**
     * Maps the inflated tree into the eight-entry array that the private constructor casts.
     */
    public FragmentGuidedNavigationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentGuidedNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of observable slots, matching onFieldChange cases 0 to 10.
        super(bindingComponent, root, 11
            , (FloatingActionButton) bindings[3]
            , (SteeringOverlayBinding) bindings[7]
            , (FragmentMapBindingBase) bindings[6]
            , (MarineChart) bindings[2]
            , (FloatingActionButton) bindings[4]
            , (FloatingActionButton) bindings[5]
            );
        // Clearing the tags removes the markers that mapBindings used to find each view.
        this.fabLocate.setTag(null);
        // Both includes are marked as contained in this binding, so their rebind requests go
        // through it.
        setContainedBinding(this.drawerPanel);
        setContainedBinding(this.infoPanel);
        this.chartView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.fabZoomIn.setTag(null);
        this.fabZoomOut.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with the single full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, because every mask tested on the snapshot in
                // executeBindings includes 0x40000.
                mDirtyFlags = 0x40000l;
        }
        // The includes are reset as well, so they rebind every view on the next executeBindingsOn.
        infoPanel.invalidateAll();
        drawerPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The binding is pending while any local bit is set or while either include has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (infoPanel.hasPendingBindings()) {
            return true;
        }
        if (drawerPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setMap(MapViewModel Map) {
        // Slot 1 and bit 0x2. The model is stored in mapItem, which feeds both includes and
        // the zoom button listeners.
        updateRegistration(1, Map);
        this.mapItem = Map;
        synchronized(this) {
            mDirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setNmea(NmeaViewModel Status) {
        // Slot 2, bit 0x4; the next pass hands sensorItem to drawerPanel.setSteeringModel.
        updateRegistration(2, Status);
        this.sensorItem = Status;
        synchronized(this) {
            mDirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setLabels(PlaybackViewModel Labels) {
        // Slot 5, bit 0x20; layerItem goes to both drawerPanel and infoPanel.
        updateRegistration(5, Labels);
        this.layerItem = Labels;
        synchronized(this) {
            mDirtyFlags |= 0x20l;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setTrack(ChartSettingsViewModel Track) {
        // Slot 6 routes trackItem property notifications to onChangeRouteModel, which gives each
        // of four property ids its own bit from 0x800 to 0x4000.
        updateRegistration(6, Track);
        this.trackItem = Track;
        synchronized(this) {
            mDirtyFlags |= 0x40l;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setSensor(NavSettings Sensor) {
        // Slot 7 does the same for gridItem, with bits 0x8000 to 0x20000 for its three
        // properties.
        updateRegistration(7, Sensor);
        this.gridItem = Sensor;
        synchronized(this) {
            mDirtyFlags |= 0x80l;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setLegend(MapViewModel2 Legend) {
        // Slot 8, bit 0x100; legendItem goes only to infoPanel.setLayerModel.
        updateRegistration(8, Legend);
        this.legendItem = Legend;
        synchronized(this) {
            mDirtyFlags |= 0x100l;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setGrid(GpsLoggerViewModel Grid) {
        // Slot 9, bit 0x200; the model is stored as zoomItem and passed to
        // drawerPanel.setFabModel.
        updateRegistration(9, Grid);
        this.zoomItem = Grid;
        synchronized(this) {
            mDirtyFlags |= 0x200l;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setMap((MapViewModel) variable);
        } else if (12 == variableId) {
            setNmea((NmeaViewModel) variable);
        } else if (18 == variableId) {
            setLabels((PlaybackViewModel) variable);
        } else if (10 == variableId) {
            setTrack((ChartSettingsViewModel) variable);
        } else if (19 == variableId) {
            setSensor((NavSettings) variable);
        } else if (9 == variableId) {
            setLegend((MapViewModel2) variable);
        } else if (2 == variableId) {
            setGrid((GpsLoggerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChart((MarineChart) object, fieldId);
            case 1 :
                return onChangeCompassModel((MapViewModel) object, fieldId);
            case 2 :
                return onChangeStatusModel((NmeaViewModel) object, fieldId);
            case 3 :
                return onChangeFlag((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeMapFragment((FragmentMapBindingBase) object, fieldId);
            case 5 :
                return onChangeSpeedModel((PlaybackViewModel) object, fieldId);
            case 6 :
                return onChangeRouteModel((ChartSettingsViewModel) object, fieldId);
            case 7 :
                return onChangeLocationModel((NavSettings) object, fieldId);
            case 8 :
                return onChangeChartModel((MapViewModel2) object, fieldId);
            case 9 :
                return onChangeMapModel((GpsLoggerViewModel) object, fieldId);
            case 10 :
                return onChangeCompassFragment((SteeringOverlayBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChart(MarineChart chartView, int fieldId) {
        // Only fieldId 0, a whole-object change, sets a bit here, and the same holds for every
        // handler except those for slots 6 and 7.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCompassModel(MapViewModel mapItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusModel(NmeaViewModel sensorItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlag(ObservableBoolean flag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMapFragment(FragmentMapBindingBase infoPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSpeedModel(PlaybackViewModel layerItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20l;
            }
            return true;
        }
        return false;
    }
    /**
     * Worked case: trackItem raises property 89, so bit 0x2000 is set. In executeBindings the
     * 0x47840 group runs, but only the 0x42040 test matches, so only plotType is read and only
     * setMarineChartMode is called. A fieldId 0 change sets 0x40 instead, which matches all five
     * trackItem tests.
     */
    private boolean onChangeRouteModel(ChartSettingsViewModel trackItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40l;
            }
            return true;
        }
        // channelLineMode
        else if (fieldId == 30) {
            synchronized(this) {
                mDirtyFlags |= 0x800l;
            }
            return true;
        }
        // showMarineOverlays
        else if (fieldId == 128) {
            synchronized(this) {
                mDirtyFlags |= 0x1000l;
            }
            return true;
        }
        // plotType
        else if (fieldId == 89) {
            synchronized(this) {
                mDirtyFlags |= 0x2000l;
            }
            return true;
        }
        // scaleZero
        else if (fieldId == 90) {
            synchronized(this) {
                mDirtyFlags |= 0x4000l;
            }
            return true;
        }
        return false;
    }
    /**
     * Worked case: property 31 sets 0x10000, which matches only the 0x50080 read and the
     * setLineWidth call. A fieldId 0 change sets 0x80 and refreshes all three chart values.
     */
    private boolean onChangeLocationModel(NavSettings gridItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80l;
            }
            return true;
        }
        // backgroundColor
        else if (fieldId == 88) {
            synchronized(this) {
                mDirtyFlags |= 0x8000l;
            }
            return true;
        }
        // lineWidth
        else if (fieldId == 31) {
            synchronized(this) {
                mDirtyFlags |= 0x10000l;
            }
            return true;
        }
        // overlayLineWidth
        else if (fieldId == 103) {
            synchronized(this) {
                mDirtyFlags |= 0x20000l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChartModel(MapViewModel2 legendItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMapModel(GpsLoggerViewModel zoomItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCompassFragment(SteeringOverlayBinding drawerPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400l;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means changes raised during the pass set bits
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The models are copied into locals, so the pass uses one consistent set even if a setter
        // replaces a field meanwhile.
        MapViewModel mapItem = this.mapItem;
        NmeaViewModel sensorItem = this.sensorItem;
        PlaybackViewModel layerItem = this.layerItem;
        ChartSettingsViewModel trackItem = this.trackItem;
        NavSettings gridItem = this.gridItem;
        MapViewModel2 legendItem = this.legendItem;
        GpsLoggerViewModel zoomItem = this.zoomItem;
        // These defaults apply when a model or value is missing: null listeners, false, 0 and
        // null.
        OnClickListenerImpl3 compassModelOnClickInfoAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 compassModelOnClickRecenterAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 trackHelpOnClickAndroidViewViewOnClickListener = null;
        ObservableBoolean compassModelHasControl = null;
        boolean compassModelHasControlGet = false;
        int compassModelHasControlViewVISIBLEViewINVISIBLE = 0;
        int compassModelHasControlViewINVISIBLEViewVISIBLE = 0;
        boolean channelLineMode = false;
        MeasurementType plotType = null;
        boolean scaleZero = false;
        boolean showMarineOverlays = false;
        int overlayLineWidth = 0;
        int lineWidth = 0;
        ControlColor backgroundColor = null;

        // 0x4000a = full rebind | hasControl (0x8) | mapItem (0x2).
        if ((dirtyFlags & 0x4000al) != 0) {

                // The click listeners are rebuilt only when mapItem itself changes or on a
                // full rebind, not when hasControl toggles.
                if ((dirtyFlags & 0x40002l) != 0) {

                        if (mapItem != null) {
                            // read mapItem::onClickHideInfo
                            compassModelOnClickInfoAndroidViewViewOnClickListener = (((mCompassModelOnClickInfoAndroidViewViewOnClickListener == null) ? (mCompassModelOnClickInfoAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mCompassModelOnClickInfoAndroidViewViewOnClickListener).setValue(mapItem));
                            // read mapItem::onClickShowInfo
                            compassModelOnClickRecenterAndroidViewViewOnClickListener = (((mCompassModelOnClickRecenterAndroidViewViewOnClickListener == null) ? (mCompassModelOnClickRecenterAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mCompassModelOnClickRecenterAndroidViewViewOnClickListener).setValue(mapItem));
                        }
                }
                if (mapItem != null) {
                    // read mapItem.mapOverlayVisible: the controls are shown while the info overlay is not
                    compassModelHasControl = mapItem.mapOverlayVisible;
                }
                // Re-registering slot 3 makes later changes of mapOverlayVisible set bit 0x8. With
                // a null mapItem the slot gets null, and compassModelHasControlGet stays false.
                updateRegistration(3, compassModelHasControl);

                // Worked case: mapOverlayVisible true gives compassModelHasControlGet false, so
                // the first visibility value below is INVISIBLE and the second is VISIBLE.
                if (compassModelHasControl != null) {
                    // read !mapItem.mapOverlayVisible.get()
                    compassModelHasControlGet = !compassModelHasControl.get();
                }
                if((dirtyFlags & 0x4000al) != 0) {
                    if(compassModelHasControlGet) {
                            dirtyFlags |= 0x100000l;
                    }
                    else {
                            dirtyFlags |= 0x80000l;
                    }
                }
                // read mapItem.hasControl.get() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                compassModelHasControlViewVISIBLEViewINVISIBLE = ((compassModelHasControlGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                if((dirtyFlags & 0x4000al) != 0) {
                    if(!compassModelHasControlGet) {
                            dirtyFlags |= 0x400000l;
                    }
                    else {
                            dirtyFlags |= 0x200000l;
                    }
                }
                // read !mapItem.hasControl.get() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                compassModelHasControlViewINVISIBLEViewVISIBLE = ((!compassModelHasControlGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // 0x47840 = full rebind | scaleZero | plotType | showMarineOverlays | channelLineMode |
        // trackItem. Each read below then checks its own narrower mask.
        if ((dirtyFlags & 0x47840l) != 0) {

                // A null trackItem leaves the defaults: false for the booleans and null for
                // plotType.
                if ((dirtyFlags & 0x40840l) != 0 && trackItem != null) {
                    // read trackItem.channelLineMode
                    channelLineMode = trackItem.isChannelLineMode();
                }
                // 0x42040 is plotType (0x2000), trackItem and a full rebind. The next two tests
                // take the same form for scaleZero (0x4000) and showMarineOverlays (0x1000).
                if ((dirtyFlags & 0x42040l) != 0 && trackItem != null) {
                    // read trackItem.plotType
                    plotType = trackItem.getPlotType();
                }
                if ((dirtyFlags & 0x44040l) != 0 && trackItem != null) {
                    // read trackItem.scaleZero
                    scaleZero = trackItem.isScaleZero();
                }
                if ((dirtyFlags & 0x41040l) != 0 && trackItem != null) {
                    // read trackItem.showMarineOverlays
                    showMarineOverlays = trackItem.isShowMarineOverlays();
                }
                // The help listener is rebuilt only on a trackItem change or a full rebind. With
                // a null trackItem, fabLocate gets a null listener.
                if ((dirtyFlags & 0x40040l) != 0 && trackItem != null) {
                    // read trackItem::onClickHelp
                    trackHelpOnClickAndroidViewViewOnClickListener = (((mTrackHelpOnClickAndroidViewViewOnClickListener == null) ? (mTrackHelpOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mTrackHelpOnClickAndroidViewViewOnClickListener).setValue(trackItem));
                }
        }
        // 0x78080 applies the same pattern to gridItem. The widths default to 0 and
        // backgroundColor to null when it is missing.
        if ((dirtyFlags & 0x78080l) != 0) {

                // 0x60080 is overlayLineWidth (0x20000), gridItem and a full rebind; the next two
                // tests pair lineWidth (0x10000) and backgroundColor (0x8000) the same way.
                if ((dirtyFlags & 0x60080l) != 0 && gridItem != null) {
                    // read gridItem.overlayLineWidth
                    overlayLineWidth = gridItem.getMarineChartOverlayLineWidth();
                }
                if ((dirtyFlags & 0x50080l) != 0 && gridItem != null) {
                    // read gridItem.lineWidth
                    lineWidth = gridItem.getMarineChartLineWidth();
                }
                if ((dirtyFlags & 0x48080l) != 0 && gridItem != null) {
                    // read gridItem.backgroundColor
                    backgroundColor = gridItem.getMarineChartBackgroundColor();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x40040l) != 0) {

            // With a null trackItem this installs null, which removes any earlier help listener.
            this.fabLocate.setOnClickListener(trackHelpOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x4000al) != 0) {

            // When hasControl is true, fabLocate, chartView and fabZoomOut are VISIBLE and the map
            // include and fabZoomIn are INVISIBLE; when false, the two groups swap. INVISIBLE
            // keeps each view's space in the layout.
            this.fabLocate.setVisibility(compassModelHasControlViewVISIBLEViewINVISIBLE);
            // The info panel's root gets the opposite visibility to fabLocate and chartView in
            // every case.
            this.infoPanel.getRoot().setVisibility(compassModelHasControlViewINVISIBLEViewVISIBLE);
            this.chartView.setVisibility(compassModelHasControlViewVISIBLEViewINVISIBLE);
            this.fabZoomIn.setVisibility(compassModelHasControlViewINVISIBLEViewVISIBLE);
            this.fabZoomOut.setVisibility(compassModelHasControlViewVISIBLEViewINVISIBLE);
        }
        // Each include setter runs only when its own model's bit or the full-rebind bit is set.
        if ((dirtyFlags & 0x40200l) != 0) {

            this.drawerPanel.setFabModel(zoomItem);
        }
        if ((dirtyFlags & 0x40004l) != 0) {

            this.drawerPanel.setSteeringModel(sensorItem);
        }
        if ((dirtyFlags & 0x40020l) != 0) {

            this.drawerPanel.setSettingsPanelModel(layerItem);
            this.infoPanel.setTrackModel(layerItem);
        }
        // gridItem feeds the drawer's segment model and the info panel's location model.
        if ((dirtyFlags & 0x40080l) != 0) {

            this.drawerPanel.setSegmentModel(gridItem);
            this.infoPanel.setLocationModel(gridItem);
        }
        // A new mapItem goes to both includes and rebinds the two zoom buttons: fabZoomIn calls
        // onClickHideInfo and fabZoomOut calls onClickShowInfo.
        if ((dirtyFlags & 0x40002l) != 0) {

            this.drawerPanel.setMapModel(mapItem);
            this.infoPanel.setControlsModel(mapItem);
            this.fabZoomIn.setOnClickListener(compassModelOnClickInfoAndroidViewViewOnClickListener);
            this.fabZoomOut.setOnClickListener(compassModelOnClickRecenterAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x40100l) != 0) {

            this.infoPanel.setLayerModel(legendItem);
        }
        // Each chartView setter runs only when its own property bit, trackItem or gridItem, or
        // the full-rebind bit is set.
        if ((dirtyFlags & 0x40840l) != 0) {

            // 0x40840 is channelLineMode (0x800), trackItem and a full rebind.
            this.chartView.setChannelLineChartMode(channelLineMode);
        }
        // 0x48080 is backgroundColor (0x8000), gridItem and a full rebind; a null gridItem passes
        // null.
        if ((dirtyFlags & 0x48080l) != 0) {

            this.chartView.setChartBackgroundColor(backgroundColor);
        }
        if ((dirtyFlags & 0x41040l) != 0) {

            this.chartView.setDrawOverlays(showMarineOverlays);
        }
        if ((dirtyFlags & 0x50080l) != 0) {

            this.chartView.setLineWidth(lineWidth);
        }
        if ((dirtyFlags & 0x42040l) != 0) {

            // plotType is null when trackItem is missing.
            this.chartView.setMarineChartMode(plotType);
        }
        if ((dirtyFlags & 0x60080l) != 0) {

            this.chartView.setOverlayWidth(overlayLineWidth);
        }
        if ((dirtyFlags & 0x44040l) != 0) {

            this.chartView.setOverlaysScaleZero(scaleZero);
        }
        // The includes run last, so they see the models set on them in this pass.
        executeBindingsOn(infoPanel);
        executeBindingsOn(drawerPanel);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private MapViewModel value;
        /**
         * Returning null for a null model gives the view no listener, so onClick only runs with a
         * bound model.
         */
        public OnClickListenerImpl3 setValue(MapViewModel value) {
                this.value = value;
            return value == null ? null : this;}
        @Override
        public void onClick(android.view.View arg0) {
                value.onClickHideInfo(arg0);
        }

    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private MapViewModel value;
        /**
         * Follows the same rule as OnClickListenerImpl3, delegating to onClickShowInfo.
         */
        public OnClickListenerImpl4 setValue(MapViewModel value) {
                this.value = value;
            return value == null ? null : this;}
        @Override
        public void onClick(android.view.View arg0) {
                value.onClickShowInfo(arg0);
        }

    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private ChartSettingsViewModel value;
        /**
         * Follows the same rule, delegating to trackItem's onClickHelp; it is installed on
         * fabLocate.
         */
        public OnClickListenerImpl5 setValue(ChartSettingsViewModel value) {
                this.value = value;
            return value == null ? null : this;}
        @Override
        public void onClick(android.view.View arg0) {
                value.onClickHelp(arg0);
        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
    /* flag mapping
        flag 0 (0x1l): chartView
        flag 1 (0x2l): mapItem
        flag 2 (0x4l): sensorItem
        flag 3 (0x8l): mapItem.hasControl
        flag 4 (0x10l): infoPanel
        flag 5 (0x20l): layerItem
        flag 6 (0x40l): trackItem
        flag 7 (0x80l): gridItem
        flag 8 (0x100l): legendItem
        flag 9 (0x200l): zoomItem
        flag 10 (0x400l): drawerPanel
        flag 11 (0x800l): trackItem.channelLineMode
        flag 12 (0x1000l): trackItem.showMarineOverlays
        flag 13 (0x2000l): trackItem.plotType
        flag 14 (0x4000l): trackItem.scaleZero
        flag 15 (0x8000l): gridItem.backgroundColor
        flag 16 (0x10000l): gridItem.lineWidth
        flag 17 (0x20000l): gridItem.overlayLineWidth
        flag 18 (0x40000l): null
        flag 19 (0x80000l): mapItem.hasControl.get() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
        flag 20 (0x100000l): mapItem.hasControl.get() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
        flag 21 (0x200000l): !mapItem.hasControl.get() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
        flag 22 (0x400000l): !mapItem.hasControl.get() ? android.view.View.VISIBLE : android.view.View.INVISIBLE
    flag mapping end*/
}
