package views;

import app.ui.items.DepthSentence;

import java.util.Locale;

/**
 * Read-out of a depth sentence (DBT/DPT) in metres and feet.
 */
public class DepthView extends NmeaView {

  public DepthView(DepthSentence sentence) {
    super(sentence);
  }

  @Override
  public String getText() {
    DepthSentence depth = (DepthSentence) sentence;
    return String.format(Locale.US, "%.1f m / %.1f ft", depth.depthMeters, depth.depthFeet);
  }
}
