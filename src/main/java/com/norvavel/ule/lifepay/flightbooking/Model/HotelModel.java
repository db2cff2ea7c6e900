/*
 * Serializable public-field holder for one hotel listing, with coordinates as doubles and
 * everything else as text.
 */
package com.norvavel.ule.lifepay.flightbooking.Model;

import java.io.Serializable;

public class HotelModel implements Serializable{
	public String hotelId;
	public String hotelName;
	public String star;
	public String lowRates;
	public String scoreReview;

	public double latitude;
	public double longitude;
}
