/*
 * Describes one list entry: its key, title, group, type, icon and what opening it does. The
 * constructors set either a bundled icon or an icon URL, and either a web URL or an Intent to
 * launch. open starts the Intent if there is one and otherwise loads the URL in
 * BaseWebViewActivity. MessageListAdapter2 reads iconRes and iconUrl to choose how to draw the
 * icon.
 */
package com.meldabex.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvilix.common.BaseWebViewActivity;

public class NoticeItem {

	public String key;
	public String title;
	public String group;
	public String type;
	public int iconRes;
	public String iconUrl;
	public String url;
	public boolean refreshToken;
	public boolean hasIntent;
	public Intent intent;
	public int requestCode;
	public boolean visible;
	public int badgeCount;

	public NoticeItem() {
	}

	/**
	 * The isWebApp argument is stored in hasIntent while intent stays null, so open takes the URL
	 * path.
	 */
	public NoticeItem(String key, String title, String group, String type, int iconRes, String url, boolean isWebApp, boolean refreshToken, boolean visible) {
		this.key = key;
		this.title = title;
		this.group = group;
		this.type = type;
		this.iconRes = iconRes;
		this.iconUrl = null;
		this.url = url;
		this.refreshToken = refreshToken;
		this.hasIntent = isWebApp;
		this.intent = null;
		this.requestCode = 0;
		this.visible = visible;
		this.badgeCount = 0;
	}

	/**
	 * Setting iconRes to -1 makes MessageListAdapter2 load the icon from iconUrl.
	 */
	public NoticeItem(String key, String title, String group, String type, String iconUrl, String url, boolean isWebApp, boolean refreshToken, boolean visible) {
		this.key = key;
		this.title = title;
		this.group = group;
		this.type = type;
		this.iconRes = -1;
		this.iconUrl = iconUrl;
		this.url = url;
		this.refreshToken = refreshToken;
		this.hasIntent = isWebApp;
		this.intent = null;
		this.requestCode = 0;
		this.visible = visible;
		this.badgeCount = 0;
	}

	/**
	 * isAuth is stored in refreshToken, and hasIntent is set to true.
	 */
	public NoticeItem(String key, String title, String group, String type, int iconRes, Intent intent, boolean isAuth, boolean visible) {
		this.key = key;
		this.title = title;
		this.group = group;
		this.type = type;
		this.iconRes = iconRes;
		this.iconUrl = null;
		this.url = null;
		this.refreshToken = isAuth;
		this.hasIntent = true;
		this.intent = intent;
		this.requestCode = 0;
		this.visible = visible;
		this.badgeCount = 0;
	}

	// Starts the attached intent if there is one, otherwise opens the URL in a web view
	public void open(Activity context) {
		if (this.intent != null) {
			// The title and type extras are merged into the stored Intent itself, so each call
			// writes them into the same object.
			Bundle bundle = new Bundle();
			bundle.putString("title", this.title);
			bundle.putString("type", this.type);
			intent.putExtras(bundle);

			// requestCode is 0 after every constructor. A caller must set a non-zero value to get
			// a result back through startActivityForResult.
			if (this.requestCode == 0) {
				context.startActivity(this.intent);
			} else {
				context.startActivityForResult(this.intent, this.requestCode);
			}
		} else if (this.url != null) {
			// The web view receives the title, the url, the refreshtoken flag and a fixed referer.
			// If both intent and url are null, open does nothing.
			Intent intent = new Intent(context, BaseWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", this.title);
			bundle.putString("url", this.url);
			bundle.putBoolean("refreshtoken", this.refreshToken);
			bundle.putString("referer", "https://app.example");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
