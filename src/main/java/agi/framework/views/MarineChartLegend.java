/*
 * Draws a colour-scale legend for the marine sounding chart: a mode label along the top, a strip
 * of 16 coloured cells across the middle third, and up to five value labels along the bottom. The
 * chart and its plot type come from the shared chart settings view model. While attached, a
 * ViewInvalidationCallback for this view is in the chart's list-change callbacks, and it is
 * removed on detach. The background colour and mode setters notify data binding and request a
 * redraw, and setUp() pulls both values from the view models. In the layout editor only the
 * background is drawn.
 */
package agi.framework.views;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.chart.data.SoundingTrack;
import app.logging.Logger;
import app.measure.ControlColor;
import app.measure.MeasurementType;
import app.viewmodel.ChartSettingsViewModel;

import com.agi.app.base.R;

public class MarineChartLegend extends DataBoundView {

    /**
     * White until setChartBackgroundColor or setUp supplies the navigation setting.
     */
    protected ControlColor chartBackgroundColor = ControlColor.WHITE;
    protected Rect bounds;
    protected ChartSettingsViewModel chartData;
    protected Paint fillPaint;
    protected Paint labelPaint;
    protected Paint valuePaint;
    protected ViewInvalidationCallback attachListener;
    /**
     * Chosen mode selects both the top label and which track accessor supplies the bottom labels.
     */
    protected MeasurementType marineChartMode = MeasurementType.APPARENT_RESISTIVITY;


    public MarineChartLegend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarineChartLegend(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        this.bounds = new Rect();
        this.initPaints();

        // In the layout editor no callback or view model is created, so the attach, detach and
        // draw paths all skip the chart.
        if(!this.isInEditMode()) {
            this.attachListener = new ViewInvalidationCallback(this);
            this.chartData = AGIApplication.vmLocator.getChartSettingsViewModel();
        }
    }

    /**
     * fillPaint's colour is replaced for every cell; label and value text are centred on their x
     * positions, and their sizes are set in onSizeChanged.
     */
    protected void initPaints() {

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setColor(Color.BLUE);

        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setStrokeWidth(1);
        this.labelPaint.setColor(Color.BLACK);
        this.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);

        this.valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.valuePaint.setStrokeWidth(1);
        this.valuePaint.setColor(Color.BLACK);
        this.valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.valuePaint.setTextAlign(Paint.Align.CENTER);

