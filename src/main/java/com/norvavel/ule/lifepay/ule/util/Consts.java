package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants of the flight pages: airline logos by airline code.
 */
public class Consts {

	/** Airline code to logo drawable; codes without a logo are missing (the default logo is shown). */
	public static Map<String, Integer> airlineIcons = null;

	private static final String[] AIRLINES = { "CA", "MU", "CZ", "HU", "ZH", "MF", "3U", "SC", "FM", "KN", "HO", "8L", "G5",
			"JD", "PN", "EU", "BK", "GS", "TV", "NS", "KY", "JR", "GJ", "DZ", "QW", "Y8", "9C" };

	/** Fills airlineIcons with the drawables named ulife_airline_<code> that exist. */
	public static void initAirLineIcons(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (String code : AIRLINES) {
			int id = context.getResources().getIdentifier("ulife_airline_" + code.toLowerCase(), "drawable", context.getPackageName());
			if (id != 0) {
				map.put(code, id);
			}
		}
		airlineIcons = map;
	}
}
