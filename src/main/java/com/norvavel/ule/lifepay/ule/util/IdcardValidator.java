package com.norvavel.ule.lifepay.ule.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Validates mainland identity card numbers (15 and 18 digits, with the check digit of the 18 digit
 * form) and reads the birth date from them.
 */
public class IdcardValidator {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			return idcard.matches("[0-9]{15}") && getBirth(idcard) != null;
		}
		return isValidate18Idcard(idcard);
	}

	public boolean isValidate18Idcard(String idcard) {
		if (idcard == null || !idcard.toUpperCase().matches("[0-9]{17}[0-9X]")) {
			return false;
		}
		if (getBirth(idcard) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK[sum % 11] == Character.toUpperCase(idcard.charAt(17));
	}

	/** The birth date in the number, or null when the number or the date is not valid. */
	public Date getBirth(String idcard) {
		if (idcard == null) {
			return null;
		}
		String birth;
		if (idcard.length() == 18 && idcard.toUpperCase().matches("[0-9]{17}[0-9X]")) {
			birth = idcard.substring(6, 14);
		} else if (idcard.length() == 15 && idcard.matches("[0-9]{15}")) {
			birth = "19" + idcard.substring(6, 12);
		} else {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date d = f.parse(birth);
			return d.after(new Date()) ? null : d;
		} catch (ParseException e) {
			return null;
		}
	}
}
