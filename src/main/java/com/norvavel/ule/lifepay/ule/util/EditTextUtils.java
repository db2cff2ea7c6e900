package com.norvavel.ule.lifepay.ule.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input limits for edit fields.
 */
public class EditTextUtils {

	/** Digits only, at most max characters (min is kept for the callers, the field may be empty). */
	public static void controlPhoneInputLength(EditText editText, int min, int max) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					if (Character.isDigit(source.charAt(i))) {
						sb.append(source.charAt(i));
					}
				}
				return sb.length() == end - start ? null : sb.toString();
			}
		} });
	}

	/** Rejects Chinese characters (identity numbers and the like). */
	public static void controlInputChinese(EditText editText) {
		InputFilter noChinese = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (!(c >= 0x4E00 && c <= 0x9FA5)) {
						sb.append(c);
					}
				}
				return sb.length() == end - start ? null : sb.toString();
			}
		};
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = noChinese;
		editText.setFilters(filters);
	}
}
