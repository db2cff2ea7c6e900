/*
 * Modal loading dialog that shows a frame-animated icon above a message; the animation is taken
 * from the icon's background and started when the window focus changes.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class UleLoadingDialog extends AlertDialog {
	public AnimationDrawable animationDrawable;
	protected String Message;
	private ImageView imageView;
	private TextView textView;

	public UleLoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		Message = message;
	}

	public UleLoadingDialog(Context context, String message) {
		super(context);
		Message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_toastbackground);

		imageView = ((ImageView) findViewById(R.id.customertoast_icon));
		imageView.setBackgroundResource(R.anim.ulife_loadinganim_40_40);
		textView = ((TextView) findViewById(R.id.customertoast_text));
		textView.setText(Message);
		// The background set above must be an AnimationDrawable for this cast to succeed.
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		setCanceledOnTouchOutside(false);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus; start() has no effect on an animation that is
		// already running.
		animationDrawable.start();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Both setMsg overloads need onCreate to have run, since the views are bound there.
	 */
	public void setMsg(String msg) {

		textView.setText(msg);
		textView.postInvalidate();
	}

	/**
	 * Replaces the icon's background, not the text; animationDrawable still refers to the old
	 * drawable.
	 */
	public void setMsg(int res) {

		imageView.setBackgroundResource(res);
		imageView.postInvalidate();
	}
}
