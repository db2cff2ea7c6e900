/*
 * Single-choice list dialog whose inner ItemAdapter reads the items list and the selected index
 * straight from the dialog's fields. A row click stores its position as selected, dismisses, then
 * passes the entry's text and position to the callback. setDefaultSelect and show both refresh the
 * adapter, so the rows and the check mark match the current fields whenever the dialog appears.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * A titled list to pick one entry from; the default selection is marked. Picking a row closes
 * the dialog and hands the row's text and position to the callback. The list is read live, so a
 * caller that changes it before the next show sees the new entries.
 */
public class ItemSelectDialog extends Dialog {

	/**
	 * Receives the picked entry's text and its position in the list.
	 */
	public interface setPositionText {
		void setTextString(String text, int positon);
	}

	private List<String> items;
	private setPositionText callback;
	/**
	 * -1 marks no row; a click sets it too, so the picked row is still marked when the dialog is
	 * shown again.
	 */
	private int selected = -1;
	private ItemAdapter adapter;

	public ItemSelectDialog(Context context, int theme, String title, List<String> items, setPositionText cb) {
		super(context, theme);
		this.items = items;
		this.callback = cb;
		// Has to come before setContentView, since window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_flight_item_select_dialog);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		ListView list = (ListView) findViewById(R.id.dialog_list);
		adapter = new ItemAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				dismiss();
				if (callback != null) {
					// Reads the entry by position at click time, from the list as it is then.
					callback.setTextString(ItemSelectDialog.this.items.get(position), position);
				}
			}
		});
		// A touch outside cancels the dialog without calling the callback.
		setCanceledOnTouchOutside(true);
	}

	public void setDefaultSelect(int position) {
		selected = position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void show() {
		// Refreshing before showing picks up entries the caller changed in the list since the last
		// show.
		adapter.notifyDataSetChanged();
		super.show();
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ulife_flight_select_dialog_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.select_item_text);
			text.setText(getItem(position));
			// INVISIBLE keeps the mark's space; it is set both ways because recycled rows keep
			// their last state.
			convertView.findViewById(R.id.select_item_check).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
