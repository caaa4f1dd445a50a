/*
 * Groups the sentences of one data point. addSentence accepts at most one GPS, one depth and one
 * temperature sentence, plus any number of generic ones, and the getters read values from
 * whichever are present. The GPS sentence supplies dateTime. clear empties the slots so the object
 * can be reused, and update recomputes the flag that isReady returns.
 */
package app.ui.items;

import app.device.GeoUtils;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NmeaData
{
  public Date dateTime = null;
  public GpsSentence gps = null;
  public DepthSentence depth = null;
  public TemperatureSentence temperature = null;
  public List<NmeaSentence> sentences = null;
  public double reservedDouble1 = 0.0D;
  public double reservedDouble2 = 0.0D;
  public double reservedDouble3 = 0.0D;
  public double reservedDouble4 = 0.0D;
  public double reservedDouble5 = 0.0D;
  public double reservedDouble6 = 0.0D;
  public double reservedDouble7 = 0.0D;
  public double reservedDouble8 = 0.0D;
  public double reservedDouble9 = 0.0D;
  public int index;
  protected boolean ready;

  /**
   * Returns false for null, for a second sentence in a slot that is already filled, for a GPS
   * sentence without dateTime, and for any other type. Generic sentences are appended without a
   * duplicate check.
   */
  public boolean addSentence(NmeaSentence sentence)
  {
    if (sentence == null)
    {
      Logger.warn("Invalid parameter! NMEASentence cannot be null.");
      return false;
    }

    if ((sentence instanceof GpsSentence))
    {
      if (gps != null)
      {
        Logger.warn("Invalid parameter! GPSSentence already exists.");
        return false;
      }

      gps = ((GpsSentence)sentence);
      if (gps.dateTime == null)
      {
        Logger.warn("Invalid parameter! GPSSentence does not have DateTime.");
        // The slot is emptied again so that a rejected GPS sentence does not stay attached.
        gps = null;
        return false;
      }

      dateTime = gps.dateTime;
    }
    else if ((sentence instanceof DepthSentence))
    {
      if (depth != null)
      {
        return false;
      }

      depth = ((DepthSentence)sentence);

    }
    else if ((sentence instanceof TemperatureSentence))
    {
      if (temperature != null)
      {
        return false;
      }

      temperature = ((TemperatureSentence)sentence);

    }
    else if ((sentence instanceof GenericSentence))
    {
      return sentences.add(sentence);
    }
    else
    {
      Logger.warn("Invalid parameter! Unexpected NMEASentence type: %s", sentence.getClass().getSimpleName());
      return false;
    }

    return true;
  }

  public NmeaData(int index)
  {
    // The list must exist before clear runs, because clear empties it.
    sentences = new ArrayList();
    clear();
    this.index = index;
  }

  /**
   * Leaves index, ready and the reserved values unchanged.
   */
  public void clear()
  {
    dateTime = null;
    gps = null;
    depth = null;
    temperature = null;
    sentences.clear();
  }

  public float getDepthFeet()
  {
    // Without a depth sentence the depth getters return 1, while speed and coordinates default to
    // 0.
    return ((depth != null) ? depth.depthFeet : 1.0F);
  }

  public float getDepthMeters()
  {
    return ((depth != null) ? depth.depthMeters : 1.0F);
  }

  public float getSpeed()
  {
    return ((gps != null) ? gps.speed : 0.0F);
  }

  public double getLatitude()
  {
    return ((gps != null) ? gps.latitude : 0.0D);
  }

  public double getLongitude()
  {
    return ((gps != null) ? gps.longitude : 0.0D);
  }

  public float getTemperatureCelsius()
  {
    return ((temperature != null) ? temperature.celsius : 1.0F);
  }

  public float getTemperatureFahrenheit()
  {
    return ((temperature != null) ? temperature.fahrenheit : 1.0F);
  }

  public boolean isReady()
  {
    // False until update is first called.
    return ready;
  }

  public void update(int allowedDualFixDistance)
  {
    ready = GeoUtils.isWithin(reservedDouble7, allowedDualFixDistance);
  }
}
