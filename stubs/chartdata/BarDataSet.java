/*
 * Stand-in for the chart library's BarDataSet (the chart library is not served on Maven
 * Central): bars of one series, filled with its fill colours in turn or else its colour.
 */
package chartdata;

import datasets.IBarDataSet;

import model.ColorItem;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private List<ColorItem> fills;

    public BarDataSet(List<? extends BarEntry> entries, String label) {
        super(new ArrayList<>(entries), label);
    }

    /** The stand-in draws no icons on bars, so there is nothing to turn off. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setFills(List<ColorItem> fills) {
        this.fills = fills;
    }

    @Override
    public int getFillColor(int index) {
        if (fills == null || fills.isEmpty()) {
            return getColor();
        }
        return fills.get(index % fills.size()).getColor();
    }
}
