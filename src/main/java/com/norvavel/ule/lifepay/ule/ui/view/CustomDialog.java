package com.norvavel.ule.lifepay.ule.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog with the given theme; callers set its content.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Shows the view as the dialog's content. */
	public void addContentView(android.view.View view) {
		setContentView(view);
	}
}
