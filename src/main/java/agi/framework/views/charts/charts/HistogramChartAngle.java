/*
 * Shows counts per angle bin as a bar chart with a green valid and a red invalid series, both
 * taken from a ListViewModel's items. setViewModel moves the list callback to the new model and
 * builds the chart; afterwards each onItemRangeChanged rebuilds it through initializeChart2, which
 * clears the chart, restyles it and loads both bin lists. Attaching to a window re-registers the
 * callback and rebuilds, detaching unregisters it, so nothing rebuilds while detached.
 * initializeChart2 reads viewModel without a null check and is only reached once one is set.
 */
package agi.framework.views.charts.charts;

import agi.framework.views.NoOpListChangedCallback;
import agi.framework.views.charts.components.Description;
import agi.framework.views.charts.components.Legend;
import agi.framework.views.charts.components.MarkerView;
import agi.framework.views.charts.components.XAxis;
import agi.framework.views.charts.components.YAxis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.ObservableList;

import animation.EasingFunction;
import chartdata.BarData;
import chartdata.BarDataSet;
import chartdata.BarEntry;
import datasets.IBarDataSet;
import formatter.DefaultValueFormatter;
import formatter.ValueFormatter;
import app.logging.Logger;
import model.ColorItem;
import app.viewmodel.ListViewModel;

import java.util.ArrayList;
import java.util.List;

public class HistogramChartAngle extends BarChart {

    protected ListViewModel viewModel;

    public HistogramChartAngle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only onItemRangeChanged triggers a rebuild; the calls NoOpListChangedCallback overrides stay ignored.
     */
    protected ObservableList.OnListChangedCallback itemRangeCallback = new NoOpListChangedCallback() {
        @Override
        public void onItemRangeChanged(ObservableList sender, int start, int count) {
            Logger.debug("onItemRangeChanged()");
            initializeChart2();
        }
    };

    protected void initializeChart2() {
        Logger.debug("initializeChart()");
        // Every call starts by clearing the chart and reapplies all the settings below, so it can
        // run on each list change.
        clear();

        setBackgroundColor(Color.WHITE);
        // The top offset is 5% of the current height, e.g. 800 px gives 40; before layout
        // getHeight() is 0, so no offset is added.
        setExtraTopOffset(getHeight() * 0.05f);

        // scaling can now only be done on x- and y-axis separately
        setPinchZoom(false);

        setDrawBarShadow(false);
        setDrawValueAboveBar(true);
        setAutoScaleMinMaxEnabled(true);

        // disable scaling
        setScaleEnabled(false);
        setDrawGridBackground(false);
        setMaxVisibleValueCount(200);

        Description description = new Description();
        description.setText(getContext().getString(com.agi.app.base.R.string.count_by_angle_label));
        description.setTextSize(40f);
        description.setTextAlign(Paint.Align.CENTER);
        description.setTextColor(Color.BLACK);
        setDescription(description);

        final MarkerView markerView = new MarkerView(getContext(), com.agi.app.base.R.layout.radar_markerview);
        markerView.setChartView(this); // For bounds control
        setMarker(markerView); // Set the marker to the chart

        final List<? extends BarEntry> validEntries = viewModel.items.validAngleBins.get();
        final List<? extends BarEntry> invalidEntries = viewModel.items.invalidAngleBins.get();
        // Both lists must be present; if either is null the view is hidden with GONE and no data
        // is set, though the axis and legend styling below still runs.
        if (validEntries != null && invalidEntries != null) {

            // Valid
            final BarDataSet validDataSet = new BarDataSet(validEntries, "Valid");
            validDataSet.setDrawIcons(false);
            validDataSet.setDrawValues(false);
            // 0xFF00FF00 is opaque green in ARGB, the same colour as the fill list below.
            validDataSet.setColor(0xFF00FF00);

            // Invalid
            final BarDataSet invalidDataSet = new BarDataSet(invalidEntries, "Invalid");
            invalidDataSet.setDrawIcons(false);
            invalidDataSet.setDrawValues(false);
            invalidDataSet.setColor(Color.RED);

            List<ColorItem> validColors = new ArrayList<>();
            validColors.add(new ColorItem(0xFF00FF00)); // green
            List<ColorItem> invalidColors = new ArrayList<>();
            invalidColors.add(new ColorItem(0xFFFF0000)); // red

            validDataSet.setFills(validColors);
            invalidDataSet.setFills(invalidColors);

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(validDataSet);
            dataSets.add(invalidDataSet);

            // create a data object with the data sets
            final BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bar width is in x units: with bins one unit apart, bars at x = 10 and 11 span 9.55
            // to 10.45 and 10.55 to 11.45, leaving a 0.1 gap.
            data.setBarWidth(0.9f);

            setData(data);
            setVisibility(View.VISIBLE);

        } else {
            setVisibility(View.GONE);
        }

        // The 1.4 s animation on both axes replays on every rebuild, including each list change.
        animateXY(1400, 1400, EasingFunction.EASE_IN_OUT_QUAD);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole-degree steps, with 13 labels requested across
        // the axis.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(13);
        xAxis.setTextSize(10f);
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Rounds to whole degrees, e.g. 45.6 becomes "46 °"; the default locale decides
                // the digits.
                return String.format("%.0f °", value);
            }
        });

        // One formatter serves both y axes and shows counts without decimals.
        ValueFormatter custom = new DefaultValueFormatter("%.0f");

        YAxis leftAxis = getAxisLeft();
        leftAxis.setTextSize(10f);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Both y axes start at zero and leave 15% headroom above the tallest bar.
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextSize(10f);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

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

        initializeChart2();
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
            initializeChart2();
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
