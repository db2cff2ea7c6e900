/*
 * Lists the seat classes of one flight, showing a discount label, explanation, adult price,
 * remaining tickets and a choose button on each row. All buttons share one click listener, and
 * each button's tag carries its row position so the listener can look up the seat. The row
 * background and bottom divider depend on where the row sits in the list, so the rows together
 * look like a single rounded card.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.math.BigDecimal;
import java.util.List;

public class FlightSeatAdapter extends BaseAdapter {
	private List<Seat> mSeats;
	private Context mContext;
	/**
	 * One listener serves every row; it tells rows apart by the position stored in the button's
	 * tag.
	 */
	private View.OnClickListener listenner;

	public FlightSeatAdapter(Context mContext, List<Seat> mSeats, View.OnClickListener listenner) {
		this.mContext = mContext;
		this.mSeats = mSeats;
		this.listenner = listenner;
	}

	@Override
	public int getCount() {
		return mSeats.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated again, just like a new view.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_flight_seat_item, null);
			holder.flight_discount = (TextView) convertView.findViewById(R.id.flight_discount);
			holder.flight_remExplain = (TextView) convertView.findViewById(R.id.flight_remExplain);
			holder.flight_adult_price = (TextView) convertView.findViewById(R.id.flight_adult_price);
			holder.flight_remaining = (TextView) convertView.findViewById(R.id.flight_remaining);
			holder.flight_seat_choice = (Button) convertView.findViewById(R.id.flight_seat_choice);
			holder.rl_flight_seat_item=(RelativeLayout) convertView.findViewById(R.id.rl_flight_seat_item);
			holder.line_flight_seat_item_buttom=(View) convertView.findViewById(R.id.line_flight_seat_item_buttom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Seat seat = mSeats.get(position);
		String spaceInfo = seat.spaceInfo;
		// The rebate string is parsed as a float, which throws if it is not numeric; a value of 1
		// or more is shown as full price.
		float rebate = Float.valueOf(seat.rebate);
		String adult = seat.adult;
		String remExplain = seat.remExplain;
		String spaceExplain = seat.spaceExplain;

		if (rebate >= 1) {
			holder.flight_discount.setText(spaceInfo + "全价");
		} else {
			// Scales the rebate to tenths and rounds half-up to one decimal. For example, 0.75
			// gives 7.5, and 0.855 gives about 8.55, which rounds to 8.6. Rounding here also
			// removes float noise such as 8.5000001.
			BigDecimal one = new BigDecimal(10 * rebate);
			float rebate_one = one.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.flight_discount.setText(spaceInfo + String.valueOf(rebate_one) + "折");
		}
		holder.flight_remExplain.setText(spaceExplain);
		holder.flight_adult_price.setText(adult);
		holder.flight_remaining.setText(remExplain + "张");
		// Stores the row position on the button, overwriting the old value when the view is
		// reused.
		holder.flight_seat_choice.setTag(position);
		holder.flight_seat_choice.setOnClickListener(listenner);
		
		// Sets every row to full width and a fixed height of 70 dp, converted to pixels for the
		// device.
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.rl_flight_seat_item.getLayoutParams();
		para.width= RelativeLayout.LayoutParams.MATCH_PARENT;
		para.height=UtilTools.dip2Px(mContext, 70);
		holder.rl_flight_seat_item.setLayoutParams(para);
		
		// Picks the background by position: a single row gets rounded corners all round, the first
		// row a top-rounded shape, the last row a bottom-rounded shape, and middle rows a plain
		// white one.
		if(mSeats.size()==1){
			holder.rl_flight_seat_item.setBackgroundResource(R.drawable.ulife_bg_corners_circle_item);
			holder.line_flight_seat_item_buttom.setVisibility(View.GONE);
		}else if(position==0){
			holder.rl_flight_seat_item.setBackgroundResource(R.drawable.ulife_bg_flight_top);
		}else if(position==mSeats.size()-1){
			holder.rl_flight_seat_item.setBackgroundResource(R.drawable.ulife_bg_flight_button);
		}else{
			holder.rl_flight_seat_item.setBackgroundResource(R.drawable.ulife_bg_flight_white);
		}
		// The divider shows under every row except the last, and is reset on every bind because
		// views are reused.
		if(position==mSeats.size()-1){
			holder.line_flight_seat_item_buttom.setVisibility(View.GONE);
		}else{
			holder.line_flight_seat_item_buttom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout rl_flight_seat_item;
		public TextView flight_discount;
		public TextView flight_remExplain;
		public TextView flight_adult_price;
		public TextView flight_remaining;
		public Button flight_seat_choice;
		public View line_flight_seat_item_buttom;
	}
}
