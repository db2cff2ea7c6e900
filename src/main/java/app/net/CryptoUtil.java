package app.net;

import android.util.Base64;

import com.meldabex.webservice.ServerRequestHelper;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request crypto: AES/CBC/PKCS5 with Base64 text.
 * keys/ivs are numbered: a request sent in encrypt mode n (AsyncServiceRequest) uses keys[n]/ivs[n]
 * both ways; index 0 is for passwords, index 4 for the remote config.
 * Requests: encryptParam = "yyyy-MM-dd HH:mm:ss###" + param, encrypted (ServerRequestHelper scheme).
 * Replies: a JSON body whose "result" field holds the payload (decodeResponse), the payload
 * encrypted in modes 1/2 (decryptResponse), and the payload's head errcode/errmsg (parseResult,
 * a missing errcode means 0 = success, as the learning service result reads it).
 */
public class CryptoUtil {

	public static String[] keys = {
		"cphr-app-key-000", "cphr-app-key-001", "cphr-app-key-002",
		"cphr-app-key-003", "cphr-app-key-004", "cphr-app-key-005" };

	public static String[] ivs = {
		"cphr-app-iv-0000", "cphr-app-iv-0001", "cphr-app-iv-0002",
		"cphr-app-iv-0003", "cphr-app-iv-0004", "cphr-app-iv-0005" };

	/** AES keys are 16 bytes; a shorter key is padded with zero bytes, a longer one cut. */
	private static byte[] block(String text) throws Exception {
		byte[] raw = text.getBytes("UTF-8");
		byte[] out = new byte[16];
		System.arraycopy(raw, 0, out, 0, Math.min(16, raw.length));
		return out;
	}

	/** flags: android.util.Base64 flags for the output text (0 = DEFAULT). Null on failure. */
	public static String encrypt(String text, String key, String iv, int flags) {
		if (text == null)
			return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), flags);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String text, String key, String iv) {
		if (text == null)
			return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encryptWithKey(String text, String key, String iv, int flags) {
		return encrypt(text, key, iv, flags);
	}

	/** With the numbered key and iv, one-line Base64. */
	public static String encrypt(String text, int keyIndex, int ivIndex) {
		return encrypt(text, keys[keyIndex], ivs[ivIndex], Base64.NO_WRAP);
	}

	public static String encode(String text, int keyIndex, int ivIndex) {
		return encrypt(text, keyIndex, ivIndex);
	}

	/** A password as sent to the server (key 0). */
	public static String encode(String password) {
		return encrypt(password, 0, 0);
	}

	public static String encryptPassword(String password) {
		return encode(password);
	}

	public static String encryptWithPin(String text, int pinType, int flags) {
		return encrypt(text, keys[pinType], ivs[pinType], flags);
	}

	public static String decryptWithPin(String text, int pinType) {
		return decrypt(text, keys[pinType], ivs[pinType]);
	}

	/** The request param of encrypt modes 1/2: timestamp "###" param, encrypted. */
	public static String encryptParam(String raw, int keyIndex, int ivIndex) {
		return ServerRequestHelper.encryptParam(raw, keys[keyIndex], ivs[ivIndex]);
	}

	/** The payload of a reply: its "result" field, or the body itself when it has none. */
	public static String decodeResponse(String body) {
		if (body == null)
			return null;
		try {
			JSONObject json = new JSONObject(body);
			if (json.has("result") && json.get("result") instanceof String)
				return json.getString("result");
		} catch (Exception e) {
			// not a JSON object: the body is the payload
		}
		return body;
	}

	public static String decryptResponse(String text, int mode) {
		return decrypt(text, keys[mode], ivs[mode]);
	}

	/** The head of a reply payload, or null when it is no JSON object. */
	public static ResponseResult parseResult(String text) {
		if (text == null)
			return null;
		try {
			JSONObject json = new JSONObject(text);
			return new ResponseResult(json.optInt("errcode", 0), json.optString("errmsg", ""));
		} catch (Exception e) {
			return null;
		}
	}
}
