/*
 * Shows a confirm-only error dialog whose title and message can be set before or after it is
 * created. Each setter stores the value and pushes it to its TextView only once onCreate has bound
 * the views; onCreate then applies whatever was stored. The OK button dismisses the dialog before
 * calling the optional listener.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class ErrorDialog extends AlertDialog {
	/**
	 * Optional callback, run after the OK button dismisses the dialog.
	 */
	private OnErrorDialogConfirmLinstener _l;
	public ErrorDialog(Context context) {
		super(context);
		this.context = context;
	}
	public ErrorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * Kept to read display metrics in onCreate.
	 */
	private Context context;
	TextView title;
	String titleText;
	TextView message;
	CharSequence messageText;
	/**
	 * Zero means no custom color; onCreate applies only a nonzero value, while
	 * setTitleText(String, int) applies any value directly once the views exist.
	 */
	int titleColor = 0;
	Button button;
	public void setOnErrorDialogConfirmLinstener(OnErrorDialogConfirmLinstener l){
		_l = l;
	}
	public void setTitleText(String s){
		titleText = s;
		if(title!=null){
			title.setText(titleText);
		}
	}
	public void setMessageText(String s){
		messageText = s;
		if(message!=null){
			message.setText(messageText);
		}
	}
	public void setTitleText(String s,int colorId){
		titleText = s;
		this.titleColor = colorId;
		if(title!=null){
			title.setText(titleText);
			title.setTextColor(this.titleColor);
		}
	}
	public void setMessageText(CharSequence s){
		messageText = s;
		if(message!=null){
			message.setText(messageText);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_error_dialog_layout);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width is the screen width minus 30 pixels, e.g. 1080 - 30 = 1050 on a 1080-wide display.
		layoutParams.width = dm.widthPixels - 30;
		// Touches outside the window do not cancel the dialog.
		setCanceledOnTouchOutside(false);
		title = (TextView) findViewById(R.id.err_title);
		message = (TextView) findViewById(R.id.err_message);
		if(titleText!=null){
			title.setText(titleText);
			if(this.titleColor!=0){
				title.setTextColor(this.titleColor);
			}
		}
		if(messageText!=null){
			message.setText(messageText);
		}
		button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs first, so the listener sees a closed dialog.
				dismiss();
				if(_l != null){
					_l.onClick(v);
				}
			}  
		});
	}
	
	public interface OnErrorDialogConfirmLinstener{
		public void onClick(View v);
	}
}
