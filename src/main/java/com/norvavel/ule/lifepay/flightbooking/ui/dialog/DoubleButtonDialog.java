/*
 * Two-button prompt built in the constructor from a fixed layout; the button texts are set there,
 * while title and message are set later. Each button dismisses the dialog before calling its own
 * listener, so the dialog is already closing when the listener runs. Listeners are optional and
 * can be set or replaced any time before a click.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * Prompt with a title, a message and two buttons. A button click closes the dialog, then tells
 * that button's listener.
 */
public class DoubleButtonDialog extends Dialog {

	/**
	 * Receives the button view that was clicked.
	 */
	public interface OnDialogButtonClick {
		void onClick(View v);
	}

	private TextView titleView;
	private TextView messageView;
	private TextView leftButton;
	private TextView rightButton;
	private OnDialogButtonClick leftListener;
	private OnDialogButtonClick rightListener;

	public DoubleButtonDialog(Context context, String left, String right) {
		super(context, R.style.dialog_style2);
		// Has to come before setContentView, since Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_flight_double_button_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		leftButton = (TextView) findViewById(R.id.dialog_left_button);
		rightButton = (TextView) findViewById(R.id.dialog_right_button);
		leftButton.setText(left);
		rightButton.setText(right);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (leftListener != null) {
					leftListener.onClick(v);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (rightListener != null) {
					rightListener.onClick(v);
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

	public void setLeftButtonClickLinstener(OnDialogButtonClick l) {
		leftListener = l;
	}

	public void setRightButtonClickLinstener(OnDialogButtonClick l) {
		rightListener = l;
	}
}
