package views;

import app.ui.items.TemperatureSentence;

import java.util.Locale;

/**
 * Read-out of a water temperature sentence (MTW) in degrees Celsius and Fahrenheit.
 */
public class TemperatureView extends NmeaView {

  public TemperatureView(TemperatureSentence sentence) {
    super(sentence);
  }

  @Override
  public String getText() {
    TemperatureSentence temperature = (TemperatureSentence) sentence;
    return String.format(Locale.US, "%.1f \u00b0C / %.1f \u00b0F", temperature.celsius, temperature.fahrenheit);
  }
}
