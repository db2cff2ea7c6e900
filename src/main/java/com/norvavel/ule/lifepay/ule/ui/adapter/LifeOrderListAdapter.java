/*
 * Binds a list of LifeOrder records to rows inflated from ulife_order_list_item, caching each
 * row's child views in a holder kept in the row's tag. For each row, getView picks a state label
 * and a type icon, shows the amount still owed for statuses below 4, and lets the state text call
 * the OnStateClick listener only for status "3". setData swaps the backing list and redraws.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.LifeOrder;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class LifeOrderListAdapter extends BaseAdapter{
	List<LifeOrder> datas;
	Context context;
	OnStateClick stateClickLinstener;

	public LifeOrderListAdapter(Context context){
		this.context = context;
		datas = new ArrayList<LifeOrder>();
	}
	/**
	 * The given list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public LifeOrderListAdapter(Context context, List<LifeOrder> datas_input){
		this.context = context;
		this.datas = datas_input;
	}
	public void setData(List<LifeOrder> new_data){
		this.datas = new_data;
		notifyDataSetChanged();
	}
	public void setOnStateClick(OnStateClick listener){
		this.stateClickLinstener = listener;
	}
	@Override
	public int getCount() {
		// The list must not be null, because both the count and the row lookups read it directly.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		OrderItemViewHolder holder;
		if(v == null){
			v = View.inflate(context, R.layout.ulife_order_list_item, null);
			holder = new OrderItemViewHolder(v);
			v.setTag(holder);
		}else{
			holder = (OrderItemViewHolder)v.getTag();
		}
	

		final LifeOrder order = datas.get(position);
		String orderState = context.getString(R.string.order_state_unknow);
		int orderIcon = UtilTools.getOrderShowIcon(order.subType, this.context);
			
		
		
		// Rows are recycled, so the listener is set again with this row's order on every bind.
		// Other statuses turn clicking off but leave the old listener in place.
		if (order.status.equals("3")) {
			orderState = context.getString(R.string.order_state_unpay_list);
			holder.order_cost_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (stateClickLinstener != null) {
						stateClickLinstener.onClick(view, order);
					}
				}
			});
			holder.order_cost_state.setClickable(true);
		} else {
			orderState = UtilTools.getOrderShowState(order.status, this.context);
			holder.order_cost_state.setClickable(false);
		}
		
		holder.order_type_icon.setBackgroundResource(orderIcon);

		// For a time shaped like "YYYY-MM-DD hh:mm", this shows "MM-DD hh:mm". The next line takes
		// "YYYY-MM-DD " with its space, so the time needs at least 11 characters.
		holder.order_time.setText(order.orderCreateTime.substring(5));
		holder.order_type.setText(order.orderCreateTime.substring(0, 11)+UtilTools.getOrderShowType(order.subType, this.context));
	
		// A non-numeric status throws here, outside the try. With amount "100" and payedAmount
		// "30", 70.0 is formatted. If either amount fails to parse, the full amount is shown.
		if (Integer.parseInt(order.status) < 4) {
			try {
				holder.order_cost.setText(UtilTools.formatCurrency(String.valueOf(Double.parseDouble(order.amount)- Double.parseDouble(order.payedAmount)))+ this.context.getString(R.string.rmb_suffix));
			} catch (NumberFormatException e) {
				holder.order_cost.setText(UtilTools.formatCurrency(order.amount)+context.getString(R.string.rmb_suffix));
			}
		} else {
			holder.order_cost.setText(UtilTools.formatCurrency(order.amount)+context.getString(R.string.rmb_suffix));
		}
		
		// On a match with this fixed text, an icon replaces the label. Otherwise background 0
		// clears any icon left on a recycled row.
		if (orderState.equals("缴费成功")) {
			holder.order_cost_state.setText("");
			holder.order_cost_state.setBackgroundResource(R.drawable.ulife_per_username_ok);
		}else {
			holder.order_cost_state.setText(orderState);	
			holder.order_cost_state.setBackgroundResource(0);
		}
		

		return v;
	}
	
	/**
	 * Finds each child view once at inflation, so recycled rows skip findViewById.
	 */
	public static class OrderItemViewHolder{
		public TextView order_type;

		public ImageView order_type_icon;
		public TextView order_time;
		public TextView order_pay_company;
		public TextView order_cost;
		public TextView order_cost_state;
		public LinearLayout go_pay;
		
		public OrderItemViewHolder(View v){
			order_type = (TextView)v.findViewById(R.id.order_type);
			order_cost = (TextView)v.findViewById(R.id.order_cost);
			order_cost_state = (TextView)v.findViewById(R.id.order_cost_state);
			order_time = (TextView)v.findViewById(R.id.order_time);
			order_pay_company = (TextView)v.findViewById(R.id.order_pay_company);
			order_type_icon = (ImageView)v.findViewById(R.id.order_type_icon);
			go_pay = (LinearLayout)v.findViewById(R.id.go_pay);
		}
	}
	
	/**
	 * Receives the clicked state view and that row's order.
	 */
	public static interface OnStateClick{
		void onClick(View v, LifeOrder order);
	}
}
