package com.cyvolin.whatbindaylibrary.model.remote;

/**
 * Wrapper for GPS coordinates from any source
 * 
 * 
 */
public class GpsCoordinates {

	/**
	 * LocalServices writes these values into the {latitude} and {longitude} URL tokens.
	 */
	public double lat, lng;

	public GpsCoordinates(double lat,double lng) {
		this.lat = lat;
		this.lng = lng;
	}

}
