package views;

import app.ui.items.NmeaSentence;

/**
 * The read-out of one NMEA sentence: a title and the text of its values. The base shows the
 * sentence as received; the subclasses show the values their sentence carries.
 */
public class NmeaView {

  protected final NmeaSentence sentence;

  public NmeaView(NmeaSentence sentence) {
    this.sentence = sentence;
  }

  public NmeaSentence getSentence() {
    return sentence;
  }

  public String getTitle() {
    return sentence.getDescription();
  }

  public String getText() {
    return sentence.raw;
  }
}
