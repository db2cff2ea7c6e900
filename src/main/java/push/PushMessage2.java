package push;

import org.json.JSONObject;

/**
 * The payload of a push message: the target url (a cphr:// route or a web page), its title and
 * a param handed to the web page. Stored as JSON (Gson) while it waits for a login.
 */
public class PushMessage2 {
	public String url = "";
	public String title = "";
	public String param = "";

	public PushMessage2() {
	}

	public PushMessage2(String url, String title, String param) {
		this.url = url;
		this.title = title;
		this.param = param;
	}

	public static PushMessage2 fromJson(JSONObject json) {
		if (json == null)
			return null;
		return new PushMessage2(json.optString("url", ""), json.optString("title", ""), json.optString("param", ""));
	}
}
