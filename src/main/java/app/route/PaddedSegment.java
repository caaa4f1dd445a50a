/*
 * Extends a Leg by a padding distance beyond each end and keeps the two projected points beside
 * the leg. The constructor and both setters recompute both padded points from the leg's current
 * endpoints with GeoUtils.projectPoint. Changing the leg without going through these setters
 * leaves the padded points stale. hasStartPadding and hasEndPadding return true here, so every
 * accessor takes its padded branch; the fallbacks matter only when a subclass overrides them. The
 * point list, total length and bearings are all built from the leg plus these pads.
 */
package app.route;

import app.device.GeoUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PaddedSegment {
    protected Leg line;

    protected double startPadding;
    protected double endPadding;

    protected LatLng paddedStart;
    protected LatLng paddedEnd;

    public PaddedSegment(Leg line, double padding) {
        this.line = line;

        this.startPadding = padding;
        // The two pads use mirrored argument order, end-to-start for the start pad and
        // start-to-end for the end pad, each with the same padding distance.
        paddedStart = GeoUtils.projectPoint(line.getEnd(), line.getStart(), startPadding);

        this.endPadding = padding;
        paddedEnd = GeoUtils.projectPoint(line.getStart(), line.getEnd(), endPadding);
    }

    /**
     * Adds each active pad to the leg length; a padding of 10 on a leg of 100 gives 10 + 100 + 10
     * = 120.
     */
    public double getTotalLength() {
        double totalLength = 0;
        if (hasStartPadding()) totalLength += getStartPadding();
        totalLength += line.getLength();
        if (hasEndPadding()) totalLength += getEndPadding();

        return totalLength;
    }

    public LatLng getEnd() {
        return line.getEnd();
    }

    public double getEndHeading() {
        return line.getEndHeading();
    }

    public double getStartHeading() {
        return line.getStartHeading();
    }

    public LatLng getPaddedEnd() {
        return hasEndPadding() ? paddedEnd : getEnd();
    }

    /**
     * With an end pad this is the final bearing from the leg end to the padded end; without one it
     * falls back to the final bearing of the leg itself.
     */
    public double getEndPaddingBearing() {
        LatLng start = hasEndPadding() ? getEnd() : getStart();
        LatLng end = hasEndPadding() ? getPaddedEnd() : getEnd();

        return GeoUtils.finalBearing(start, end);
    }

    /**
     * Mirror of the end case: the initial bearing from the padded start into the leg start, or the
     * leg's own initial bearing when there is no start pad.
     */
    public double getStartPaddingBearing() {
        LatLng start = hasStartPadding() ? getPaddedStart() : getStart();
        LatLng end = hasStartPadding() ? getStart() : getEnd();

        return GeoUtils.initialBearing(start, end);
    }

    public double getEndPadding() {
        return endPadding;
    }

    public double getStartPadding() {
        return startPadding;
    }

    /**
     * Builds a new list on each call, in travel order: padded start, start, end, padded end. That
     * gives four points while both pads are active.
     */
    public synchronized List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (hasStartPadding()) points.add(paddedStart);
        points.add(line.getStart());
        points.add(line.getEnd());
        if (hasEndPadding()) points.add(paddedEnd);

        return points;
    }

    //region Pads
    public LatLng getStart() {
        return line.getStart();
    }

    public LatLng getPaddedStart() {
        return hasStartPadding() ? paddedStart : getStart();
    }

    public boolean hasEndPadding() {
        return true;
    }

    public boolean hasStartPadding() {
        return true;
    }
    //endregion

    public void setStart(LatLng start) {
        line.setStart(start);

        // Both pads are rebuilt, not only the start pad, because each projection takes both
        // endpoints of the leg.
        paddedStart = GeoUtils.projectPoint(line.getEnd(), line.getStart(), startPadding);
        paddedEnd = GeoUtils.projectPoint(line.getStart(), line.getEnd(), endPadding);
    }

    public void setEnd(LatLng end) {
        line.setEnd(end);

        // The same rebuild as in setStart, since moving the end also shifts the start pad's
        // projection.
        paddedStart = GeoUtils.projectPoint(line.getEnd(), line.getStart(), startPadding);
        paddedEnd = GeoUtils.projectPoint(line.getStart(), line.getEnd(), endPadding);
    }

    @Override
    public String toString() {
        String out = "";

        out += String.format("Start: %s, End: %s, DistanceStartToEndM: %f",
                line.getStart().toString(),
                line.getEnd().toString(),
                line.getLength());

        out += String.format(", StartPadding: %s, ", paddedStart.toString());

        out += String.format(", EndPadding: %s", paddedEnd.toString());

        return out;
    }
}