        this.chartBackgroundColor = ControlColor.WHITE;
    }

    public ControlColor getChartBackgroundColor() {
        return this.chartBackgroundColor;
    }

    public MeasurementType getMarineChartMode() {return this.marineChartMode;}

    @Override
    protected void onAttachedToWindow() {

        Logger.debug("onAttachedToWindow()");
        super.onAttachedToWindow();

        // The callback is added here and removed on detach, so a detached view holds no
        // registration on the shared chart.
        if(!isInEditMode()) {
            if(this.attachListener != null) {
                if(this.chartData != null) {
                    this.chartData.chart.addOnListChangedCallback(this.attachListener);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        Logger.debug("onDetachedFromWindow()");
        super.onDetachedFromWindow();

        if(!isInEditMode()) {
            if(this.attachListener != null) {
                if(this.chartData != null) {
                    this.chartData.chart.removeOnListChangedCallback(this.attachListener);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Draw Background
        int rgb = this.chartBackgroundColor.getColorValue();
        // Alpha is fixed at 255, so the whole canvas is filled opaque with the colour's RGB.
        canvas.drawARGB(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb));

        if(!isInEditMode()) {

            SoundingTrack track = (SoundingTrack)this.chartData.chart.clone();
            String label;

            // Any other measurement type draws an empty label.
            switch(this.marineChartMode) {
                case APPARENT_RESISTIVITY:
                    label = this.getResources().getString(R.string.ohmm);
                    break;
                case MEASURED_VOLTAGE:
                    label = this.getResources().getString(R.string.voltage);
                    break;
                case TRANSMITTED_CURRENT:
                    label = this.getResources().getString(R.string.current);
                    break;
                case VOLTAGE_OVER_CURRENT:
                    label = this.getResources().getString(R.string.v_over_i);
                    break;
                default:
                    label = "";
            }

            // Draw label
            canvas.drawText(label,
                    ((float)this.getWidth()) / 2.0f,
                    this.labelPaint.getTextSize(),
                    this.labelPaint);

            // The track spans the middle 75% of the width; e.g. width 400 gives a 300 px track
            // starting at x 50 and cells 18.75 px wide, each spanning height/3 to 2·height/3.
            float totalTrackWidth = (float) this.getWidth() * 0.75f;
            float startTrackX = (((float) this.getWidth()) - (totalTrackWidth)) / 2;
            float totalWidth = (float) this.getWidth() * 0.75f;
            int tickCount = 16;
            float twd = totalWidth / ((float) tickCount);

            for (int i = 0; i < tickCount; i++) {
                // Cell i takes the track's colour for index i, for i = 0..15.
                this.fillPaint.setColor(track.getPixelForIndex(i));
                canvas.drawRect(
                        (i * twd) + (startTrackX),
                        ((float)this.getHeight()) / 3,
                        (i * twd) + twd + (startTrackX),
                        ((float)this.getHeight()) * 2.0f / 3,
                        this.fillPaint);
            }

            // With an empty track the coloured cells are still drawn but no value labels.
            if ((track != null) && (track.size() > 0)) {

                String iLabel = "";
                String jLabel = "";
                String kLabel = "";
                String mLabel = "";
                String nLabel = "";

                // Ticks 0, 4, 8, 12 and 15 give the two ends and the quarter points of the 16
                // cells; each mode reads its labels through a different track method.
                switch (this.marineChartMode)
                {
                    case APPARENT_RESISTIVITY:
                        iLabel = track.getAxisLabel(0);
                        jLabel = track.getAxisLabel(4);
                        kLabel = track.getAxisLabel(8);
                        mLabel = track.getAxisLabel(12);
                        nLabel = track.getAxisLabel(15);
                        break;
                    case MEASURED_VOLTAGE:
                        iLabel = track.getLabelForTick(0);
                        jLabel = track.getLabelForTick(4);
                        kLabel = track.getLabelForTick(8);
                        mLabel = track.getLabelForTick(12);
                        nLabel = track.getLabelForTick(15);
                        break;
                    case TRANSMITTED_CURRENT:
                        iLabel = track.getTickLabel(0);
                        jLabel = track.getTickLabel(4);
                        kLabel = track.getTickLabel(8);
                        mLabel = track.getTickLabel(12);
                        nLabel = track.getTickLabel(15);
                        break;
                    case VOLTAGE_OVER_CURRENT:
                        iLabel = track.getLabelForIndex(0);
                        jLabel = track.getLabelForIndex(4);
                        kLabel = track.getLabelForIndex(8);
                        mLabel = track.getLabelForIndex(12);
                        nLabel = track.getLabelForIndex(15);
                        break;
                }

                // Check max length of strings
                int sLength = iLabel.length();
                sLength = Math.max(sLength, jLabel.length());
                sLength = Math.max(sLength, kLabel.length());
                sLength = Math.max(sLength, mLabel.length());
                sLength = Math.max(sLength, nLabel.length());

                // With the 300 px track, the five labels are centred at x 50, 125, 200, 275 and
                // 350, so the outer ones sit on the track's edges.
                float divisionWidth = totalWidth / 4;
                // The baseline is lifted by the font's bottom metric so descenders stay inside the
                // view.
                float vy = this.getHeight() - this.valuePaint.getFontMetrics().bottom;

                // Extreme left value
                canvas.drawText(iLabel, startTrackX + (0 * divisionWidth), vy, this.valuePaint);

                // If any label exceeds 6 characters, the labels for ticks 4 and 12 are dropped to
                // leave room; e.g. a 7-character "1000.00" leaves only the two ends and the
                // middle.
                if (sLength <= 6 )
                {
                    canvas.drawText(jLabel, startTrackX + (1 * divisionWidth), vy, this.valuePaint);
                }

                canvas.drawText(kLabel, startTrackX + (2 * divisionWidth), vy, this.valuePaint);

                if (sLength <= 6 )
                {
                    canvas.drawText(mLabel, startTrackX + (3 * divisionWidth), vy, this.valuePaint);
                }

                canvas.drawText(nLabel, startTrackX + (4 * divisionWidth), vy, this.valuePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

        super.onSizeChanged(width, height, oldWidth, oldHeight);

        this.bounds.set(
                this.getLeft() + this.getPaddingLeft() + 10,
                this.getTop() + this.getPaddingTop() + 10,
                this.getRight() - this.getPaddingRight() - 10,
                this.getBottom() - this.getPaddingBottom() - 10);

        // Integer division of the new height; e.g. 120 px gives 30 px label text and 20 px value
        // text.
        this.labelPaint.setTextSize(this.getHeight() / 4);
        this.valuePaint.setTextSize(this.getHeight() / 6);
    }

    /**
     * Takes the background colour from the navigation settings and the mode from the chart
     * settings, as the bindings do on the realtime screen.
     */
    public void setUp() {
        if (!isInEditMode()) {
            setChartBackgroundColor(AGIApplication.vmLocator.getNavSettings().getMarineChartBackgroundColor());
            // chartData was set in the constructor outside edit mode, so it is present here.
            setMarineChartMode(this.chartData.getPlotType());
        }
    }

    /**
     * Draws the legend for the chart data as it stands; later changes to the chart redraw it
     * through the attach listener.
     */
    public void start() {
        postInvalidate();
    }

    public void setChartBackgroundColor(ControlColor value) {

        // Reference comparison; setting the same value fires no notification and no redraw.
        boolean changed = (this.chartBackgroundColor != value);

        if(changed) {
            this.chartBackgroundColor = value;
            // The background is painted on the next draw.
            this.notifyPropertyChanged(32);
            // postInvalidate can be called from any thread and redraws on the UI thread.
            this.postInvalidate();
        }
    }

    public void setMarineChartMode(MeasurementType mode) {
        // The mode is applied only when it differs from the current one, then binding is notified
        // and the view redrawn.
        if (this.marineChartMode != mode) {
            this.marineChartMode = mode;
            this.notifyPropertyChanged(89);
            this.postInvalidate();
        }
    }
}
