package player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvilix.common.BaseWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a course asked for by a web page: the course url is shown in the app's web view, titled
 * with the course name, and the page gets the course fields as its page parameter.
 */
public class PlayerHelper {

	public void openCourse(Activity activity, String identify, String courseName, String userId, String num,
			String version, String courseUrl, String fName, String fId, String fCode, String page, String extra) {
		if (activity == null || courseUrl == null) {
			return;
		}

		JSONObject param = new JSONObject();
		try {
			param.put("identify", identify);
			param.put("courseName", courseName);
			param.put("userId", userId);
			param.put("num", num);
			param.put("version", version);
			param.put("courseUrl", courseUrl);
			param.put("fName", fName);
			param.put("fId", fId);
			param.put("fCode", fCode);
			param.put("page", page);
			param.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(activity, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", courseName);
		bundle.putString("url", courseUrl);
		bundle.putString("param", param.toString());
		bundle.putBoolean("showclose", true);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
