/*
 * Ties the pseudo-section plot type to the shared surface-view base: createChart gives the base a
 * PseudoPointView render thread on the supplied holder, and getPlotType reports
 * SectionType.PseudoSection.
 */
package agi.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import app.measure.SectionType;

public class RealTimePlotPseudoSectionView extends PlotSurfaceView {

    public RealTimePlotPseudoSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PlotRenderThread createChart(SurfaceHolder holder) {
        return new PseudoPointView(holder);
    }

    @Override
    public SectionType getPlotType() {
        return SectionType.PseudoSection;
    }
}
