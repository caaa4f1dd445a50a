package views;

import app.ui.items.GpsSentence;

import java.util.Locale;

/**
 * Read-out of a position sentence (RMC): date and time, position, speed and bearing.
 */
public class GpsView extends NmeaView {

  public GpsView(GpsSentence sentence) {
    super(sentence);
  }

  @Override
  public String getText() {
    GpsSentence gps = (GpsSentence) sentence;
    return String.format(Locale.US, "%s %s\n%.6f %s, %.6f %s\n%.1f, %.1f\u00b0", gps.date, gps.time2,
        Math.abs(gps.latitude), gps.latHemisphere, Math.abs(gps.longitude), gps.lonHemisphere, gps.speed, gps.bearing);
  }
}
