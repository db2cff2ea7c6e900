package com.norvavel.ule.lifepay.ule.util;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Emptiness and format checks.
 */
public class ValueUtils {

	public static boolean isStrEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	public static boolean isStrNotEmpty(String s) {
		return !isStrEmpty(s);
	}

	public static boolean isEmpty(Object o) {
		return o == null;
	}

	public static boolean isNotEmpty(Object o) {
		return o != null;
	}

	public static boolean isListEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isListNotEmpty(Collection<?> list) {
		return !isListEmpty(list);
	}

	/** Only Chinese characters (a name such as "张三"). */
	public static boolean isChinese(String s) {
		return s != null && Pattern.matches("[\\u4E00-\\u9FA5·]+", s.trim());
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String s) {
		return s != null && Pattern.matches("1[0-9]{10}", s.trim());
	}

	/** A valid 15 or 18 digit identity card number. */
	public static boolean isIDCard(String s) {
		return s != null && new IdcardValidator().isValidatedAllIdcard(s.trim());
	}
}
