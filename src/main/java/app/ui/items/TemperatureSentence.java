/*
 * Parses a water temperature sentence. setRawSentence resets both values to NaN, reads Celsius
 * from field 1 and derives Fahrenheit from it, so isValid is true only after field 1 parses as a
 * number.
 */
package app.ui.items;

import agi.framework.app.AGIApplication;

import android.util.Log;

import com.agi.app.base.R;

import views.NmeaView;
import views.TemperatureView;

import text.StringUtils2;

public class TemperatureSentence extends NmeaSentence
{
  protected static final String TAG = "h";
  public float                   celsius;
  public float                   fahrenheit;

  public TemperatureSentence(String rawSentence)
  {
    super(rawSentence);
  }

  @Override
  public NmeaView createView()
  {
    return new TemperatureView(this);
  }

  @Override
  public String getDescription()
  {
    return AGIApplication.instance.getString(R.string.nmea_message_description_temperature);
  }

  @Override
  public boolean isValid()
  {
    return ((!Float.isNaN(celsius)) && (!Float.isNaN(fahrenheit)));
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
    // NaN stands for a missing reading.
    celsius = (0.0f / 0.0f);
    fahrenheit = (0.0f / 0.0f);

    String[] fields = splitFields();
    if (fields.length >= 2)
    {
      try
      {
        if (!StringUtils2.isBlank(fields[1]))
        {
          celsius = Float.parseFloat(fields[1]);
          // For example, 20 °C gives 20 * 1.8 + 32 = 68 °F.
          fahrenheit = ((celsius * 1.8F) + 32.0F);
        }

      }
      catch (NullPointerException | NumberFormatException err)
      {
        // A parse failure is logged and both values stay NaN.
        Log.e(TAG, String.format("Exception occurred! rawSentence: %s", rawSentence), err);
      }

    }
  }
}
