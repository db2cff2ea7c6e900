/*
 * Binds a list of scenery orders to list rows and decides which of two action buttons each row
 * shows. The adapter keeps its own list, set through setData, and getCount and getItem read only
 * that list, not ArrayAdapter's storage. getView inflates a row or reuses a tagged one, then fills
 * text and colors from the order's status, pay status and cancel flag. Both buttons carry the row
 * position as their tag and share one outside click listener, so that listener can read the
 * position back from the clicked view.
 */
package com.norvavel.ule.lifepay.scenery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.SceneryOrderListInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;

/**
 * Row count and items come from mList because getCount and getItem are overridden; anything added
 * through ArrayAdapter's own add methods is not shown.
 */
public class SceneryOrderListAdapter extends ArrayAdapter<SceneryOrderListInfo> {

	/**
	 * 视图持有者对象
	 */
	public class ViewHolder {
		/**
		 * Looked up once when a row is inflated, so a reused row skips the findViewById calls.
		 */
		private TextView scenery_order_item_status;// 状态
		private TextView scenery_order_item_price;// 价格
		private TextView scenery_order_item_name;// 景点名
		private TextView scenery_order_item_date;// 日期-使用时间-几张票

		private TextView scenery_order_item_cancle;// 取消按钮
		private TextView scenery_order_item_confirm;// 确定按钮

	}

	private Context mContext;
	LayoutInflater mInflater;
	/**
	 * 外部自定义监听器
	 */
	private View.OnClickListener listener;
	/*
	 * 列表项目数据集
	 */
	private ArrayList<SceneryOrderListInfo> mList = new ArrayList<SceneryOrderListInfo>();

