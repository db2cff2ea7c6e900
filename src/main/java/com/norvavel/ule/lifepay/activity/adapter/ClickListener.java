/*
 * Callback that route adapters use to report a row button press, passing the pressed view, a
 * button code chosen per adapter and the row position.
 */
package com.norvavel.ule.lifepay.activity.adapter;

import android.view.View;

public interface ClickListener {
	void click(View v,int type,int postion);
}
