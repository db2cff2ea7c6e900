/*
 * List adapter for scenic-spot tickets, one row per ScreenItemInfo, reusing views through a Holder
 * kept as each row's tag. Each bind shows the travel date, scenery name and address, then styles
 * the row by orderStatus. The string "2" gives a blue "待入园" row with go-to and share buttons.
 * Anything else, null included, gives a gray "已入园" row with the buttons hidden. Presses reach
 * ClickListener with code 1 for go-to and 2 for share, plus the row position.
 */
package com.norvavel.ule.lifepay.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.ScreenItemInfo;
import com.norvavel.ule.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ScreenRouteAdapter extends BaseAdapter{
	
	private SimpleDateFormat rqFormat = new SimpleDateFormat("MM月dd日");
	private ArrayList<ScreenItemInfo> data = new ArrayList<ScreenItemInfo>();
	
	private ClickListener clickListener;
	
	private Context context;

	/**
	 * Keeps the caller's list by reference; addData appends to that same list, and neither call
	 * refreshes the view.
	 */
	public void setData(ArrayList<ScreenItemInfo> data) {
		this.data = data;
	}

	public void addData(ArrayList<ScreenItemInfo> data) {
		this.data.addAll(data);
	}

	public ScreenRouteAdapter(Context c) {
		context = c;
	}

	public void setOnClickListener(ClickListener click){
		clickListener = click;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ScreenItemInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are added before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScreenItemInfo item = getItem(position);
		Holder holder ;  
		// Children are found once per inflated view; recycled views take the Holder back from the
		// tag.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ulife_route_screen_item, null);
			holder.screen_desc = (TextView) convertView.findViewById(R.id.screen_desc);
			holder.rh_name = (TextView) convertView.findViewById(R.id.rh_name);
			holder.rh_address = (TextView) convertView.findViewById(R.id.rh_address);
			holder.is_go = (TextView) convertView.findViewById(R.id.is_go);
			holder.screen_linear = (LinearLayout) convertView.findViewById(R.id.screen_linear);
			holder.screen_share = (TextView) convertView.findViewById(R.id.screen_share);
			holder.goto_screen = (TextView) convertView.findViewById(R.id.goto_screen);
			holder.item_bg = (RelativeLayout) convertView.findViewById(R.id.item_bg);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		holder.screen_desc.setText(item.travelDate);
		holder.rh_name.setText(item.sceneryName);
		holder.rh_address.setText(item.sceneryAddress);
		
		Resources re = context.getResources();
		// Calling equals on the constant means a null orderStatus simply takes the else branch
		// instead of throwing.
		if("2".equals(item.orderStatus)){
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg1);
			holder.is_go.setText("待入园");
			holder.is_go.setBackgroundResource(R.drawable.ulife_dai_go);
			holder.screen_linear.setVisibility(View.VISIBLE);

			// Share reports code 2 and go-to reports code 1; the position tag is what the listener
			// receives.
			holder.screen_share.setOnClickListener(click2);
			holder.screen_share.setTag(position);

			holder.goto_screen.setOnClickListener(click1);
			holder.goto_screen.setTag(position);
			
			int blue1 = re.getColor(R.color.route_text_blue1);
			int blue2 = re.getColor(R.color.route_text_blue2);
			holder.screen_desc.setTextColor(blue1);
			holder.rh_address.setTextColor(blue1);

			holder.rh_name.setTextColor(blue2);

		}else{
			// Mirrors every setting of the pending branch, so a recycled row shows no leftover
			// blue colours or buttons.
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg2);
			holder.is_go.setText("已入园");
			holder.is_go.setBackgroundResource(R.drawable.ulife_yi_go);
			holder.screen_linear.setVisibility(View.GONE);

			int gray1 = re.getColor(R.color.route_text_gray1);
			int gray2 = re.getColor(R.color.route_text_gray2);
			holder.screen_desc.setTextColor(gray1);
			holder.rh_address.setTextColor(gray1);
			holder.rh_name.setTextColor(gray2);
		}
		
		return convertView;
	}
	
	/**
	 * Child views of one row, looked up once at inflate time.
	 */
	class Holder {
		public TextView screen_desc;
		public TextView rh_name;
		public TextView rh_address;
		public TextView is_go;
		public LinearLayout screen_linear;
		public TextView screen_share;
		public TextView goto_screen;
		public RelativeLayout item_bg;
	}
	
	private View.OnClickListener click1 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			clickListener.click(v, 1,(Integer)v.getTag());

		}
	};
	
	/**
	 * Reports code 2 with the position from the view's tag; setOnClickListener must have been
	 * called beforehand.
	 */
	private View.OnClickListener click2 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			clickListener.click(v, 2,(Integer)v.getTag());
			
		}
	};

}
