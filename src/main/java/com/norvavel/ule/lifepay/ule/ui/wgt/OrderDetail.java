/*
 * Shows one shopping order's details and handles what the user can do with it: pay, cancel,
 * comment on an item, return an item, or open an item's page. The container starts the screen
 * through startFromAction, which calls getdata to fetch the order. getdata passes the converted
 * order to loadData, which sets the button visibility and calls bindData to fill the views and
 * build the row adapter. The pay button, the cancel dialog, the comment and return callbacks all
 * read the order that bindData stored in mOrderDetail, so they only work after a load has
 * finished. Cancelling takes two requests: one fetches the reason list, and the dialog then calls
 * back into cacelOrder.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingBigOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCancelOrDeleteOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckOrderCombineInfoService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderCombineService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.BigOrderDetailViewModle;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderCombine;
import com.norvavel.ule.common.ule.domain.OrderItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.CancelOrderDownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.OrderDetailAdapter;
import com.norvavel.ule.lifepay.ule.ui.view.ScrollInListView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.OrderTypeChange;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Widget that shows the order detail screen; it also receives the confirmed cancel reason from
 * CancelOrderDownPopupDialog through cacelOrder.
 */
public class OrderDetail extends BaseWgtAdapter implements CancelOrderDownPopupDialog.CancelOrderConfirmLisenter {
    /**
     * Application object that shows the loading indicator, toasts and dialogs for every request
     * and callback in this class.
     */
    private PostLifeApplication mApp;

    private Context mContext;

    /**
     * True while the shown order has type 2601; while set, tapping a product row does nothing.
     */
    private boolean isMobileTopUp;

    private TextView mOrderNumberTV;

    private View mAddressInfoLayout;
    private TextView mAddressInfo;

    private TextView mNmaeInfo;

    private TextView mPhoneInf;

    private TextView mOrderCreateTimeTV;
    private ScrollInListView mListView;
    private Button mGo2Pay;
    private TextView mTotalNumbersTV;
    private TextView mTotalPriceTV;

    /**
     * Creation time and total amount of the last order that bindData filled in; they keep their
     * previous values when an order has no delivery groups.
     */
    private String mCreateTime = "";
    private String mBigOrderAmount = "";

    private String mOrderId;

    /**
     * Order currently shown. The pay, cancel, comment and return handlers and createDelevery all
     * read it, so bindData must set it before any of them run.
     */
    private Order mOrderDetail;

    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Product the user last chose to comment on; it is recorded just before the screen switches to
     * the comment widget.
     */
    private Order.Prd goCommentPrd;

    /**
     * Cancel button shown in the title bar, created by cancelView; it stays null until
     * setRightView has run.
     */
    private Button rightButton;

    /**
     * Column id passed to the product detail screen when a row is tapped.
     */
    private String clmId = "orderdetail";
    /**
     * Currency symbol from resources; bindData puts it in front of the formatted amount.
     */
    private String RMB;

    public enum OrderState {
        UnPaid, // 未付款
        UnConfirm, // 未确认收货
        UnFeedback // 未评价
    }

    /**
     * 获取数据的描述
     */
    public static final String DES = "OrderDetail";

    /**
     * 构造函数
     *
     */
    public OrderDetail(Context context) {
        super(context);
    }

