package com.norvavel.ule.api.base.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 with the session key (ms) and iv of the hello handshake; the ciphertext travels
 * Base64-encoded (the *Enc services' field "p"). The key string's UTF-8 bytes are the key when they
 * are 32 bytes long, otherwise their SHA-256 is.
 */
public class AES256CbcEncry {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	static byte[] key32(String key) throws Exception {
		byte[] k = (key == null ? "" : key).getBytes("UTF-8");
		if (k.length == 32) {
			return k;
		}
		return MessageDigest.getInstance("SHA-256").digest(k);
	}

	public static String encode(String key, byte[] iv, String plain) {
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key32(key), "AES"), new IvParameterSpec(iv));
			byte[] out = c.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
			return java.util.Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			UleLog.excaption(e);
			return "";
		}
	}

	/** The inverse of encode (the receiving end of a "p" field). */
	public static String decode(String key, byte[] iv, String encoded) {
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key32(key), "AES"), new IvParameterSpec(iv));
			return new String(c.doFinal(java.util.Base64.getDecoder().decode(encoded.trim())), "UTF-8");
		} catch (Exception e) {
			UleLog.excaption(e);
			return "";
		}
	}
}
