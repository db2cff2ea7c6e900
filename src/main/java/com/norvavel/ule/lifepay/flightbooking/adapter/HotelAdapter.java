/*
 * Shows hotels as list rows and loads them page by page. setData hands over a page, and its items
 * are moved into the adapter at once. getItem is called repeatedly while rows are bound, and it
 * asks for the next page when the bound position reaches prenum rows before the end, using the
 * listener and Page given to setOnNextPageListener. The loading flag holds back further requests
 * until setData delivers that page. queryType chooses whether a row shows distance (1) or district
 * and business zone (any other value).
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.Detail;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelAdapter extends ArrayAdapter<Detail> {
	private Page page;
	public List<Detail> data = new ArrayList<Detail>();
	int queryType;
	/**
	 * True from a next-page request until setData is called, so only one request is outstanding at
	 * a time.
	 */
	private boolean loading = false;
	/**
	 * Receives next-page requests; stays null until setOnNextPageListener gets a non-null listener
	 * and page.
	 */
	private OnNextPagerListener nextpagelistener = null;
	Context context;

	public HotelAdapter(Context context, int type) {
		super(context, R.layout.ulife_hotel_list_item);
		queryType = type;
		this.context = context;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		// Rows alternate between two view types by parity, so even and odd rows are recycled from
		// separate pools even though both use the same layout.
		return position % 2;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ulife_hotel_list_item, null);
			holder.hotel_address = (TextView) convertView.findViewById(R.id.hotel_address);
			holder.hotel_name = (TextView) convertView.findViewById(R.id.hotel_name);
			holder.hotel_distance = (TextView) convertView.findViewById(R.id.hotel_distance);
			holder.hotel_min_price = (TextView) convertView.findViewById(R.id.hotel_min_price);
			holder.hotel_mark = (TextView) convertView.findViewById(R.id.hotel_mark);
			holder.hotel_star = (TextView) convertView.findViewById(R.id.hotel_star);
			holder.special_icon = (ImageView) convertView.findViewById(R.id.special_icon);
			holder.hotel_icon = (ImageViewEx) convertView.findViewById(R.id.hotel_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With no URL the picture is cleared, so a recycled row does not keep the previous hotel's
		// picture.
		if (ValueUtils.isStrNotEmpty(getItem(position).thumbNailUrl)) {
			holder.hotel_icon.SetRemoteImgUrl(getItem(position).thumbNailUrl, imagataskbase.ImageType.O);

		} else {
			holder.hotel_icon.setImageDrawable(null);
		}
		if (getItem(position).hotelName != null) {
			holder.hotel_name.setText(getItem(position).hotelName);
		} else {
			holder.hotel_name.setText("");
		}
		if (getItem(position).starRate != null && !getItem(position).starRate.equals("")) {
			// starRate must be an integer string or this throws; values outside 0 to 5 clear the
			// star text.
			switch (Integer.parseInt(getItem(position).starRate)) {
			case 0:
			case 1:
			case 2:
				holder.hotel_star.setText("");
				break;
			case 3:
				holder.hotel_star.setText("三星/舒适");
				break;
			case 4:
				holder.hotel_star.setText("四星/高档");
				break;
			case 5:
				holder.hotel_star.setText("五星/豪华");
				break;
			default:
				holder.hotel_star.setText("");
				break;
			}
		} else {
			holder.hotel_star.setText("");
		}

		if (getItem(position).lowRates != null) {
			holder.hotel_min_price.setText("￥" + getItem(position).lowRates);
		} else {
			holder.hotel_min_price.setText("");
		}
		// scoreReview is cut at its first dot and a percent sign is added, e.g. "95.6" shows as
		// 95%; a value without a dot is shown as is, with no sign.
		if (ValueUtils.isStrNotEmpty(getItem(position).scoreReview)) {
			int temp=0;
			if((temp=getItem(position).scoreReview.indexOf('.'))==-1){
				holder.hotel_mark.setText("好评:" + getItem(position).scoreReview);
			}else{
				holder.hotel_mark.setText("好评:" + getItem(position).scoreReview.substring(0,temp) + '%');
			}
			
		} else {
			holder.hotel_mark.setText("");
		}
		if (queryType == 1) {
			// Under 1000 the distance is shown in metres; otherwise it is shown as kilometres with
			// one decimal taken from the hundreds digit, e.g. an integer distance of 2350 reads
			// 2.3, with no rounding.
			if (getItem(position).distance < 1000) {
				holder.hotel_distance.setText("距离 " + getItem(position).distance + "米");
			} else {
				holder.hotel_distance.setText("距离 " + getItem(position).distance / 1000 + "." + getItem(position).distance % 1000 / 100 + "公里");
			}
			holder.hotel_distance.setVisibility(View.VISIBLE);

		} else {
			// District and business zone appear only when both are non-null; if one is empty only
			// the other is shown, otherwise they are joined with a slash.
			if (getItem(position).district != null && getItem(position).businessZone != null) {
				if (ValueUtils.isStrEmpty(getItem(position).district)) {
					holder.hotel_address.setText(getItem(position).businessZone);
				} else {
					if (ValueUtils.isStrEmpty(getItem(position).businessZone)) {
						holder.hotel_address.setText(getItem(position).district);
					} else
						holder.hotel_address.setText(getItem(position).district + "/" + getItem(position).businessZone);
				}
			} else {
				holder.hotel_address.setText("");
			}
			holder.hotel_address.setVisibility(View.VISIBLE);
		}
		if (getItem(position).isLastMinuteSale) {
			holder.special_icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so rows with and without the icon lay out alike.
			holder.special_icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void clearData() {
		// Clears only the items already in the adapter; a pending page in data and the loading
		// flag are left as they are.
		super.clear();
	}

	@Override
	public Detail getItem(int position) {
		// With 20 items and prenum 5, binding position 14 calls fatchNextPage. Because getView
		// calls getItem several times for that row, the pending-data and loading checks in
		// fatchNextPage decide whether each call does anything.
		if (position == this.getCount() - 1 - page.prenum) {
			fatchNextPage();
		}
		return super.getItem(position);
	}

	public void setOnNextPageListener(OnNextPagerListener listener, Page page) {
		// A null listener or page is ignored, leaving any earlier pair in place.
		if (listener == null)
			return;
		if (page == null)
			return;
		nextpagelistener = listener;
		this.page = page;
	}

	public void setData(List<Detail> data) {

		// installData empties the list passed in as its items move into the adapter, so the
		// caller's list ends up empty.
		this.data = data;
		installData();
		// loading is reset after the items are added, which allows the next request once this page
		// is shown.
		loading = false;
	}

	class Holder {
		TextView hotel_address;
		TextView hotel_name;
		TextView hotel_distance;
		TextView hotel_min_price;
		TextView hotel_mark;
		TextView hotel_star;
		ImageView special_icon;
		ImageViewEx hotel_icon;
	}

	private boolean installData() {
		if (data == null || data.size() == 0) {
			return false;
		} else {
			// Items are taken from the front of data and added in turn, so the page keeps its
			// order; the method returns false when there was nothing to add.
			while (data.size() > 0) {
				super.add(data.remove(0));
			}
			return true;
		}
	}

	private void fatchNextPage() {
		// A page already delivered but not yet installed is used first. Only when none is pending
		// is the listener asked, and then only once until setData resets loading.
		if (!installData()) {
			if (loading) {
				return;
			}
			if (nextpagelistener != null) {
				loading = true;
				nextpagelistener.onNextPage(page);
			}
		}
	}
}
