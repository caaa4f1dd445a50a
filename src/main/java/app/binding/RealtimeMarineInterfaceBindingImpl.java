/*
 * Binds the real-time marine screen. A chart settings model drives the chart, its legend, four
 * float labels and one button, while a navigation settings model drives the chart's background
 * colour, its line widths and the water button. The chart model is observed as local field 2 and
 * the nav settings as local field 3, and each property id that reaches their handlers sets one
 * dirty bit. executeBindings snapshots and clears the bits under the lock, calls only the getters
 * whose masks meet them, and then writes the matching views. The click listeners are cached on the
 * binding and pointed at the current model instead of being recreated.
 */
package app.binding;

import agi.app.GradientScaleDrawer;
import agi.app.MarinePlotter;
import agi.app.MarineWaterView;
import agi.framework.views.MarineChart;
import agi.framework.views.MarineChartLegend;
import agi.framework.views.fab.FloatingActionButton;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import app.measure.ControlColor;
import app.measure.MeasurementType;
import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.NavSettings;

public class RealtimeMarineInterfaceBindingImpl extends MapScreenBinding {

    /**
     * Turns a button click into a call to onSettingsClick on the chart settings model it currently
     * holds.
     */
    public static class ChartClickListener implements View.OnClickListener {

        private ChartSettingsViewModel viewModel;

        public ChartClickListener setModel(ChartSettingsViewModel model) {

            this.viewModel = model;

            // Returning null for a null model means the button gets no listener at all, instead of
            // one whose onClick would call through a null model.
            return model == null ? null : this;
        }

        @Override
        public void onClick(View view) {

            this.viewModel.onSettingsClick(view);
        }
    }

    /**
     * Follows the same pattern as ChartClickListener, sending clicks to onSettingsButtonClicked on
     * the nav settings model.
     */
    public static class PlotClickListener implements View.OnClickListener {

        private NavSettings plotModel;

        public PlotClickListener setModel(NavSettings model) {

            this.plotModel = model;

            return model == null ? null : this;
        }

        @Override
        public void onClick(View view) {

            this.plotModel.onSettingsButtonClicked(view);
        }
    }

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;

    /**
     * Both listeners are created the first time executeBindings needs them and kept for the life
     * of the binding, so later passes reuse one object each.
     */
    private PlotClickListener plotClickListener;
    private ChartClickListener chartClickListener;

    /**
     * Bits 0x4 and 0x8 mark the chart and nav models as a whole, 0x10 to 0x400 mark single chart
     * properties, and 0x800 to 0x2000 mark single nav properties. 0x4000 marks a full invalidation
     * and falls inside every mask in executeBindings.
     */
    private long dirtyFlags = -1L;

    public RealtimeMarineInterfaceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slots 9 to 18 of the 19-slot array are filled by view id from viewsWithIds; slots 0 to 8
        // hold the nine views whose tags the constructor clears.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, RealtimeMarineInterfaceBindingImpl.includes, RealtimeMarineInterfaceBindingImpl.viewsWithIds));
    }

    private RealtimeMarineInterfaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, ((FloatingActionButton) bindings[2]), ((RelativeLayout) bindings[11]), ((TextView) bindings[4]), (
                (TextView) bindings[13]), ((TextView) bindings[6]), ((TextView) bindings[15]), ((TextView) bindings[5]), ((TextView) bindings[14]), ((LinearLayout) bindings[12]), ((MarineChart) bindings[1]), ((MarineChartLegend) bindings[8]), (
                (GradientScaleDrawer) bindings[18]), ((MarinePlotter) bindings[17]), ((LinearLayout) bindings[10]), ((TextView) bindings[16]), ((TextView) bindings[7]), ((LinearLayout) bindings[0]), ((FloatingActionButton) bindings[3]), ((
                MarineWaterView) bindings[9]));
        this.fab.setTag(null);
        this.tempLabel.setTag(null);
        this.gradientLabel.setTag(null);
        this.scaleLabel.setTag(null);
        this.marineChart.setTag(null);
        this.marineChartLegend.setTag(null);
        this.footerLabel.setTag(null);
        this.waterContainer.setTag(null);
        this.waterFab.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        // Static initialisation runs when the class is loaded, before any constructor, so placing
        // this block after the constructors does not change anything.
        includes = null;
        viewsWithIds = new SparseIntArray();
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.waterview_plotter, 9);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.marine_pseudo, 10);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.chart_toolbar, 11);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.lower_views, 12);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.current_depth_label, 13);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.current_temperature_label, 14);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.current_speed_label, 15);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.placeholder0, 16);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.marine_plot, 17);
        RealtimeMarineInterfaceBindingImpl.viewsWithIds.put(com.agi.app.base.R.id.marine_gradient_scale, 18);
    }

    private boolean onChangeChart(MarineChart chart, int fieldId) {
        if(fieldId != 0) {
            return false;
        }

        synchronized(this) {
            this.dirtyFlags |= 1;
        }

        return true;
    }

    private boolean onChangeLegend(MarineChartLegend legend, int fieldId) {
        if(fieldId != 0) {
            return false;
        }

        synchronized(this) {
            this.dirtyFlags |= 2;
        }

        return true;
    }

    private boolean onChangeChartViewModel(ChartSettingsViewModel viewModel, int fieldId) {
        if(fieldId != 0) {
            // Property ids map one to one onto bits: 30 to 0x10 (channel line mode), 128 to 0x20
            // (overlays shown), 89 to 0x40 (plot type), 90 to 0x80 (scale zero), 42 to 0x100 (min
            // value), 48 to 0x200 (offset) and 47 to 0x400 (max value). Any other non-zero id
            // returns false.
            if(fieldId == 30) {
                synchronized(this) {
                    this.dirtyFlags |= 16;
                }

                return true;
            }

            if(fieldId == 128) {
                synchronized(this) {
                    this.dirtyFlags |= 32;
                }

                return true;
            }

            if(fieldId == 89) {
                synchronized(this) {
                    this.dirtyFlags |= 64;
                }

                return true;
            }

            if(fieldId == 90) {
                synchronized(this) {
                    this.dirtyFlags |= 128;
                }

                return true;
            }

            if(fieldId == 42) {
                synchronized(this) {
                    this.dirtyFlags |= 256;
                }

                return true;
            }

            if(fieldId == 48) {
                synchronized(this) {
                    this.dirtyFlags |= 512;
                }

                return true;
            }

            if(fieldId != 47) {
                return false;
            }

            synchronized(this) {
                this.dirtyFlags |= 1024;
            }

            return true;
        }

        // Property id 0, the whole-object change, sets 0x4 just as a new model does, so every
        // value taken from the chart model is read again.
        synchronized(this) {
            this.dirtyFlags |= 4;
        }

        return true;
    }

    private boolean onChangePlotViewModel(NavSettings viewModel, int fieldId) {
        if(fieldId != 0) {
            // 88 maps to 0x800 (background colour), 31 to 0x1000 (line width) and 103 to 0x2000
            // (overlay width); id 0 sets 0x8, which refreshes every nav-derived value and the
            // water button listener.
            if(fieldId == 88) {
                synchronized(this) {
                    this.dirtyFlags |= 2048;
                }

                return true;
            }

            if(fieldId == 31) {
                synchronized(this) {
                    this.dirtyFlags |= 4096;
                }

                return true;
            }

            if(fieldId == 103) {
                synchronized(this) {
                    this.dirtyFlags |= 8192;
                }

                return true;
            }

            return false;
        }

        synchronized(this) {
            this.dirtyFlags |= 8;
        }

        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 10 takes the chart model and id 19 the nav settings; an object of the wrong
        // type for either id throws ClassCastException at the cast.
        if (10 == variableId) {
            setChartModel((ChartSettingsViewModel) variable);
        } else if (19 == variableId) {
            setSettingsModel((NavSettings) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0: {
                return this.onChangeChart(((MarineChart) object), fieldId);
            }
            case 1: {
                return this.onChangeLegend(((MarineChartLegend) object), fieldId);
            }
            case 2: {
                return this.onChangeChartViewModel(((ChartSettingsViewModel) object), fieldId);
            }
            case 3: {
                return this.onChangePlotViewModel(((NavSettings) object), fieldId);
            }
        }

        return false;
    }

    @Override
    public void setChartModel(ChartSettingsViewModel chartModel) {
        // Registering under local field 2 routes this instance's later property changes to
        // onChangeChartViewModel; bit 0x4 then makes the next pass re-read every chart value.
        this.updateRegistration(2, chartModel);
        this.chartModel = chartModel;
        synchronized(this) {
            this.dirtyFlags |= 4;
        }

        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setSettingsModel(NavSettings settingsModel) {
        this.updateRegistration(3, settingsModel);
        this.settingsModel = settingsModel;
        synchronized(this) {
            this.dirtyFlags |= 8;
        }

        this.notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // These defaults (0, false, null) are what the views receive for any value whose bit is
        // set while its model is null.
        ChartClickListener chartListener = null;
        float speed = 0;
        ControlColor backgroundColor = null;
        boolean drawOverlays = false;
        MeasurementType chartMode = null;
        float temperature = 0;
        float depth = 0;
        ChartSettingsViewModel chartModel = this.chartModel;
        boolean channelLineChartMode = false;
        boolean overlaysScaleZero = false;
        NavSettings settingsModel = this.settingsModel;
        PlotClickListener plotListener = null;
        int lineWidth = 0;
        int overlayWidth = 0;

        // 0x47f4 is the union of every chart-model mask, so this block is skipped when only nav
        // bits are set.
        if((dirtyFlags & 0x47f4L) != 0) {
            if((dirtyFlags & 0x4404L) != 0) {
                if(chartModel != null) {
                    // The value named speed comes from getMaxValue and is later written to both
                    // gradientLabel and footerLabel; temperature and depth likewise hold getOffset
                    // and getMinValue.
                    speed = chartModel.getMaxValue();
                }
            }

            if((dirtyFlags & 0x4014L) != 0) {
                if(chartModel != null) {
                    channelLineChartMode = chartModel.isChannelLineMode();
                }
            }

            if((dirtyFlags & 0x4044L) != 0) {
                if(chartModel != null) {
                    chartMode = chartModel.getPlotType();
                }
            }

            if((dirtyFlags & 0x4084L) != 0) {
                if(chartModel != null) {
                    overlaysScaleZero = chartModel.isScaleZero();
                }
            }

            if((dirtyFlags & 0x4204L) != 0) {
                if(chartModel != null) {
                    temperature = chartModel.getOffset();
                }
            }

            if((dirtyFlags & 0x4024L) != 0) {
                if(chartModel != null) {
                    drawOverlays = chartModel.isShowMarineOverlays();
                }
            }

            // Mask 0x4004 holds no property bit, so the listener is only pointed at a new model
            // when the model is replaced or everything is invalidated.
            if((dirtyFlags & 0x4004L) != 0) {
                if(chartModel != null) {
                    ChartClickListener cachedListener = this.chartClickListener;
                    ChartClickListener chartClickListener = cachedListener == null ? this.chartClickListener = new ChartClickListener() :
                            cachedListener;

                    chartListener = chartClickListener.setModel(chartModel);
                }
            }

            if((dirtyFlags & 0x4104L) != 0) {
                if(chartModel != null) {
                    depth = chartModel.getMinValue();
                }
            }
        }

        // 30728 is 0x7808, the union of every nav-settings mask. Example: property 31 sets 0x1000,
        // which passes this test and the 0x5008 test, so only the line width is read and written;
        // 0x6008, 0x4808 and 0x4008 do not match.
        if((dirtyFlags & 30728) != 0) {
            if((dirtyFlags & 0x4008L) != 0) {
                if(settingsModel != null) {
                    PlotClickListener cachedListener = this.plotClickListener;
                    PlotClickListener plotClickListener = cachedListener == null ? this.plotClickListener = new PlotClickListener() :
                            cachedListener;
                    plotListener = plotClickListener.setModel(settingsModel);
                }
            }
            if((dirtyFlags & 0x6008L) != 0) {
                if(settingsModel != null) {
                    overlayWidth = settingsModel.getMarineChartOverlayLineWidth();
                }
            }
            if((dirtyFlags & 0x5008L) != 0) {
                if(settingsModel != null) {
                    lineWidth = settingsModel.getMarineChartLineWidth();
                }
            }
            if((dirtyFlags & 0x4808L) != 0) {
                if(settingsModel != null) {
                    backgroundColor = settingsModel.getMarineChartBackgroundColor();
                }
            }
        }

        // Each write below uses the same mask as its read above, so a view is only written in a
        // pass where its value was read.
        if((dirtyFlags & 0x4004L) != 0) {
            // A null chartListener, which comes from a null model, removes any click handler from
            // the button.
            this.fab.setOnClickListener(chartListener);
        }
        if((dirtyFlags & 0x4104L) != 0) {
            ViewBindings.setFloatText(this.tempLabel, depth);
        }
        if((dirtyFlags & 0x4404L) != 0) {
            ViewBindings.setFloatText(this.gradientLabel, speed);
            ViewBindings.setFloatText(this.footerLabel, speed);
        }
        if((dirtyFlags & 0x4204L) != 0) {
            ViewBindings.setFloatText(this.scaleLabel, temperature);
        }
        if((dirtyFlags & 0x4014L) != 0) {
            this.marineChart.setChannelLineChartMode(channelLineChartMode);
        }
        if((dirtyFlags & 0x4808L) != 0) {
            this.marineChart.setChartBackgroundColor(backgroundColor);
        }
        if((dirtyFlags & 0x4024L) != 0) {
            this.marineChart.setDrawOverlays(drawOverlays);
        }
        if((dirtyFlags & 0x5008L) != 0) {
            this.marineChart.setLineWidth(lineWidth);
        }
        if((dirtyFlags & 0x4044L) != 0) {
            // The chart and its legend receive the same plot type in the same pass, so both switch
            // modes together.
            this.marineChart.setMarineChartMode(chartMode);
            this.marineChartLegend.setMarineChartMode(chartMode);
        }
        if((dirtyFlags & 0x6008L) != 0) {
            this.marineChart.setOverlayWidth(overlayWidth);
        }
        if((dirtyFlags & 0x4084L) != 0) {
            this.marineChart.setOverlaysScaleZero(overlaysScaleZero);
        }
        if((dirtyFlags & 0x4008L) != 0) {
            this.waterFab.setOnClickListener(plotListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning replaces any pending bits with 0x4000, which every mask includes, so the
            // next pass rebinds all views.
            this.dirtyFlags = 16384;
        }

        this.requestRebind();
    }
}
