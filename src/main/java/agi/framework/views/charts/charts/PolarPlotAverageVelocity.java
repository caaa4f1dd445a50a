/*
 * Plots two series of points by angle on a radar web, a filled green valid series and a filled red
 * invalid one, both taken from a ListViewModel's items. setViewModel moves the list callback to
 * the new model and builds the chart; afterwards each onItemRangeChanged rebuilds it through
 * initializeChart3, which clears the chart, restyles it and loads both point lists. Attaching to a
 * window re-registers the callback and rebuilds, detaching unregisters it, so nothing rebuilds
 * while detached. initializeChart3 reads viewModel without a null check and is only reached once
 * one is set.
 */
package agi.framework.views.charts.charts;

import agi.framework.views.NoOpListChangedCallback;
import agi.framework.views.charts.components.Description;
import agi.framework.views.charts.components.Legend;
import agi.framework.views.charts.components.RadarMarkerView;
import agi.framework.views.charts.components.XAxis;
import agi.framework.views.charts.components.YAxis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.ObservableList;

import animation.EasingFunction;
import chartdata.RadarData;
import chartdata.RadarDataSet;
import chartdata.RadarEntry;
import datasets.IRadarDataSet;
import formatter.ValueFormatter;
import app.logging.Logger;
import app.viewmodel.ListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart of the average velocity per angle, bound to a view model.
 */
public class PolarPlotAverageVelocity extends RadarChart {

    protected ListViewModel viewModel;

    public PolarPlotAverageVelocity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only onItemRangeChanged triggers a rebuild; the calls NoOpListChangedCallback overrides stay ignored.
     */
    protected ObservableList.OnListChangedCallback itemRangeCallback = new NoOpListChangedCallback() {
        @Override
        public void onItemRangeChanged(ObservableList sender, int start, int count) {
            Logger.debug("onItemRangeChanged()");
            initializeChart3();
        }
    };

