/*
 * Binds an export screen's counters, texts, visibilities and two buttons to an ExportViewModel,
 * and hands chart, nav-settings and map models to three included layout bindings. Four setters
 * store their models, register them for change callbacks and set a dirty bit. executeBindings
 * registers the export model's observable fields under further slots. Each callback ORs bits into
 * mDirtyFlags, and executeBindings snapshots and clears them, recomputes only the values whose
 * masks match, applies them, then runs the included bindings. Bit 0x10000 stands for a full
 * refresh and is part of every mask, so invalidateAll alone redraws everything.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.ExportViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;

public class FragmentSurveyExportBindingImpl extends ToolbarActionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(16);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout topLayout;
    @NonNull
    private final LinearLayout bottomLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final TextView distanceText;
    @NonNull
    private final TextView stopIndexText;
    @NonNull
    private final RelativeLayout panel;
    @NonNull
    private final LinearLayout infoPanel;
    @NonNull
    private final TextView labelText;
    @NonNull
    private final TextView valueText;
    /**
     * Created lazily and rebound to the current export model whenever the 0x11000 group is dirty.
     * One instance per binding is reused.
     */
    @Nullable
    private PrimaryClickListener mPrimaryClickListener;
    @Nullable
    private SecondaryClickListener mSecondaryClickListener;
    /**
     * Bits: 0x4 pointCount, 0x10 startIndex, 0x20 totalCost, 0x40 totalLength, 0x100 averageDepth,
     * 0x400 canExport, 0x2000 stopIndex, 0x80 track, 0x200 sensor, 0x800 legend, 0x1000 export
     * model, 0x4000 and 0x8000 export-model properties 65 and 64, 0x10000 full refresh.
     */
    private long mDirtyFlags;

    static {
        // The view at layout index 1 hosts realtime_marine_interface, whose binding is placed in
        // slot 12.
        sIncludes.setIncludes(1, new String[]{"realtime_marine_interface"}, new int[]{12},
                new int[]{com.agi.app.base.R.layout.realtime_marine_interface});
        // The view at index 6 hosts two includes, whose bindings are placed in slots 13 and 14.
        sIncludes.setIncludes(6, new String[]{"fragment_map", "toolbar_map"}, new int[]{13, 14},
                new int[]{com.agi.app.base.R.layout.fragment_map, com.agi.app.base.R.layout.toolbar_map});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.agi.app.base.R.id.context_menu_button, 15);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with only the full-refresh bit. It also invalidates the included
            // bindings, so they redraw when executeBindings runs them at its end.
            this.mDirtyFlags = 65536L;
        }
        this.listPanel.invalidateAll();
        this.headerPanel.invalidateAll();
        this.footerPanel.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks its own flags first. Included bindings count as pending as well, because this
            // binding's executeBindings is what runs them.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.listPanel.hasPendingBindings()) {
            return true;
        }
        if (this.headerPanel.hasPendingBindings()) {
            return true;
        }
        if (this.footerPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public FragmentSurveyExportBindingImpl(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        // The 16 matches the slot count declared for sIncludes.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FragmentSurveyExportBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull final Object[] bindings) {
        // The 14 is the number of observable listener slots, matching cases 0–13 in onFieldChange.
        // Included bindings come from slots 12–14 and image buttons from slots 2, 4 and 15.
        super(bindingComponent, root, 14, (ImageButton) bindings[15], (RootLayoutBinding) bindings[13], (MapScreenBinding) bindings[12], (ImageButton) bindings[4],
                (ImageButton) bindings[2], (BaseFabMenuBinding) bindings[14]);
        // Overwritten with 0x10000 by the invalidateAll call at the end of this constructor.
        this.mDirtyFlags = -1L;
        // The included bindings are attached as contained bindings before invalidateAll and the
        // first executeBindings pass touch them.
        this.setContainedBinding(this.headerPanel);
        this.setContainedBinding(this.listPanel);
        this.topLayout = (RelativeLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[1];
        this.bottomLayout.setTag(null);
        this.titleText = (TextView) bindings[10];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[11];
        this.subtitleText.setTag(null);
        this.distanceText = (TextView) bindings[3];
        this.distanceText.setTag(null);
        this.stopIndexText = (TextView) bindings[5];
        this.stopIndexText.setTag(null);
        this.panel = (RelativeLayout) bindings[6];
        this.panel.setTag(null);
        this.infoPanel = (LinearLayout) bindings[7];
        this.infoPanel.setTag(null);
        this.labelText = (TextView) bindings[8];
        this.labelText.setTag(null);
        this.valueText = (TextView) bindings[9];
        this.valueText.setTag(null);
        this.shareButton.setTag(null);
        this.closeButton.setTag(null);
        this.setContainedBinding(this.footerPanel);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 1, 9, 10 and 19 map to the four setters. Any other id returns false.
        if (1 == variableId) {
            setFilter((ExportViewModel) variable);
        } else if (9 == variableId) {
            setLegend((MapViewModel2) variable);
        } else if (10 == variableId) {
            setTrack((ChartSettingsViewModel) variable);
        } else if (19 == variableId) {
            setSensor((NavSettings) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Slots 0, 1 and 3 are included bindings. Slots 7, 9, 11 and 12 are the models from the
        // setters. Slots 2, 4, 5, 6, 8, 10 and 13 are export-model observables registered in
        // executeBindings.
        switch (localFieldId) {
            case 0: {
                return this.onChangeButtonState((MapScreenBinding) object, fieldId);
            }
            case 1: {
                return this.onChangeToolbar((BaseFabMenuBinding) object, fieldId);
            }
            case 2: {
                return this.onChangeHeading((ObservableInt) object, fieldId);
            }
            case 3: {
                return this.onChangeMarineData((RootLayoutBinding) object, fieldId);
            }
            case 4: {
                return this.onChangeBearing((ObservableInt) object, fieldId);
            }
            case 5: {
                return this.onChangeDistance((ObservableInt) object, fieldId);
            }
            case 6: {
                return this.onChangeRouteSelection((androidx.databinding.ObservableDouble) object, fieldId);
            }
            case 7: {
                return this.onChangeRoute((ChartSettingsViewModel) object, fieldId);
            }
            case 8: {
                return this.onChangeSelection((androidx.databinding.ObservableDouble) object, fieldId);
            }
            case 9: {
                return this.onChangePanel((NavSettings) object, fieldId);
            }
            case 10: {
                return this.onChangeFlag((ObservableBoolean) object, fieldId);
            }
            case 11: {
                return this.onChangeMapSettings((MapViewModel2) object, fieldId);
            }
            case 12: {
                return this.onChangeMarineState((ExportViewModel) object, fieldId);
            }
            case 13: {
                return this.onChangeSpeed((ObservableInt) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeMarineData(final RootLayoutBinding object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeButtonState(final MapScreenBinding object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbar(final BaseFabMenuBinding object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRoute(final ChartSettingsViewModel object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 5 (totalCost). It sets 0x20, so subtitleText is rewritten through mask
     * 0x11020.
     */
    private boolean onChangeDistance(final ObservableInt observableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 2 (pointCount). It sets 0x4, so titleText is rewritten through mask 0x11004.
     */
    private boolean onChangeHeading(final ObservableInt observableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 4 (startIndex). It sets 0x10, which refreshes distanceText's number and
     * visibility.
     */
    private boolean onChangeBearing(final ObservableInt observableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePanel(final NavSettings object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 13 (stopIndex). It sets 0x2000, which refreshes stopIndexText's number and
     * visibility.
     */
    private boolean onChangeSpeed(final ObservableInt observableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 10 (canExport). It sets 0x400, which recomputes infoPanel's visibility.
     */
    private boolean onChangeFlag(final ObservableBoolean object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-object change (id 0) sets 0x1000, which refreshes everything derived from the export
     * model. Property ids 65 and 64 set only 0x4000 or 0x8000, which refresh labelText or
     * valueText alone. Other ids return false.
     */
    private boolean onChangeMarineState(final ExportViewModel object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        if (n == 65) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        if (n == 64) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 8 (averageDepth). 0x8100 also sets the property-64 bit, so an averageDepth
     * change matches mask 0x19000 and valueText re-reads getAverageText.
     */
    private boolean onChangeSelection(final androidx.databinding.ObservableDouble object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMapSettings(final MapViewModel2 object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for slot 6 (totalLength). 0x4040 also sets the property-65 bit, so a totalLength
     * change matches mask 0x15000 and labelText re-reads getTotalText.
     */
    private boolean onChangeRouteSelection(final androidx.databinding.ObservableDouble object, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4040L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFilter(@Nullable final ExportViewModel exportModel) {
        // Slot 12 now follows the new export model, and 0x1000 makes every export-derived value
        // re-read on the next pass.
        this.updateRegistration(12, exportModel);
        this.filterItem = exportModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1000L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLegend(@Nullable final MapViewModel2 legendModel) {
        // Slot 11 follows the legend model. Bit 0x800 forwards it to footerPanel.
        this.updateRegistration(11, legendModel);
        this.legendItem = legendModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x800L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setTrack(@Nullable final ChartSettingsViewModel trackModel) {
        // Slot 7 follows the track model. Bit 0x80 forwards it to listPanel.
        this.updateRegistration(7, trackModel);
        this.trackItem = trackModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setSensor(@Nullable final NavSettings navSettings) {
        // Slot 9 follows the nav settings. Bit 0x200 forwards them to listPanel.
        this.updateRegistration(9, navSettings);
        this.sensorItem = navSettings;
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        this.notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        // Copies and clears the flags under the lock, so changes arriving during this pass are
        // kept for the next one.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ChartSettingsViewModel track = this.trackItem;
        NavSettings settings = this.sensorItem;
        MapViewModel2 legend = this.legendItem;
        ExportViewModel filter = this.filterItem;
        int pointCount;
        int startIndex;
        int distanceVisibility;
        String totalText;
        PrimaryClickListener primaryClickListener;
        int stopIndex;
        int stopIndexVisibility;
        String averageText;
        int infoPanelVisibility;
        int totalCost;
        SecondaryClickListener secondaryClickListener;
        // 0x1f574 is the union of every bit that feeds an export-derived value. Without any of
        // them, the else branch supplies defaults.
        if ((mDirtyFlags & 0x1f574L) != 0L) {
            if ((mDirtyFlags & 0x11004L) != 0L) {
                // Re-registering slot 2 follows a replaced export model to its pointCount. A null
                // model or field yields 0.
                ObservableInt pointCountField = filter != null ? filter.pointCount : null;
                this.updateRegistration(2, pointCountField);
                if (pointCountField != null) {
                    pointCount = pointCountField.get();
                } else {
                    pointCount = 0;
                }
            } else {
                pointCount = 0;
            }
            long startIndexDirty = mDirtyFlags & 0x11010L;
            if (startIndexDirty != 0L) {
                ObservableInt startIndexField = filter != null ? filter.startIndex : null;
                this.updateRegistration(4, startIndexField);
                if (startIndexField != null) {
                    startIndex = startIndexField.get();
                } else {
                    startIndex = 0;
                }
                // A start index of -1 makes distanceText INVISIBLE (4), which keeps its layout
                // space. Any other value shows it (0). For example, startIndex -1 gives
                // distanceVisibility 4.
                boolean noStartIndex = startIndex == -1;
                if (startIndexDirty != 0L) {
                    mDirtyFlags |= noStartIndex ? 0x100000L : 0x80000L;
                }
                distanceVisibility = noStartIndex ? 4 : 0;
            } else {
                startIndex = 0;
                distanceVisibility = 0;
            }
            // Each text getter is called only when its own property bit, the export-model bit or
            // full refresh is set, and only with a non-null model.
            totalText = (mDirtyFlags & 0x15000L) != 0L && filter != null ? filter.getTotalText() : null;
            if ((mDirtyFlags & 0x19000L) != 0L && filter != null) {
                averageText = filter.getAverageText();
            } else {
                averageText = null;
            }
            // Both listeners are rebound together. With no export model both stay null, and the
            // buttons' listeners are cleared.
            if ((mDirtyFlags & 0x11000L) != 0L && filter != null) {
                PrimaryClickListener primaryListener = this.mPrimaryClickListener;
                if (primaryListener == null) {
                    primaryListener = new PrimaryClickListener();
                    this.mPrimaryClickListener = primaryListener;
                }
                primaryClickListener = primaryListener.bind(filter);
                SecondaryClickListener secondaryListener = this.mSecondaryClickListener;
                if (secondaryListener == null) {
                    secondaryListener = new SecondaryClickListener();
                    this.mSecondaryClickListener = secondaryListener;
                }
                secondaryClickListener = secondaryListener.bind(filter);
            } else {
                primaryClickListener = null;
                secondaryClickListener = null;
            }
            // Slot 5 follows totalCost the same way, defaulting to 0.
            if ((mDirtyFlags & 0x11020L) != 0L) {
                ObservableInt totalCostField = filter != null ? filter.totalCost : null;
                this.updateRegistration(5, totalCostField);
                if (totalCostField != null) {
                    totalCost = totalCostField.get();
                } else {
                    totalCost = 0;
                }
            } else {
                totalCost = 0;
            }
            // totalLength and averageDepth are registered but not read here. Their changes reach
            // the views only through getTotalText and getAverageText.
            if ((mDirtyFlags & 0x11040L) != 0L) {
                this.updateRegistration(6, filter != null ? filter.totalLength : null);
            }
            if ((mDirtyFlags & 0x11100L) != 0L) {
                this.updateRegistration(8, filter != null ? filter.averageDepth : null);
            }
            long canExportDirty = mDirtyFlags & 0x11400L;
            if (canExportDirty != 0L) {
                ObservableBoolean canExportField = filter != null ? filter.canExport : null;
                this.updateRegistration(10, canExportField);
                boolean canExport;
                if (canExportField != null) {
                    canExport = canExportField.get();
                } else {
                    canExport = false;
                }
                if (canExportDirty != 0L) {
                    mDirtyFlags |= canExport ? 0x40000L : 0x20000L;
                }
                // When canExport is false, infoPanel is hidden with GONE (8) and removed from
                // layout. When true, infoPanel is shown.
                infoPanelVisibility = !canExport ? 8 : 0;
            } else {
                infoPanelVisibility = 0;
            }
            long stopIndexDirty = mDirtyFlags & 0x13000L;
            if (stopIndexDirty != 0L) {
                ObservableInt stopIndexField = filter != null ? filter.stopIndex : null;
                this.updateRegistration(13, stopIndexField);
                if (stopIndexField != null) {
                    stopIndex = stopIndexField.get();
                } else {
                    stopIndex = 0;
                }
                // A stop index of -1 makes stopIndexText INVISIBLE; any other value shows it.
                boolean noStopIndex = stopIndex == -1;
                if (stopIndexDirty != 0L) {
                    mDirtyFlags |= noStopIndex ? 0x400000L : 0x200000L;
                }
                stopIndexVisibility = noStopIndex ? 4 : 0;
            } else {
                stopIndex = 0;
                stopIndexVisibility = 0;
            }
        } else {
            // Reached only when no bit of 0x1f574 is set. Every view update below that uses these
            // values needs a bit from that group, so these defaults are never applied.
            averageText = null;
            primaryClickListener = null;
            totalText = null;
            secondaryClickListener = null;
            totalCost = 0;
            infoPanelVisibility = 0;
            stopIndex = 0;
            pointCount = 0;
            stopIndexVisibility = 0;
            startIndex = 0;
            distanceVisibility = 0;
        }
        // Track and settings go to listPanel, and legend to footerPanel, each only when its own
        // bit or full refresh is set.
        if ((mDirtyFlags & 0x10080L) != 0x0L) {
            this.listPanel.setChartModel(track);
        }
        if ((mDirtyFlags & 0x10200L) != 0x0L) {
            this.listPanel.setSettingsModel(settings);
        }
        if ((mDirtyFlags & 0x11004L) != 0x0L) {
            ViewBindings.setTextInt(this.titleText, pointCount);
        }
        if ((mDirtyFlags & 0x11020L) != 0x0L) {
            ViewBindings.setTextInt(this.subtitleText, totalCost);
        }
        if ((mDirtyFlags & 0x11010L) != 0x0L) {
            ViewBindings.setTextInt(this.distanceText, startIndex);
            this.distanceText.setVisibility(distanceVisibility);
        }
        if ((mDirtyFlags & 0x13000L) != 0x0L) {
            ViewBindings.setTextInt(this.stopIndexText, stopIndex);
            this.stopIndexText.setVisibility(stopIndexVisibility);
        }
        if ((mDirtyFlags & 0x11400L) != 0x0L) {
            this.infoPanel.setVisibility(infoPanelVisibility);
        }
        if ((mDirtyFlags & 0x15000L) != 0x0L) {
            TextViewBindingAdapter.setText(this.labelText, totalText);
        }
        if ((mDirtyFlags & 0x19000L) != 0x0L) {
            TextViewBindingAdapter.setText(this.valueText, averageText);
        }
        // Per the listeners' own docs, shareButton sets the stop and closeButton sets the start
        // from the current position.
        if ((mDirtyFlags & 0x11000L) != 0x0L) {
            this.shareButton.setOnClickListener(primaryClickListener);
            this.closeButton.setOnClickListener(secondaryClickListener);
        }
        if ((mDirtyFlags & 0x10800L) != 0x0L) {
            this.footerPanel.setNavModel(legend);
        }
        // Runs the three included bindings on every pass, after their models were handed over
        // above.
        ViewDataBinding.executeBindingsOn(this.listPanel);
        ViewDataBinding.executeBindingsOn(this.headerPanel);
        ViewDataBinding.executeBindingsOn(this.footerPanel);
    }

    /**
     * Forwards clicks to {@link ExportViewModel#setStartFromCurrent}.
     */
    public static class SecondaryClickListener implements View.OnClickListener
    {
        private ExportViewModel viewModel;

        public SecondaryClickListener bind(@Nullable final ExportViewModel viewModel) {
            this.viewModel = viewModel;
            // Returns null for a null model, so the view gets no listener.
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(final View view) {
            // executeBindings binds this listener only with a non-null export model, so viewModel
            // is set when the click arrives through that path.
            this.viewModel.setStartFromCurrent(view);
        }
    }

    /**
     * Forwards clicks to {@link ExportViewModel#setStopFromCurrent}.
     */
    public static class PrimaryClickListener implements View.OnClickListener
    {
        private ExportViewModel viewModel;

        public PrimaryClickListener bind(@Nullable final ExportViewModel viewModel) {
            this.viewModel = viewModel;
            // Like SecondaryClickListener.bind, a null model yields no listener.
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(final View view) {
            // Installed only after binding a non-null export model in executeBindings.
            this.viewModel.setStopFromCurrent(view);
        }
    }
}
