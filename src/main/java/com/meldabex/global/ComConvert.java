/*
 * Converts media-type strings to the ComConstant codes or to display labels, and converts between
 * density-independent and physical pixels using the display density.
 */
package com.meldabex.global;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class ComConvert {
	/**
	 * MediaType 字符串转换为类型编号
	 * 
	 * @param mediatype
	 * @return int
	 */
	public static int ConvertMediaType(String mediatype) {
		// Matching ignores case but needs the exact word, so "Txt" gives MEDIATYPE_TEXT while
		// "TEXT" or " video" stays UNKNOWN; a null argument throws NullPointerException.
		int type = ComConstant.MEDIATYPE_UNKNOWN;
		if (mediatype.compareToIgnoreCase("VIDEO") == 0) {
			type = ComConstant.MEDIATYPE_VIDEO;
		} else if (mediatype.compareToIgnoreCase("CSF") == 0) {
			type = ComConstant.MEDIATYPE_CSF;
		} else if (mediatype.compareToIgnoreCase("WEB") == 0) {
			type = ComConstant.MEDIATYPE_WEB;
		} else if (mediatype.compareToIgnoreCase("ONLINE") == 0) {
			type = ComConstant.MEDIATYPE_ONLINE;
		} else if (mediatype.compareToIgnoreCase("SCORM") == 0) {
			type = ComConstant.MEDIATYPE_SCORM;
		} else if (mediatype.compareToIgnoreCase("TXT") == 0) {
			type = ComConstant.MEDIATYPE_TEXT;
		} else if (mediatype.compareToIgnoreCase("IMAGE") == 0) {
			type = ComConstant.MEDIATYPE_IMAGE;
		}
		return type;
	}

	/**
	 * MediaType 显示名称
	 * 
	 * @param mediatype
	 * @return String
	 */
	public static String ShowNameMediaType(String mediatype) {
		// Labels keep a leading and a trailing space; WEB and ONLINE share the same web-page
		// label.
		String name = " 其他 ";
		if (mediatype.compareToIgnoreCase("VIDEO") == 0) {
			name = " 单视频 ";
		} else if (mediatype.compareToIgnoreCase("CSF") == 0) {
			name = " 多流视频 ";
		} else if (mediatype.compareToIgnoreCase("WEB") == 0) {
			name = " 网页 ";
		} else if (mediatype.compareToIgnoreCase("ONLINE") == 0) {
			name = " 网页 ";
		} else if (mediatype.compareToIgnoreCase("SCORM") == 0) {
			name = " SCORM ";
		} else if (mediatype.compareToIgnoreCase("TXT") == 0) {
			name = " 文本 ";
		} else if (mediatype.compareToIgnoreCase("IMAGE") == 0) {
			name = " 图片 ";
		}
		return name;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results: 10 dp at density 1.5 gives 15.5
		// and so 15, while 11 dp gives 17.0 and so 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
