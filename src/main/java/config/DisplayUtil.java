package config;

import java.net.URLEncoder;

/**
 * Text helpers for values sent to the server.
 */
public class DisplayUtil {

	/** The text URL-encoded as UTF-8 (e.g. a device model with spaces); "" for null. */
	public static String encode(String text) {
		if (text == null)
			return "";
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
