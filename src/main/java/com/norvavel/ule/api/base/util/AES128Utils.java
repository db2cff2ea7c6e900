package com.norvavel.ule.api.base.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5, Base64 text out. The key string's UTF-8 bytes are the key when they are 16
 * bytes long, otherwise their MD5 is.
 */
public class AES128Utils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	static byte[] key16(String key) throws Exception {
		byte[] k = (key == null ? "" : key).getBytes("UTF-8");
		if (k.length == 16) {
			return k;
		}
		return MessageDigest.getInstance("MD5").digest(k);
	}

	public static String encode(String key, byte[] iv, String plain) throws Exception {
		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16(key), "AES"), new IvParameterSpec(iv));
		return java.util.Base64.getEncoder().encodeToString(c.doFinal((plain == null ? "" : plain).getBytes("UTF-8")));
	}

	/** The inverse of encode. */
	public static String decode(String key, byte[] iv, String encoded) throws Exception {
		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key16(key), "AES"), new IvParameterSpec(iv));
		return new String(c.doFinal(java.util.Base64.getDecoder().decode(encoded.trim())), "UTF-8");
	}
}