    protected void initializeChart3() {
        Logger.debug("initializeChart()");
        // Every call starts by clearing the chart and reapplies all the settings below, so it can
        // run on each list change.
        clear();

        setBackgroundColor(Color.WHITE);
        // Offsets scale with the current height: at 800 px the top offset is 40 and the bottom
        // offset is −120; both are 0 before layout.
        setExtraTopOffset(getHeight() * 0.05f);
        setExtraBottomOffset(getHeight() * -0.15f);

        // background web lines properties
        setWebLineWidth(1f);
        setWebColor(Color.BLACK);
        setWebLineWidthInner(1f);
        setWebColorInner(Color.BLACK);
        // 14 web lines are skipped between each drawn one, so with 360 entries only 24 spokes
        // would appear.
        setSkipWebLineCount(14);

        // set description of chart
        Description description = new Description();
        description.setText(getContext().getString(com.agi.app.base.R.string.average_velocity_title));
        description.setTextSize(40f);
        description.setTextAlign(Paint.Align.CENTER);
        description.setTextColor(Color.BLACK);
        setDescription(description);

        // set marker
        final RadarMarkerView markerView = new RadarMarkerView(getContext(), com.agi.app.base.R.layout.radar_markerview);
        markerView.setChartView(this); // For bounds control
        setMarker(markerView); // Set the marker to the chart

        List<RadarEntry> validEntries = viewModel.items.validPoints.get();
        List<RadarEntry> invalidEntries = viewModel.items.invalidPoints.get();
        // Both lists must be present; if either is null the view is hidden with GONE and no data
        // is set, though the axis and legend styling below still runs.
        if (validEntries != null && invalidEntries != null) {

            // Valid
            // create a data set with validEntries
            RadarDataSet validDataSet = new RadarDataSet(validEntries, "Valid");
            validDataSet.setColor(0xFF00FF00);
            validDataSet.setFillColor(0xFF00FF00);
            validDataSet.setDrawFilled(true);
            // Alpha 200 of 255 leaves each fill about 78% opaque, so where the two series overlap
            // both stay visible.
            validDataSet.setFillAlpha(200);
            validDataSet.setLineWidth(2f);
            validDataSet.setDrawValues(false);
            validDataSet.setDrawHighlightCircleEnabled(true);
            validDataSet.setDrawHighlightIndicators(false);

            // Invalid
            // create a data set with invalidEntries
            RadarDataSet invalidDataSet = new RadarDataSet(invalidEntries, "Invalid");
            invalidDataSet.setColor(Color.RED);
            invalidDataSet.setFillColor(Color.RED);
            invalidDataSet.setDrawFilled(true);
            invalidDataSet.setFillAlpha(200);
            invalidDataSet.setLineWidth(2f);
            invalidDataSet.setDrawValues(false);
            invalidDataSet.setDrawHighlightCircleEnabled(true);
            invalidDataSet.setDrawHighlightIndicators(false);

            List<IRadarDataSet> dataSets = new ArrayList<IRadarDataSet>();
            dataSets.add(validDataSet);
            dataSets.add(invalidDataSet);

            // create a data object with the dataSets
            RadarData data = new RadarData(dataSets);
            data.setValueTextSize(10f);
            // Values are hidden both per data set and for the whole data object.
            data.setDrawValues(false);
            data.setValueTextColor(Color.BLUE);

            // set data
            setData(data);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        // The 1.4 s animation on both axes replays on every rebuild, including each list change.
        animateXY(1400, 1400, EasingFunction.EASE_IN_OUT_QUAD);

        // disable rotation
        setRotationEnabled(false);
        // With rotation off and the start angle fixed at 0°, the angle labels stay in place and
        // touches cannot turn the web.
        setRotationAngle(0f);

        // setup x-axis labels around the web
        XAxis xAxis = getXAxis();
        // true forces exactly 12 evenly spaced angle labels, not a count the library may adjust.
        xAxis.setLabelCount(12, true);
        xAxis.setTextSize(10f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounds to whole degrees, e.g. 89.5 becomes "90 °"; the default locale decides
                // the digits.
                return String.format("%.0f °", value);
            }
        });
        xAxis.setTextColor(Color.BLACK);

        // setup the radial axis
        YAxis yAxis = getYAxis();
        // Two radial labels are requested but not forced, and the scale starts at zero.
        yAxis.setLabelCount(2, false);
        // Radial labels are offset by −20 horizontally and 10 vertically from their default spot.
        yAxis.setLabelXOffset(-20.0f);
        yAxis.setTextSize(10f);
        yAxis.setXOffset(0f);
        yAxis.setYOffset(10f);
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(Color.BLACK);

        // setup legend
        Legend l = getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(9f);
        l.setTextSize(15f);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.BLACK);

        invalidate();
    }

    @Override
    protected void init() {
        // Turns chart library logging off before the base setup runs.
        setLogEnabled(false);
        Logger.info("PolarPlotAverageVelocity.init()");
        super.init();
    }

    public void setViewModel(ListViewModel viewModel) {
        if (this.viewModel != null) {
            // Unregistering from the previous model stops its list from still rebuilding this
            // chart.
            this.viewModel.items.removeOnListChangedCallback(itemRangeCallback);
        }
        this.viewModel = viewModel;
        // A null argument throws here, after the old callback was removed and the field already
        // cleared.
        viewModel.items.addOnListChangedCallback(itemRangeCallback);

        initializeChart3();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewModel != null) {
            // Removing before adding leaves one registration when setViewModel already added the
            // callback.
            viewModel.items.removeOnListChangedCallback(itemRangeCallback);
            viewModel.items.addOnListChangedCallback(itemRangeCallback);
            // The rebuild picks up list changes made while the view was detached.
            initializeChart3();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewModel != null) {
            // No rebuilds happen while detached; onAttachedToWindow registers the callback again.
            viewModel.items.removeOnListChangedCallback(itemRangeCallback);
        }
        super.onDetachedFromWindow();
    }
}
