/*
 * Shows provinces as plain text rows and marks the one that matches the current area. setData
 * copies the given list into the adapter's own list, and setLifeArea changes which row is marked;
 * both redraw the list. Tapping a row hands the province name to the listener type shared with the
 * city adapter.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.life.domain.LifeArea;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces of the city switch page; the one of the current area is marked, and tapping one
 * chooses it (province and city are the province's name).
 */
public class ACProvinceSwitchAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The adapter owns this list and setData fills it; a null input leaves it empty, so getCount
	 * returns 0.
	 */
	private final List<Province> provinces = new ArrayList<Province>();
	private ACCitySwitchAdapter.ICitySelectListener listener;
	private LifeArea lifeArea;

	public ACProvinceSwitchAdapter(Context context) {
		this.context = context;
	}

	public void setICitySelectListener(ACCitySwitchAdapter.ICitySelectListener l) {
		this.listener = l;
	}

	public void setLifeArea(LifeArea lifeArea) {
		this.lifeArea = lifeArea;
		notifyDataSetChanged();
	}

	public void setData(List<Province> data) {
		provinces.clear();
		if (data != null) {
			provinces.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Province getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView. Padding, size and layout params are
		// applied again on every call so reused and new rows look the same; 15 dp at density 2
		// gives 30 px.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float d = context.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (15 * d), (int) (12 * d), (int) (15 * d), (int) (12 * d));
		tv.setTextSize(15);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		final Province p = provinces.get(position);
		tv.setText(p.provinceName);
		// The area's province may hold either an id or a name, so both are compared; with no area
		// or no province, no row is marked.
		boolean current = lifeArea != null && lifeArea.province != null
				&& (lifeArea.province.equals(p.provinceId) || lifeArea.province.equals(p.provinceName));
		tv.setTextColor(Color.parseColor(current ? "#F7642B" : "#3D3D3D"));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after the rows are built still
				// receives taps.
				if (listener != null) {
					listener.setSelectCity(p.provinceName, p.provinceName);
				}
			}
		});
		return tv;
	}
}
