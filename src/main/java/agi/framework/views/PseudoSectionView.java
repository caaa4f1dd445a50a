/*
 * Draws the frame, scales and labels around a resistivity pseudo-section, and leaves the section
 * itself to a GL child view that is looked up by id after inflation. onSizeChanged turns the view
 * size into plot-rectangle fields and an electrode row spacing, and hands that spacing to the GL
 * view as well. onDraw then reads those fields, plus text sizes and stroke widths from the view
 * model. Redraws are requested on view-model property changes and on DataEvent posts from the
 * event bus. Outside edit mode, setRealTimePlotViewModel must be called before the first draw, and
 * pauseRendering and resumeRendering pair bus registration with the GL view's pause and resume.
 */
package agi.framework.views;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Observable;

import com.agi.app.base.R;

import app.device.AverageStopwatch;
import app.events.DataEvent;
import gl.shape.Color4f;
import app.instrument.CmdFileLoader;
import app.logging.Logger;
import app.measure.LengthUnit;
import app.measure.StepSetting;
import app.measure.UnitType;
import app.viewmodel.ResistivityViewModel;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PseudoSectionView extends ConstraintLayout {

    /**
     * Any property change on the view model redraws the whole view. postInvalidate works from any
     * thread, so it does not matter which thread sends the notification.
     */
    protected Observable.OnPropertyChangedCallback viewModelListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            postInvalidate();
        }
    };
    protected AverageStopwatch renderTimer;
    protected float baseStrokeWidth;
    protected int viewWidth;
    protected int viewHeight;
    protected Paint circlePaint;
    protected Paint labelPaint;
    /**
     * Circle centres from the latest drawElectrodes call. drawResistivityLabels indexes into these
     * arrays, so it depends on drawElectrodes having run first in the same draw.
     */
    protected float[] xPositions;
    protected float[] yPositions;
    protected float circleRadius;
    protected float pointSpacing;
    protected float plotWidth;
    protected float plotHeight;
    protected float leftMargin;
    protected float plotRight;
    protected float plotBottom;
    protected float plotTop;
    protected float plotCenterX;
    protected float labelCenterY;
    protected Paint axisPaint;
    protected float tickStep;
    protected float tickOffset;
    protected Paint depthLabelPaint;
    protected Paint electrodeLinePaint;
    protected Paint rulerLabelPaint;
    /**
     * Number of rows on the right-hand electrode ruler: 28 in the layout editor, otherwise the
     * loader's record size, read again at every size change.
     */
    protected int electrodeCount;
    protected float lineWidth;
    protected float electrodeSpacingY;
    protected PseudoSectionViewGL glView;
    protected ResistivityViewModel plotViewModel;

    public PseudoSectionView(Context ctx, AttributeSet attrs) {
        //  using this constructor when defining in XML
        super(ctx, attrs);

        // Paints are created here so they exist before the first onSizeChanged or onDraw.
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text sizes and line width are read from the view model's fields on every draw, so a
        // change there shows up at the next invalidate. Edit mode has no view model and uses fixed
        // sizes instead.
        labelPaint.setTextSize((isInEditMode() ? 40f : plotViewModel.lowField.get()));
        depthLabelPaint.setTextSize((!isInEditMode() ? plotViewModel.highField.get() : 40f));
        rulerLabelPaint.setTextSize((isInEditMode() ? 18f : plotViewModel.scaleField.get()));
        lineWidth = (isInEditMode() ? 4f : plotViewModel.stepField.get());
        int color;

        // The canvas is filled with the background's colour only when the background is a plain
        // ColorDrawable. Any other background, or none, gives white.
        Drawable background = getBackground();

        if ((background instanceof ColorDrawable)) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            color = colorDrawable.getColor();
        } else {
            color = Color.WHITE;
        }

        canvas.drawColor(color);
        // Circles and resistivity labels need plot data, so the editor preview shows only the
        // frame and the scales. drawElectrodes must come before drawResistivityLabels because it
        // fills xPositions.
        if (!isInEditMode()) {
            drawElectrodes(canvas);
            drawResistivityLabels(canvas);
        }
        drawScaleLabels(canvas);
        drawElectrodeTicks(canvas);
        drawAxes(canvas);
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug("onFinishInflate()");

        super.onFinishInflate();

        // The layout must contain the GL child under this id. onSizeChanged, pauseRendering and
        // resumeRendering all dereference it.
        glView = findViewById(R.id.pseudo_section_view_gl);
        glView.setBackgroundColor(Color4f.WHITE);
    }

    /**
     * Runs on an EventBus background thread. It only asks for a redraw; the GL child handles the
     * event data itself.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPseudoPointEvent(DataEvent pointEvent) {
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.debug("onSizeChanged()");

        super.onSizeChanged(w, h, oldw, oldh);
        // The plot rectangle takes 75% of the width and 80% of the height, inset 10% from the left
        // and top. For a 1000×800 view: leftMargin 100, plotRight 850, plotTop 80, plotBottom 720,
        // plotCenterX 475, labelCenterY 400.
        viewWidth = w;
        viewHeight = h;
        baseStrokeWidth = 2;
        pointSpacing = 0.0065f * w;
        plotWidth = 0.75f * w;
        plotHeight = 0.8f * h;
        leftMargin = 0.1f * w;
        plotRight = 0.1f * w + plotWidth;
        plotBottom = 0.1f * h + plotHeight;
        plotTop = 0.1f * h;
        plotCenterX = (leftMargin + plotWidth * 0.5f);
        labelCenterY = (plotTop + plotHeight * 0.5f);
        tickStep = plotWidth / 8f;
        tickOffset = 0.0125F * h;

        // Spacing the rows over plotHeight + 6 across electrodeCount − 1 gaps puts row 0 on the
        // frame's top edge (plotTop − 3) and the last row on its bottom edge (plotBottom + 3).
        // With 28 rows and plotHeight 640, that is 646 / 27 ≈ 23.9.
        electrodeCount = isInEditMode()
                ? 28
                : CmdFileLoader.getRecordSize();
        // Vertical distance between neighbouring electrode rows
        electrodeSpacingY = (plotHeight + 1 * 6f) / (electrodeCount - 1);

        // The GL renderer gets the same spacing, so its rows line up with the tick lines drawn
        // here.
        glView.setElectrodeSpacingY(electrodeSpacingY);
    }

    /**
     * The frame sits 3 px outside the plot rectangle on every side, which is why the other drawing
     * code uses offsets such as plotTop − 3 and plotRight + 3.
     */
    protected void drawAxes(Canvas canvas) {
        // Draw bottom border
        canvas.drawLine(leftMargin - 3, plotBottom + 3, plotRight + 3, plotBottom + 3, axisPaint);

        // Draw right border
        canvas.drawLine(plotRight + 3, plotBottom + 3, plotRight + 3, plotTop - 3, axisPaint);

        // Draw top border
        canvas.drawLine(plotRight + 3, plotTop - 3, leftMargin - 3, plotTop - 3, axisPaint);

        // Draw left border
        canvas.drawLine(leftMargin - 3, plotTop - 3, leftMargin - 3, plotBottom + 3, axisPaint);
    }

    protected void drawScaleLabels(Canvas canvas) {
        float xTickCount = 9;
        // A spacing of (plotWidth + 6) / 8 makes the nine ticks span the frame exactly: tick 0 at
        // leftMargin − 3 and tick 8 at plotRight + 3.
        float xTickSpacing = (plotWidth + 6f) * 0.125f;
        String xLabel;
        float lastL = 27;

        for (int i = 0; i < xTickCount; i++) {
            // Odd ticks end at 92.5% of the frame's top y and even ticks at 87.5%, so the even
            // ticks, which carry labels, reach higher.
            if (i % 2 != 0) {
                canvas.drawLine(leftMargin - 3 + i * xTickSpacing, plotTop - 3, leftMargin - 3 + i * xTickSpacing, (plotTop - 3) * 0.925F, axisPaint);
            } else {
                canvas.drawLine(leftMargin - 3 + i * xTickSpacing, plotTop - 3, leftMargin - 3 + i * xTickSpacing, (plotTop - 3) * 0.875F, axisPaint);
            }
        }

        float multiplier;
        // Only the first plot point's stride is read, so outside edit mode the loader's list must
        // not be empty.
        int range = (isInEditMode() ? 1 : CmdFileLoader.plotPoints.get(0).getStride());

        // A stride with no case gets a multiplier of 0, which makes every depth label read 0.0.
        switch (range) {
            case 5:
                multiplier = 0.5f;
                break;

            case 4:
                multiplier = 0.3f;
                break;

            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
                multiplier = 0.2f;
                break;

            default:
                multiplier = 0;
        }

        // Labels run from right to left on the even ticks: 0 at the right frame edge and span ×
        // multiplier at the left edge. With a span of 40 and stride 5 (multiplier 0.5) they read
        // 0.0, 5.0, 10.0, 15.0 and 20.0.
        lastL = isInEditMode()
                ? lastL
                : CmdFileLoader.getRangeSpan();

        // These labels are formatted in the device's default locale, so the decimal separator
        // follows the device settings.
        canvas.drawText(String.format("%.1f", 0d),
                plotRight + 3 - 0 * xTickSpacing,
                (plotTop - 3) * 0.8F,
                depthLabelPaint);

        canvas.drawText(String.format("%.1f", lastL / 4f * multiplier),
                plotRight + 3 - (2 * xTickSpacing),
                (plotTop - 3) * 0.8F,
                depthLabelPaint);

        canvas.drawText(String.format("%.1f", lastL / 2f * multiplier),
                plotRight + 3 - (4 * xTickSpacing),
                (plotTop - 3) * 0.8F,
                depthLabelPaint);

        canvas.drawText(String.format("%.1f", (lastL * 3f / 4f) * multiplier),
                plotRight + 3 - (6 * xTickSpacing),
                (plotTop - 3) * 0.8F,
                depthLabelPaint);

        canvas.drawText(String.format("%.1f", lastL * 1f * multiplier),
                plotRight + 3 - (8 * xTickSpacing),
                (plotTop - 3) * 0.8F,
                depthLabelPaint);

        xLabel = (isInEditMode()
                ? "Est. Depth (m)"
                : AGIApplication.instance.getString(R.string.estdepth));

        // The title is centred over the plot's horizontal midpoint because labelPaint aligns text
        // to its centre.
        canvas.drawText(xLabel, plotCenterX, (plotTop - 3) * 0.4F, labelPaint);
    }

    protected void drawElectrodeTicks(Canvas canvas) {
        for (int i = 0; i < electrodeCount; i++) {
            // Channels are 1-based and rows are 0-based, hence the − 1. When two channels fall on
            // one row, the first match in A, B, C, D order sets the colour; rows with no channel
            // stay light grey.
            if (!isInEditMode() && plotViewModel.hasReading()) {
                if (i == plotViewModel.getReading().getChannelA() - 1) {
                    electrodeLinePaint.setColor(Color.RED);
                } else if (i == plotViewModel.getReading().getChannelB() - 1) {
                    electrodeLinePaint.setColor(0xfff89700);
                } else if (i == plotViewModel.getReading().getChannelC() - 1) {
                    electrodeLinePaint.setColor(Color.BLUE);
                } else if (i == plotViewModel.getReading().getChannelD() - 1) {
                    electrodeLinePaint.setColor(0xff9094ff);
                } else {
                    electrodeLinePaint.setColor(Color.LTGRAY);
                }

                electrodeLinePaint.setStrokeWidth((isInEditMode() ? 4 : plotViewModel.stepField.get()));
            } else {
                electrodeLinePaint.setColor(Color.LTGRAY);
                electrodeLinePaint.setStrokeWidth((isInEditMode() ? 4 : plotViewModel.stepField.get()));
            }

            // Each row is a horizontal line starting at the right frame edge and covering 20% of
            // the gap to the view's right edge.
            canvas.drawLine(plotRight + 3,
                    plotTop - 3 + electrodeSpacingY * i,
                    plotRight + 3 + 0.20F * (viewWidth - plotRight),
                    plotTop - 3 + electrodeSpacingY * i, electrodeLinePaint);
        }

        // L is the smallest of |B − A|, |D − C| and |C − A| taken from the first plot point. For
        // A=1, B=4, C=2, D=3 that is min(3, 1, 1) = 1. Edit mode uses 1.
        float L = 1;

        if (!isInEditMode()) {
            float AB = Math.abs(CmdFileLoader.plotPoints.get(0).getChannelB() - CmdFileLoader.plotPoints.get(0).getChannelA());
            float CD = Math.abs(CmdFileLoader.plotPoints.get(0).getChannelD() - CmdFileLoader.plotPoints.get(0).getChannelC());
            float MN = Math.abs(CmdFileLoader.plotPoints.get(0).getChannelC() - CmdFileLoader.plotPoints.get(0).getChannelA());
            L = Math.min(Math.min(AB, CD), MN);
        }

        // Ruler labels start at 25% of the right-hand gap, just past the tick lines, with their
        // baselines on the row lines. A unit that has no case below draws no labels.
        UnitType unitType = (isInEditMode() ? UnitType.METERS : plotViewModel.getRange());

        switch (unitType) {
            case METERS:
                for (int i = 0; i < electrodeCount; i++) {
                    // Metres scale (i+1)*L. With L=2, row 0 reads "2.00 m" and row 3 reads "8.00
                    // m".
                    canvas.drawText(String.format(Locale.US, "%1.2f", (i + 1) * L) + " m",
                            plotRight + 3 + 0.25F * (viewWidth - plotRight),
                            plotTop - 3 + electrodeSpacingY * i,
                            rulerLabelPaint);
                }

                break;

            case ID:
                for (int i = 0; i < electrodeCount; i++) {
                    canvas.drawText(String.format(Locale.US, "%d", i + 1),
                            plotRight + 3 + 0.25F * (viewWidth - plotRight),
                            plotTop - 3 + electrodeSpacingY * i,
                            rulerLabelPaint);
                }

                break;
            case FT:
                for (int i = 0; i < electrodeCount; i++) {
                    // Feet multiply the metre value by 3.28084, so with L = 1 row 0 reads 3.28 ft.
                    canvas.drawText(String.format(Locale.US, "%1.2f", (i + 1) * L * 3.28084f) + " ft",
                            plotRight + 3 + 0.25F * (viewWidth - plotRight),
                            plotTop - 3 + electrodeSpacingY * i,
                            rulerLabelPaint);
                }


        }
    }

    /**
     * Splits the plot width into levelCount equal cells and draws one circle per level, centred in
     * its cell with a radius of 45% of the cell width. With plotWidth 750 and 10 levels, cells are
     * 75 wide, the radius is 33.75 and the first centre is at leftMargin + 37.5. Centres sit 1.5
     * radii above the view's bottom edge.
     */
    protected void drawElectrodes(Canvas canvas) {
        xPositions = new float[plotViewModel.getPlot().levelCount()];
        yPositions = new float[plotViewModel.getPlot().levelCount()];
        float electrodeSpacing = plotWidth / plotViewModel.getPlot().levelCount();
        circleRadius = 0.45F * electrodeSpacing;

        for (int i = 0; i < plotViewModel.getPlot().levelCount(); i++) {
            circlePaint.setColor(plotViewModel.getPlot().colorAt(i));
            xPositions[i] = leftMargin + 0.5F * electrodeSpacing + (i * electrodeSpacing);
            yPositions[i] = viewHeight - 1.5F * circleRadius;
            canvas.drawCircle(xPositions[i], yPositions[i], circleRadius, circlePaint);
        }
    }

    public void setRealTimePlotViewModel(ResistivityViewModel plotViewModel) {
        Logger.debug("setRealTimePlotViewModel()");

        this.plotViewModel = plotViewModel;
        this.plotViewModel.addOnPropertyChangedCallback(viewModelListener);
    }

    protected void drawResistivityLabels(Canvas canvas) {
        // The unit name goes under the ninth circle at 92.7% of the view height, and the values at
        // 95.2%. Because these are indexed by position, there must be at least nine levels and
        // more levels than the largest StepSetting value.
        float xUnitLabelTickMarkOffset = viewHeight * 0.927F;
        float xLabelTickMarkOffset = viewHeight * 0.952F;
        String unitLabel;
        float xValue = (isInEditMode() ? 1 : 1);
        LengthUnit lengthUnit = (isInEditMode()
                ? LengthUnit.METERS
                : plotViewModel.getScale());

        switch (lengthUnit) {
            case METERS:
                unitLabel = "Ohm-m";
                break;

            case CM:
                xValue = 100f;
                unitLabel = "Ohm-cm";
                break;

            case FT:
                xValue = 3.28084f;
                unitLabel = "Ohm-ft";
                break;

            default:
                unitLabel = "";
        }

        canvas.drawText(unitLabel, xPositions[8], xUnitLabelTickMarkOffset, labelPaint);

        for (StepSetting step : StepSetting.values()) {
            double y = plotViewModel.getPlot().logValue(step.getValue());
            String formatString;

            // The precision is picked from the unscaled value, before the unit factor is applied.
            // So 250 prints as 250, while 0.5 in centimetres prints as 50.00.
            if (y > 100) {
                formatString = "%.0f";
            } else if (y > 1) {
                formatString = "%.1f";
            } else {
                formatString = "%.2f";
            }

            canvas.drawText(String.format(Locale.US, formatString, y * xValue),
                    xPositions[step.getValue()],
                    xLabelTickMarkOffset,
                    labelPaint);
        }
    }

    protected void initPaints() {
        Logger.debug("init()");

        // Registration is skipped in the layout editor. Otherwise this view receives DataEvent
        // posts from construction until pauseRendering.
        if (!this.isInEditMode()) {
            AGIApplication.eventBus.register(this);
        }

        renderTimer = new AverageStopwatch(String.format("%s.%s", this.getClass().getSimpleName(), "onDraw()"), TimeUnit.MILLISECONDS, true);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The label text sizes set here are replaced on every onDraw by the view model's fields.
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(40);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        axisPaint.setStrokeWidth(3);
        axisPaint.setColor(Color.BLACK);
        depthLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        depthLabelPaint.setColor(Color.BLACK);
        depthLabelPaint.setStrokeWidth(1);
        depthLabelPaint.setTextSize(40);
        depthLabelPaint.setTextAlign(Paint.Align.CENTER);
        electrodeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        electrodeLinePaint.setColor(Color.LTGRAY);

        rulerLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rulerLabelPaint.setTextSize(18);
        rulerLabelPaint.setColor(Color.BLACK);
        rulerLabelPaint.setStrokeWidth(1);
        rulerLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Stops bus delivery to this view and pauses the GL child; the GL child's own onPause also
     * unregisters that child.
     */
    public void pauseRendering() {
        Logger.debug("onPause()");

        AGIApplication.eventBus.unregister(this);
        glView.onPause();
    }

    public void resumeRendering() {
        Logger.debug("onResume()");

        // EventBus rejects a second registration of the same subscriber, and the constructor may
        // already have registered this view, so the check comes first.
        if (!AGIApplication.eventBus.isRegistered(this)) {
            AGIApplication.eventBus.register(this);
        }

        glView.onResume();
    }
}
