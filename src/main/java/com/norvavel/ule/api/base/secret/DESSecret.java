package com.norvavel.ule.api.base.secret;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5 with a caller's key (its first 8 UTF-8 bytes) and iv, Base64 text; and the MD5
 * digests the sign values use.
 */
public class DESSecret {

	private static javax.crypto.SecretKey desKey(String key) throws Exception {
		byte[] k = (key == null ? "" : key).getBytes("UTF-8");
		byte[] k8 = new byte[Math.max(8, k.length)];
		System.arraycopy(k, 0, k8, 0, k.length);
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k8));
	}

	public static String encryptDES(String data, String key, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, desKey(key), new IvParameterSpec(iv));
		return java.util.Base64.getEncoder().encodeToString(c.doFinal(data.getBytes("UTF-8")));
	}

	public static String decryptDES(String data, String key, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, desKey(key), new IvParameterSpec(iv));
		return new String(c.doFinal(java.util.Base64.getDecoder().decode(data.trim())), "UTF-8");
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String String2MD5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The sign value of a text: its MD5 digest, upper-case hex. */
	public static String encryption(String text) {
		return String2MD5(text).toUpperCase();
	}
}
