/*
 * Builds a signed form POST for one topic operation, sends it over HttpURLConnection and returns
 * the raw reply body. request picks the endpoint path from op, signs with the current millisecond
 * timestamp, writes the form, then reads the reply to end of stream. enc and sha256 are its only
 * helpers, and the Context field is only stored, never read.
 */
package api;

import android.content.Context;

import com.veltalio.mobile.push.topic.AppSecretKey;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import config.ApiConfig;

/**
 * Topic requests to the HeyTap push server for one registration id: op 1 subscribes the topic,
 * 2 unsubscribes it, 3 lists the subscribed topics. Signed with sha256(appKey + timestamp +
 * masterSecret). Blocking: call it off the main thread. Returns the server's JSON reply
 * ({"data":"{\"tags\":[{\"tag\":..}]}"} for a list), or "{}" when the request fails.
 */
public class PushApiClient {
    public static final String SERVER = ApiConfig.host("https://api.push.oppomobile.com/server/v1/");

    private final Context context;

    public PushApiClient(Context context) {
        this.context = context;
    }

    /**
     * Any op other than 1 or 2, such as 0 or 4, falls through to the query path.
     */
    public String request(AppSecretKey key, String regId, String topic, int op) {
        String path;
        if (op == 1)
            path = "tags/subscribe";
        else if (op == 2)
            path = "tags/unsubscribe";
        else
            path = "tags/query";
        try {
            // The same timestamp string goes into the form and into the signature, so both must
            // come from this one read.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String form = "app_key=" + enc(key.getAppKey())
                    + "&timestamp=" + timestamp
                    + "&sign=" + sha256(key.getAppKey() + timestamp + key.getMasterSecret())
                    + "&registration_id=" + enc(regId)
                    + "&tag=" + enc(topic);
            HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try {
                try (OutputStream out = conn.getOutputStream()) {
                    // Every part of the form is URL-encoded, hex or digits, so its UTF-8 bytes are
                    // plain ASCII.
                    out.write(form.getBytes("UTF-8"));
                }
                // getInputStream throws on an HTTP error status, so a 4xx or 5xx reply ends in the
                // catch and returns "{}".
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0)
                        buf.write(b, 0, n);
                    return buf.toString("UTF-8");
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * A null value is sent as an empty parameter, for example tag= when topic is null.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so the 32-byte digest gives a
     * 64-character string; %02x on a negative byte such as -1 gives "ff".
     */
    private static String sha256(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte x : d)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
