/*
 * Shows each order as a list row with a header, one nested row per delivery, and a thumbnail per
 * product, reusing child views the row already holds. getView passes to showView, which fills the
 * header and calls analysisOrder. That method walks the deliveries through analysisDelevery and
 * showPrdPic and drops extra children, so a reused row keeps no old entries. showView then sets
 * the operate button and the cancel/delete button. Clicks go to the AllOrderItemActionListener set
 * through setAllOrderItemActionListener; while none is set, every click handler returns without
 * acting.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.OrderStatus;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

public class AllOrderListAdapter extends UleBaseAdapter<Order>{
	
	/**
	 * Log tag used when a thumbnail view is reused or newly created.
	 */
	private static final String TAG = "AllOrderListAdapter";
	/** 图片组件ID */
	private static final int PIC_IMAGE_ID = 1;
	/** 操作按钮 */
	private static final String TAG_BUTTON_TOPAY = "toPay";
	private static final String TAG_BUTTON_CONFIRM = "confirm";
	private static final String TAG_BUTTON_TOCOMMENT = "toComment";
	/**
	 * Marks the operate button as hidden; showView checks for it to decide where the cancel button
	 * goes.
	 */
	private static final String TAG_BUTTON_GONE = "gone";
	/**
	 * The cancel and delete tags are only put on cancelBtn, never on operateBtn.
	 */
	private static final String TAG_BUTTON_CANCEL = "cancel";
	private static final String TAG_BUTTON_DELETE = "delete";
	/**
	 * Set on operateBtn by setOperateBtn; the shared click listener reads position to fetch the
	 * order through getItem.
	 */
	private class ButtonTag {
		private String tag;
		private int position;
	}
	/** 操作按钮(取消/删除) */
	private class CancelOrDeleteButtonTag {
		/**
		 * The string selects cancelOrder or deleteOrder in cancelBtn's listener; position is
		 * recorded, but the listener acts on the order captured in showView.
		 */
		private String tag;
		private int position;
	}

	public AllOrderListAdapter(Context context, List<Order> _datas) {
		super(context, _datas);
	}

	public AllOrderListAdapter(Context context) {
		super(context);
	}
	
	
	/**
	 * Passing null turns every row click into a no-op, because each handler checks _l first.
	 */
	public void setAllOrderItemActionListener(AllOrderItemActionListener l) {
		_l = l;
	}
	
	private AllOrderItemActionListener _l;
	/**
	 * Callbacks fired from the header, delivery rows, operate button and cancel/delete button;
	 * goLogistics also receives the delivery row that was clicked.
	 */
	public interface AllOrderItemActionListener {
		void cancelOrder(Order data);
		void deleteOrder(Order data);
		void goComment(Order data);
		void goConfirm(Order data);
		void goToPay(Order data);
		void goLogistics(Order data, Order.Delevery delevery);
		void goDetail(Order data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showView(position, convertView);
	}
	
	/**
	 * Builds a new ViewHolder only for a freshly inflated row; a recycled row gets its holder back
	 * from the view tag.
	 */
	private View showView(final int position, View convertView) {
		View v = convertView;
		
		final Order dataItem = getItem(position);
		final ViewHolder vh;
		if(v == null) {
			v = inflater.inflate(R.layout.ulife_item_order_list_all, null);
			vh = new ViewHolder(v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder)v.getTag();
		}
		
		vh.escOrderId.setText(dataItem.esc_orderid);
		
		vh.order_create_time.setText("下单时间： "+dataItem.create_time);
		
		vh.orderAmount.setText(new StringBuilder(context.getString(R.string.RMB_character))
			.append(UtilTools.formatCurrency(dataItem.order_amount))
				.toString());
		// Must run before the product count is shown, because it sums product quantities over all
		// deliveries.
		OrderInfo oi = analysisOrder(dataItem, vh);
		//空白页或者title做集合订单状态
		OrderStatus status = OrderStatus.value(dataItem.order_status);
		//充值订单（2601）已签收时显示充值成功字样
		String statusString;
		// Only order type "2601" in SIGNED status gets the fixed text "充值成功"; every other case
		// uses OrderStatus.toString.
		if(!dataItem.orderType.equals("2601")){
			statusString = OrderStatus.toString(status);
		}else{
			if(status==OrderStatus.SIGNED){
				statusString = "充值成功";
			} else {
				statusString = OrderStatus.toString(status);
			}
		}
		
		vh.orderStatus.setText(statusString);
		vh.orderPrdNum.setText(context.getString(R.string.order_item_num_unit, oi.allPrdNum));
		
		// Has to come before the check below, which reads the tag set here; every branch of
		// setOperateBtn stores a ButtonTag, so the cast holds.
		setOperateBtn(position, dataItem, vh);
		if(((ButtonTag)vh.operateBtn.getTag()).tag.equals(TAG_BUTTON_GONE)) {
			// With the operate button hidden, the 85x33 dp cancel button moves to the right edge;
			// otherwise it sits to the left of the operate button. Both layouts use a 10 dp right
			// margin.
			RelativeLayout.LayoutParams layoutParams_1=new RelativeLayout.LayoutParams(UtilTools.dip2Px(context, 85),UtilTools.dip2Px(context, 33));
			layoutParams_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams_1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams_1.rightMargin=UtilTools.dip2Px(context, 10);
			vh.cancelBtn.setLayoutParams(layoutParams_1);			
		} else {
			RelativeLayout.LayoutParams layoutParams_1=new RelativeLayout.LayoutParams(UtilTools.dip2Px(context, 85),UtilTools.dip2Px(context, 33));
			layoutParams_1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams_1.addRule(RelativeLayout.LEFT_OF, R.id.order_operate_button);
			layoutParams_1.rightMargin=UtilTools.dip2Px(context, 10);
			vh.cancelBtn.setLayoutParams(layoutParams_1);	
		}
		CancelOrDeleteButtonTag tag=new CancelOrDeleteButtonTag();
		tag.position=position;
		// When both flags are "1", the delete text and tag overwrite the cancel ones, so delete
		// wins.
		if(dataItem.isCanCancel.equals("1")||dataItem.isCanDelete.equals("1")){
			vh.cancelBtn.setText("取消订单");
			vh.cancelBtn.setVisibility(View.VISIBLE);
			tag.tag=TAG_BUTTON_CANCEL;
			vh.cancelBtn.setTag(tag);
			if (dataItem.isCanDelete.equals("1")) {
				tag.tag=TAG_BUTTON_DELETE;
				vh.cancelBtn.setText(R.string.order_go_delete);
				vh.cancelBtn.setTag(tag);
			}
		}else{
			vh.cancelBtn.setVisibility(View.GONE);
		}
		// Set again on each bind so the listener captures this row's dataItem; a recycled view
		// would otherwise act on the order it showed before.
		vh.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CancelOrDeleteButtonTag tag = (CancelOrDeleteButtonTag)v.getTag();
				if(_l == null || tag == null) {
					return;
				}
				if(TAG_BUTTON_CANCEL.equals(tag.tag)) {
					_l.cancelOrder(dataItem);
				} else if(TAG_BUTTON_DELETE.equals(tag.tag)) {
					_l.deleteOrder(dataItem);
				}
			}
		});
		return v;
	}
	/** 分析单个订单信息 */
	private OrderInfo analysisOrder(final Order order, final ViewHolder vh) {
		// The header's listener is installed once in ViewHolder and reads the order from this tag,
		// so each bind only has to refresh the tag.
		vh.mainTitle.setTag(order);
		OrderInfo oi = new OrderInfo();
		List<Order.Delevery> deleverys = order.delevery;
		for(int i = 0; i < deleverys.size(); i++) {
			Order.Delevery delevery = deleverys.get(i);
			DeleveryInfo di = analysisDelevery(i, order, delevery, vh);
			oi.allPrdNum += di.prdNum;
		}
		// A recycled row can hold more delivery views than this order needs. For example, 3 cached
		// views and 1 delivery removes the 2 views starting at index 1.
		if(deleverys.size() < vh.orderDetail.getChildCount()) {
			vh.orderDetail.removeViews(deleverys.size(), vh.orderDetail.getChildCount() - deleverys.size());
		}
		return oi;
	}
	/** 分析单个子订单信息 */
	private DeleveryInfo analysisDelevery(int position, final Order order, final Order.Delevery delevery, final ViewHolder holder) {
		DeleveryInfo di = new DeleveryInfo();
		final OrderStatus status = OrderStatus.value(delevery.order_status);
		di.status = status;
		View deleveryView;
		final DeleveryViewHolder dvh;
		// Reuses the child at this index if one exists; otherwise inflates one and inserts it
		// there. Callers pass indexes 0, 1, 2… in order, so the children stay contiguous.
		int viewCacheCount = holder.orderDetail.getChildCount();
		if(position < viewCacheCount) {
			deleveryView = holder.orderDetail.getChildAt(position);
			dvh = (DeleveryViewHolder)deleveryView.getTag();
		} else {
			deleveryView = inflater.inflate(R.layout.ulife_item_delevery_layout, null);
			holder.orderDetail.addView(deleveryView, position);
			dvh = new DeleveryViewHolder(deleveryView);
			deleveryView.setTag(dvh);
		}
		
		dvh.item_delevery_status.setText(OrderStatus.toString(status));
		
		deleveryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_l == null) {
					return;
				}
				//待支付订单及充值订单（2601）进入详情，其余查看物流
				if(status == OrderStatus.TO_PAY||order.orderType.equals("2601")) {
					_l.goDetail(order);
				} else {
					_l.goLogistics(order, delevery);
				}
				
				
			}
		});
		
		for(int i = 0; i < delevery.prd.size(); i++) {
			Order.Prd prd = delevery.prd.get(i);
			// The regex matches the literal separator "|*|", so "a.jpg|*|b.jpg" shows only
			// "a.jpg".
			String[] pics = prd.product_pic.split("[|][*][|]");
			if(pics != null && pics.length > 0) {
				di.picUrls.add(pics[0]);
				showPrdPic(i, pics[0], dvh.prdPics);
			}
			// A product_num that is not a valid integer is skipped, so it adds nothing to the
			// count.
			try {
				di.prdNum += Integer.valueOf(prd.product_num);
			} catch(Exception ex) {
			}
		}
		// Removes thumbnails left over from a delivery that had more products than this one.
		if(di.picUrls.size() < dvh.prdPics.getChildCount()) {
			dvh.prdPics.removeViews(di.picUrls.size(), dvh.prdPics.getChildCount() - di.picUrls.size());
		}
		return di;
	}
	/** 显示商品图片 */
	private void showPrdPic(int position, String picUrl, LinearLayout layout) {
		View picView;
		// Reuses the thumbnail at this index, or builds one and inserts it there.
		if(position < layout.getChildCount()) {
			UleLog.info(TAG, "PIC CACHE");
			picView = layout.getChildAt(position);
		} else {
			picView = obtainImageView();
			layout.addView(picView, position);
			UleLog.info(TAG, "PIC NEW");
		}
		// Finds the image by the id given to it in obtainImageView.
		UleImageView imageView = (UleImageView) picView.findViewById(PIC_IMAGE_ID);
		imageView.setImageUrl(picUrl, ImageType.L);
	}
	/**
	 * Builds a 46 dp framed container with 1 dp padding and a 5 dp right margin, holding a 45 dp
	 * stretched image with id PIC_IMAGE_ID.
	 */
	private View obtainImageView() {
		LinearLayout.LayoutParams picLayoutLayoutParams = new LinearLayout.LayoutParams(UtilTools.dip2Px(context, 46), UtilTools.dip2Px(context, 46));
		LinearLayout picLayout = new LinearLayout(context);
		picLayout.setBackgroundResource(R.drawable.ulife_loadlist_smallicon_bg);
		picLayout.setGravity(Gravity.CENTER);
		picLayoutLayoutParams.rightMargin = UtilTools.dip2Px(context, 5);
		picLayout.setPadding(UtilTools.dip2Px(context, 1), UtilTools.dip2Px(context, 1), UtilTools.dip2Px(context, 1), UtilTools.dip2Px(context, 1));
		picLayout.setLayoutParams(picLayoutLayoutParams);
		
		LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(UtilTools.dip2Px(context, 45), UtilTools.dip2Px(context, 45));
		picLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		UleImageView picImg = new UleImageView(context);
		picImg.setId(PIC_IMAGE_ID);
		picImg.setScaleType(ImageView.ScaleType.FIT_XY);
		picImg.setAdjustViewBounds(true);
		picImg.setLayoutParams(picLayoutParams);
		picImg.setBackgroundResource(R.drawable.ulife_default_img);
		picLayout.addView(picImg);
		return picLayout;
	}
	/** 设置操作按钮 */
	private void setOperateBtn(int position, final Order data, final ViewHolder vh) {
		// Checked in this order: order_status "3" shows the pay button, then isConfirmOrder, then
		// isOrderComment. Boolean.valueOf is true only for "true" in any case, and false for null.
		ButtonTag tag = new ButtonTag();
		tag.position = position;
		if(data.order_status.equals("3")) {
			vh.operateBtn.setVisibility(View.VISIBLE);
			vh.operateBtn.setText(R.string.order_go_to_pay);
			tag.tag = TAG_BUTTON_TOPAY;
			vh.operateBtn.setTag(tag);
		} else if(Boolean.valueOf(data.isConfirmOrder)) {
			vh.operateBtn.setVisibility(View.VISIBLE);
			vh.operateBtn.setText(R.string.order_confirm_receive);
			tag.tag = TAG_BUTTON_CONFIRM;
			vh.operateBtn.setTag(tag);
		} else if(Boolean.valueOf(data.isOrderComment)) {
			vh.operateBtn.setVisibility(View.VISIBLE);
			vh.operateBtn.setText(R.string.order_go_comment);
			tag.tag = TAG_BUTTON_TOCOMMENT;
			vh.operateBtn.setTag(tag);
		} else {
			vh.operateBtn.setVisibility(View.GONE);
			vh.operateBtn.setText("");
			tag.tag = TAG_BUTTON_GONE;
			vh.operateBtn.setTag(tag);
		}
	}
	
	

	/** 订单全局信息 */
	private class OrderInfo {
		/** 商品个数 */
		private int allPrdNum;
	}
	/** 子订单信息 */
	private class DeleveryInfo {
		/**
		 * Summed into OrderInfo.allPrdNum; picUrls has one entry per product shown and sets how
		 * many thumbnails are kept.
		 */
		private int prdNum;
		/** 订单状态 */
		private OrderStatus status;
		private ArrayList<String> picUrls = new ArrayList<String>();
	}
	/** 订单一级显示ViewHolder */
	private class ViewHolder {
		/** ID */
		private TextView escOrderId;
		/**
		 * Carries the bound Order as its tag for the detail click.
		 */
		private RelativeLayout mainTitle;
		/** 子订单列表 */
		private LinearLayout orderDetail;
		/** 订单状态 */
		private TextView orderStatus;
		/** 订单金额 */
		private TextView orderAmount;
		/** 商品个数 */
		private TextView orderPrdNum;
		/** 操作按钮 */
		private TextView operateBtn;
		/** 取消按钮 */
		private TextView cancelBtn;
		private TextView order_create_time;
		/**
		 * Installs the header and operate-button listeners once per inflated row; they read
		 * current data from view tags, so rebinding never needs new listeners.
		 */
		private ViewHolder(View v) {
			mainTitle = (RelativeLayout) v.findViewById(R.id.order_main_title);
			escOrderId = (TextView) v.findViewById(R.id.order_id);
			orderDetail = (LinearLayout) v.findViewById(R.id.order_delivery_layout);
			orderAmount = (TextView) v.findViewById(R.id.order_amount);
			orderPrdNum = (TextView) v.findViewById(R.id.order_prd_num);
			operateBtn = (TextView) v.findViewById(R.id.order_operate_button);
			cancelBtn = (TextView) v.findViewById(R.id.cancel_order_button);
			orderStatus = (TextView) v.findViewById(R.id.delevery_status);
			order_create_time=(TextView)v.findViewById(R.id.order_create_time);
			
			
			mainTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Order order = (Order)v.getTag();
					if(_l == null || order == null) {
						return;
					}
					_l.goDetail(order);
				}
			});
			
			// Fetches the order by the stored position at click time; a ButtonTag marked gone
			// falls through every branch and does nothing.
			operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonTag tag = (ButtonTag)v.getTag();
					if(_l == null || tag == null) {
						return;
					}
					if(TAG_BUTTON_TOPAY.equals(tag.tag)) {
						_l.goToPay(getItem(tag.position));
					} else if(TAG_BUTTON_CONFIRM.equals(tag.tag)) {
						_l.goConfirm(getItem(tag.position));
					} else if(TAG_BUTTON_TOCOMMENT.equals(tag.tag)) {
						_l.goComment(getItem(tag.position));
					}
				}
			});
		}
	}
	
	/** 子订单ViewHolder */
	private class DeleveryViewHolder {
		/** 商品Icon布局 */
		private LinearLayout prdPics;
		
		private TextView item_delevery_status;
		/**
		 * Holder kept on each delivery view's tag so that analysisDelevery can reuse the view.
		 */
		private DeleveryViewHolder(View v) {
			prdPics = (LinearLayout) v.findViewById(R.id.delevery_prd_pic_layout);
			item_delevery_status=(TextView)v.findViewById(R.id.item_delevery_status);
		}
	}

}
