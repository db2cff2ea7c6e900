/*
 * Base activity that hosts a single fragment in a simple layout, titles the action bar from the
 * launching intent, and asks subclasses for the fragment through createFragment.
 */
package com.alvilix.utility;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

public abstract class ComFragmentActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_fragment);

		// The launching intent must carry an extras bundle; getExtras returns null otherwise and
		// the next line throws.
		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title", "标题");
		((BaseApplication) getApplication()).setupActionBar(this, title);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		// After recreation the fragment manager restores the old fragment, so a new one is made
		// only when none exists, avoiding duplicates.
		if (null == fragment) {
			fragment = createFragment();
			fm.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

     /**
      * Called only when no fragment is already in the container.
      */
     protected abstract Fragment createFragment();
}
