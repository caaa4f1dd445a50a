/*
 * Parses depth sentences into meters and feet. setRawSentence, run from the constructor, resets
 * both values to NaN and fills them from DBT or DPT fields, so isValid reports whether both were
 * found. A parse error is logged and can leave one value set and the other NaN.
 */
package app.ui.items;

import agi.framework.app.AGIApplication;

import android.util.Log;

import com.agi.app.base.R;

import app.device.GpsUtils;

import views.DepthView;
import views.NmeaView;

import text.StringUtils2;

public class DepthSentence extends NmeaSentence
{
  protected static final String TAG = "c";
  public float                   depthMeters;
  public float                   depthFeet;

  public DepthSentence(String rawSentence)
  {
    super(rawSentence);
  }

  @Override
  public NmeaView createView()
  {
    return new DepthView(this);
  }

  @Override
  public String getDescription()
  {
    return AGIApplication.instance.getString(R.string.nmea_message_description_depth);
  }

  @Override
  public boolean isValid()
  {
    return ((!Float.isNaN(depthMeters)) && (!Float.isNaN(depthFeet)));
  }

  @Override
  public String toNmeaString()
  {
    return null;
  }

  @Override
  protected void setRawSentence(String rawSentence)
  {
    super.setRawSentence(rawSentence);
    // NaN marks a missing value, so isValid stays false until both values are parsed.
    depthMeters = (0.0f / 0.0f);
    depthFeet = (0.0f / 0.0f);

    try
    {
      String[] fields = splitFields();

      // In DBT, field 1 holds feet and field 3 holds meters; each is read only when it is not
      // blank.
      if ((GpsUtils.equalsIgnoreTalker("DBT", fields[0])) && (fields.length >= 4))
      {
        if (!StringUtils2.isBlank(fields[3]))
        {
          depthMeters = Float.parseFloat(fields[3]);
        }

        if (!StringUtils2.isBlank(fields[1]))
        {
          depthFeet = Float.parseFloat(fields[1]);
        }

      }
      else
      {
        if ((GpsUtils.equalsIgnoreTalker("DPT", fields[0])) && (fields.length >= 3) && (!StringUtils2.isBlank(fields[1])))
        {
          depthMeters = Float.parseFloat(fields[1]);
          // DPT gives meters only, so feet are derived: 12.5 m becomes about 41.01 ft.
          depthFeet = ((3.28084F) * (depthMeters));
        }

      }

    }
    catch (NullPointerException | NumberFormatException err)
    {
      Log.e(TAG, String.format("Exception occurred! rawSentence: %s", rawSentence), err);
    }
  }
}
