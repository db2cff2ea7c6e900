/*
 * Button that runs a 60-second countdown once setDisable is called: it saves its label, disables
 * itself and shows the seconds left each second, then re-enables and restores the label when the
 * timer finishes or cancel is called.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

public class GetValidateCodeButton extends Button {

	public GetValidateCodeButton(Context context) {
		super(context);
	}

	public GetValidateCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetValidateCodeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private String text;
	public void setDisable(){
		text = this.getText().toString();
		this.setEnabled(false);
		// Pins the width to the current width so the shorter countdown digits do not resize the
		// button.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = getWidth();
		setLayoutParams(params);
		timer.start();
	}
	
	CountDownTimer timer = new CountDownTimer(60 * 1000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			setText(String.valueOf(millisUntilFinished / 1000));
		}
		
		@Override
		public void onFinish() {
			setEnabled(true);
			setText(text);
		}
	};
	
	public void cancel(){
		timer.cancel();
		this.setEnabled(true);
		// Falls back to a default label when setDisable never saved a non-blank one.
		if (text == null || text.trim().equals("")) {
			setText("发送校验码");
		} else {
			setText(text);
		}
	}

}
