package com.norvavel.ule.lifepay.ule.util;

import java.security.SecureRandom;

/**
 * Random strings and numbers from a SecureRandom.
 */
public class SecureRandomUtil {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * prefix followed by random hex digits up to length characters in all.
	 */
	public static String getRandomS1(String prefix, int length) {
		StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
		while (sb.length() < length) {
			sb.append(HEX[RANDOM.nextInt(HEX.length)]);
		}
		return sb.toString();
	}

	/** A random int from 0 to n - 1. */
	public static int NextInt(int n) {
		return RANDOM.nextInt(n);
	}
}
