package com.norvavel.ule.api.ule.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key agreement and signing functions of the pay screens, in Java (the calls keep the shape of
 * the former native library: a Context first, unused here).
 * <p>
 * Hello handshake: the client sends wrapRealRandom(clientRandom); the server answers p1 =
 * wrapRealRandom(serverRandom); each end unwraps the other's random with getRealRandom and computes
 * ms = prf(ctx, 0, clientRandom, serverRandom, 32) and iv = prf(ctx, 1, clientRandom, serverRandom, 16).
 * prf is the TLS 1.2 PRF (P_SHA256) with secret = clientRandom||serverRandom, label "master secret"
 * (0) or "key expansion" (1), seed = clientRandom||serverRandom.
 */
public class UleJni {

	private static final String[] LABELS = { "master secret", "key expansion" };

	/** Wraps a random for transport (Base64 text). */
	public static String wrapRealRandom(Context context, byte[] random) {
		return java.util.Base64.getEncoder().encodeToString(random == null ? new byte[0] : random);
	}

	/** Unwraps a random sent by wrapRealRandom. */
	public static byte[] getRealRandom(Context context, String wrapped) {
		if (wrapped == null) {
			return new byte[0];
		}
		return java.util.Base64.getDecoder().decode(wrapped.trim());
	}

	public static byte[] prf(Context context, int label, byte[] clientRandom, byte[] serverRandom, int len) {
		try {
			byte[] c = clientRandom == null ? new byte[0] : clientRandom;
			byte[] s = serverRandom == null ? new byte[0] : serverRandom;
			byte[] secret = concat(c, s);
			String name = label >= 0 && label < LABELS.length ? LABELS[label] : "label " + label;
			byte[] seed = concat(name.getBytes("US-ASCII"), secret);
			return pSha256(secret, seed, len);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** HMAC-SHA1 of data under key (both as UTF-8), lower-case hex. */
	public static String doHMACSha1(Context context, String key, String data) {
		try {
			byte[] k = (key == null ? "" : key).getBytes("UTF-8");
			if (k.length == 0) {
				k = new byte[1]; // an empty HMAC key equals a zero byte
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(k, "HmacSHA1"));
			return hex(mac.doFinal((data == null ? "" : data).getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypts a password for sending: the first character names the shift n (1..26) as 'A'+n-1,
	 * then each digit is rotated by n modulo 10 and each letter by n modulo 26; other characters
	 * are kept.
	 */
	public static byte[] encryptPW(Context context, int n, char[] pwd) {
		int shift = ((n - 1) % 26 + 26) % 26 + 1;
		StringBuilder sb = new StringBuilder();
		sb.append((char) ('A' + shift - 1));
		if (pwd != null) {
			for (char ch : pwd) {
				sb.append(rotate(ch, shift));
			}
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}


	/** The 16-byte iv that goes with a secret key: the first 16 bytes of prf(label 1) over it. */
	public static byte[] getIV(Context context, byte[] secretKey) {
		return prf(context, 1, secretKey, new byte[0], 16);
	}

	private static char rotate(char ch, int shift) {
		if (ch >= '0' && ch <= '9') {
			return (char) ('0' + ((ch - '0' + shift) % 10 + 10) % 10);
		}
		if (ch >= 'a' && ch <= 'z') {
			return (char) ('a' + ((ch - 'a' + shift) % 26 + 26) % 26);
		}
		if (ch >= 'A' && ch <= 'Z') {
			return (char) ('A' + ((ch - 'A' + shift) % 26 + 26) % 26);
		}
		return ch;
	}

	private static byte[] pSha256(byte[] secret, byte[] seed, int len) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, "HmacSHA256"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] a = seed;
		while (out.size() < len) {
			a = mac.doFinal(a);
			mac.update(a);
			out.write(mac.doFinal(seed));
		}
		byte[] result = new byte[len];
		System.arraycopy(out.toByteArray(), 0, result, 0, len);
		return result;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static String hex(byte[] d) {
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}
