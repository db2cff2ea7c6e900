package com.norvavel.ule.lifepay.ule.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog sliding up from the bottom of the screen, full width, holding the view given to
 * addContentView (a menu of buttons).
 */
public class DownPopupDialog extends Dialog {

	public DownPopupDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	public void addContentView(View view) {
		setContentView(view);
		Window w = getWindow();
		if (w != null) {
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			w.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			w.setAttributes(lp);
		}
	}
}
