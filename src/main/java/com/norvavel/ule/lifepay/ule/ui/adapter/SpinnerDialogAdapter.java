/*
 * Feeds a list dialog with plain strings, one row per string, using a layout that holds a name
 * text and a check mark. A row whose text equals the chosen city shows the check. A search key set
 * through setSearchKey turns matching rows black and the rest grey. A tag set through setTag is
 * copied onto each row view.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerDialogAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas;
	/**
	 * Entry whose row gets the check background; null marks no row.
	 */
	private String city;
	private String tag = "";
	private String key = "";

	/**
	 * Starts with an empty list, so getCount returns 0 until setDatas is called.
	 */
	public SpinnerDialogAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<String>();
	}

	public SpinnerDialogAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	public SpinnerDialogAdapter(Context context, List<String> datas, String city) {
		this.context = context;
		this.datas = datas;
		this.city = city;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Only redraws the rows; the position is not kept, so which row is checked still depends on
	 * city.
	 */
	public void setChosedPosition(int position) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as it is, so the text colour and the check background are set
		// on every path below.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.ulife_spinner_normal_item, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.city_name);
		tv.setText(datas.get(position));
		// With an empty key every row is grey; with a key matching rows are black and the rest grey.
		if (key.equals("")) {
			tv.setTextColor(context.getResources().getColor(R.color._9e9e9e));
		}
		else {
			if (datas.get(position).contains(key)) {
				tv.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				tv.setTextColor(context.getResources().getColor(R.color._9e9e9e));
			}
		}

		TextView checkBox = (TextView) v.findViewById(R.id.check_box);
		if (city != null && city.equals(datas.get(position))) {
			checkBox.setBackgroundResource(R.drawable.ulife_flight_btn_check_on_new);
		} else {
			// Resource 0 clears a check that a recycled row may still show.
			checkBox.setBackgroundResource(0);
		}

		// Only these four values are copied onto the row; any other tag, including the default
		// empty one, leaves the view's existing tag as it is.
		if (tag.equals("水")) {
			v.setTag("水");
		} else if (tag.equals("电")) {
			v.setTag("电");
		} else if (tag.equals("气")) {
			v.setTag("气");
		} else if (tag.equals("话")) {
			v.setTag("话");
		}

		return v;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSearchKey(String key) {
		this.key = key;
		notifyDataSetChanged();
	}
}
