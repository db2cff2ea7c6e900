package com.meldabex.global;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the HR screens: an AppCompat activity that registers itself with BaseApplication's
 * activity stack while it exists, so getTopActivity() and exitApp() can reach it.
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication app = BaseApplication.getInstance();
		if (app != null)
			app.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		BaseApplication app = BaseApplication.getInstance();
		if (app != null)
			app.removeActivity(this);
		super.onDestroy();
	}
}