    public OrderDetail(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Runs the local inflation and view lookups before the base class's own initView.
     */
    @Override
    protected void initView(Context context) {
        initView();
        super.initView(context);
    }

    /**
     * 初始化View
     *
     */
    private void initView() {
        // The context and application are read first, because the inflate, resource lookups and
        // listeners below all use them.
        mContext = getContext();
        mApp = PostLifeApplication.getApp(mContext);
        setBackgroundColor(mContext.getResources().getColor(R.color.total_bg));
        inflate(mContext, R.layout.ulife_orderdetail_layout, this);
        mOrderNumberTV = (TextView) findViewById(R.id.orderDetail_orderNumbers_tv);
        mAddressInfoLayout = findViewById(R.id.address_info_layout);
        mAddressInfo = (TextView) findViewById(R.id.orderDetail_addressInfo_tv);
        mNmaeInfo = (TextView) findViewById(R.id.orderDetail_name_tv);
        mPhoneInf = (TextView) findViewById(R.id.orderDetail_phone_tv);
        mOrderCreateTimeTV = (TextView) findViewById(R.id.orderDetail_orderTime_tv);
        mListView = (ScrollInListView) findViewById(R.id.orderDetail_prdList_lv);
        mGo2Pay = (Button) findViewById(R.id.orderDetail_toPay_tv);
        mTotalPriceTV = (TextView) findViewById(R.id.orderDetail_totalPrice_tv);
        mTotalNumbersTV = (TextView) findViewById(R.id.orderDetail_numbers_tv);

        RMB = mContext.getResources().getString(R.string.RMB_character);

        // Built-in cancel reasons from resources; getCancelOrderReson falls back to them when the
        // server gives no usable reasons.
        orders = getResources().getStringArray(R.array.order_cancel_reson);

        // Listeners are attached last, because they need mGo2Pay and mListView, which the
        // findViewById calls above fill in.
        setHandler();
    }

    /**
     * Handler监听
     *
     */
    private void setHandler() {

        // 去付款按钮
        mGo2Pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing if no order has been bound yet, because every pay path reads
                // mOrderDetail.
                if (v == mGo2Pay) {
                    if (mOrderDetail != null) {
                        // Picks the pay flow by order type: 2601 goes straight to the pay screen,
                        // 2201 uses the mid-autumn pay params, and any other type first creates a
                        // combined order from the esc order id.
                        if ("2601".equals(mOrderDetail.orderType)) {
                            // 去话费充值付款
                            send2OrderToPayLayout(mOrderDetail);
                        } else if ("2201".equals(mOrderDetail.orderType)) {
                            midAutumnSend2OrderToPayLayout(mOrderDetail);
                        } else {
                            // 去批量订单号付款
                            getCombineOrderNumber(mOrderDetail.esc_orderid);
                        }
                    }

                }
            }
        });

        // A row tap opens that product's detail page, except for type 2601 orders, which
        // isMobileTopUp blocks.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (!isMobileTopUp) {
                    // Assumes orderDetailAdapter exists, which is true once bindData has set the
                    // adapter on this list.
                    Order.Prd orderItem = (Order.Prd) orderDetailAdapter
                            .getItem(position);
                    send2PrdDetail(orderItem);
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        // Redraws the rows when the widget is attached to a window again, so they reflect the
        // current item data.
        if (orderDetailAdapter != null) {

            orderDetailAdapter.notifyDataSetChanged();

        }
        super.onAttachedToWindow();
    }

    /**
     * 去商品详情界面
     *
     */
    private void send2PrdDetail(Order.Prd orderItem) {
        // Sets the global tracking tag before the product page opens, so that page sees this
        // source.
        PostLifeApplication.ITEM_TRACK = "MY_ORDER";
        Action act = new Action();
        act.wgtClass = PrdDetail.class.getName();
        act.actyName = ProductActivity.class.getName();
        // The product page gets this screen's column id and the row's listing id as a string, for
        // example listing 1234 becomes "1234".
        act.parameters.put("clmId", clmId);
        act.parameters.put("listId", String.valueOf(orderItem.listing_id));

        // Navigation goes through the container as an event rather than starting the activity
        // here.
        UleEventAction uleEventAction = new UleEventAction(act);
        container.alertUleEvent(uleEventAction);

    }

    /**
     * 外部调用，加载数据接口
     *
     * @param order
     */
    public void loadData(Order order) {
        // isMobileTopUp follows the order most recently loaded into this instance, so row taps
        // are disabled only while a "2601" order is shown.
        // orderType, isCanCancel and order_status must all be non-null here, or the equals calls
        // throw.
        isMobileTopUp = order.orderType.equals("2601");
        // The cancel button is shown only when isCanCancel is "1". It is toggled only if
        // setRightView has already built it; cancelView creates it hidden.
        if (rightButton != null) {
            rightButton
                    .setVisibility(order.isCanCancel.equals("1") ? View.VISIBLE
                            : View.GONE);
        }
        // The pay button is shown only when order_status is "3"; any other status hides it.
        mGo2Pay.setVisibility(order.order_status.equals("3") ? View.VISIBLE
                : View.GONE);
        // Views are filled after the buttons are set, and bindData replaces mOrderDetail with this
        // order.
        bindData(order);
    }

    /**
     * 获取数据接口
     *
     * @param esc_OrderId
     */
    private void getdata(String order_id, String esc_OrderId) {
        // The message id is "orderdetail" plus the shared MSGID. startFromAction passes an empty
        // order id, so this screen looks the order up by the esc order id alone.
        final AsyncShoppingBigOrderService service = new AsyncShoppingBigOrderService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "orderdetail"
                + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, order_id, esc_OrderId);
        service
                .setBigOrderServiceLinstener(new AsyncShoppingBigOrderService.BigOrderServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        BigOrderDetailViewModle item) {
                        mApp.endLoading();
                        // Only return code "0000" with a non-null orderInfo updates the screen.
                        // Any other reply just hides the indicator and leaves the current content
                        // as it is.
                        if (item != null && item.returnCode.equals("0000")) {

                            if (item.orderInfo != null) {
                                // The large-order reply is turned into an Order so that loadData
                                // and bindData can handle it like any other order.
                                loadData(OrderTypeChange
                                        .BigOrder2Order(item.orderInfo));
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        // Start shows the indicator, and both Success and Failure hide it, so
                        // every finished request clears it.
                        mApp.startLoading(getContext());
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        mApp.endLoading();
                    }
                });
        // If getData throws, only the stack trace is printed and no callback runs.
        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 计算该订单下所有商品的数量
     *
     * @param order
     * @return
     */
    private int getItemNumers(Order order) {
        // Adds up product_num across every product in every delivery group. For example, groups
        // with quantities {"2"} and {"1","3"} give 6. A quantity that is not a number makes
        // parseInt throw.
        int itemNumber = 0;
        for (int j = 0; j < order.delevery.size(); j++) {
            for (int i = 0; i < order.delevery.get(j).prd.size(); i++) {
                itemNumber += Integer
                        .parseInt(order.delevery.get(j).prd.get(i).product_num);
            }
        }
        return itemNumber;
    }

    /**
     * 将订单的数据以各子商品粒度进行组装，用于Adpter中显示
     *
     * @param item
     * @return
     */
    private List<Order.Prd> createDelevery(List<Order.Delevery> item) {

        // Flattens the delivery groups into one product list in order. This changes the Prd
        // objects themselves instead of copying them.
        List<Order.Prd> tempArray = new ArrayList<Order.Prd>();
        for (int i = 0; i < item.size(); i++) {
            // /取出组中原始商品列表
            List<Order.Prd> tmpprd = item.get(i).prd;
            String tempDeleveryOrderId = item.get(i).delevery_order_id;
            // 将组内发货单号填入子商品中
            for (Order.Prd orderItem : tmpprd) {
                // Each product is tagged with its group's delivery order id, which the return flow
                // later puts in its request.
                orderItem.delevery_order_id = tempDeleveryOrderId;
                UleLog.debug(DES, "" + mOrderDetail.orderType);
                // Only for type 2601 orders is the order's transMobile copied onto each product.
                // This needs mOrderDetail to be set, which bindData does before calling here.
                if (mOrderDetail.orderType.equals("2601")) {
                    orderItem.phoneNum = mOrderDetail.transMobile;

                }
                tempArray.add(orderItem);// /并加入结果商品列表中
            }
        }
        // The first product's buyer_comment holds two ratings, one per character. For example,
        // "54" sets serviceQuality to "5" and logisticsQuality to "4". Comments that are empty or
        // shorter than two characters are ignored.
        if (tempArray.size() > 0
                && !TextUtils.isEmpty(tempArray.get(0).buyer_comment)
                && tempArray.get(0).buyer_comment.length() >= 2) {
            mOrderDetail.serviceQuality = tempArray.get(0).buyer_comment
                    .substring(0, 1);
            mOrderDetail.logisticsQuality = tempArray.get(0).buyer_comment
                    .substring(1, 2);
        }
        return tempArray;
    }

    /**
     * 显示数据
     *
     * @param order
     */
    private void bindData(Order order) {
        // Stored before anything else, because createDelevery and the feedback callbacks read
        // mOrderDetail.
        mOrderDetail = order;

        // An order with no delivery groups changes no views; only mOrderDetail is replaced.
        if (order.delevery.size() <= 0) {// 订单中不含物品
        } else {
            // The address block is hidden for type 2601 orders and for any order with an empty
            // transAddress.
            if ("2601".equals(order.orderType)
                    || TextUtils.isEmpty(order.transAddress)) {
                mAddressInfoLayout.setVisibility(View.GONE);
            } else {
                mAddressInfoLayout.setVisibility(View.VISIBLE);
            }

            // 个人信息信息显示
            mOrderId = String.valueOf(order.order_id);
            // Shows the item count as 共N件; for example, 6 items shows 共6件.
            mTotalNumbersTV.setText("共" + getItemNumers(order) + "件");

            mBigOrderAmount = order.order_amount;

            // The total is the currency symbol followed by UtilTools.formatCurrency applied to
            // order_amount.
            mTotalPriceTV.setText(new StringBuilder(RMB).append(
                    UtilTools.formatCurrency(mBigOrderAmount)).toString());

            mCreateTime = order.create_time;
            mOrderCreateTimeTV.setText(mCreateTime);

            mAddressInfo.setText("收货地址：" + order.transProvince + order.transCity
                    + order.transArea + order.transAddress);

            mNmaeInfo.setText("收货人：" + order.transName);

            mPhoneInf.setText(order.transUsrPhone);

            mOrderNumberTV.setText(order.esc_orderid);
            // A new adapter is built on every bind, from the flattened product rows.
            orderDetailAdapter = new OrderDetailAdapter(mContext, 0,
                    createDelevery(order.delevery));
            // Boolean.valueOf is true only for the text "true" in any letter case; a null or any
            // other value falls through to the feedback check. Feedback rows are also shown when
            // feedback is "0", which needs feedback to be non-null.
            if (Boolean.valueOf(order.isOrderComment)) {
                orderDetailAdapter.isShowFeedback = true;
            } else if (order.feedback.equals("0")) {
                orderDetailAdapter.isShowFeedback = true;
            } else {
                orderDetailAdapter.isShowFeedback = false;
            }

            // The comment and return callbacks are registered only when feedback is shown;
            // otherwise the adapter gets no listener.
            if (orderDetailAdapter.isShowFeedback) {
                orderDetailAdapter
                        .setOnPrdFeedbackEvent(new OrderDetailAdapter.onPrdFeedbackEvent() {
                            @Override
                            public void onPrdFeedbackEvents(Order.Prd item) {

                                // Remembers the chosen product, then opens the comment screen.
                                goCommentPrd = item;
                                send2EtCommentLayout(item);
                            }

                            @Override
                            public void onReturnPrd(Order.Prd item) {
                                if (container != null) {
                                    // mOrderDetail is read again at tap time, so the check uses
                                    // whichever order is bound when the user taps.
                                    if ("2601".equals(mOrderDetail.orderType)) {
                                        // 话费充值套餐不支持退货
                                        return;
                                    }
                                    // When noSupMerchant is non-empty, the return is refused. The
                                    // user sees replaceMsg in a prompt dialog, and nothing is
                                    // shown if replaceMsg is null.
                                    if (item.noSupMerchant != null
                                            && !item.noSupMerchant.equals("")) {
                                        if (item.replaceMsg != null) {
                                            mApp.openOptionsDialog(
                                                    getContext(),
                                                    getContext()
                                                            .getString(
                                                                    R.string.prompting),
                                                    item.replaceMsg, null);
                                        }
                                    } else {
                                        // Otherwise a web product-detail screen opens the return
                                        // selection page, whose address carries the esc order id,
                                        // delivery order id and item id.
                                        Action act = new Action();
                                        act.wgtClass = ProductDetail.class
                                                .getName();
                                        act.actyName = ProductActivity.class
                                                .getName();
                                        act.parameters
                                                .put("url",
                                                        "https://my.shop.example/myorder/mobileSelectReturn.do?escOrderid="
                                                                + mOrderDetail.esc_orderid
                                                                + "&deleveryOrderid="
                                                                + item.delevery_order_id
                                                                + "&itemid="
                                                                + item.item_id);
                                        // That page needs a logged-in user and is shown without
                                        // this app's title bar.
                                        act.parameters.put("needLogin", "true");
                                        act.parameters.put("needTitle", "false");

                                        UleEventAction uleEventAction = new UleEventAction(
                                                act);
                                        container.alertUleEvent(uleEventAction);
                                    }
                                }
                            }

                        });
            }
            // The list shows the new adapter only in the non-empty branch.
            mListView.setAdapter(orderDetailAdapter);
        }

    }

    /**
     * 进行评论操作
     *
     * @param prd
     */
    private void send2EtCommentLayout(Order.Prd prd) {
        // Any is_comment other than "false" counts as already commented and only shows a toast; a
        // null value would throw here.
        if (!prd.is_comment.equals("false")) {
            mApp.openToast(mContext, "已经评论过了!");
        } else {
            if (container != null) {
                // Switches the container to the comment widget and hands it the whole bound order,
                // not just the chosen product.
                OrderComment wgt = (OrderComment) container
                        .switchView(OrderComment.class);
                if (wgt != null) {
                    wgt.getBigOrderDetail(mOrderDetail);
                }
            }
        }
    }

    /**
     * 处理图片地址
     *
     * @param product_pic
     * @return
     */
    private String getPrdPicUrl(String product_pic) {
        if (!TextUtils.isEmpty(product_pic)) {
            String[] prcArray = product_pic.split("[|][*][|]");
            if (prcArray != null && prcArray.length > 0) {
                return prcArray[0];
            }
        }
        return "";
    }

    /**
     * 处理属性参数
     *
     * @param attributes
     * @return
     */
    private String getPrdAttributes(String attributes) {
        return TextUtils.isEmpty(attributes) ? "" : attributes.replace("|.|",
                "    ");
    }

    /**
     * 将Order.PRD转化成OrderItem
     *
     * @param prd
     * @return
     */
    private OrderItem Prd2OrderItem(Order.Prd prd) {
        OrderItem item = new OrderItem();
        item.item_id = Integer.parseInt(prd.item_id);
        item.listing_id = Integer.parseInt(prd.listing_id);
        item.attributes = prd.attributes;
        item.product_name = prd.product_name;
        item.product_num = Integer.parseInt(prd.product_num);
        item.sal_price = prd.sal_price;
        item.item_weight = prd.item_weight;
        item.sku_desc = prd.sku_desc;
        item.product_pic = prd.product_pic;
        item.attribute = prd.attributes;
        item.is_comment = prd.is_comment;
        item.delevery_order_id = prd.delevery_order_id;
        item.phoneNum = prd.phoneNum;
        return item;
    }

    /**
     * 创建批量订单
     */
    private void getCombineOrderNumber(String escids) {
        // First of two chained calls for combined payment: the order's esc id is sent to create a
        // combined order, under message id "paidorderlist" plus MSGID.
        AsyncShoppingOrderCombineService orderCombine = new AsyncShoppingOrderCombineService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "paidorderlist"
                + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), escids);
        orderCombine
                .setOnListOrdersCombineServiceLinstener(new AsyncShoppingOrderCombineService.ListOrdersCombineServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        OrderCombine item) {
                        // On success the request is chained to the combined-order detail query.
                        // The loading indicator stays up until that second call ends it. A null
                        // item ends the indicator without a message.
                        if (item != null && item.returnCode.equals("0000")) {
                            getCombineOrderInfoDetail(item.combinOrderId);
                        } else {
                            // On a non-"0000" reply, the chain stops here and the server's message
                            // is shown as a toast.
                            mApp.endLoading();
                            if (item != null) {
                                mApp.openToast(mContext, item.returnMessage);
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        mApp.startLoading(mContext);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        mApp.endLoading();
                    }
                });

        try {
            orderCombine.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询批量订单
     */
    private void getCombineOrderInfoDetail(String combinOrderId) {
        // Second call in the chain: it fetches the payment details for the combined order id
        // returned by the first call.
        AsyncShoppingCheckOrderCombineInfoService orderCombineInfo = new AsyncShoppingCheckOrderCombineInfoService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "paidorderlist"
                + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                combinOrderId);
        orderCombineInfo
                .setOnCheckCombineOrderDetailServiceLinstener(new AsyncShoppingCheckOrderCombineInfoService.CheckCombineOrderDetailServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        CombinOrderInfo item) {
                        // The indicator is hidden first; then the pay screen opens only for
                        // "0000", and any other non-null reply shows its message.
                        mApp.endLoading();
                        if (item != null && item.returnCode.equals("0000")) {
                            send2OrderToPayLayout(item);
                        } else if (item != null) {
                            mApp.openToast(mContext, item.returnMessage);
                        }
                    }

                    // Start is empty because the indicator is still showing from
                    // getCombineOrderNumber.
                    @Override
                    public void Start(httptaskresult result) {

                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        mApp.endLoading();
                    }
                });

        try {
            orderCombineInfo.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作为数据容器传递给下一个页面
     *
     * @param item
     */
    private void send2OrderToPayLayout(CombinOrderInfo item) {
        // Pay screen for the combined-order path. If switchView returns no OrderToPay, nothing is
        // passed on.
        OrderToPay wgt = (OrderToPay) container
                .switchView(OrderToPay.class);
        if (wgt != null) {
            wgt.setData(OrderToPay.OrderPayParams.createPayParams(item));
        }
    }

    /**
     * 作为数据容器传递给下一个页面
     *
     * @param item
     */
    private void send2OrderToPayLayout(Order item) {
        // Pay screen for type 2601 orders, built straight from the bound order with no server
        // call.
        OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
        if (wgt != null) {
            wgt.setData(OrderToPay.OrderPayParams.createPayParams(item));
        }
    }

    /**
     * 作为数据容器传递给下一个页面
     *
     * @param item
     */
    private void midAutumnSend2OrderToPayLayout(Order item) {
        // Pay screen for type 2201 orders, using the mid-autumn pay params built from the same
        // order.
        OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
        if (wgt != null) {
            wgt.setData(OrderToPay.OrderPayParams.createMidAutumnPayParams(item));
        }
    }

    @Override
    public View setRightView() {

        return cancelView();
    }

    private View cancelView() {
        // Wraps the cancel button in a right-padded container that is 28dp tall and as wide as its
        // content.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, UtilTools.dip2Px(context, 28));
        layout.setLayoutParams(params);
        // The same params object is set on both the container and the button, so the centre
        // gravity applies to both even though it is set after setLayoutParams.
        params.gravity = Gravity.CENTER;
        layout.setPadding(0, 0, UtilTools.dip2Px(context, 10), 0);

        // Kept in a field so that loadData can later show or hide it.
        rightButton = new Button(context);
        rightButton.setText("取消订单");
        rightButton.setTextColor(getContext().getResources().getColor(
                R.color.text_color_bottom));
        rightButton.setTextSize(14);
        rightButton.setBackgroundResource(R.drawable.ulife_selector_btn_getcoupon);
        rightButton.setPadding(UtilTools.dip2Px(context, 15),
                UtilTools.dip2Px(context, 3), UtilTools.dip2Px(context, 15),
                UtilTools.dip2Px(context, 3));
        rightButton.setLayoutParams(params);

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消订单弹出菜单
                getCancelOrderReson();
            }
        });
        layout.addView(rightButton);

        // Starts hidden; only loadData shows it, when the order can be cancelled.
        rightButton.setVisibility(View.GONE);
        return layout;
    }

    @Override
    protected String getTitleString() {
        return getContext().getString(
                R.string.order_to_pay_order_detail);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public int getLifeCycle() {
        return 3;
    }

    @Override
    public String getPageName() {
        return "ORDERDETAIL";
    }

    @Override
    public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
        switch (event.Event) {
            // For these two event codes this widget is expired from its container; every event is
            // still passed on to the base class afterwards.
            case 24577:
            case 74597:
                container.expireWgt(this);
                break;
            default:
                break;
        }
        return super.onUleEvent(event, wgt, container);
    }

    /**
     * Cancel reasons shown in the dialog, filled once on the first fetch.
     */
    private List<String> cancelReson = new ArrayList<String>();
    /**
     * Reasons from resources, loaded in initView and used when the server gives none.
     */
    private String[] orders;
    /**
     * Cancel dialog, built on the first successful reason fetch and reused afterwards.
     */
    private CancelOrderDownPopupDialog cancel;

    private void getCancelOrderReson() {// 获取取消订单的元素配置

        // After the first success, the cached dialog is shown again without another request.
        if (cancel != null) {
            cancel.show();
        } else {
            // Fetches the featured-index entries for the cancel-reason configuration key; each
            // entry's attribute1 is a reason.
            AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
                    PostLifeApplication.config.SERVER_ULE,
                    PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser,
                    PostLifeApplication.dev.deviceInfo, "",
                    PostLifeApplication.config.marketId,
                    PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                    PostLifeApplication.config.ULE_CANCEL_RESON);
            service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {

                @Override
                public void Success(httptaskresult result,
                                    IndexFeatureInfo item) {
                    // Every successful reply builds the dialog, registers this widget as the
                    // confirm listener and shows it. On Failure nothing is built, so cancel stays
                    // null and the next tap requests again.
                    if (item.returnCode.equals("0000")) {
                        if (item.indexInfo != null) {
                            for (int i = 0; i < item.indexInfo.size(); i++) {
                                if (!TextUtils
                                        .isEmpty(item.indexInfo.get(i).attribute1)) {
                                    cancelReson
                                            .add(item.indexInfo.get(i).attribute1);
                                }
                            }
                            // Entries with an empty attribute1 are skipped. If none are left, the
                            // resource reasons are used.
                            if (cancelReson.size() <= 0) {
                                for (int i = 0; i < orders.length; i++) {
                                    cancelReson.add(orders[i]);
                                }
                            }
                            cancel = new CancelOrderDownPopupDialog(
                                    getContext(), cancelReson);
                            cancel.setCancelOrderConfirmLisenter(OrderDetail.this);
                            cancel.show();
                        } else {
                            // A "0000" reply with no indexInfo falls back to the resource reasons.
                            for (int i = 0; i < orders.length; i++) {
                                cancelReson.add(orders[i]);
                            }
                            cancel = new CancelOrderDownPopupDialog(
                                    getContext(), cancelReson);
                            cancel.setCancelOrderConfirmLisenter(OrderDetail.this);
                            cancel.show();
                        }
                    } else {
                        // A reply with any code other than "0000" also falls back to the resource
                        // reasons.
                        for (int i = 0; i < orders.length; i++) {
                            cancelReson.add(orders[i]);
                        }
                        cancel = new CancelOrderDownPopupDialog(getContext(),
                                cancelReson);
                        cancel.setCancelOrderConfirmLisenter(OrderDetail.this);
                        cancel.show();
                    }
                }

                @Override
                public void Start(httptaskresult result) {

                }

                // Failure does nothing, so the user sees no dialog and no message.
                @Override
                public void Failure(httptaskresult result) {

                }

            });
            try {
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cacelOrder(String reason) {
        // Called by the cancel dialog with the chosen reason; it sends the bound order's esc id,
        // the user id and the user name, under message id "orderlist" plus MSGID.
        AsyncShoppingCancelOrDeleteOrderService service = new AsyncShoppingCancelOrDeleteOrderService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "orderlist"
                + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID,
                PostLifeApplication.domainUser.userName,
                mOrderDetail.esc_orderid, reason, "1");
        service
                .setShoppingCancelOrDeleteOrderServiceLinstener(new AsyncShoppingCancelOrDeleteOrderService.ShoppingCancelOrDeleteOrderServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        ResultViewModle item) {
                        mApp.endLoading();
                        // Reads returnCode without checking item for null. Both outcomes dismiss
                        // the cancel dialog that called this method.
                        if (item.returnCode.equals("0000")) {
                            // The flag is set before going back, so that the order list has it set
                            // when it is shown again.
                            PersonalOrderList.needRefresh = true;
                            container.back();
                            mApp.openToast(getContext(), "取消订单成功");
                            cancel.dismiss();
                        } else {
                            cancel.dismiss();
                            mApp.openToast(getContext(), "取消订单失败");
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        mApp.startLoading(getContext());
                    }

                    // A failed request hides the indicator, closes the dialog and shows the same
                    // failure toast as a non-"0000" reply.
                    @Override
                    public void Failure(httptaskresult result) {
                        mApp.endLoading();
                        cancel.dismiss();
                        mApp.openToast(getContext(), "取消订单失败");
                    }
                });

        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startFromAction(Map<String, Object> params) {
        UleLog.debug(DES, "startFromAction");

        if (null != params) {
            // The order is read from the "escOderId" key, spelled exactly as written. Without
            // params, nothing is loaded.
            String escOrderId = (String) params.get("escOderId");
            UleLog.error("escOrderId", escOrderId);
            // The order id is left empty, so the request identifies the order only by its esc
            // order id.
            getdata("", escOrderId);
        }
    }
}
