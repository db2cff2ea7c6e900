package com.norvavel.ule.lifepay.ule.util;

import java.util.regex.Pattern;

/**
 * Checks of traveller names and identity numbers.
 */
public class IDCardUtils {

	/**
	 * A traveller name: Chinese characters (with "·"), or Latin letters with "/" or spaces as in a
	 * passport ("ZHANG/SAN").
	 */
	public static boolean checkTPName(String name) {
		if (name == null) {
			return false;
		}
		String n = name.trim();
		if (n.length() == 0) {
			return false;
		}
		return Pattern.matches("[\\u4E00-\\u9FA5·]+[A-Za-z]*", n) || Pattern.matches("[A-Za-z]+([/ ][A-Za-z]+)*", n);
	}

	/** 0 for male, 1 for female, from the sex digit (17th of 18, 15th of 15), -1 when unknown. */
	public static int checkSexByID(String id) {
		if (id == null) {
			return -1;
		}
		char c;
		if (id.length() == 18) {
			c = id.charAt(16);
		} else if (id.length() == 15) {
			c = id.charAt(14);
		} else {
			return -1;
		}
		if (!Character.isDigit(c)) {
			return -1;
		}
		return (c - '0') % 2 == 1 ? 0 : 1;
	}
}
