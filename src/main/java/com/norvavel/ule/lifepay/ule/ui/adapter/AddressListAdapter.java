/*
 * Fills a list with delivery addresses, showing each one's name, phone and joined address text.
 * The constructor's flag picks one of two modes that cannot change later. In the first mode a
 * check icon marks the primary address, and rows take no taps. In the second, each row has a
 * tappable marker and the chosen row is tracked by address id. Before any choice is made, binding
 * a primary row fills in that id. A tap stores the new id, redraws the list, then tells the
 * listener.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class AddressListAdapter extends ArrayAdapter<Address> {
	private Context context;
	/**
	 * An empty string means nothing is chosen yet. Binding can replace it, so its value can change
	 * just from rows being shown.
	 */
	private String selectAddressId = "";
	private OnAddressClickListener mOnAddressClickListener = null;
	
	private final boolean isFromMain;
	
	public AddressListAdapter(Context context, int textViewResourceId,
			List<Address> objects,boolean IsFromMain) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.isFromMain = IsFromMain;
	}

	public void setSelectAddressId(String selectAddressId) {
		this.selectAddressId = selectAddressId;
	}

	public String getSelectAddressId() {
		return this.selectAddressId;
	}

	@Override
	public Address getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder reuse works as in the city list. The ViewHolder constructor looks up all views
		// once per inflated row.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ulife_list_address, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final Address address = getItem(position);
		holder.setData(address);

		return convertView;
	}

	/**
	 * @param onAddressClickListener
	 * 
	 *            地址的点击事件
	 */
	public void setOnAddressClickListener(
			OnAddressClickListener onAddressClickListener) {
		mOnAddressClickListener = onAddressClickListener;
	}

	public interface OnAddressClickListener {
		public void onOnAddressClick(Address address);
	}

	public class ViewHolder {
		private LinearLayout list_address_layout;
		private LinearLayout list_address_select2;
		private TextView list_address_name;
		private TextView list_address_phone;
		private TextView list_address;
		private ImageView list_address_select;

		public ViewHolder(View convertView) {

			list_address_layout = (LinearLayout) convertView
					.findViewById(R.id.list_address_layout);
			list_address_select2 = (LinearLayout) convertView.findViewById(R.id.list_address_select2);
			list_address_name = (TextView) convertView.findViewById(R.id.list_address_name);
			list_address_phone = (TextView) convertView.findViewById(R.id.list_address_phone);
			list_address = (TextView) convertView.findViewById(R.id.list_address);
			list_address_select = (ImageView) convertView.findViewById(R.id.list_address_select);
			// Both markers start hidden, and setData shows only the one for the current mode.
			list_address_select.setVisibility(View.INVISIBLE);
			list_address_select2.setVisibility(View.GONE);

		}

		/**
		 * 设置地址数据
		 * 
		 * @param address
		 */
		public void setData(final Address address) {

			list_address_name.setText(address.userName);
			list_address_phone.setText(address.phoneNumber);
			// The four parts are joined with no separator between them.
			list_address.setText(address.provinceName + address.cityName + address.areaName + address.userAddress);

			if(isFromMain) {
				
				// A row counts as primary only when this field equals "1". The field must not be
				// null, since equals is called on it.
				if(address.ismyprimaryaddress.equals("1")) {
					list_address_layout.setSelected(true);
					list_address_select.setVisibility(View.VISIBLE);
				} else {
					list_address_layout.setSelected(false);
					list_address_select.setVisibility(View.INVISIBLE);
				}
			} else {
				
				list_address_select2.setVisibility(View.VISIBLE);
				String mAddressId = address.addressId;
				// 当没选择地址的情况下 默认选中主地址
				if(TextUtils.isEmpty(selectAddressId)) {
					if(address.ismyprimaryaddress.equals("1")) {
						selectAddressId = mAddressId;
						list_address_layout.setSelected(true);
						list_address_select2.setSelected(true);
					} else {
						list_address_layout.setSelected(false);
						list_address_select2.setSelected(false);

					}
				} else {
					if(selectAddressId.equals(mAddressId)) {
						list_address_layout.setSelected(true);
						list_address_select2.setSelected(true);
					} else {
						list_address_layout.setSelected(false);
						list_address_select2.setSelected(false);
					}
				}
				// Taps do nothing until a listener is set. A tap stores the id first, so that
				// notifyDataSetChanged redraws every row against the new choice and clears the old
				// marker before the listener runs.
				list_address_select2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOnAddressClickListener!=null){
							selectAddressId = address.addressId;
							notifyDataSetChanged();
							mOnAddressClickListener.onOnAddressClick(address);
						}
					}
				});
			}
		}
	}

}
