/*
 * Wraps a ProvinceAdapter in a list dialog. The adapter starts with an empty list that setDatas
 * replaces, and its marked position is shared by the click handler and setPosition. A click marks
 * the row, dismisses, then reports the clicked view and position; setPosition marks a row and
 * scrolls to it when it exists.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.ProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of names (provinces, cities, areas, room counts...). Picking a row closes the
 * dialog and reports the position; setPosition marks the current choice.
 */
public class ProvinceDialog extends Dialog {

	public interface OnProvinceItemClick {
		/**
		 * Receives the clicked row view and its position.
		 */
		void OnProvinceClick(View v, int position);
	}

	private TextView titleView;
	private ProvinceAdapter adapter;
	private ListView listView;
	private OnProvinceItemClick listener;

	public ProvinceDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_flight_province_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		listView = (ListView) findViewById(R.id.dialog_list);
		// Starting with an empty list lets the dialog be built before its data is known.
		adapter = new ProvinceAdapter(context, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marking before dismissing keeps the choice shown when the same dialog is opened
				// again.
				adapter.setprovincePosition(position);
				dismiss();
				if (listener != null) {
					listener.OnProvinceClick(view, position);
				}
			}
		});
		setCanceledOnTouchOutside(true);
	}

	public void setDatas(List<String> datas) {
		adapter.setData(datas);
	}

	/**
	 * Takes a String, so calls with a String land here and set the layout's title view; the
	 * window's own title bar is removed.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPosition(int position) {
		adapter.setprovincePosition(position);
		// Positions out of range, such as -1, still set the mark, which then matches no row, but
		// skip scrolling.
		if (position >= 0 && position < adapter.getCount()) {
			listView.setSelection(position);
		}
	}

	public void setOnProvinceItemClick(OnProvinceItemClick l) {
		listener = l;
	}
}
