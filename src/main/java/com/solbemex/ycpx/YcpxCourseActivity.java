/*
 * Hosts a ClassCourseFragment built from the YcpxClassEntity passed under the "class" extra, as
 * sent by the class detail page.
 */
package com.solbemex.ycpx;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvilix.utility.ComFragmentActivity;

import app.pelletra.ui.ClassCourseFragment;

public class YcpxCourseActivity extends ComFragmentActivity
{
	@Override
	protected Fragment createFragment() {
		Bundle args = getIntent().getExtras();
		YcpxClassEntity classEntity = (YcpxClassEntity)args.getSerializable("class");
		return ClassCourseFragment.newInstance(classEntity);
	}
}
