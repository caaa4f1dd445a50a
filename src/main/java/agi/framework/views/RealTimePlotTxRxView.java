/*
 * Same pattern for the TxRxPair plot type: createChart hands the surface-view base a
 * ResistivityPlotView render thread on the given holder, and getPlotType reports
 * SectionType.TxRxPair.
 */
package agi.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import app.measure.SectionType;

public class RealTimePlotTxRxView extends PlotSurfaceView {

    public RealTimePlotTxRxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PlotRenderThread createChart(SurfaceHolder holder) {
        return new ResistivityPlotView(holder);
    }

    @Override
    public SectionType getPlotType() {
        return SectionType.TxRxPair;
    }
}
