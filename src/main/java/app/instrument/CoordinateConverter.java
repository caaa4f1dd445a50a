package app.instrument;

import android.util.Log;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Converts geographic coordinates into the Cartesian x-y plane. 
 * 
 */
public class CoordinateConverter {

	//Declare fields for converter
	public static float x1= 0, x2=0, y1=0, y2=0, lat1=0, lat2=0, lon1=0, lon2=0;
	public static float scaleX=0, scaleY=0, originLon=0, originLat=0;

	/**
	 * Updates the scaling parameter associated with latitude (X) from
	 * the two X positions and the two latitudes.
	 * 
	 */
	public static void updateScaleX() {
		float deltaX = Math.abs(x2-x1);
		float deltaLat= Math.abs(lat2-lat1);
		scaleX = deltaX/deltaLat;
		Log.d("deltaX=", String.valueOf(scaleX));
	}

	/**
	 * Updates the scaling parameter associated with longitude (Y) from
	 * the two Y positions and the two longitudes.
	 * 
	 */
	public static void updateScaleY() {
		float deltaY = Math.abs(y2-y1);
		float deltaLon = Math.abs(lon2-lon1);
		scaleY = deltaY/deltaLon;
		Log.d("deltaY=", String.valueOf(scaleY));
	}

	/**
	 * Calculates the origin position in the X-Y plane (represented by 
	 * by latitude and longitude parameters) from the reference 
	 * points and the scaling parameters.
	 * 
	 */
	public static void computeOrigin() {
		originLon = Math.abs(y1-(lon1*scaleY));
		originLon = Math.abs(originLon);
		originLat = Math.abs(x2+(lat2*scaleX));
		originLat = Math.abs(originLat);
		Log.d("Lat0="+String.valueOf(originLat),"Long0="+String.valueOf(originLon));
	}


	public static void updateScaleXSwapped() {
		float deltaX = Math.abs(x1-x2);
		float deltaLat= Math.abs(lat1-lat2);
		scaleX = deltaX/deltaLat;
		Log.d("deltaX=", String.valueOf(scaleX));
	}

	public static void updateScaleYSwapped() {
		float deltaY = Math.abs(y1-y2);
		float deltaLon = Math.abs(lon1-lon2);
		scaleY = deltaY/deltaLon;
		Log.d("deltaY=", String.valueOf(scaleY));
	}

	public static void computeOriginSwapped() {
		originLon = Math.abs(y2+(lon2*scaleY));
		originLon = Math.abs(originLon);
		originLat = Math.abs(x1-(lat1*scaleX));
		originLat = Math.abs(originLat);
		Log.d("Lat0="+String.valueOf(originLat),"Long0="+String.valueOf(originLon));
	}

	/**
	 * Converts geographic coordinates (latitude and longitude) into the 
	 * decimal degrees format. 
	 * 
	 * @param deg1 - integer degree of latitude coordinate
	 * @param minutes1 - decimal minutes of latitude coordinate
	 * @param deg2 - integer degree of longitude coordinate
	 * @param minutes2 - decimal minutes of longitude coordinate
	 */
	public static String[] formatDegMin(int deg1, float minutes1, int deg2, float minutes2) {
		BigDecimal decMin1 = new BigDecimal(minutes1/60, MathContext.DECIMAL32);
		BigDecimal decMin2 = new BigDecimal(minutes2/60, MathContext.DECIMAL32);
		BigDecimal decDeg1 = new BigDecimal(deg1, MathContext.DECIMAL32);
		BigDecimal decDeg2 = new BigDecimal(deg2, MathContext.DECIMAL32);
		
		BigDecimal lat = decDeg1.add(decMin1, MathContext.DECIMAL32);
		BigDecimal lon = decDeg2.add(decMin2, MathContext.DECIMAL32);

		String[] LatLon = {String.format("%1.6f", lat), String.format("%1.6f",lon)};

		return LatLon;

	}

	/**
	 * Converts geographic coordinates (latitude and longitude) into the 
	 * decimal degrees format. 
	 * 
	 * @param deg1 - integer degree of latitude coordinate
	 * @param minutes1 - decimal minutes of latitude coordinate
	 * @param seconds1 - seconds of latitude coordinate
	 * @param deg2 - integer degree of longitude coordinate
	 * @param minutes2 - decimal minutes of longitude coordinate
	 * @param seconds2 - seconds of longitude coordinate
	 */
	public static String[] formatDegMinSec(int deg1, float minutes1, float seconds1, int deg2, float minutes2, float seconds2) {
		BigDecimal decMin1 = new BigDecimal(minutes1/60, MathContext.DECIMAL32);
		BigDecimal decSec1 = new BigDecimal (seconds1/3600, MathContext.DECIMAL32);
		BigDecimal decDeg1 = new BigDecimal(deg1, MathContext.DECIMAL32);
		
		BigDecimal lat = decDeg1.add(decMin1).add(decSec1, MathContext.DECIMAL32);
		
		BigDecimal decMin2 = new BigDecimal(minutes2/60, MathContext.DECIMAL32);
		BigDecimal decSec2 = new BigDecimal (seconds2/3600, MathContext.DECIMAL32);
		BigDecimal decDeg2 = new BigDecimal(deg2, MathContext.DECIMAL32);
		
		BigDecimal lon = decDeg2.add(decMin2).add(decSec2, MathContext.DECIMAL32);

		String[] LatLon = {String.format("%1.6f", lat), String.format("%1.6f",lon)};

		return LatLon;

	}


	/*
	 * Alternative Projection method 
	 */
	public static void updateScaleXAlt() {
		float deltaX = Math.abs(y2-y1);
		float deltaLat= Math.abs(lat2-lat1);
		scaleX = deltaX/deltaLat;
		Log.d("deltaX=", String.valueOf(scaleX));
	}

	public static void updateScaleYAlt() {
		float deltaY = Math.abs(x2-x1);
		float deltaLon = Math.abs(lon2-lon1);
		scaleY = deltaY/deltaLon;
		Log.d("deltaY=", String.valueOf(scaleY));
	}

	public static void computeOriginAlt() {
		originLon = Math.abs(y2+(lat2*scaleX));
		originLon = Math.abs(originLon);
		originLat = Math.abs(x1+(lon1*scaleY));
		originLat = Math.abs(originLat);
		Log.d("Lat0="+String.valueOf(originLat),"Long0="+String.valueOf(originLon));
	}

	
	public class ProjectedPoint {
		public float longitude, latitude, x, y;
		
		public ProjectedPoint(float latitude, float longitude, float x, float y) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.x = x;
			this.y = y;
		}
	}
	
	public ProjectedPoint projectPoint(float latitude, float longitude) {
		float xCoord = Math.abs(latitude);
		float yCoord = Math.abs(longitude);

		float projectedY= Math.abs(yCoord-originLon)/scaleY;
		float projectedX= Math.abs(xCoord-originLat)/scaleX;
		return new ProjectedPoint(latitude, longitude, projectedX, projectedY);
	}
	
	public ProjectedPoint projectPointSwapped(float latitude, float longitude) {
		float xCoord = Math.abs(latitude);
		float yCoord = Math.abs(longitude);

		float projectedY= Math.abs(xCoord-originLat)/scaleY;
		float projectedX= Math.abs(yCoord-originLon)/scaleX;
		return new ProjectedPoint(latitude, longitude, projectedX, projectedY);
	}
	
}
