/*
 * Shows one delivery of an order as a two-tab pager, with logistics progress on TAB_1 and the
 * delivery's products on TAB_2. setData stores the order and delivery, loads both tab components
 * and picks the starting tab. The tab-click listeners and component callbacks wired in setHandler
 * read those stored fields, so setData must run before any of them fires. The callbacks navigate
 * through the container to order detail, product detail, the comment page or a return page.
 * onUleEvent asks the container to expire this widget on one event code.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingCommentAddForOrderService;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.component.PacketLogistic;
import com.norvavel.ule.lifepay.ule.ui.component.PacketPrdList;
import com.norvavel.ule.lifepay.ule.ui.component.UleViewPager;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.Map;

/**
 * 我的包裹
 */
public class MyPackage extends BaseWgt {
    /**
     * Pager indexes: initView registers the logistics view at TAB_1 and the product list at TAB_2,
     * and setHandler and setData use the same indexes.
     */
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    private PostLifeApplication mApp;

    private UleViewPager mTab;
    private PacketPrdList mPacketPrdList;
    private PacketLogistic mLogisticInfo;

    /**
     * Filled from the order in setData.
     */
    private String mOrderId = "";
    /* 下单时间 */
    private String mCreateTime = "";
    /* 订单金额 */
    private String mBigOrderAmount = "";
	/**
	 * Copied from order.orderType in setData; onPrdClick and goReturnPrd navigate only when it
	 * differs from "2601".
	 */
	private String orderType = "";

    /**
     * order and delevery stay null until setData; every listener below dereferences them.
     */
    private Order order;
    private OrderItem orderItem;
    private Order.Delevery delevery;
    private String clmId = "MyPackage";
    private final String TAG = "MyPackage";
    /**
     * Updated by goEtComment to the index of the product being commented.
     */
    private int position;

    public MyPackage(Context context) {
        super(context);
    }

    public MyPackage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyPackage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        UleLog.debug(TAG, "initView");

        mApp = PostLifeApplication.getApp(context);
        // The layout must contain the mycollection_tab view, which is cast to UleViewPager.
        inflate(context, R.layout.ulife_mycollection_layout, this);
        mTab = (UleViewPager) findViewById(R.id.mycollection_tab);
        // The count of 2 matches the two addTabTitle calls below.
        mTab.setCount(2);

