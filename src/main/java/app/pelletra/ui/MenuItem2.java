/*
 * A menu entry parsed from JSON that, when its function is html5, opens its url in a web view with
 * the class's id and name filled in.
 */
package app.pelletra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solbemex.ycpx.YcpxClassEntity;
import com.alvilix.common.BaseWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem2 {
	
	public String name;
	public String function;
	public String image;
	public String url;
	
    public String title;
	
	/**
	 * Needs all five keys; if any is missing, the result is null and no partial entry is returned.
	 */
	public static MenuItem2 fromJson(JSONObject jo) {
		MenuItem2 entity = new MenuItem2();
		try {
			entity.name = jo.getString("name");
			entity.function = jo.getString("function");
			entity.image = jo.getString("image");
			entity.url = jo.getString("url");			
			entity.title = jo.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return entity;
	}
	
    /**
     * Returns false unless function is "html5" in any letter case. Otherwise it replaces every
     * {classid} and {classname} in url, so "page?c={classid}" with classid "42" becomes
     * "page?c=42", and then starts BaseWebViewActivity with title and url extras.
     */
    public boolean launchHtml5(Context context, YcpxClassEntity entity) {
    	if (!function.equalsIgnoreCase("html5")) {
			return false;
		}
    	String link = url.replace("{classid}", entity.classid);
    	link = link.replace("{classname}", entity.classname);
		Intent intent = new Intent(context, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", link);
		intent.putExtras(bundle);		
		context.startActivity(intent);
		return true;
    }
}
