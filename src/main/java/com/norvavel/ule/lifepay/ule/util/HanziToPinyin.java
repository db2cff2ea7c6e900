package com.norvavel.ule.lifepay.ule.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text (no tones, no spaces), through the platform's ICU transliterator.
 */
public class HanziToPinyin {

	private static Transliterator transliterator;

	public static synchronized String getPinYin(String text) {
		if (text == null) {
			return "";
		}
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return transliterator.transliterate(text).replace(" ", "");
		} catch (Throwable e) {
			return text;
		}
	}
}