	/**
	 * The layout id passed to super is the same one getView inflates itself.
	 */
	public SceneryOrderListAdapter(Context context, View.OnClickListener listener) {
		super(context, R.layout.ulife_scenery_order_list_item);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * 设置Adapter的数据
	 * 
	 * @param data
	 *            数据集
	 */
	public void setData(ArrayList<SceneryOrderListInfo> data) {
		// The list is kept by reference, not copied, and may be null; getCount then reports 0. It
		// is separate from ArrayAdapter's own storage; clearData empties both.
		this.mList = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so setData(null) empties the list view without throwing.
		return (this.mList != null) ? this.mList.size() : 0;
	}

	@Override
	public SceneryOrderListInfo getItem(int position) {
		// The position is not range-checked; an index past the end throws
		// IndexOutOfBoundsException from ArrayList.get.
		return (this.mList != null) ? this.mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view with no tag is handled like no view at all and a fresh row is inflated.
		if (null == convertView || null == convertView.getTag()) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.ulife_scenery_order_list_item, null);
			holder.scenery_order_item_status = (TextView) convertView.findViewById(R.id.scenery_order_item_status);// 状态
			holder.scenery_order_item_price = (TextView) convertView.findViewById(R.id.scenery_order_item_price);// 价格
			holder.scenery_order_item_name = (TextView) convertView.findViewById(R.id.scenery_order_item_name);// 名称
			holder.scenery_order_item_date = (TextView) convertView.findViewById(R.id.scenery_order_item_date);// 日期
			holder.scenery_order_item_cancle = (TextView) convertView.findViewById(R.id.scenery_order_item_cancle);// 取消
			holder.scenery_order_item_confirm = (TextView) convertView.findViewById(R.id.scenery_order_item_confirm);// 确认
			// The holder is stored as the tag so the else branch can recover it on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SceneryOrderListInfo orderInfo = getItem(position);
		// When this check fails, nothing below is rebound, so a reused row keeps the texts, colors
		// and buttons of the position it last showed.
		if (ValueUtils.isNotEmpty(orderInfo)) {
			// 订单 状态 颜色
			if ("3".equals(orderInfo.orderStatus)) {
				// Status "3" colors status and price red; status "4" and every other status set
				// fixed ARGB colors, with the same price color in both cases.
				holder.scenery_order_item_status.setTextColor(Color.RED);
				holder.scenery_order_item_price.setTextColor(Color.RED);
			} else if ("4".equals(orderInfo.orderStatus)) {
				holder.scenery_order_item_status.setTextColor(0xff3ab671);
				holder.scenery_order_item_price.setTextColor(0xffa7a7a7);
			} else {
				holder.scenery_order_item_status.setTextColor(0xff424242);
				holder.scenery_order_item_price.setTextColor(0xffa7a7a7);
			}
			// 订单商品状态
			holder.scenery_order_item_status.setText((orderInfo.orderStatusInfo + ""));
			holder.scenery_order_item_price.setText("￥" + orderInfo.orderAmount);
			// 名字
			holder.scenery_order_item_name.setText(orderInfo.sceneryName + "");
			// 日期
			holder.scenery_order_item_date.setText(orderInfo.travelDate + "使用  " + orderInfo.tickets + "张");

			// 按钮操作
			System.out.println("enableCancel==" + orderInfo.enableCancel);
			System.out.println("orderStatus==" + orderInfo.orderStatus);
			// Cancel shows only when enableCancel is "1" and either status is "3" with payStatus
			// "1" or "2", or status is "4" with payStatus "0", "3" or "4"; for example
			// enableCancel "1", status "4", payStatus "2" hides it.
			if (("1".equals(orderInfo.enableCancel) && "3".equals(orderInfo.orderStatus) && ("1".equals(orderInfo.payStatus) || "2".equals(orderInfo.payStatus))) || ("1".equals(orderInfo.enableCancel) && "4".equals(orderInfo.orderStatus) && ("0".equals(orderInfo.payStatus) || "3".equals(orderInfo.payStatus) || "4".equals(orderInfo.payStatus)))) {
				holder.scenery_order_item_cancle.setVisibility(View.VISIBLE);
				holder.scenery_order_item_cancle.setBackgroundColor(0xffdfdfdf);
				holder.scenery_order_item_cancle.setText("取消");
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so row layout does not
				// shift.
				holder.scenery_order_item_cancle.setVisibility(View.INVISIBLE);
			}

			// The branches are tried in order and the first match wins; status "3" shows the pay
			// button whatever the pay status is.
			if ("3".equals(orderInfo.orderStatus)) {// 去支付
				holder.scenery_order_item_confirm.setVisibility(View.VISIBLE);
				holder.scenery_order_item_confirm.setBackgroundColor(0xfff7632c);
				holder.scenery_order_item_confirm.setText("去支付");
			} else if ("1".equals(orderInfo.orderStatus) || "9".equals(orderInfo.orderStatus) || "91".equals(orderInfo.orderStatus) || "92".equals(orderInfo.orderStatus) || "45".equals(orderInfo.orderStatus) || "5".equals(orderInfo.sceneryOrderStatus)) {// 再次
				holder.scenery_order_item_confirm.setVisibility(View.VISIBLE);
				holder.scenery_order_item_confirm.setBackgroundColor(0xfff7632c);
				holder.scenery_order_item_confirm.setText("再次预订");
			} else if ("4".equals(orderInfo.orderStatus) && ("0".equals(orderInfo.payStatus) || "3".equals(orderInfo.payStatus) || "4".equals(orderInfo.payStatus))) {
				// 改期
				holder.scenery_order_item_confirm.setVisibility(View.VISIBLE);
				holder.scenery_order_item_confirm.setBackgroundColor(0xfff7632c);
				holder.scenery_order_item_confirm.setText("改期");
			} else {
				// Status "4" with payStatus "1", for example, falls through to here and hides the
				// button.
				holder.scenery_order_item_confirm.setVisibility(View.INVISIBLE);
			}
		}

		// Set on every bind because a reused row may have held another position.
		holder.scenery_order_item_cancle.setTag(position);
		holder.scenery_order_item_confirm.setTag(position);
		holder.scenery_order_item_cancle.setOnClickListener(this.listener);
		holder.scenery_order_item_confirm.setOnClickListener(this.listener);

		return convertView;
	}

	/**
	 * Empties mList, the rows getCount counts, then the superclass storage, whose clear tells the
	 * list view.
	 */
	public void clearData() {
		// Checked because setData can store null.
		if (this.mList != null)
			this.mList.clear();
		super.clear();
	}

}
