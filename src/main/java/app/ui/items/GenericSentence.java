/*
 * Wraps any sentence that has no dedicated parser: the constructor calls splitFields so the type
 * comes from the first field, and toNmeaString returns the raw text unchanged.
 */
package app.ui.items;

import views.NmeaView;

public class GenericSentence extends NmeaSentence
{
  protected String description;

  public GenericSentence(String rawSentence)
  {
    super(rawSentence);
    splitFields();
    description = ("NMEA Sentence " + getType());
  }

  @Override
  public NmeaView createView()
  {
    return new NmeaView(this);
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  @Override
  public boolean isValid()
  {
    return true;
  }

  @Override
  public String toNmeaString()
  {
    return raw;
  }
}
