/*
 * Keeps route markers in insertion order and links each new one to the current last marker as a
 * two-way neighbor. It also tells every added marker which chain holds it.
 */
package app.route;

import java.util.ArrayList;
import java.util.List;

public class MarkerChain {
    protected List<RouteMarker> markers;
    protected double initialLength;
    protected double length;

    public MarkerChain(double initialLength) {
        markers = new ArrayList<>();
        this.initialLength = initialLength;
        this.length = this.initialLength;
    }

    public MarkerChain(double initialLength, RouteMarker marker) {
        this(initialLength);
        addMarker(marker);
    }

    public void addMarker(RouteMarker marker) {
        // The first marker has no predecessor; each later one is linked both ways to the current
        // last marker before it is appended.
        if (markers.size() > 0) {
            RouteMarker previousItem = markers.get(markers.size() - 1);

            previousItem.setNextItem(marker);
            marker.setPreviousItem(previousItem);
        }

        markers.add(marker);
        marker.setMarkerChain(this);
    }

    public RouteMarker getMarker(int index) {
        return markers.get(index);
    }

    public double getInitialLength() {
        return initialLength;
    }

    public void removeMarker(RouteMarker marker) {
        markers.remove(marker);
    }

    public int getSize() {
        return markers.size();
    }
}
