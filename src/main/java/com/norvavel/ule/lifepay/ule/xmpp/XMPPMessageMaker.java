/*
 * Turns an edited chat message into an HTML-like string. make replaces every ImageSpan in the
 * caller's Editable with an img tag built from the icon config entry keyed by the span's source,
 * then wraps the whole text in span tags.
 */
package com.norvavel.ule.lifepay.ule.xmpp;

import android.text.Editable;
import android.text.style.ImageSpan;

import com.norvavel.ule.lifepay.ule.xmpp.icon.XMPPIconProvider;
import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconItem;

public class XMPPMessageMaker {
	private static final String MARK = "\'";
	private static final String IMG_SRC_START = "<img src=";
	private static final String ALT_ATTR = " alt=";
	private static final String CODE_ATTR = " code=";
	private static final String TAG_CLOSE = "/>";

	private static final String SPAN_OPEN = "<span>";
	private static final String SPAN_CLOSE = "</span>";

	public static String make(Editable editable) {
		// The spans are collected once up front and the caller's Editable is changed in place.
		ImageSpan[] imgSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
		for (int i = 0; i < imgSpans.length; i++) {
			ImageSpan imgSpan = imgSpans[i];
			CharSequence html = spanToHTMLString(imgSpan);
			// Start and end are queried on each pass because earlier replacements shift later
			// offsets; an unknown code replaces the range with an empty string and drops the
			// emoticon.
			editable.replace(editable.getSpanStart(imgSpan), editable.getSpanEnd(imgSpan), html);
			editable.removeSpan(imgSpan);
		}
		String str = editable.toString();
		return SPAN_OPEN + str + SPAN_CLOSE;
	}

	

	private static CharSequence spanToHTMLString(ImageSpan imgSpan) {
		String code = imgSpan.getSource();
		XMPPIconItem item = XMPPIconProvider.INSTANCE.getXMPPConfig().itemMap.get(code);
		String image = "";
		if (item != null) {
			// TODO 这里拼字符串需要优化
			image = IMG_SRC_START + MARK + item.path + item.type + "/" + item.image + MARK + ALT_ATTR + MARK
					+ item.mean + MARK + CODE_ATTR + MARK + item.code + MARK + TAG_CLOSE;
		}
		return image;
	}
}
