/*
 * Resets the chart's viewport each time invalidateView runs, then performs the inherited
 * invalidation; a null chart skips only the reset.
 */
package agi.framework.views;

public class MarineChartRefresher extends ViewInvalidationCallback {

    protected MarineChart chart;

    public MarineChartRefresher(MarineChart chart) {

        super(chart);
        this.chart = chart;
    }

    @Override
    protected void invalidateView() {

        if (chart != null) {
            chart.resetViewport();
        }
        super.invalidateView();
    }
}
