/*
 * Backs an Android list of Coupon objects and builds one row per coupon from the
 * ulife_coupon_list_item layout. getCount, getItem and getView all read the list held in datas.
 * setDatas only swaps that reference and does not call notifyDataSetChanged, so the list view must
 * be notified separately. Rows reuse convertView without a holder, so every bind repeats the
 * findViewById lookups. The row's background resource is chosen from the coupon amount by
 * UtilTools.getCouponColor.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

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

public class CouponListAdapter extends BaseAdapter {

	/**
	 * Held by reference: the list passed to the constructor or setDatas is not copied, so later
	 * changes to it show up here.
	 */
	private List<Coupon> datas;
	private Context context;

	public CouponListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<Coupon>();
	}

	public CouponListAdapter(Context context, List<Coupon> _datas) {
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
		// The id is just the position, so ids are not stable once the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A recycled row is reused as is; a fresh one is inflated with no parent, so its root
		// layout parameters from the XML are not applied.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.ulife_coupon_list_item, null);
		}

		LinearLayout bg = (LinearLayout) v.findViewById(R.id.layout_bg);
		LinearLayout bginner = (LinearLayout) v.findViewById(R.id.layout_inner_bg);

		TextView value = (TextView) v.findViewById(R.id.coupon_value);
		TextView code = (TextView) v.findViewById(R.id.coupon_code);
		TextView store = (TextView) v.findViewById(R.id.coupon_store);
		TextView use = (TextView) v.findViewById(R.id.coupon_use);
		TextView date = (TextView) v.findViewById(R.id.coupon_valid_date);

		String couponValue = datas.get(position).amount;
		// Both the outer and inner layouts get the same resource chosen from the amount string.
		bg.setBackgroundResource(UtilTools.getCouponColor(couponValue));
		bginner.setBackgroundResource(UtilTools.getCouponColor(couponValue));
		// An alpha of 120 out of 255 makes both backgrounds partly transparent.
		bg.getBackground().setAlpha(120);
		bginner.getBackground().setAlpha(120);
		value.setText(couponValue.toString());
		store.setText(datas.get(position).storeName + "（优惠券）");
		// When the description contains the any-store marker text, the store-name label is
		// replaced by a whole-store label.
		if (datas.get(position).desc.contains("任一店铺")) {
			store.setText("全场(优惠券)");
		}

		use.setText(datas.get(position).remark);
		code.setText("使用券号 : " + datas.get(position).code);
		// Both dates must be at least 10 characters, because the first 10 characters of the expiry
		// date are shown as the date; the date text is cleared when this fails.
		if (datas.get(position).activeDate != null && datas.get(position).activeDate.length() > 9 && datas.get(position).expiredDate != null
				&& datas.get(position).expiredDate.length() > 9) {
			date.setText("使用时间：至" + datas.get(position).expiredDate.substring(0, 10));
		} else {
			date.setText("");
		}

		return v;
	}

}
