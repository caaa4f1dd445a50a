/*
 * Chooses a sentence class from the identifier of a raw sentence and builds it, so the fields are
 * parsed in that class's constructor.
 */
package app.ui.items;

import android.text.TextUtils;

import app.device.GpsUtils;

import app.logging.Logger;

public class NmeaParser
{
  public static NmeaSentence parse(String rawSentence)
  {
    NmeaSentence resultSentence = null;
    try
    {
      if (!TextUtils.isEmpty(rawSentence))
      {
        String[] fields = rawSentence.split(",|\\*");
        if (fields.length > 0)
        {
          // The identifier returned by GpsUtils.stripTalkerId is compared against DBT, DPT, MTW
          // and RMC. Both depth identifiers map to DepthSentence, and anything else maps to
          // GenericSentence.
          String sentenceId = GpsUtils.stripTalkerId(fields[0]);
          int sentenceType = -1;
          switch (sentenceId)
          {
            case "DBT":
              sentenceType = 1;
              break;
            case "DPT":
              sentenceType = 2;
              break;
            case "MTW":
              sentenceType = 3;
              break;
            case "RMC":
              sentenceType = 0;
              break;
          }

          switch (sentenceType)
          {
            case 0:
              resultSentence = new GpsSentence(rawSentence);
              break;
            case 1:
            case 2:
              resultSentence = new DepthSentence(rawSentence);
              break;
            case 3:
              resultSentence = new TemperatureSentence(rawSentence);
              break;
            default:
              resultSentence = new GenericSentence(rawSentence);
          }
        }
      }
    }
    catch (Exception err)
    {
      // Null or empty input, and any exception thrown by a constructor, lead to a null result.
      Logger.logError(err, "Exception occurred! rawSentence: %s", rawSentence);
    }

    return resultSentence;
  }
}
