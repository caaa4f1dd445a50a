/*
 * Base for parsed sentences. The constructor passes the raw text to setRawSentence, which
 * subclasses override to parse their fields. splitFields splits on commas and the asterisk and
 * stores the first field as the type, which getKey, isKnownType and compareTo build on, so getType
 * stays null until splitFields has run.
 */
package app.ui.items;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import streams.CoordinateStreams;

import app.info.AppInfo;

import app.device.GpsUtils;

import java.util.Calendar;
import java.util.Date;

import views.NmeaView;

public abstract class NmeaSentence
  implements Comparable<NmeaSentence>
{
  protected String type;
  public Date      time;
  public String    raw;
  public ObservableField<String> extras = new ObservableField();

  public NmeaSentence(String rawSentence)
  {
    // This overridable call runs before subclass fields are initialized, so any subclass field set
    // here must have no initializer.
    setRawSentence(rawSentence);
  }

  private boolean matchesKey(String key)
  {
    return key.equalsIgnoreCase(getKey());
  }

  public abstract NmeaView createView();

  // Sentences of the same type sort by time; known types come before unknown ones.
  @Override
  public int compareTo(NmeaSentence other)
  {
    int result;

    if (getType().compareTo(other.getType()) == 0)
      result = time.compareTo(other.time);
    else
    {
      if (isKnownType())
      {
        if (!other.isKnownType())
          return -1;
      }
      else if (other.isKnownType())
        return 1;

      result = getType().compareTo(other.getType());
    }

    return result;
  }

  public abstract String getDescription();

  public String getType()
  {
    return type;
  }

  public String getKey()
  {
    return GpsUtils.stripTalkerId(getType());
  }

  public String[] splitFields()
  {
    // The asterisk split puts the checksum in the last field: $X,a,b*hh gives $X, a, b and hh.
    String[] fields = raw.split(",|\\*");

    if (fields.length >= 1)
      type = fields[0];

    return fields;
  }

  public boolean isKnownType()
  {
    final NmeaSentence sentence = this;
    return CoordinateStreams.streamOf(AppInfo.SENTENCE_KEYS).anyMatch((key) -> sentence.matchesKey(key));
  }

  public abstract boolean isValid();

  public void setSentence(String sentence)
  {
    setRawSentence(sentence);

    final String fields[] = sentence.split(",|\\*");

    if (fields.length > 1)
    {
      // Join the payload fields, leaving out the type and the trailing checksum.
      StringBuilder builder = new StringBuilder(fields.length > 2 ? fields[1] : "");
      // The last field is skipped as the checksum. $X,a,b,c*hh yields a, b and c joined by
      // AppInfo.SEPARATOR, while $X,a without a checksum yields an empty string.
      for (int i = 2; i < fields.length - 1; i++)
      {
        builder.append(AppInfo.SEPARATOR).append(fields[i]);
      }

      extras.set(builder.toString());

    }
  }

  public abstract String toNmeaString();

  protected void setRawSentence(String rawSentence)
  {
    if (TextUtils.isEmpty(rawSentence))
    {
      throw new RuntimeException(String.format("Invalid parameter: %s value: %s", "rawSentence", rawSentence));
    }

    // time records when the text was set, not a time read from the sentence, and compareTo orders
    // sentences of the same type by it.
    time = Calendar.getInstance().getTime();
    raw = rawSentence;
  }
}
