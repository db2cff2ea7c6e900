/*
 * Opens from the bottom of the screen and shows the given strings as a full-width list. Tapping a
 * row dismisses the dialog and then passes the row's position to the optional listener; tapping
 * outside closes the dialog without calling the listener.
 */
package com.alvilix.imagepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Dialog listing where a picture comes from (e.g. "拍照", "相册"); a tap closes it and hands the
 * position to the listener.
 */
public class ImagePickerDialog extends Dialog {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public ImagePickerDialog(Context context, int style, final OnItemClickListener listener, List<String> items) {
		super(context, style);

		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the listener runs, so the listener always acts with the dialog
				// already closed.
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);

		// Full width and bottom gravity are set on the window itself. getWindow can return null,
		// so it is checked first.
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
