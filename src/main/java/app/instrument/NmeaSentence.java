package app.instrument;

/**
 * Class responsible on handling the contruction of NMEA sentences to 
 * manage both short and full sentences.
 *
 */
public class NmeaSentence {
	public final int kindFull;
	public final int kindShort;
	public final int kindPartial;
	public String header;
	public String valueB, unitB;
	public String valueA, unitA;
	public String latitude, longitude, time, altitude, speed, course;
	public String date, magneticVariation, fixQuality, satellites, lastField;

	/**
	 * Class constructor for an empty sentence.
	 */
	public NmeaSentence() {
		kindShort = 1;
		kindPartial = 2;
		kindFull = 0;
	}
	
	/**
	 * Class constructor for partial NMEA sentences
	 * (header, value and unit).
	 * 
	 * @param header - sentence header
	 * @param value - parameter value
	 * @param unit - unit (e.g., ft or M)
	 */
	public NmeaSentence(String header, String value, String unit) {
		kindShort = 1;
		kindPartial = 2;
		kindFull = 0;
		this.header = header;
		valueB = value;
		unitB = unit;
	}
	
	/**
	 * Class constructor for short NMEA sentences
	 * (header, value and unit). The last parameter is not used.
	 */
	public NmeaSentence (String header, String value, String unit, int statTyp) {
		kindShort = 1;
		kindPartial = 2;
		kindFull = 0;
		this.header = header;
		valueA = value;
		unitA = unit;
	}
	
	/**
	 * Class constructor for full NMEA sentences. Contains all
	 * possible NMEA sentence fields. 
	 */
	public NmeaSentence (
			String header,
			String latitude,
			String longitude,
			String time, String altitude, String speed, String course, 
			String date, String magneticVariation, String fixQuality,
			String satellites, String lastField ) {
		
		kindShort = 1;
		kindPartial = 2;
		kindFull = 0;
		this.header = header;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.altitude = altitude;
		this.speed = speed;
		this.course = course;
		this.date = date;
		this.magneticVariation = magneticVariation;
		this.fixQuality = fixQuality;
		this.satellites = satellites;
		this.lastField = lastField;		
	}
	
	/**
	 * Builds the NMEA sentence from the input fields. 
	 * 
	 * @param sentence - not used
	 * @param sentenceType - full, short, or partial 
	 * @return the NMEA sentence with its checksum, starting with '$' and ending with CR LF
	 */
	public String buildSentence(NmeaSentence sentence, int sentenceType) {
		String nmea = null;

		if (sentenceType == kindFull) {
			nmea = header + "," + latitude + "," + longitude + "," 
					+ time + "," + altitude + "," + speed + "," + course + "," 
					+ date + "," + magneticVariation + "," + fixQuality + "," + satellites + "," + lastField;
		} else if (sentenceType == kindShort) {
			nmea = header + "," + valueA + "," + unitA;
		} else
			nmea = header + "," + valueB + "," +unitB;

		// Calculate the checksum for the sentence
		int v = 0;
		v = nmea.charAt(0);
		for (int i = 1; i < nmea.length(); i++) {
			v = v  ^ (int)nmea.charAt(i);
		}
		
		// Fianlly, append the checksum to the sentence
		nmea = nmea + "*" + String.format("%02X", v);

		nmea = "$" + nmea + "\r\n";
		return nmea;

	}

	/**
	 * Gets the current time (UTC)
	 * 
	 * @return time (UTC)
	 */
	public String getTime() {
		return time;
	}
	
	/**
	 * Gets the speed
	 * 
	 * @return speed
	 */
	public String getSpeed() {
		return speed;
	}
	
	/**
	 * Set the date
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		this.date = date;
	}


}
