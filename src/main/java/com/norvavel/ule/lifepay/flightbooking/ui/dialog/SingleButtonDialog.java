/*
 * One-button notice: the constructor inflates a fixed layout and sets the button text, and title
 * and message are set afterwards. The button dismisses first and then calls an optional listener
 * of DoubleButtonDialog's callback type.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * Notice with a title, a message and one button; the click closes the dialog, then tells the
 * listener.
 */
public class SingleButtonDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private TextView button;
	/**
	 * Reuses DoubleButtonDialog's callback type, so one listener implementation fits both dialogs.
	 */
	private DoubleButtonDialog.OnDialogButtonClick listener;

	public SingleButtonDialog(Context context, String btn) {
		super(context, R.style.dialog_style2);
		// Has to come before setContentView, since window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_flight_single_button_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		button = (TextView) findViewById(R.id.dialog_button);
		button.setText(btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void setTitleString(String title) {
		titleView.setText(title);
		// A null or empty title hides the title view so that it takes no space.
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessageString(String message) {
		messageView.setText(message);
	}

	public void setButtonClickLinstener(DoubleButtonDialog.OnDialogButtonClick l) {
		listener = l;
	}
}
