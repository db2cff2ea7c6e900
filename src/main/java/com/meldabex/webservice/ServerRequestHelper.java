/*
 * Static helpers for server payloads: they parse the "rtncode"/"rtnmsg" JSON into a
 * ServerRequestResult, AES/CBC/PKCS5-encrypt outgoing strings, and decrypt the Base64 "result"
 * field of responses. Each method catches its own exceptions and returns null on failure. The
 * exception is decrypt_result, which returns an empty string when the input is not JSON with a
 * "result" string.
 */
package com.meldabex.webservice;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequestHelper {
	
	/**
	 * A missing key, a wrong type or a null input all land in the catch and yield null.
	 */
	public static final ServerRequestResult parse_result(String datastr) {
		ServerRequestResult sr = null;
		try {
			JSONObject jsonobject = new JSONObject(datastr);
			sr = new ServerRequestResult(jsonobject.getInt("rtncode"), jsonobject.getString("rtnmsg"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Uses a fixed key and iv; if decryptParam fails it returns null, which parse_result then also
	 * turns into null.
	 */
	public static final String decrypt_result(String datastr) {
		String result_data = "";
		String ENCRYPT_KEY = "YOUR_AES_KEY_16B";
		String ENCRYPT_IV = "YOUR_AES_IV_16B_";
		try {
			JSONObject jsonobject = new JSONObject(datastr);	
			result_data = decryptParam(jsonobject.getString("result"), ENCRYPT_KEY, ENCRYPT_IV);
		}  catch (JSONException ex) {
			ex.printStackTrace();
		}  catch (Exception ex) {
			ex.printStackTrace();
		}
		return result_data;
	}
	
	/**
	 * The plaintext is the current local time as "yyyy-MM-dd HH:mm:ss", then "###", then EncData,
	 * and the output is Base64 with DEFAULT line breaks. Returns null when the key is null, or
	 * when the iv is null because the resulting exception is caught.
	 */
	public static final String encryptParam(String EncData, String ENCRYPT_KEY,
			String ENCRYPT_INITIAL_VECTOR) {
		String result = null;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String lParameterstr = sDateFormat.format(new Date()) + "###" + EncData;

		// AES takes a 16-byte key and iv: a longer one is cut, a shorter one padded with zero bytes (as CryptoUtil).
		if (ENCRYPT_KEY != null) {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				byte[] raw = java.util.Arrays.copyOf(ENCRYPT_KEY.getBytes(), 16);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				IvParameterSpec iv = new IvParameterSpec(
						java.util.Arrays.copyOf(ENCRYPT_INITIAL_VECTOR.getBytes(), 16));
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

				byte[] encrypted_result = cipher.doFinal(lParameterstr
						.getBytes("utf-8"));
				result = Base64.encodeToString(encrypted_result,
						Base64.DEFAULT);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Unlike encryptParam, the key and iv bytes are used as given, so they must already be valid
	 * sizes (key of 16, 24 or 32 bytes, iv of 16); otherwise init throws and null is returned.
	 */
	public static final String decryptParam(String sSrc, String ENCRYPT_KEY,
			String ENCRYPT_INITIAL_VECTOR) {
		String result = null;
		try {
			byte[] raw = ENCRYPT_KEY.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(
					ENCRYPT_INITIAL_VECTOR.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);// CBC模式需要一个向量iv

			byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);// 先用base64解码
			byte[] original = cipher.doFinal(encrypted1);
			result = new String(original, "utf-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
