/*
 * Shows a list of TerminalAirlineInfo records as rows in an Android list view, each with an
 * airline icon, the airline name, its English name in upper case and its check-in counter. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag. It looks each icon up by
 * airline code in the static map Consts.airlineIcons, which is filled on first use.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.TerminalAirlineInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.Consts;

import java.util.List;

public class AirlinesAdapter extends BaseAdapter{

	private static final String TAG = AirlinesAdapter.class.getSimpleName();
	private Context mContext;
	private List<TerminalAirlineInfo> mAirlines;
	/**
	 * The list is held by reference, not copied, and getCount and getView read it on every call.
	 */
	public AirlinesAdapter(Context context,List<TerminalAirlineInfo> datas) {
		mContext = context;
		mAirlines = datas;
	}
	@Override
	public int getCount() {
		return mAirlines.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mAirlines.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A recycled view without a tag is handled like no view, and a fresh row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_item_airlines_info, null);
			holder.airline_icon = (ImageView) convertView.findViewById(R.id.airline_icon);
			holder.airline_name = (TextView) convertView.findViewById(R.id.airline_name);
			holder.airline_name_english = (TextView) convertView.findViewById(R.id.airline_name_english);
			holder.airline_checkin = (TextView) convertView.findViewById(R.id.airline_checkin);
			holder.airline_call_img = (ImageView) convertView.findViewById(R.id.airline_call_img);
			convertView.setTag(holder);
		}
		
		TerminalAirlineInfo info = mAirlines.get(position);
		String key = info.airlineCode;
		/*从缓存取出对应航司图片*/
		if (Consts.airlineIcons == null) {
			// The map is static, so it is built once from this context and then shared through
			// Consts.
			Consts.initAirLineIcons(mContext);
		}
		Integer res_id = Consts.airlineIcons.get(key);
		// An airline code with no icon clears the recycled row's previous image.
		if(res_id != null){
			holder.airline_icon.setImageResource(res_id);
		} else {
			holder.airline_icon.setImageDrawable(null);
		}
		
		holder.airline_name.setText(info.airlineName + "");
		holder.airline_name_english.setText(info.airlineNameInEnglish.toUpperCase() + "");
		
		// The counter value is shown after a fixed Chinese label.
		holder.airline_checkin.setText("值机柜台：" + info.checkinCounter);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row is inflated, not on
	 * each bind.
	 */
	public class ViewHolder {
		private ImageView airline_icon;
		private ImageView airline_call_img;
		private TextView airline_name,airline_name_english,airline_checkin;
	}

}
