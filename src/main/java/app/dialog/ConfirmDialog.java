/*
 * Builds its whole layout in code: a white vertical panel with a centred message above two
 * equal-width buttons. The constructor gives both buttons one shared listener that only dismisses.
 * Every listener setter replaces that listener on one button, so a button with a custom listener
 * no longer closes the dialog unless that listener calls dismiss. The many getters and setters are
 * aliases over just two buttons, so a listener set under one name overwrites one set under any
 * other name for the same button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button message dialog. The left button is the negative/cancel one and the right button the
 * positive/ok/confirm one; callers reach them under several names, all answered here. Each button
 * dismisses the dialog until a listener is set for it.
 */
public class ConfirmDialog extends Dialog {
	private final TextView messageView;
	private final Button leftButton;
	private final Button rightButton;
	private final LinearLayout rootView;

	public ConfirmDialog(Context context) {
		super(context);
		// Must run before setContentView below; the window rejects a feature request once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pixel sizes below are dp values times this density: 16 dp at density 3 gives 48 px of
		// padding, and 24 px at the bottom.
		float dp = context.getResources().getDisplayMetrics().density;

		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundColor(Color.WHITE);
		int pad = (int) (16 * dp);
		rootView.setPadding(pad, pad, pad, pad / 2);

		messageView = new TextView(context);
		messageView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, pad / 2, 0, pad);
		// Gravity centres the text inside a full-width view, so long messages wrap and stay
		// centred.
		rootView.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		leftButton = new Button(context);
		leftButton.setText("取消");
		rightButton = new Button(context);
		rightButton.setText("确定");
		// Width 0 with weight 1 on each button splits the row's width evenly between them.
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		rootView.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Default action for both buttons until a caller replaces it.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		leftButton.setOnClickListener(close);
		rightButton.setOnClickListener(close);
		// Setting the content in the constructor means the message and buttons exist before show,
		// so callers can set text and listeners right after construction.
		setContentView(rootView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow() != null) {
			// Clears the window's own background so only the white panel is drawn; the null check
			// covers a dialog that has no window.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setContentText(String message) {
		setMessage(message);
	}

	// left / negative / cancel
	public Button getLeftButton() { return leftButton; }
	public Button getNegativeButton() { return leftButton; }
	public Button negativeButton() { return leftButton; }
	public Button getCancelButton() { return leftButton; }
	public Button getFirstButton() { return leftButton; }

	/**
	 * Each of these setters replaces the left button's single listener, including the default
	 * dismiss; passing null leaves the button doing nothing on click.
	 */
	public void setLeftListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setLeftClickListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setNegativeListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setNegativeClick(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setNegativeClickListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setCancelListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setCancelClickListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setOnCancelClickListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }
	public void setFirstButtonListener(View.OnClickListener l) { leftButton.setOnClickListener(l); }

	// right / positive / ok / confirm
	public Button getRightButton() { return rightButton; }
	public Button getPositiveButton() { return rightButton; }
	public Button positiveButton() { return rightButton; }
	public Button getOkButton() { return rightButton; }
	public Button getConfirmButton() { return rightButton; }
	public Button getSecondButton() { return rightButton; }

	/**
	 * As with the left setters, the last call under any of these names wins, and a custom listener
	 * has to dismiss the dialog itself.
	 */
	public void setRightListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setRightClickListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setPositiveListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setPositiveClick(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setPositiveClickListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setOkClickListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setConfirmListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setOnConfirmClickListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
	public void setSecondButtonListener(View.OnClickListener l) { rightButton.setOnClickListener(l); }
}
