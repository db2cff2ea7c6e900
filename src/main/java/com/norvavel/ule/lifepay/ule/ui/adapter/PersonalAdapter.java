/*
 * Fills personal-centre rows from ItemInfo entries, each with an icon, a name and an optional tip
 * marker that also turns the text red. Recycled rows are reused, but their child views are looked
 * up again on every bind.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalCenter;

import java.util.List;

/**
 * 个人中心列表适配
 */
public class PersonalAdapter extends ArrayAdapter<PersonalCenter.ItemInfo> {

	private LayoutInflater mInflater;
	private Context mContext;

	public PersonalAdapter(Context context, int textViewResourceId, List<PersonalCenter.ItemInfo> objects) {

		super(context, textViewResourceId, objects);

		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View tempView = convertView;

		// A null parent is passed, so the layout params on the XML root are not applied by this
		// inflate call.
		if (tempView == null) {
			tempView = mInflater.inflate(R.layout.ulife_personal_item_layout, null);
		}

		ImageView itemIcon = (ImageView) tempView.findViewById(R.id.personal_itemIcon_IV);
		ImageView itemTip = (ImageView)tempView.findViewById(R.id.personal_itemTip_IV);
		TextView itemText = (TextView) tempView.findViewById(R.id.personal_itemText_TV);

		PersonalCenter.ItemInfo itemInfo = getItem(position);

		itemIcon.setImageResource(itemInfo.itemIcon);

		// Both branches set visibility and colour, so a recycled row never keeps the red state of
		// the item it showed before.
		if (itemInfo.isTip) {
			itemTip.setVisibility(View.VISIBLE);
			itemText.setTextColor(mContext.getResources().getColor(R.color.text_color_important_red));
		} else {
			itemTip.setVisibility(View.GONE);
			itemText.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		itemText.setText(itemInfo.itemName);

		return tempView;
	}
}
