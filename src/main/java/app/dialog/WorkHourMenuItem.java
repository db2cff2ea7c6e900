/*
 * Describes one menu cell and how to open it. An item opens either a prepared Intent, started for
 * a result when requestCode is non-zero, or a URL shown in BaseWebViewActivity after {orgid} is
 * replaced with orgId. Each constructor sets either an icon resource or an icon URL (with iconRes
 * -1), and either a URL or an Intent. Those choices decide how WorkHourItemAdapter draws the icon
 * and which launch branch runs.
 */
package app.dialog;

import config.ApiConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.auth.LoginSession;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

public class WorkHourMenuItem {
	public String name;
	public String title;
	public String orgId;
	public int iconRes;
	public String iconUrl;
	public String url;
	public boolean refreshToken;
	public boolean showTitle;
	public Intent intent;
	public int requestCode;
	public boolean enabled;
	public int badgeCount;
	public WorkHourMenuItem(){
	}
	/**
	 * An intent takes precedence over a URL, and with neither nothing starts. The intent branch
	 * adds the user's person code and orgId as extras to the stored intent on every launch, and
	 * the web branch also passes a referer.
	 */
	public void launchFromActivity(Activity activity){
        LoginSession user = BaseApplication.getInstance().getLoginUser();
		if(intent != null) {
            Bundle bdl = new Bundle();
            bdl.putString("psncode", user.psnCode);
            bdl.putString("wdid", orgId);
            intent.putExtras(bdl);
			// A requestCode of 0 means no result is expected.
			if(requestCode == 0){
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		} else if(url != null ) {
			// For example, with orgId "42" a URL ending "orgid={orgid}" becomes "orgid=42" before
			// going through ApiConfig.host; a null orgId makes replace throw NullPointerException.
			String urlString = ApiConfig.host(url.replace("{orgid}", orgId));
			Intent intent = new Intent(activity,BaseWebViewActivity.class);
			Bundle bdl = new Bundle();
			bdl.putString("url", urlString);
			// Without showTitle the title extra is null.
			bdl.putString("title", showTitle ? title : null);
			bdl.putBoolean("refreshtoken", refreshToken);
			bdl.putString("referer", "https://app.company.example");
			intent.putExtras(bdl);
			activity.startActivity(intent);
		}
	}
	/**
	 * Follows the same launch rules as launchFromActivity, but results return to the fragment, and
	 * no person code, org id or referer extras are added.
	 */
	public void launchFromFragment(Fragment fragment){
		if(intent != null) {
			if(requestCode == 0){

				fragment.startActivity(intent);
			} else {
				fragment.startActivityForResult(intent, requestCode);

			}
		} else if(url != null ) {
			String urlString = ApiConfig.host(url.replace("{orgid}", orgId));
			Intent intent = new Intent(fragment.getActivity(),BaseWebViewActivity.class);
			Bundle bdl = new Bundle();
			bdl.putString("url", urlString);
			bdl.putString("title", showTitle ? title : null);
			bdl.putBoolean("refreshtoken", refreshToken);
			intent.putExtras(bdl);
			fragment.startActivity(intent);
		}
	}
	/**
	 * URL variant with a drawable icon: intent stays null and requestCode 0, so launching opens
	 * the web view.
	 */
	public WorkHourMenuItem(String name, String title, String orgId, int iconRes, String url, boolean showTitle, boolean refreshToken, boolean enabled){
		this.name = name;
		this.title = title;
		this.orgId = orgId;
		this.iconRes = iconRes;
		this.url = url;
		this.refreshToken = refreshToken;
		this.showTitle = showTitle;
		this.intent = null; 
		this.requestCode = 0;
		this.enabled = enabled;
		this.badgeCount = 0;
	}
	public WorkHourMenuItem(String name, String title,String orgId, String iconUrl, String url, boolean showTitle, boolean refreshToken, boolean enabled){
		this.name = name;
		this.title = title;
		this.orgId = orgId;
		// -1 makes WorkHourItemAdapter load iconUrl instead of a resource.
		this.iconRes = -1;
		this.iconUrl = iconUrl;
		this.url = url;
		this.refreshToken = refreshToken;
		this.showTitle = showTitle;
		this.intent = null; 
		this.requestCode = 0;
		this.enabled = enabled;
		this.badgeCount = 0;
	}
	/**
	 * Intent variants clear url so launching uses the intent and always shows the title. Without a
	 * request code argument, requestCode is 0 and the intent starts without waiting for a result.
	 */
	public WorkHourMenuItem(String name, String title, String orgId, int iconRes, Intent intent, boolean refreshToken, boolean enabled){
		this.name = name;
		this.title = title;
		this.orgId = orgId;
		this.iconRes = iconRes;
		this.url = null;
		this.refreshToken = refreshToken;
		this.showTitle = true;
		this.intent = intent; 
		this.requestCode = 0;
		this.enabled = enabled;
		this.badgeCount = 0;
	}
	/**
	 * With a non-zero requestCode the intent starts for a result, such as 0x3eb for the schedule
	 * screen.
	 */
	public WorkHourMenuItem(String name, String title, String orgId, int iconRes, Intent intent, int requestCode, boolean refreshToken, boolean enabled){
		this.name = name;
		this.title = title;
		this.orgId = orgId;
		this.iconRes = iconRes;
		this.url = null;
		this.refreshToken = refreshToken;
		this.showTitle = true;
		this.intent = intent; 
		this.requestCode = requestCode;
		this.enabled = enabled;
		this.badgeCount = 0;
	}
	public WorkHourMenuItem(String name, String title, String orgId, String iconUrl, Intent intent, boolean refreshToken, boolean enabled){
		this.name = name;
		this.title = title;
		this.orgId = orgId;
		this.iconRes = -1;
		this.iconUrl = iconUrl;
		this.url = null;
		this.refreshToken = refreshToken;
		this.showTitle = true;
		this.intent = intent;
		this.requestCode = 0;
		this.enabled = enabled;
		this.badgeCount = 0;
	}
	public WorkHourMenuItem(String name, String title, String orgId, String iconUrl, Intent intent, int requestCode, boolean refreshToken, boolean enabled){
		this.name = name;
		this.title = title;
		this.orgId = orgId;
		this.iconRes = -1;
		this.iconUrl = iconUrl;
		this.url = null;
		this.refreshToken = refreshToken;
		this.showTitle = true;
		this.intent = intent;
		this.requestCode = requestCode;
		this.enabled = enabled;
		this.badgeCount = 0;
	}
}
