/*
 * Renders the order confirmation list with one row per store order, and keeps each order's coupon,
 * postage-coupon and buyer-message input in the orderInfo object the row is bound to. getView
 * reuses a ViewHolder whose setData fills in the store name, the nested product rows, a cached
 * promotion line, the freight and the payable total. It then calls setGoodCouponInfo and
 * setPostageCouponInfo to draw the two coupon sections. The listeners set in the ViewHolder
 * constructor and the text watchers added by these two methods read the holder's current
 * mOrderInfo when they fire, so a recycled row writes into the order it now shows. Coupon checking
 * and selection go to the registered onOrderConfirmEvent listener; the adapter clears applied
 * coupons itself.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.common.ule.domain.EventInfo;
import com.norvavel.ule.common.ule.domain.GiftSentInfo;
import com.norvavel.ule.common.ule.domain.LargessInfo;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.ToastUtils;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class OrderConfirmAdapter extends ArrayAdapter<OrderConfirmInfo.orderInfo> {

	private Context mContext;

	public OrderConfirmAdapter(Context context, int textViewResourceId, List<OrderConfirmInfo.orderInfo> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
	}

	@Override
	public OrderConfirmInfo.orderInfo getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is also reinflated, so the cast to ViewHolder below always
		// finds a holder; the constructor wires the click handlers once for each inflated row.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_list_orderconfirm_item, null);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		OrderConfirmInfo.orderInfo orderInfoItem = getItem(position);
		viewHolder.setData(orderInfoItem, position);
		return convertView;
	}

	/**
	 * Shows the 200-character limit toast for the message watcher; the no-argument Handler
	 * constructor binds to the looper of the thread that creates the adapter.
	 */
	private Handler textHandler = new Handler() {
		public void handleMessage(Message msg) {
			ToastUtils.ShowToast_short(mContext, "官人~纵然您有千言万语，可我们只支持200字哦~");
		}
	};

	/**
	 * Maximum buyer-message length in characters; the message watcher cuts longer text back to
	 * this length and signals textHandler.
	 */
	private int maxLen = 200;

	/**
	 * 产品item
	 */
	public class PrdViewHolder {
		private View cl_divider;
		private View cl_divider_2;
		private ImageView cl_check;
		private ImageView cl_arrow;
		private UleImageView cl_pro_icon;
		private TextView cl_pro_name;
		private TextView cl_pro_color;
		private TextView cl_pro_size;
		private TextView cl_pro_amount;
		private TextView cl_pro_num;
	}

	/**
	 * 产品item
	 * 
	 * @param storeName店铺名
	 * @param iteminfo产品信息
	 * @param prdPosition产品在所属店铺下位置
	 * @param prdConvertView复用的item视图
	 */
	private View getProductView(String storeName, OrderConfirmInfo.itemList iteminfo, int prdPosition, View prdConvertView) {
		// Reuses prdConvertView only when it carries a PrdViewHolder tag; otherwise it inflates a
		// fresh row, which the caller has to add to the layout itself.
		View res = prdConvertView;
		PrdViewHolder prdholder;
		if (res == null || res.getTag() == null) {
			res = LayoutInflater.from(mContext).inflate(R.layout.ulife_cart_prd, null);
			prdholder = new PrdViewHolder();
			prdholder.cl_divider = (View) res.findViewById(R.id.cl_divider);
			prdholder.cl_divider_2 = (View) res.findViewById(R.id.cl_divider_2);
			prdholder.cl_check = (ImageView) res.findViewById(R.id.cl_check);
			prdholder.cl_arrow = (ImageView) res.findViewById(R.id.cl_arrow);
			prdholder.cl_pro_icon = (UleImageView) res.findViewById(R.id.cl_pro_icon);
			prdholder.cl_pro_name = (TextView) res.findViewById(R.id.cl_pro_name);
			prdholder.cl_pro_color = (TextView) res.findViewById(R.id.cl_pro_color);
			prdholder.cl_pro_size = (TextView) res.findViewById(R.id.cl_pro_size);
			prdholder.cl_pro_amount = (TextView) res.findViewById(R.id.cl_pro_amount);
			prdholder.cl_pro_num = (TextView) res.findViewById(R.id.cl_pro_num);
			res.setTag(prdholder);
		} else {
			prdholder = (PrdViewHolder) res.getTag();
		}
		// Arrow, checkbox and first divider are hidden on every bind in this list; cl_divider_2
		// separates products within a store and is hidden for the first one (prdPosition 0).
		prdholder.cl_arrow.setVisibility(View.GONE);
		prdholder.cl_check.setVisibility(View.GONE);
		prdholder.cl_divider.setVisibility(View.GONE);
		prdholder.cl_divider_2.setVisibility(prdPosition == 0 ? View.GONE : View.VISIBLE);
		prdholder.cl_pro_icon.setImageUrl(iteminfo.itemPicUrl, ImageType.O);
		prdholder.cl_pro_name.setText("[" + storeName + "]" + iteminfo.itemName);
		// Color and size lines are hidden when the value is empty or is the literal text "null"
		// after trimming; otherwise they are shown again, because a reused row may have hidden
		// them.
		if (TextUtils.isEmpty(iteminfo.colorName) || iteminfo.colorName.trim().equals("null")) {
			prdholder.cl_pro_color.setVisibility(View.GONE);
		} else {
			prdholder.cl_pro_color.setText("颜色：" + iteminfo.colorName);
			prdholder.cl_pro_color.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(iteminfo.specificationName) || iteminfo.specificationName.trim().equals("null")) {
			prdholder.cl_pro_size.setVisibility(View.GONE);
		} else {
			prdholder.cl_pro_size.setText("尺码：" + iteminfo.specificationName);
			prdholder.cl_pro_size.setVisibility(View.VISIBLE);
		}
		prdholder.cl_pro_amount.setText("￥" + UtilTools.formatCurrency(iteminfo.itemSalePrice));
		prdholder.cl_pro_num.setText("共" + iteminfo.itemNum + "件");
		return res;
	}

	public class StoreProViewHolder {
		private TextView cl_proinfo;
		private TextView cl_prolowprice;
	}

	/**
	 * 店铺促销item 提示优惠
	 * 
	 * @param gift是否是赠品
	 * @param proinfo促销信息
	 * @param lowprice优惠金额
	 */
	private View getPromotionView(boolean gift, String proinfo, String lowprice) {
		// Inflates a new view on every call, with no reuse; for a gift the amount line is hidden
		// and lowprice is ignored, and an empty lowprice leaves the layout's own amount text.
		View res = LayoutInflater.from(mContext).inflate(R.layout.ulife_cart_promotion, null);
		StoreProViewHolder storeproholder = new StoreProViewHolder();
		storeproholder.cl_proinfo = (TextView) res.findViewById(R.id.cl_proinfo);
		storeproholder.cl_prolowprice = (TextView) res.findViewById(R.id.cl_prolowprice);
		storeproholder.cl_prolowprice.setVisibility(gift ? View.GONE : View.VISIBLE);
		storeproholder.cl_proinfo.setText(proinfo);
		if (!gift && !TextUtils.isEmpty(lowprice))
			storeproholder.cl_prolowprice.setText("-￥" + UtilTools.formatCurrency(lowprice));
		return res;
	}

	/**
	 * Holds the views of one store row; one instance lives in the tag of each inflated row and is
	 * rebound to a different order whenever the row is recycled.
	 */
	public class ViewHolder {
		private View list_oc_paddingtop;
		private LinearLayout list_oc_prdlayout;
		private TextView oc_storeproinfo;
		private View oc_diver_line;
		private LinearLayout oc_inputcoupon_layout;// 优惠券布局
		private RelativeLayout oc_couponprice_layout;// 已使用的优惠券布局
		private TextView list_oc_storename;// 店铺名字
		private TextView cl_totalprice;// 总计
		private TextView cl_prdnum;// 总数
		private EditText oc_coupon;// 优惠券号码输入框
		private EditText leave_message;// 留言
		private TextView coupon_use_cancel;// 使用优惠券
		private TextView goCouponList;// 跳转到优惠券列表
		private TextView oc_couponnum;// 优惠券号码
		private TextView oc_couponprice;// 优惠券价格
		private TextView cl_freightamount;// 运费
		private TextView coupon_input_info;// 温馨提示渲染

		private LinearLayout postage_coupon_layout;//运费抵用券布局
		private EditText edit_postage_coupon_code;//运费抵用券编码输入
		private Button select_postage_coupon;//选择运费抵用券
		private Button postage_coupon_okbtn;//确定使用运费抵用券
		private TextView postage_coupon_tv;// 运费抵扣券提示渲染

		/**
		 * Order most recently bound by setData; the click handlers and text watchers read this
		 * field when they fire instead of capturing an order.
		 */
		private OrderConfirmInfo.orderInfo mOrderInfo;

		/**
		 * These flags keep a recycled holder from stacking a second watcher on the same EditText.
		 */
		private boolean goodWatchersAdded;
		private boolean postageWatcherAdded;

		/**
		 * Example: freight "10" with a postage coupon of "15" gives -5, which is returned as
		 * "0.0".
		 */
		private String getPostageFee() {
			double fee = String2Double.sub(mOrderInfo.freightAmount, mOrderInfo.postageCouponPrice);
			return String.valueOf(fee >= 0 ? fee : 0d);
		}

		public ViewHolder(View view) {
			list_oc_paddingtop = view.findViewById(R.id.list_oc_paddingtop);
			list_oc_prdlayout = (LinearLayout) view.findViewById(R.id.list_oc_prdlayout);
			oc_storeproinfo = (TextView) view.findViewById(R.id.oc_storeproinfo);

			oc_diver_line = view.findViewById(R.id.oc_diver_line);
			oc_inputcoupon_layout = (LinearLayout) view.findViewById(R.id.oc_inputcoupon_layout);
			oc_couponprice_layout = (RelativeLayout) view.findViewById(R.id.oc_couponprice_layout);
			list_oc_storename = (TextView) view.findViewById(R.id.list_oc_storename);
			cl_totalprice = (TextView) view.findViewById(R.id.cl_totalprice);
			cl_prdnum = (TextView) view.findViewById(R.id.cl_prdnum);
			oc_coupon = (EditText) view.findViewById(R.id.oc_coupon);
			leave_message = (EditText) view.findViewById(R.id.leave_message_et);
			coupon_use_cancel = (TextView) view.findViewById(R.id.coupon_use_cancel);
			goCouponList = (TextView) view.findViewById(R.id.goCouponList);
			oc_couponnum = (TextView) view.findViewById(R.id.oc_couponnum);
			oc_couponprice = (TextView) view.findViewById(R.id.oc_couponprice);
			cl_freightamount = (TextView) view.findViewById(R.id.cl_freightamount);
			coupon_input_info = (TextView) view.findViewById(R.id.coupon_input_info);

			postage_coupon_layout = (LinearLayout) view.findViewById(R.id.postage_coupon_layout);
			edit_postage_coupon_code = (EditText) view.findViewById(R.id.edit_postage_coupon_code);
			select_postage_coupon = (Button) view.findViewById(R.id.select_postage_coupon);
			postage_coupon_okbtn = (Button) view.findViewById(R.id.postage_coupon_use_cancel);
			postage_coupon_tv = (TextView) view.findViewById(R.id.postage_coupon_input_info);

			setHandler();
		}

		public void setData(OrderConfirmInfo.orderInfo orderInfo, int position) {
			// The top padding view shows only above the first store row.
			list_oc_paddingtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			mOrderInfo = orderInfo;
			list_oc_storename.setText(orderInfo.storeName);
			// 总价
			double comCopon = String2Double.sub(mOrderInfo.freightAmount, mOrderInfo.postageCouponPrice);
			// A negative freight after the postage coupon becomes 0; the test is written as !(x >=
			// 0), so a NaN also becomes 0.
			if (!(comCopon >= 0)) {
				comCopon = 0d;
			}
			String postagefee = String.valueOf(comCopon);

			// Payable total = storeTotalPrice + max(freight − postage coupon, 0) −
			// min(couponPrice, storeTotalPrice). Example: store total 100, freight 10, postage
			// coupon 4, goods coupon 120 gives 100 + 6 − 100 = 6.
			String couponfee = String.valueOf(String2Double.sub(mOrderInfo.storeTotalPrice, mOrderInfo.couponPrice) >= 0 ? mOrderInfo.couponPrice : mOrderInfo.storeTotalPrice);
			cl_totalprice.setText("￥"
					+ UtilTools.formatCurrency(String.valueOf(String2Double.sub(String.valueOf(String2Double.sum(orderInfo.storeTotalPrice, postagefee)), couponfee))));
			// 产品列表
			int prdSize = orderInfo.itemList.size();
			int prdNum = 0;// 总数量
			// Product rows are children of list_oc_prdlayout and are reused by index: child i is
			// rebound in place, and a new view is appended only when there was no child at i.
			for (int i = 0; i < prdSize; i++) {
				View prdConvertView = list_oc_prdlayout.getChildAt(i);
				View newPrdView = getProductView(orderInfo.storeName, orderInfo.itemList.get(i), i, prdConvertView);
				if (prdConvertView == null) {
					list_oc_prdlayout.addView(newPrdView);
				}
				// Item quantities are parsed as int; a non-numeric itemNum makes Integer.parseInt
				// throw NumberFormatException.
				prdNum += Integer.parseInt(orderInfo.itemList.get(i).itemNum);
			}
			// Removes leftover rows from a store that had more products, e.g. 3 old children and 1
			// product gives removeViews(1, 2).
			int difference = list_oc_prdlayout.getChildCount() - prdSize;
			if (difference > 0) {
				list_oc_prdlayout.removeViews(prdSize, difference);
			}
			cl_prdnum.setText(String.valueOf(prdNum));

			// The promotion line is built only while storePromotionStr is empty and is then stored
			// on the item, so later binds of the same order reuse it; an empty result stays empty
			// and is rebuilt on the next bind.
			if (TextUtils.isEmpty(orderInfo.storePromotionStr)) {
				StringBuffer promotionBuilder = new StringBuffer();
				if (orderInfo.storePromotion != null && orderInfo.storePromotion.size() > 0) {
					int storePromotionSize = orderInfo.storePromotion.size();
					for (int i = 0; i < storePromotionSize; i++) {
						List<LargessInfo> largess = orderInfo.storePromotion.get(i).largess;
						// A promotion without largess is skipped and the scan moves on to the
						// next promotion.
						if (largess == null || largess.size() <= 0) {
							continue;
						}
						EventInfo event = orderInfo.storePromotion.get(i).event;
						int largessSize = largess.size();
						for (int j = 0; j < largessSize; j++) {
							LargessInfo largessinfo = largess.get(j);
							// benefitType "1" appends the event name and "2" appends every gift
							// name, and any other type adds nothing. These parts are joined with
							// no separator, while the free-freight reason and activity name below
							// each get a leading space.
							if (largessinfo.benefitType.equals("1")) {
								promotionBuilder.append(event.eventName);
							} else if (largessinfo.benefitType.equals("2")) {
								List<GiftSentInfo> giftSent = largessinfo.giftSent;// 产品的赠送添加出去
								if (giftSent != null && giftSent.size() > 0) {
									for (GiftSentInfo giftsent : giftSent) {
										promotionBuilder.append(giftsent.giftName);
									}
								}
							}
						}
					}
				}
				if (!TextUtils.isEmpty(orderInfo.freeFreightReason) && !orderInfo.freeFreightReason.trim().equals("null"))
					promotionBuilder.append(" " + orderInfo.freeFreightReason);
				if (!TextUtils.isEmpty(orderInfo.activitytName))
					promotionBuilder.append(" " + orderInfo.activitytName);
				// getView passes getItem(position) as orderInfo, so both writes land on the same
				// item object.
				getItem(position).storePromotionStr = promotionBuilder.toString();
				orderInfo.storePromotionStr = getItem(position).storePromotionStr;
			}

			// A stored literal "null" hides the promotion text and its divider, just like an empty
			// string.
			if (TextUtils.isEmpty(orderInfo.storePromotionStr) || orderInfo.storePromotionStr.trim().equals("null")) {
				oc_storeproinfo.setVisibility(View.GONE);
				oc_diver_line.setVisibility(View.GONE);
			} else {
				oc_storeproinfo.setVisibility(View.VISIBLE);
				oc_diver_line.setVisibility(View.VISIBLE);
				oc_storeproinfo.setText(orderInfo.storePromotionStr);
			}
			// 优惠券数据设置
			oc_couponnum.setText(mOrderInfo.couponInfo);
			oc_couponprice.setText("￥" + UtilTools.formatCurrency(mOrderInfo.couponPrice));
			// 运费设置
			cl_freightamount.setText("￥" + UtilTools.formatCurrency(mOrderInfo.freightAmount));
			//运费抵用券
			if (mOrderInfo.freightAmount.equals("") || mOrderInfo.freightAmount.equals("0")) {
				// Only the exact strings "" and "0" hide the postage-coupon section; another zero
				// spelling such as "0.00" leaves it visible.
				postage_coupon_layout.setVisibility(View.GONE);
			} else {
				// The select listener is set again on every bind and reports the holder's current
				// order to the host.
				postage_coupon_layout.setVisibility(View.VISIBLE);
				select_postage_coupon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (eventListener != null)
							eventListener.onSelectPostageCoupon(mOrderInfo);
					}
				});
				setPostageCouponInfo();
			}
			//优惠券
			setGoodCouponInfo();
		}

		/**
		 * Called once from the constructor; until setData has bound an order, the two coupon
		 * buttons do nothing because mOrderInfo is still null.
		 */
		private void setHandler() {
			//选择优惠券
			goCouponList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (eventListener != null) {
						eventListener.onSelectCoupon(mOrderInfo);
					}
				}
			});
			//取消或确定优惠券
			coupon_use_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderInfo != null) {
						// The same button applies and cancels. When couponState is Success it
						// clears the goods coupon locally and recomputes the total with a coupon
						// of 0; otherwise it sends the typed code to be checked.
						if (mOrderInfo.couponState == OrderConfirmInfo.CounponState.Success) {
							//取消使用券
							mOrderInfo.couponPrice = "0";
							mOrderInfo.couponState = OrderConfirmInfo.CounponState.Failure;
							mOrderInfo.couponInfo = "";
							mOrderInfo.tempcouponInfo = "";
							setGoodCouponInfo();
							// This total subtracts any postage coupon from the freight, clamped as
							// in setData.
							cl_totalprice.setText("￥"
									+ UtilTools.formatCurrency(String.valueOf(String2Double.sub(String.valueOf(String2Double.sum(mOrderInfo.storeTotalPrice, getPostageFee())),
											mOrderInfo.couponPrice))));
							if (eventListener != null)
								eventListener.onCancelCouponInfo();
						} else {
							//判断输入是否合法
							if (oc_coupon.getText().toString().length() == 8 || oc_coupon.getText().toString().length() == 16) {
								// Reached only for codes of exactly 8 or 16 characters; any other
								// length shows the toast below.
								if (eventListener != null)
									eventListener.onCheckCouponInfo(mOrderInfo, oc_coupon.getText().toString(), "100");
							} else {
								Toast.makeText(getContext(), "请正确输入优惠券号", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
			//取消或确定运费抵用券 
			postage_coupon_okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderInfo != null) {
						// Works like the goods-coupon button, but for the postage coupon:
						// cancelling resets postageCouponPrice to "0", shows the full freight
						// again, recomputes the total, and then redraws the section.
						if (mOrderInfo.couponPostageState == OrderConfirmInfo.CounponState.Success) {
							//取消使用券
							mOrderInfo.postageCouponPrice = "0";
							mOrderInfo.couponPostageState = OrderConfirmInfo.CounponState.Failure;
							mOrderInfo.postageCouponInfo = "";
							mOrderInfo.tempPostageCouponInfo = "";
							cl_freightamount.setText("￥" + UtilTools.formatCurrency(mOrderInfo.freightAmount));
							// Uses the full freight, with couponPrice capped at the store total as
							// in setData.
							cl_totalprice.setText("￥"
									+ UtilTools.formatCurrency(String.valueOf(String2Double.sub(String.valueOf(String2Double.sum(mOrderInfo.storeTotalPrice, mOrderInfo.freightAmount)),
											String2Double.sub(mOrderInfo.storeTotalPrice, mOrderInfo.couponPrice) >= 0 ? mOrderInfo.couponPrice : mOrderInfo.storeTotalPrice))));
							setPostageCouponInfo();
							if (eventListener != null)
								eventListener.onCancelCouponInfo();
						} else {
							//判断输入是否合法
							if (edit_postage_coupon_code.getText().toString().length() == 8 || edit_postage_coupon_code.getText().toString().length() == 16) {
								if (eventListener != null)
									eventListener.onCheckCouponInfo(mOrderInfo, edit_postage_coupon_code.getText().toString(), "200");
							} else {
								Toast.makeText(getContext(), "请正确输入运费抵扣券号", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		}

		//优惠券
		private void setGoodCouponInfo() {
			// The saving shown is capped at the store total, so a couponPrice of 120 on a store
			// total of 100 shows ￥100.
			if (mOrderInfo.couponState == OrderConfirmInfo.CounponState.Success) {
				//用户已经使用温馨提示
				String showPrice = String2Double.sub(mOrderInfo.couponPrice, mOrderInfo.storeTotalPrice) >= 0 ? mOrderInfo.storeTotalPrice : mOrderInfo.couponPrice;
				coupon_input_info.setText(Html.fromHtml("<font color=\"#686868\">该订单共优惠</font><font color=\"#f30000\">￥" + UtilTools.formatCurrency(showPrice)
						+ "</font><font color=\"#686868\">元</font>"));
			} else {
				coupon_input_info.setText(Html.fromHtml("<font color=\"#686868\">可手动输入或选择优惠券!</font>"));
			}
			//设置输入框
			oc_coupon.setText(mOrderInfo.tempcouponInfo);
			// The button label follows couponInfo, the applied coupon, which also locks the field.
			// The button's visibility follows tempcouponInfo, the typed or chosen code: with no
			// code the list link shows instead and the field is enabled again.
			if (!TextUtils.isEmpty(mOrderInfo.couponInfo)) {
				coupon_use_cancel.setText("取消使用");
				oc_coupon.setEnabled(false);
			} else {
				coupon_use_cancel.setText("确定使用");
				oc_coupon.setEnabled(true);
			}

			if (!TextUtils.isEmpty(mOrderInfo.tempcouponInfo)) {
				goCouponList.setVisibility(View.GONE);
				coupon_use_cancel.setVisibility(View.VISIBLE);
			} else {
				goCouponList.setVisibility(View.VISIBLE);
				coupon_use_cancel.setVisibility(View.GONE);
				oc_coupon.setEnabled(true);
			}

			//优惠券输入监听
			if (!goodWatchersAdded)
			oc_coupon.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the list link and the apply button in step with the field while the
					// user types.
					if (!TextUtils.isEmpty(s.toString())) {
						goCouponList.setVisibility(View.GONE);
						coupon_use_cancel.setVisibility(View.VISIBLE);
					} else {
						goCouponList.setVisibility(View.VISIBLE);
						coupon_use_cancel.setVisibility(View.GONE);
					}
					// Saves the draft code so setGoodCouponInfo can restore it when the row is
					// bound again.
					mOrderInfo.tempcouponInfo = s.toString();
				}
			});
			//买家留言
			leave_message.setText(mOrderInfo.leaveMessage);
			if (!goodWatchersAdded)
			leave_message.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Text longer than maxLen is cut to its first 200 characters and the cursor is
					// clamped to the new end. The nested setText calls this method again with
					// length 200, which is not over the limit, so it stops after one pass.
					Editable editable = leave_message.getText();
					int len = editable.length();
					if (len > maxLen) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, maxLen);
						leave_message.setText(newStr);
						editable = leave_message.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
						textHandler.sendEmptyMessage(0);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every change, including the cut-down text, is stored in leaveMessage so the
					// message survives recycling.
					mOrderInfo.leaveMessage = s.toString();
				}
			});
			// Set after both watchers are attached, so later binds skip adding them; from then on
			// the setText calls above fire the existing watchers, which write the same text back
			// into the newly bound order.
			goodWatchersAdded = true;
		}

		//运费抵用券
		private void setPostageCouponInfo() {
			//设置编辑框
			edit_postage_coupon_code.setText(mOrderInfo.tempPostageCouponInfo);
			// Same rules as in setGoodCouponInfo: postageCouponInfo sets the label and the lock,
			// and tempPostageCouponInfo decides which control is shown.
			if (!TextUtils.isEmpty(mOrderInfo.postageCouponInfo)) {
				postage_coupon_okbtn.setText("取消使用");
				edit_postage_coupon_code.setEnabled(false);
			} else {
				postage_coupon_okbtn.setText("确定使用");
				edit_postage_coupon_code.setEnabled(true);
			}

			if (!TextUtils.isEmpty(mOrderInfo.tempPostageCouponInfo)) {
				select_postage_coupon.setVisibility(View.GONE);
				postage_coupon_okbtn.setVisibility(View.VISIBLE);
			} else {
				select_postage_coupon.setVisibility(View.VISIBLE);
				postage_coupon_okbtn.setVisibility(View.GONE);
				edit_postage_coupon_code.setEnabled(true);
			}
			//运费抵用券输入监听
			if (!postageWatcherAdded)
			edit_postage_coupon_code.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!TextUtils.isEmpty(s.toString())) {
						select_postage_coupon.setVisibility(View.GONE);
						postage_coupon_okbtn.setVisibility(View.VISIBLE);
					} else {
						select_postage_coupon.setVisibility(View.VISIBLE);
						postage_coupon_okbtn.setVisibility(View.GONE);
					}
					mOrderInfo.tempPostageCouponInfo = s.toString();
				}
			});
			postageWatcherAdded = true;
			// The deduction shown is capped at the freight, so a postageCouponPrice of 15 on
			// freight of 10 shows ￥10.
			if (mOrderInfo.couponPostageState == OrderConfirmInfo.CounponState.Success) {
				String showPrice = String2Double.sub(mOrderInfo.freightAmount, mOrderInfo.postageCouponPrice) >= 0 ? mOrderInfo.postageCouponPrice : mOrderInfo.freightAmount;
				postage_coupon_tv.setText(Html.fromHtml("<font color=\"#686868\">该订单运费共抵扣</font><font color=\"#f30000\">￥"
						+ UtilTools.formatCurrency(showPrice) + "</font><font color=\"#686868\">元</font>"));
			} else {
				postage_coupon_tv.setText(Html.fromHtml("<font color=\"#686868\">可手动输入或选择运费抵扣券!</font>"));
			}
		}

	}

	/**
	 * Each call site checks for null; without a listener, selecting and checking coupons do
	 * nothing, while cancelling still updates the row.
	 */
	private onOrderConfirmEvent eventListener;

	public void setOnOrderConfirmEvent(onOrderConfirmEvent event) {
		eventListener = event;
	}

	/**
	 * Host callbacks for coupon work; onCheckCouponInfo receives the entered code and a type
	 * string, "100" from the goods-coupon button and "200" from the postage-coupon button.
	 */
	public interface onOrderConfirmEvent {
		void onCheckCouponInfo(OrderConfirmInfo.orderInfo mOrderInfo, String couponnum, String couponType); //校验优惠券

		void onSelectCoupon(OrderConfirmInfo.orderInfo mOrderInfo); //选择优惠券

		void onCancelCouponInfo(); //取消优惠券

		void onSelectPostageCoupon(OrderConfirmInfo.orderInfo mOrderInfo); //选择运费优惠券
	}

}
