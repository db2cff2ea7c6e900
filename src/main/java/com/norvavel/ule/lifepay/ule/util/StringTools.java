package com.norvavel.ule.lifepay.ule.util;

import java.util.regex.Pattern;

/**
 * Format checks of contact data.
 */
public class StringTools {

	public static boolean checkEmail(String s) {
		return s != null && Pattern.matches("[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}", s.trim());
	}

	/** A mobile number (11 digits) or a fixed line number with area code. */
	public static boolean checkTelephoneNum(String s) {
		return s != null && (Pattern.matches("1[0-9]{10}", s.trim()) || Pattern.matches("0[0-9]{2,3}-?[0-9]{7,8}", s.trim()));
	}
}
