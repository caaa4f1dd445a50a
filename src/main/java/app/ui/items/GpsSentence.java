/*
 * Holds a position fix, either parsed from an RMC-style sentence or built from an Android
 * Location. Raw text is split into time, coordinates, hemispheres, speed, bearing and date, and
 * dateTime is derived from date plus time. The Location path fills the same fields and then
 * rebuilds raw through toNmeaString.
 */
package app.ui.items;

import agi.framework.app.AGIApplication;

import android.location.Location;
import android.text.TextUtils;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;

import app.device.GpsUtils;

import app.logging.Logger;

import views.GpsView;
import views.NmeaView;

import java.util.Date;
import java.util.Locale;

public class GpsSentence extends NmeaSentence
{
  public Date dateTime;
  public String time2;
  public String date;
  public String lonHemisphere;
  public String latHemisphere;
  public float bearing;
  public float speed;
  public double longitude;
  public double latitude;

  public LatLng toLatLng()
  {
    return new LatLng(latitude, longitude);
  }

  public GpsSentence(Location location)
  {
    // The superclass constructor runs setRawSentence on this one-field text, which has fewer than
    // ten fields, so nothing is parsed there and the fields are set below instead.
    super("$PARMC");
    type = "$PARMC";
    dateTime = new Date(location.getTime());
    date = GpsUtils.formatShortDate(dateTime);
    time2 = GpsUtils.formatTimeOfDay(dateTime);
    latitude = location.getLatitude();
    longitude = location.getLongitude();
    speed = location.getSpeed();
    bearing = location.getBearing();
    latHemisphere = ((latitude < 0.0D) ? "S" : "N");
    lonHemisphere = ((longitude < 0.0D) ? "W" : "E");
    raw = toNmeaString();
  }

  public GpsSentence(String rawSentence)
  {
    super(rawSentence);
  }

  @Override
  public NmeaView createView()
  {
    return new GpsView(this);
  }

  @Override
  public String getDescription()
  {
    return AGIApplication.instance.getString(R.string.nmea_message_description_gps);
  }

  @Override
  public boolean isValid()
  {
    // The bounds are exclusive, so a latitude of exactly 90 or a longitude of exactly 180 is
    // rejected.
    return ((!TextUtils.isEmpty(date)) && (date.length() == 6) && (!TextUtils.isEmpty(time2)) && (time2.length() >= 6) && (latitude > -90.0D) && (latitude < 90.0D) && (longitude > -180.0D) && (longitude < 180.0D));
  }

  @Override
  public String toNmeaString()
  {
    String nmea = getType() + "," + time2 + ",X,"
    + String.format(Locale.US, "%1.6f", Double.valueOf(latitude)) + ","
    + latHemisphere + ","
    + String.format(Locale.US, "%1.6f", Double.valueOf(longitude)) + ","
    + lonHemisphere + ","
    + String.format(Locale.US, "%1.1f", Float.valueOf(speed)) + ","
    + bearing +","
    + date + ",0.0,X,X";

    // The checksum covers the text after the leading dollar sign. Because the type already starts
    // with one, the format yields a doubled sign, which the replace collapses, e.g. $$PARMC
    // becomes $PARMC.
    return String.format("$%s*%s", nmea, GpsUtils.xorChecksum(nmea.substring(1))).replace("$$", "$");
  }

  @Override
  protected void setRawSentence(String rawSentence)
  {
    super.setRawSentence(rawSentence);

    String[] fields = splitFields();

    // Sentences with fewer than ten fields leave every fix field at its default and dateTime null.
    if (fields.length >= 10)
    {
      date = fields[9];
      time2 = fields[1];
      latHemisphere = fields[4];
      lonHemisphere = fields[6];
      latitude = GpsUtils.parseCoordinate(fields[3], latHemisphere);
      longitude = GpsUtils.parseCoordinate(fields[5], lonHemisphere);

      try
      {
        // If speed parses but bearing fails, speed keeps the new value and bearing keeps its old
        // one.
        speed = Float.parseFloat(fields[7]);
        bearing = Float.parseFloat(fields[8]);
      }
      catch (NullPointerException | NumberFormatException e)
      {
        Logger.logException(e);
      }

      updateDateTime();
    }
  }

  protected void updateDateTime()
  {
    if ((!TextUtils.isEmpty(date)) && (date.length() == 6) && (!TextUtils.isEmpty(time2)) && (time2.length() >= 6))
    {
      dateTime = GpsUtils.parseTime(date + time2);
    }
  }
}
