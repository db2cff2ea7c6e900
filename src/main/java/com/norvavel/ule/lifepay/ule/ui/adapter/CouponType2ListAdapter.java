/*
 * Shows the same Coupon objects as the first coupon list but through the ulife_coupon_list_item2
 * layout, so it has one coloured background, a name taken from remark and the full description.
 * The data, id and recycling rules are the same. setDatas swaps the reference without notifying
 * the list, and each bind repeats the view lookups.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.Coupon;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class CouponType2ListAdapter extends BaseAdapter {

	private List<Coupon> datas;
	private Context context;

	public CouponType2ListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<Coupon>();
	}

	public CouponType2ListAdapter(Context context, List<Coupon> _datas) {
		this.context = context;
		datas = _datas;
	}

	public void setDatas(List<Coupon> _datas) {
		datas = _datas;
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
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			// Only a null convertView triggers inflation, so a recycled view is assumed to come
			// from the same layout.
			v = LayoutInflater.from(context).inflate(R.layout.ulife_coupon_list_item2, null);
		}

		LinearLayout bg = (LinearLayout) v.findViewById(R.id.layout_bg);

		TextView value = (TextView) v.findViewById(R.id.coupon_value);
		TextView code = (TextView) v.findViewById(R.id.coupon_code);
		TextView store = (TextView) v.findViewById(R.id.coupon_name);
		TextView date = (TextView) v.findViewById(R.id.coupon_valid_date);
		TextView des = (TextView) v.findViewById(R.id.coupon_des);

		// The description goes to its own field here rather than being tested for a marker.
		des.setText(datas.get(position).desc);
		String couponValue = datas.get(position).amount;
		// The name field shows remark, not the store name.
		store.setText(datas.get(position).remark);

		bg.setBackgroundResource(UtilTools.getCouponColor(couponValue));
		value.setText(couponValue.toString());
		bg.getBackground().setAlpha(120);

		code.setText("抵扣券号 : " + datas.get(position).code);
		// Both dates need at least 10 characters for the substring; otherwise the date text is
		// cleared.
		if (datas.get(position).activeDate != null && datas.get(position).activeDate.length() > 9 && datas.get(position).expiredDate != null
				&& datas.get(position).expiredDate.length() > 9) {
			date.setText("过期日期：至" + datas.get(position).expiredDate.substring(0, 10));
		} else {
			date.setText("");
		}

		return v;
	}

}
