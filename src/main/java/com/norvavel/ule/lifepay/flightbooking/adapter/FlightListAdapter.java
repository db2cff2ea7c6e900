/*
 * Renders a list of flights, one row per FlightInfo, and lets the screen mark one row as selected.
 * setSelectedTab toggles the selection and redraws the list. getView fills each row from its
 * flight, picks the airline logo from the shared Consts.airlineIcons map and builds discount text
 * from the fare's rebate. It attaches a click listener to the row layout only when that row is the
 * selected one and has seats, and a click reports the row position through IFlightListListener.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.Consts;
import com.norvavel.ule.lifepay.ule.util.String2Double;

import java.util.List;

public class FlightListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FlightInfo> mInfo;
	private IFlightListListener mFlightListListener;
	/**
	 * Selected row position, or -1 when no row is selected.
	 */
	private int mSelected = -1;
	private boolean haveReturn = false;
	private boolean isArr = false;

	public FlightListAdapter(Context mContext, List<FlightInfo> mInfo, IFlightListListener mFlightListListener,boolean haveReturn,boolean isArr) {
		this.mContext = mContext;
		this.mInfo = mInfo;
		this.mFlightListListener = mFlightListListener;
		this.haveReturn = haveReturn;
		this.isArr=isArr;
	}

	@Override
	public int getCount() {
		return mInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedTab(int position) {
		// Picking a new row selects it, and picking the selected row again clears it; e.g. with
		// row 3 selected, setSelectedTab(3) gives -1 and setSelectedTab(5) gives 5. Either way the
		// rows are redrawn, so the listener setup in getView follows the selection.
		if (position != mSelected) {
			mSelected = position;
			notifyDataSetChanged();
		} else if (position == mSelected) {
			mSelected = -1;
			notifyDataSetChanged();
		}
	}
	
	public int getSelectedTab() {
		return mSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated again rather than cast, so the tag read
		// on the reuse path is always a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_flight_list_item, null);
			holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			holder.iv_airline_icon = (ImageView) convertView.findViewById(R.id.list_item_iv_airline_icon);
			holder.tv_airline_name = (TextView) convertView.findViewById(R.id.list_item_tv_airline_name);
			holder.tv_model = (TextView) convertView.findViewById(R.id.list_item_tv_model);
			holder.tv_take_off_time = (TextView) convertView.findViewById(R.id.list_item_tv_take_off_time);
			holder.tv_take_off_airport_name = (TextView) convertView.findViewById(R.id.list_item_tv_take_off_airport_name);
			holder.tv_take_off_price = (TextView) convertView.findViewById(R.id.list_item_tv_take_off_price);
			holder.tv_take_off_num = (TextView) convertView.findViewById(R.id.list_item_tv_take_off_num);
			holder.tv_fall_off_time = (TextView) convertView.findViewById(R.id.list_item_tv_fall_off_time);
			holder.tv_fall_off_airport_name = (TextView) convertView.findViewById(R.id.list_item_tv_fall_off_airport_name);
			holder.tv_fall_off_discount = (TextView) convertView.findViewById(R.id.list_item_tv_fall_off_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The layout's tag is reset to the current position on every bind, so a reused view
		// carries the position of the row it now shows.
		holder.list_item_layout.setTag(position);
		if (mInfo != null) {
			String airline = mInfo.get(position).airline;
			// The airline-to-icon map is built on first use and then shared; an airline missing
			// from it gets the default logo.
			if (Consts.airlineIcons == null) {
				Consts.initAirLineIcons(mContext);
			}
			// 初始化航空公司的图片
			Integer res_id = Consts.airlineIcons.get(airline);
			if (res_id != null) {
				holder.iv_airline_icon.setImageResource(res_id);
			} else {
				holder.iv_airline_icon.setImageResource(R.drawable.ulife_airlogo);
			}
			holder.tv_airline_name.setText(mInfo.get(position).airlineName + " " + mInfo.get(position).flightNo);
			holder.tv_model.setText(mInfo.get(position).flightModel);
			holder.tv_take_off_time.setText(mInfo.get(position).depTime);
			holder.tv_take_off_airport_name.setText(mInfo.get(position).depPortName);
			holder.tv_take_off_price.setText(mInfo.get(position).lPrice);
			// The seat count text gets the ticket unit appended.
			holder.tv_take_off_num.setText(mInfo.get(position).lExplain + "张");
			holder.tv_fall_off_time.setText(mInfo.get(position).arrTime);
			holder.tv_fall_off_airport_name.setText(mInfo.get(position).arrPortName);
			// 处理折扣问题
			float rebate = Float.valueOf(mInfo.get(position).lRebate);
			// A rebate of 1 or more is full fare: a fare whose lCode contains "Y" gets a
			// full-price label, and any other shows lInfo alone. Below 1, the text is lInfo, then
			// the result of String2Double.mul on the rebate (passed as String.valueOf(rebate),
			// e.g. "0.75") and "10", then the discount word.
			if (rebate >= 1) {
				if (mInfo.get(position).lCode.contains("Y")) {
					holder.tv_fall_off_discount.setText(mInfo.get(position).lInfo + "全价");
				} else {
					holder.tv_fall_off_discount.setText(mInfo.get(position).lInfo);
				}
			} else {
				holder.tv_fall_off_discount.setText(mInfo.get(position).lInfo + String2Double.mul(String.valueOf(rebate), "10") + "折");
			}

			// The click listener is set only for the selected row that has seats; other rows have
			// it removed so a recycled view does not keep a listener from an earlier row.
			if (mSelected == position && mInfo.get(position).seat != null && mInfo.get(position).seat.size() > 0) {
				holder.list_item_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFlightListListener != null) {
							// position is the final parameter captured when this listener was
							// created, which is the row that was selected at that bind.
							mFlightListListener.OnLayoutClick(position);
						}
					}
				});
			} else {
				holder.list_item_layout.setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so findViewById runs only when a
	 * row is inflated.
	 */
	public class ViewHolder {
		public RelativeLayout list_item_layout;
		public ImageView iv_airline_icon;
		public TextView tv_airline_name;
		public TextView tv_model;
		public TextView tv_take_off_time;
		public TextView tv_take_off_airport_name;
		public TextView tv_take_off_price;
		public TextView tv_take_off_num;
		public TextView tv_fall_off_time;
		public TextView tv_fall_off_airport_name;
		public TextView tv_fall_off_discount;
	}

	public interface IFlightListListener {
		public void OnLayoutClick(int position);
	}
}