        mPacketPrdList = new PacketPrdList(context);
        mLogisticInfo = new PacketLogistic(context);
        setTab(mLogisticInfo, "包裹动态", TAB_1);
        setTab(mPacketPrdList, "包裹商品", TAB_2);
        // Called only after both tabs are added, so the pager is built with both pages.
        mTab.setViewPager();
        // The listeners need mTab and both components, so they are attached last.
        setHandler();
    }

    private void setTab(View view, String title_String, int tab_int) {
        mTab.addTabTitle(title_String, tab_int, view);
    }

    private void setHandler() {
        mTab.setTabTitleClickLinsteners(TAB_1,
                new UleViewPager.UleTabTitleClickLinstener() {

                    @Override
                    public boolean onClick(View v) {
                        UleMobileLog.onClick(getContext(), "", "包裹Tab", "动态",
                                PostLifeApplication.domainUser.userID);
                        // Each tap on the logistics tab reloads it from the currently stored
                        // delivery and order id.
                        mLogisticInfo.loadData(delevery, order.esc_orderid);
                        return false;
                    }
                });

        mTab.setTabTitleClickLinsteners(TAB_2,
                new UleViewPager.UleTabTitleClickLinstener() {

                    @Override
                    public boolean onClick(View v) {
                        UleMobileLog.onClick(getContext(), "", "包裹Tab", "商品",
                                PostLifeApplication.domainUser.userID);
                        return false;
                    }
                });
        mLogisticInfo
                .setPacketLogisticListener(new PacketLogistic.PacketLogisticListener() {

                    @Override
                    public void goOrderDetail() {
                        // switchView may return null, and then loadData is skipped.
                        OrderDetail wgt = (OrderDetail) container
                                .switchView(OrderDetail.class);
                        if (wgt != null) {
                            wgt.loadData(order);
                        }
                    }
                });
        mPacketPrdList
                .setPacketPrdListener(new PacketPrdList.PacketPrdListener() {
                    @Override
                    public void onPrdClick(int position) {
						if (container != null) {
							// Opens PrdDetail inside ProductActivity with the tapped product's
							// listing_id; the tap does nothing when the container is null or
							// orderType is "2601".
							if (!"2601".equals(orderType)) {
								Action act = new Action();
								act.wgtClass = PrdDetail.class.getName();
								act.actyName = ProductActivity.class.getName();
								act.parameters.put("clmId", clmId);
								act.parameters.put("listId",
										delevery.prd.get(position).listing_id);
								UleEventAction uleEventAction = new UleEventAction(
										act);
								container.alertUleEvent(uleEventAction);
							}
						}
					}

                    @Override
                    public void goEtComment(int pos) {
                        if(container != null) {
                                // The comment payload takes the product's item id, the order's
                                // current ratings, the first picture, the attributes reformatted,
                                // and the price formatted and prefixed with "￥".
                                Order.Prd prd = delevery.prd.get(pos);

								// 评论参数 组装
								AsyncShoppingCommentAddForOrderService.CommentInfo commentInfo = new AsyncShoppingCommentAddForOrderService.CommentInfo(
										prd.item_id, "", "5",
										order.serviceQuality,
										order.logisticsQuality,
										getPrdPicUrl(prd.product_pic),
										prd.product_name,
										getPrdAttributes(prd.attributes), "￥"
												+ UtilTools
														.formatCurrency(prd.sal_price),
										prd.product_num);
                                position = pos;
    							// When the order has no service rating yet, the first two
    							// characters of buyer_comment become the ratings. For example,
    							// "54" gives serviceQuality "5" and logisticsQuality "4".
    							// commentInfo was already built with the earlier values, so only
    							// setData below receives the derived ones.
    							if (TextUtils.isEmpty(order.serviceQuality)) {
    								if (!TextUtils.isEmpty(prd.buyer_comment)
    										&& prd.buyer_comment.length() >= 2) {
    									order.serviceQuality = prd.buyer_comment.substring(0, 1);
    									order.logisticsQuality = prd.buyer_comment.substring(1, 2);
    								}
    							}

                                if(container != null) {
                                        OrderComment comment = (OrderComment)container.switchView(OrderComment.class);
                                        if(comment != null) {
                                                comment.setData(order.esc_orderid, order.serviceQuality, order.logisticsQuality, commentInfo);
                                        }
                                }
                        }
                    }

                    @Override
					public void goReturnPrd(int position) {
						if (container != null) {
							if (!"2601".equals(orderType)) {

								// A non-empty noSupMerchant blocks the return page. It shows a
								// prompt dialog with replaceMsg when one exists, and otherwise
								// does nothing.
								if (delevery.prd.get(position).noSupMerchant != null
										&& !delevery.prd.get(position).noSupMerchant
												.equals("")) {
									if (delevery.prd.get(position).replaceMsg != null)
										mApp.openOptionsDialog(
												getContext(),
												getContext()
														.getString(
																R.string.prompting),
												delevery.prd.get(position).replaceMsg,
												null);
								} else {
									Action act = new Action();
									act.wgtClass = ProductDetail.class.getName();
									act.actyName = ProductActivity.class
											.getName();
									// The return page URL carries the order id, the delivery id
									// and the item id as query parameters. ProductDetail opens it
									// with needLogin "true" and needTitle "false".
									act.parameters.put("url",
											"https://my.shop.example/myorder/mobileSelectReturn.do?escOrderid="
													+ order.esc_orderid
													+ "&deleveryOrderid="
													+ delevery.delevery_order_id
													+ "&itemid="
													+ delevery.prd.get(position).item_id);
									act.parameters.put("needLogin", "true");
									act.parameters.put("needTitle", "false");
									UleEventAction uleEventAction;

									uleEventAction = new UleEventAction(act);
									container.alertUleEvent(uleEventAction);
								}
							}
						}
					}

                });
    }

    public void setData(Order order, Order.Delevery newDelevery, int defaultTab) {
        this.order = order;
        this.delevery = newDelevery;
        mOrderId = order.esc_orderid;
        mCreateTime = order.create_time;
        mBigOrderAmount = order.order_amount;
        orderType = order.orderType;
        // Always false here when passed to the product list.
        boolean isShowGoEtComment = false;
        // The logistics tab is loaded right away, whichever tab is shown first.
        mLogisticInfo.loadData(delevery, order.esc_orderid);
        mPacketPrdList.setData(delevery.prd, isShowGoEtComment);

		// With TAB_2 the products tab is always shown. With 3 it is shown only when package_id or
		// package_status is empty. Any other value leaves the pager on its current tab.
		if (defaultTab == TAB_2) {
			mTab.gotoCurrentItem(TAB_2);
		} else if (defaultTab == 3) {
			// 没有包裹号或包裹状态时显示包裹商品
			if (TextUtils.isEmpty(delevery.package_id)
					|| TextUtils.isEmpty(delevery.package_status)) {
				mTab.gotoCurrentItem(TAB_2);
			}
        }
    }

    /**
     * 获得商品图片url
     */
    private String getPrdPicUrl(String product_pic) {
        if (!TextUtils.isEmpty(product_pic)) {
            // The regex splits on the literal "|*|", so "a.jpg|*|b.jpg" gives "a.jpg". Empty or
            // null input returns "".
            String[] prcArray = product_pic.split("[|][*][|]");
            if (prcArray != null && prcArray.length > 0) {
                return prcArray[0];
            }
        }

        return "";
    }

    /**
     * 获得商品组成
     */
    private String getPrdAttributes(String attributes) {
        // Replaces each "|.|" separator with four spaces, so "Red|.|XL" becomes "Red    XL". Empty
        // or null input returns "".
        return TextUtils.isEmpty(attributes) ? "" : attributes.replace("|.|", "    ");
    }

    @Override
    public boolean onUleEvent(UleEvent event, BaseWgt wgt,
            WGTContainer container) {
        // Event 24577 removes this widget through container.expireWgt. Every event, this one
        // included, still goes on to the superclass handler.
        switch (event.Event) {
        case 24577:
            container.expireWgt(this);
            break;

        default:
            break;
        }

        return super.onUleEvent(event, wgt, container);
    }

    @Override
    public void onBringToFront() {

    }

    @Override
    public void onSentToBack() {

    }

    @Override
    public void onAddToStack() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onDispose() {

    }

    @Override
    public int leftBackVisibility() {
        return VISIBLE;
    }

    @Override
    public View setRightView() {
        return null;
    }

    @Override
    public int getLifeCycle() {
        return 3;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.mypackage_title);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void startFromAction(Map<String, Object> params) {

    }

	@Override
	public String getPageName() {
		return "MYPACKAGE";
	}

}
