package app.events;

import app.instrument.PlotSettings;

/**
 * Posted when a new point of the pseudo section is to be drawn.
 */
public class DataEvent {
    /** The point to draw. */
    protected PlotSettings point;

    public void setPoint(PlotSettings point) {
        this.point = point;
    }
}
