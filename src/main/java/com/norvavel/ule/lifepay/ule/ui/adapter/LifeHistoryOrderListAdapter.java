/*
 * Lists past life-payment orders. Each row shows an icon chosen from the order's subType, the
 * company name and the bill key. Rows are recycled through an OrderItemViewHolder stored in each
 * view's tag.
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

public class LifeHistoryOrderListAdapter extends BaseAdapter{
	List<LifeOrder> datas;
	Context context;
	OnStateClick stateClickLinstener;

	public LifeHistoryOrderListAdapter(Context context){
		this.context = context;
		datas = new ArrayList<LifeOrder>();
	}
	public LifeHistoryOrderListAdapter(Context context, List<LifeOrder> datas_input){
		this.context = context;
		// Keeps the caller's list itself, so later changes to it appear after
		// notifyDataSetChanged.
		this.datas = datas_input;
	}
	public void setData(List<LifeOrder> new_data){
		// Replaces the list reference. The list must not be null, since getCount calls size on it.
		this.datas = new_data;
		notifyDataSetChanged();
	}
	public void setOnStateClick(OnStateClick listener){
		this.stateClickLinstener = listener;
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
		// Row ids are positions, so they do not stay with an order when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		OrderItemViewHolder holder;
		if(v == null){
			v = View.inflate(context, R.layout.ulife_history_list_item, null);
			holder = new OrderItemViewHolder(v);
			v.setTag(holder);
		}else{
			holder = (OrderItemViewHolder)v.getTag();
		}
	

		LifeOrder order = datas.get(position);
		// UtilTools maps the subType to a drawable resource id, which is used as the icon
		// background.
		int orderIcon = UtilTools.getOrderShowIcon(order.subType, this.context);
		
		holder.order_type_icon.setBackgroundResource(orderIcon);
		
		holder.order_title.setText(order.companyName);
		holder.order_no.setText(order.billKey);

		return v;
	}
	
	public static class OrderItemViewHolder{
		public LinearLayout go_pay;
		public TextView order_title;
		public TextView order_no;
		
		public ImageView order_type_icon;
		
		/**
		 * Looks up only the three views that getView binds.
		 */
		public OrderItemViewHolder(View v){
			order_title = (TextView)v.findViewById(R.id.order_title);
			order_no = (TextView)v.findViewById(R.id.order_no);
			order_type_icon = (ImageView)v.findViewById(R.id.order_type_icon);
		}
	}
	
	public static interface OnStateClick{
		void onClick(View v, LifeOrder order);
	}
}
