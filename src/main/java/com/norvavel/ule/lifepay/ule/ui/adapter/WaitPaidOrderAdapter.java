/*
 * Lists orders awaiting payment, each row showing order number, amount, item count and creation
 * day, with a selection checkbox. Cancellable orders also get a cancel button. An
 * orderlistItemcache is stored as the row's tag so recycled rows reuse the views already found,
 * and it routes clicks to WaitPaidOrderCheck with the bound order. Paging goes through getItem: at
 * the preload position fatchNextPage asks the listener for the next page once, and setData moves
 * the delivered orders in and clears the loading flag.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.List;

public class WaitPaidOrderAdapter extends ArrayAdapter<Order>
{

	/**
	 * Callback for row actions; the checkbox is passed along so the receiver can change its
	 * checked state.
	 */
	public interface WaitPaidOrderCheck
	{
		void WaitPaidOrderCheckClick(Order order, CheckBox checkbox);

		void WaitPaidOrderCancel(Order order);
	}

	private WaitPaidOrderCheck mWaitPaidOrderCheck;

	public class orderlistItemcache
	{
		private View wpo_headpadding;

		private TextView orderid;
		private TextView orderamount;
		private TextView num_TextView;
		private TextView createTime;

		private LinearLayout sc_choose_layout;
		private CheckBox chooseImg;
		private TextView wait_paid_cancel_order_button;
		private View wait_paid_order_info_divider;
		public Order order;

		/**
		 * Runs once per inflated row; the choose area is always made visible and both click
		 * targets share one listener.
		 */
		public orderlistItemcache(View rowView)
		{
			wpo_headpadding = (View) rowView
					.findViewById(R.id.wpo_headpadding);

			orderid = (TextView) rowView
					.findViewById(R.id.wpo_ordernumber_tv);
			orderamount = (TextView) rowView
					.findViewById(R.id.wpo_itemprice_tv);
			num_TextView = (TextView) rowView
					.findViewById(R.id.wpo_itemacount_tv);
			createTime = (TextView) rowView.findViewById(R.id.wpo_time_tv);

			sc_choose_layout = (LinearLayout) rowView
					.findViewById(R.id.wpo_choose_layout);
			chooseImg = (CheckBox) rowView
					.findViewById(R.id.wpo_chooseIcon_img);
			wait_paid_cancel_order_button = (TextView) rowView
					.findViewById(R.id.wait_paid_cancel_order_button);
			wait_paid_order_info_divider = (View) rowView
					.findViewById(R.id.wait_paid_order_info_divider);
			sc_choose_layout.setVisibility(View.VISIBLE);
			

			setHandler();
		}

		private void setHandler()
		{
			sc_choose_layout.setOnClickListener(onClick);
			wait_paid_cancel_order_button.setOnClickListener(onClick);
		}

		private View.OnClickListener onClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The choose area's tag holds the order set in setOrder, and the cancel branch
				// uses the cache's order field; both refer to the order bound last.
				if (v == sc_choose_layout)
				{
					Order order = (Order) v.getTag();
					if (mWaitPaidOrderCheck != null)
						mWaitPaidOrderCheck.WaitPaidOrderCheckClick(order,
								chooseImg);
				} else if (wait_paid_cancel_order_button == v){
					if (mWaitPaidOrderCheck != null){
						mWaitPaidOrderCheck.WaitPaidOrderCancel(order);
					}
				}
			}
		};

		// 设置订单内容
		private void setOrder(Order order)
		{
			// The checkbox reflects isChoose from the order, so selection lives in the Order
			// objects and survives view recycling.
			sc_choose_layout.setTag(order);
			chooseImg.setChecked(order.isChoose);
			this.order = order;
			orderid.setText(order.esc_orderid);
			String rmbpre = orderamount.getContext().getString(R.string.RMB_character);
			orderamount.setText(new StringBuilder(rmbpre).append(
					UtilTools.formatCurrency(order.order_amount)).toString());

			// Keeps only the part before the first space of the creation time.
			createTime.setText(order.create_time.split(" ")[0]);

			setPrdInfo(order);
		}

		private void setPrdInfo(Order order)
		{
			// Adds product_num over every product of every delivery, counting a missing or empty
			// quantity as 1: quantities "2", empty and "3" give 6件.
			int n = 0;
			List<Order.Delevery> deleveries = order.delevery;
			int delevery_size = deleveries.size();
			for (int i = 0; i < delevery_size; i++)
			{
				List<Order.Prd> prds = deleveries.get(i).prd;
				int prd_size = prds.size();
				for (int j = 0; j < prd_size; j++)
				{
					if (prds.get(j).product_num == null
							|| prds.get(j).product_num.equals(""))
					{
						n++;
					} else
					{
						n += Integer.parseInt(prds.get(j).product_num);
					}

				}
			}
			num_TextView.setText(new StringBuilder().append(String.valueOf(n))
					.append("件").toString());
		}

	}

	private boolean loading = false;
	private onNextPagerListener nextpagelistener = null;
	private List<Order> _data = null;
	private Page page;

	private int resourceXML = -1;

	public WaitPaidOrderAdapter(Context context, int textViewResourceId,
			List<Order> objects)
	{
		super(context, 0, objects);
		this.resourceXML = textViewResourceId;
	}

	private String co_order_status;

	public void setCo_order_status(String co_order_status)
	{
		this.co_order_status = co_order_status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		System.out.println(position);
		View rowView = convertView;
		// Fetching the order through getItem here can trigger a next-page request.
		Order order = getItem(position);
		if (rowView == null)
		{

			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(resourceXML, null);
			rowView.setTag(new orderlistItemcache(rowView));
		}

		orderlistItemcache cache = (orderlistItemcache) rowView.getTag();
		cache.setOrder(order);
		// Only isCanCancel equal to "1" shows the cancel button and its divider; any other value
		// hides both, and the field must not be null.
		if (order.isCanCancel.equals("1")) {
			cache.wait_paid_cancel_order_button.setVisibility(View.VISIBLE);
			cache.wait_paid_order_info_divider.setVisibility(View.VISIBLE);
		} else {
			cache.wait_paid_cancel_order_button.setVisibility(View.GONE);
			cache.wait_paid_order_info_divider.setVisibility(View.GONE);
		}
		// The top padding appears only on the first row.
		cache.wpo_headpadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		return rowView;
	}

	/**
	 * 到达预加载位置时请求下一页数据
	 */
	@Override
	public Order getItem(int position)
	{
		// Needs page set through setOnNextPageListener first, as page.prenum is read. With a count
		// of 20 and prenum 5, position 14 triggers the fetch.
		if (position == getCount() - 1 - page.prenum)
		{
			fatchNextPage();
		}
		return super.getItem(position);
	}

	public void setOnNextPageListener(onNextPagerListener listener, Page page)
	{
		if (listener != null && page != null)
		{
			nextpagelistener = listener;
			this.page = page;
		}
	}

	/**
	 * 将新数据填充到适配器中
	 */
	public void setData(List<Order> data)
	{
		_data = data;
		installData();
		loading = false;

	}

	/**
	 * @return true: 还有数据进入最终填充数据，否则无数据
	 */
	private boolean installData()
	{
		if (_data == null || _data.size() == 0)
			return false;
		while (_data.size() > 0)
		{
			super.add(_data.remove(0));
		}
		return true;
	}

	private void fatchNextPage()
	{
		// Requests a page only when no delivered orders wait to be installed, no request is
		// pending and a listener is set; loading stays true until setData clears it.
		if (!installData())
		{
			if (!loading && nextpagelistener != null)
			{
				loading = true;
				nextpagelistener.NextPage(page);
			}
		}
	}

	public void setWaitPaidOrderCheck(WaitPaidOrderCheck waitpaidordercheck)
	{
		this.mWaitPaidOrderCheck = waitpaidordercheck;
	}
}
