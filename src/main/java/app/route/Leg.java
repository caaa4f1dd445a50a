/*
 * Holds a straight segment between two LatLng points. Length and headings are computed from the
 * current endpoints through GeoUtils each time they are asked for, so setStart and setEnd affect
 * every later result.
 */
package app.route;

import com.google.android.gms.maps.model.LatLng;

import app.device.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class Leg
{
    private LatLng start;
    private LatLng end;
    /**
     * Set to false in the constructor and not read in this class.
     */
    protected boolean reversed;

    /**
     * Creates a leg between two points.
     *
     * @param start Start position
     * @param end End position
     */
    public Leg(LatLng start, LatLng end)
    {
        this.start = start;
        this.end = end;
        reversed = false;
    }

    public double getLength()
    {
        return GeoUtils.distance(this.start,this.end);
    }

    public LatLng getEnd()
    {
        return end;
    }

    /**
     * Heading on arrival at end, from finalBearing, which may differ from the initialBearing that
     * getStartHeading returns.
     */
    public double getEndHeading()
    {
        return GeoUtils.finalBearing(start,end);
    }

    public double getStartHeading()
    {
        return GeoUtils.initialBearing(start,end);
    }

    /**
     * Returns a new list each call, start then end; Course concatenates these lists into its point
     * list.
     */
    public synchronized List<LatLng> getPoints()
    {
        ArrayList<LatLng> pointsCache = new ArrayList<>();

        pointsCache.add(start);
        pointsCache.add(end);

        return pointsCache;
    }

    public LatLng getStart()
    {
        return start;
    }

    public void setEnd(LatLng end)
    {
        this.end = end;
    }

    public void setStart(LatLng start) {
        this.start = start;
    }

    @Override
    public String toString()
    {
        return(String.format("Start: %s, End: %s, DistanceStartToEndM: %f",
                start.toString(), end.toString(), getLength()));
    }
}
