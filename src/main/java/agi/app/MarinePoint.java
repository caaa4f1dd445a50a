/*
 * Holds one marine survey reading as public fields: position, timing, ids, electrical values,
 * depth, water temperature, speed and plot coordinates, with a few setters and a shared static
 * list of readings. resetMarineState is the one method that reaches into other classes. It clears
 * the route chart and zeroes counters and ranges held by the data collector, batch loader, scale
 * drawer and drawing threads, so values from an earlier run do not carry over.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import app.instrument.MarineDataCollector;

import app.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarinePoint implements Serializable
{
    public boolean isSelected;
    public String date;
    public String time;
    public int groupId;
    public int plotId;
    public int pointId;
    public boolean isDownloaded;
    public boolean plotted;
    public boolean isAvailable;
    public float longitude;
    public float latitude;
    /**
     * Only setVoltageAndCurrent writes this field.
     */
    public double ratio;
    /**
     * x and the other plot coordinates below have no setters and are assigned directly.
     */
    public float x;
    public float continuousX;
    public float deltaX;
    public float y;
    public float scaledY;
    public float depthY;
    public float tempY;
    public double appRes;
    public double voltage;
    public double current;
    public double resistanceOffset;
    public double mAvg;
    public float depthFeet;
    public float depthMeter;
    public float waterTempCel;
    public float waterTempFah;
    public float speed;

    /**
     * Static fields are not part of a serialized object, so transient changes nothing here; the
     * list stays null until initRecords runs.
     */
    public static transient List<MarinePoint> records;

    public static void initRecords()
    {
        // Each call swaps in a new list rather than clearing the old one, so anyone holding the
        // old reference keeps its contents.
        records = new ArrayList<MarinePoint>();
    }

    public void setAppRes(double appRes)
    {
        this.appRes = appRes;
    }

    public void setDate(String date) { this.date = date; }

    public void setDeltaX(float deltaX) { this.deltaX = deltaX; }

    public void setDepths(float depthFeet, float depthMeter)
    {
        this.depthFeet = depthFeet;
        this.depthMeter = depthMeter;
    }

    public void setResistanceOffset(double resistanceOffset)
    {
        this.resistanceOffset = resistanceOffset;
    }

    public void setGroupId(int groupId) { this.groupId = groupId; }

    public void setPointId(int pointId) { this.pointId = pointId; }

    /**
     * Longitude is the first argument, while toString prints latitude before longitude.
     */
    public void setPosition(float longitude, float latitude)
    {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setMAvg(double mAvg) { this.mAvg = mAvg; }

    public void setPlotId(int plotId) { this.plotId = plotId; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setTime(String time) { this.time = time; }

    public void setVoltageAndCurrent(double voltage, double current)
    {
        this.voltage = voltage;
        this.current = current;
        // Plain double division: e.g. 2.0 over 0.5 gives 4.0, a zero current gives Infinity, and
        // zero over zero gives NaN.
        this.ratio = voltage / current;
    }

    /**
     * Fahrenheit is the first argument, the reverse of the order toString prints them in.
     */
    public void setWaterTemps(float waterTempFah, float waterTempCel)
    {
        this.waterTempFah = waterTempFah;
        this.waterTempCel = waterTempCel;
    }

    /**
     * clears the shared marine data and resets static counters and display state across the marine
     * classes; displayMode goes back to BOTH_ID, not NONE_ID.
     */
    public static void resetMarineState()
    {
        AGIApplication.vmLocator.getRouteHelper().chart.clear();
        QuoteBatchLoader.batchId = 0;
        QuoteBatchLoader.recordCounter = 0;
        MarineDataCollector.isDone = false;
        MarineDataCollector.sampleIndex = 0;
        MarineDataCollector.expectedMeasures = 0;
        MarineDataCollector.minIndex = 0;
        MarineDataCollector.minCount = 0;
        GradientScaleDrawer.maxValue = 0.0;
        GradientScaleDrawer.minValue = 0.0;
        MarineThread.drawMode = 0;
        MarineThread.rangeMin = 0.0f;
        MarineThread.rangeMax = 0.0f;
        MarineThread.gradientMin = 0.0f;
        MarineThread.gradientMax = 0.0f;
        MarineThread.scrollOffset = 0.0f;
        MarineWaterView.displayMode = MarineWaterView.BOTH_ID;
        RemoteDisplayThread.layoutState = 0;

        // The log text names MarineThread, although the reset covers several classes.
        Logger.debug("MarineThread initialized");
    }

    @Override
    public String toString()
    {
        // Each %f prints six decimals in the default locale, and a null date or time appears as
        // "null".
        String marineString = "";
        marineString += String.format("date: %s, time: %s", date, time);
        marineString += String.format(", groupId: %d, plotId: %d, id: %d", groupId, plotId, pointId);
        marineString += String.format(", latitude: %f, longitude: %f", latitude, longitude);
        marineString += String.format(", x: %f, deltaX: %f, continuousX: %f", x, deltaX, continuousX);
        marineString += String.format(", y: %f, scaledY: %f, depth_y: %f, temp_y: %f", y, scaledY, depthY, tempY);
        marineString += String.format(", appRes: %f, voltage: %f, current: %f, mAvg: %f", appRes, voltage, current, mAvg);
        marineString += String.format(", depth_feet: %f, depth_meter: %f", depthFeet, depthMeter);
        marineString += String.format(", water_temp_cel: %f, water_temp_fah: %f", waterTempCel, waterTempFah);
        marineString += String.format(", speed: %f", speed);
        return marineString;
    }
}
