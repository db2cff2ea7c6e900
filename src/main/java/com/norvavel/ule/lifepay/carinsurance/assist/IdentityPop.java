/*
 * Drop-down chooser for one of three document types that writes the choice back into the TextView
 * it was opened under. show records that TextView and sizes the popup to its width. A click on an
 * option reads the option's integer tag, sets the matching label and tag on the recorded TextView,
 * and closes the popup, so show must run before any option is clicked.
 */
package com.norvavel.ule.lifepay.carinsurance.assist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * 证件类型选择框
 */
public class IdentityPop extends PopupWindow implements View.OnClickListener {

	TextView officer, passport, identity;

	String[] typeString = { "身份证", "护照", "军官证" };
	int[] typeInt = { 1, 2, 3 };
	TextView locationView;

	public IdentityPop(Context ctx) {
		View inflate = LayoutInflater.from(ctx).inflate(R.layout.ulife_identity_pop, null);

		officer = (TextView) inflate.findViewById(R.id.officer);
		passport = (TextView) inflate.findViewById(R.id.passport);
		identity = (TextView) inflate.findViewById(R.id.identity);

		identity.setOnClickListener(this);
		passport.setOnClickListener(this);
		officer.setOnClickListener(this);
		
		identity.setTag(1);
		passport.setTag(2);
		officer.setTag(3);
		
		setContentView(inflate);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.declare_pop_anim_style);
	}

	public void show(TextView locationView) {
		this.locationView = locationView;
		setWidth(locationView.getWidth());
		showAsDropDown(locationView);
	}

	@Override
	public void onClick(View v) {
		// Tags run from 1 to 3, so i - 1 indexes typeString; tag 2 (passport) gives index 1, and
		// the tag written back lets the caller read the chosen code.
		int i = (Integer) v.getTag();
		locationView.setText(typeString[i - 1]);
		locationView.setTag(i);
		dismiss();
	}
}
