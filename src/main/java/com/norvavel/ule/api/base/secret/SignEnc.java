/*
 * Computes an HMAC-SHA256 over the UTF-8 data and returns the 32-byte result as 64 lower-case hex
 * characters, wrapping any failure in SignEncException.
 */
package com.norvavel.ule.api.base.secret;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request's parameter string with the app secret: HMAC-SHA256, lower-case hex.
 */
public class SignEnc {

	public static String sign(String data, String key) throws SignEncException {
		try {
			byte[] k = (key == null ? "" : key).getBytes("UTF-8");
			// SecretKeySpec rejects an empty key array, so a null or empty key becomes a one-byte
			// key instead of failing.
			if (k.length == 0) {
				k = new byte[1];
			}
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(k, "HmacSHA256"));
			byte[] d = mac.doFinal((data == null ? "" : data).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new SignEncException("sign failed", e);
		}
	}
}
