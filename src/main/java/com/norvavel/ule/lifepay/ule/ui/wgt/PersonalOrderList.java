/*
 * Order list page of the personal center: three tab lists (awaiting payment, awaiting receipt, all
 * orders) sit in a UleViewPager, and this class turns their callbacks into navigation and server
 * calls. initView builds the tabs and wires each tab click to setClickContent, which reloads that
 * tab's list. It also starts a request for cancel reasons, which all three lists share. Payment
 * sends the chosen orders either straight to OrderToPay or through a two-step combine request.
 * Confirm, cancel and delete each pass through a dialog before their service call. tabindex
 * remembers the current tab for loadData and refresh, and the static needRefresh flag makes
 * onBringToFront reload after a receipt is confirmed.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingBigOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCancelOrDeleteOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckOrderCombineInfoService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCommentAddForOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingListOrdersConfirmService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderCombineService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.BigOrderDetail;
import com.norvavel.ule.common.ule.domain.BigOrderDetailViewModle;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderCombine;
import com.norvavel.ule.common.ule.domain.OrderItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.CancelMobileOrderDialog;
import com.norvavel.ule.lifepay.ule.ui.CancelOrderDownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.AllOrderListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.WaitPaidOrderAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.PaidOrder;
import com.norvavel.ule.lifepay.ule.ui.component.TwoBtnDialog;
import com.norvavel.ule.lifepay.ule.ui.component.UleViewPager;
import com.norvavel.ule.lifepay.ule.ui.component.WaitPaidOrder;
import com.norvavel.ule.lifepay.ule.ui.component.WaitReceiveOrder;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心二级页面：订单列表
 * 
 */
public class PersonalOrderList extends BaseWgtAdapter implements AllOrderListAdapter.AllOrderItemActionListener,CancelOrderDownPopupDialog.CancelOrderConfirmLisenter{
    public static final String DES = "PersonalOrderList";
    /**
     * Tab indexes used both by UleViewPager and by setClickContent; each also indexes
     * WaitPaidOrder.ORDERSTATUS, so TAB_2 (1) loads the list with ORDERSTATUS[1].
     */
    public static final int TAB_1 = 0;
	public static final int TAB_2 = 1;
	public static final int TAB_3 = 2;
	private final String TAG = DES;
	private UleViewPager mTab;
    private Context mContext;
    private PostLifeApplication mApp;
    private WaitPaidOrder mOrderlist;
    private WaitReceiveOrder mWaitReceiveOrderList;
    private PaidOrder SuccessPaidOrderList;
    /**
     * Tab whose list loadData and refresh reload; it starts at 2 (TAB_3), so before any tab click
     * or setSelector those calls target the all-orders list.
     */
    private int tabindex = 2;
    public static String orderClientName = "";
    /**
     * Static, so every instance shares it; confirmOrder sets it after a receipt is confirmed,
     * onBringToFront reloads while it is set, and loadData clears it.
     */
    public static boolean needRefresh = false;
    private boolean isFirst = true;
    private int TAB = TAB_1;
    private TwoBtnDialog dialog;
    /**
     * Order picked in cancelOrder, kept until the cancel dialog calls back cacelOrder with the
     * chosen reason.
     */
    private Order cancelOrder;
    public PersonalOrderList(Context context) {
		super(context);
	}

	public PersonalOrderList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isFirst = true;
        super.onDetachedFromWindow();
    }

	/**
	 * Builds the three tab lists, each given this page as its second argument, and registers them
	 * on the pager before wiring the handlers. orders must be read from resources before
	 * getCancelOrderReson runs, because that request's callback falls back to the array.
	 */
	private void initView() {
        mApp = PostLifeApplication.getApp(context);
		inflate(getContext(), R.layout.ulife_mycollection_layout, this);
		mTab = (UleViewPager) findViewById(R.id.mycollection_tab);
		mContext = getContext();
		mOrderlist = new WaitPaidOrder(getContext(),this);
        mWaitReceiveOrderList =  new  WaitReceiveOrder(getContext(),this);
        SuccessPaidOrderList = new PaidOrder(getContext(),this);
		// The count is set before the three tabs are added, and setViewPager runs only after all
		// of them are registered.
		mTab.setCount(3);
		setTab(mOrderlist, "  待付款  ", TAB_1);
        setTab(mWaitReceiveOrderList, "  待签收  ", TAB_2);
		setTab(SuccessPaidOrderList, "所有订单", TAB_3);
		mTab.setViewPager();
		setHandler();
        orders = getResources().getStringArray(R.array.order_cancel_reson);
        getCancelOrderReson();
	}

	private void setTab(View view, String title_String, int tab_int) {
		mTab.addTabTitle(title_String, tab_int, view);
	}

	@SuppressWarnings("static-access")
	private void setHandler() {
		mTab.setTabTitleClickLinsteners(TAB_1, new UleViewPager.UleTabTitleClickLinstener() {

			@Override
			public boolean onClick(View v) {
                UleMobileLog.onClick(getContext(), "", "订单Tab", "待付款", PostLifeApplication.domainUser.userID);
				setOrderListClick();
				return false;
			}
		});
		mTab.setTabTitleClickLinsteners(TAB_2, new UleViewPager.UleTabTitleClickLinstener() {

			@Override
			public boolean onClick(View v) {
                UleMobileLog.onClick(getContext(), "", "订单Tab", "待签收", PostLifeApplication.domainUser.userID);
				setPaidClick();
				return false;
			}
		});
		mTab.setTabTitleClickLinsteners(TAB_3, new UleViewPager.UleTabTitleClickLinstener() {

			@Override
			public boolean onClick(View v) {
                UleMobileLog.onClick(getContext(), "", "订单Tab", "所有订单", PostLifeApplication.domainUser.userID);
				setSuccessClick();
				return false;
			}
		});
		setListener();

	}

	/**
	 * Joins the esc_orderid of the chosen orders with commas, then drops the trailing comma:
	 * choosing A and C out of A, B, C builds "A,C," and returns "A,C". With nothing chosen the
	 * builder stays empty and the result is "", which send2OrderToPay treats as no selection.
	 */
	private String getEscIds(List<Order> order){

        StringBuilder tempStr= new StringBuilder("");
		for(int i=0;i<order.size();i++){
            if (order.get(i).isChoose)
			tempStr.append(order.get(i).esc_orderid+",");
		}
		
		String tempStrs="";
		if(!tempStr.toString().equals("")){
			tempStrs=tempStr.toString().substring(0, tempStr.length()-1);
		}
		return tempStrs;
	}

	/**
	 * Decides how the checked orders are paid, tested in this order. None checked shows a toast.
	 * More than one, with any of type "2601", is refused because those cannot be combined. Exactly
	 * one of type "2601" or "2201" goes straight to OrderToPay with its own params. Every other
	 * case, such as one ordinary order or three ordinary ones, goes to the combine request with
	 * their ids.
	 */
	private void send2OrderToPay(List<Order> order){
		ArrayList<Order> newList = new ArrayList<Order>();
        boolean hasMobileOrder = copyCheckedOrder(order, newList);
		
		if(newList.size() == 0){
			mApp.openToast(mContext, "请选择订单!");
		}else if(newList.size() > 1 && hasMobileOrder){
			mApp.openToast(mContext, "手机充值订单不支持合并支付!");
        }else if(newList.size() == 1 && "2601".equals(newList.get(0).orderType)){
            UleMobileLog.onClick(getContext(), newList.get(0).esc_orderid, "手机充值付款", "", PostLifeApplication.domainUser.userID);
            send2OrderToPayLayout(newList.get(0));
        }else if(newList.size() == 1 && "2201".equals(newList.get(0).orderType)){
            UleMobileLog.onClick(getContext(), newList.get(0).esc_orderid, "金秋活动", "", PostLifeApplication.domainUser.userID);
            midAutumnSend2OrderToPayLayout(newList.get(0));
        }else{
            String escIds = getEscIds(order);
            if("".equals(escIds)){
                mApp.openToast(mContext, "请选择订单!");
            }else{
                UleMobileLog.onClick(getContext(), escIds, "合并付款", "", PostLifeApplication.domainUser.userID);
                getCombineOrderNumber(escIds);
            }
        }
	}

    /**
     * Appends each chosen order of src to dst, keeping their order, and reports whether any chosen
     * one has type "2601"; unchosen "2601" orders do not count.
     */
    private boolean copyCheckedOrder(List<Order> src, List<Order> dst) {
        boolean hasMobileOrder = false;
        for(Order order : src){
            if(order.isChoose){
                dst.add(order);
                if("2601".equals(order.orderType)){
                    hasMobileOrder = true;
                }
            }
        }
        return hasMobileOrder;
    }

    /**
     * The two overloads differ only in where the pay params come from: this one takes the
     * combined-order details returned by getCombineOrderInfoDetail, the next takes a single order.
     * Both switch the container to OrderToPay and fill it only when switchView returns a widget.
     */
    private void send2OrderToPayLayout(CombinOrderInfo item){
        OrderToPay wgt = (OrderToPay)container.switchView(OrderToPay.class);
        if (wgt != null) {
            wgt.setData(OrderToPay.OrderPayParams.createPayParams(item));
        }
    }

    private void send2OrderToPayLayout(Order item){
        OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
        if (wgt != null) {
            wgt.setData(OrderToPay.OrderPayParams.createPayParams(item));
        }
    }

    /**
     * Same as send2OrderToPayLayout(Order) but builds the params with createMidAutumnPayParams; it
     * is used for type "2201".
     */
    private void midAutumnSend2OrderToPayLayout(Order item){
        OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
        if (wgt != null) {
            wgt.setData(OrderToPay.OrderPayParams.createMidAutumnPayParams(item));
        }
    }

	/**
	 * Second step of the combine chain: asks for the details of combinOrderId, then on code "0000"
	 * opens OrderToPay with them, otherwise toasts the server message. Start does nothing because
	 * getCombineOrderNumber already showed the loading indicator. Success and Failure both end it,
	 * and a null item ends it silently.
	 */
	private void getCombineOrderInfoDetail(String combinOrderId){
		AsyncShoppingCheckOrderCombineInfoService orderCombineInfo = new AsyncShoppingCheckOrderCombineInfoService(
				PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, 
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"paidorderlist"+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				combinOrderId);
		orderCombineInfo.setHttps(true);
		orderCombineInfo.setOnCheckCombineOrderDetailServiceLinstener(new AsyncShoppingCheckOrderCombineInfoService.CheckCombineOrderDetailServiceLinstener() {

			@Override
			public void Success(httptaskresult result, CombinOrderInfo item) {
				mApp.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
					send2OrderToPayLayout(item);
				} else if (item != null) {
					mApp.openToast(mContext, item.returnMessage);
				}
			}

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
	 * First step of paying several orders, or one order through goToPay: the server combines the
	 * comma-separated esc ids into one combined order. Start shows the loading indicator. On
	 * "0000" it is left on and the combinOrderId goes to getCombineOrderInfoDetail, which ends it;
	 * any other code ends it here and toasts the server message.
	 */
	private void getCombineOrderNumber(final String escids){
		AsyncShoppingOrderCombineService orderCombine = new AsyncShoppingOrderCombineService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				"paidorderlist"+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				escids);
		orderCombine.setHttps(true);
		orderCombine.setOnListOrdersCombineServiceLinstener(new AsyncShoppingOrderCombineService.ListOrdersCombineServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, OrderCombine item) {
				if (item.returnCode.equals("0000")) {
					getCombineOrderInfoDetail(item.combinOrderId);
				} else {
					mApp.endLoading();
					mApp.openToast(mContext, item.returnMessage);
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
	 * Does not switch views directly: it raises an action event naming Index inside
	 * WorkingActivity for the container to handle. The go-home callbacks of all three lists use
	 * it.
	 */
	private void send2IndexLayout() {
		Action act = new Action();
		act.wgtClass = Index.class.getName();
		act.actyName = WorkingActivity.class.getName();
		UleEventAction uleEventAction  = new UleEventAction(act);
		container.alertUleEvent(uleEventAction);
	}

	/**
	 * Switches to OrderDetail and loads the order into it, logging the delivery address parts
	 * joined together.
	 */
	private void send2Orderdetail(OrderDetail.OrderState status,Order order) {
		OrderDetail wgt = (OrderDetail)container.switchView(OrderDetail.class);
		if (wgt != null) {
			UleLog.debug(TAG, order.transProvince+order.transCity+order.transArea+order.transAddress);
			wgt.loadData(order);
		}
	}
	
	private void set2FriendOrderDetail(InsteadOrder order){
		FriendPayOrderDetail wgt = (FriendPayOrderDetail)container.switchView(FriendPayOrderDetail.class);
		if (wgt != null) {
			wgt.loadData(order);
		}
	}

    /**
     * Confirms receipt of the order by its esc id. On "0000" it sets needRefresh, so this page
     * reloads when brought back to front, and opens OrderComment for the same order. Other codes
     * show the server message, and a null item only ends the loading indicator.
     */
    private void confirmOrder(final Order order){
        AsyncShoppingListOrdersConfirmService  confirmOrder = new AsyncShoppingListOrdersConfirmService(PostLifeApplication.config.SERVER_ULE, 
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, 
                "paidorderlist"+PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId, 
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                order.esc_orderid);
        confirmOrder.setHttps(true);
        confirmOrder.onListOrdersConfirmServiceLinstener(new AsyncShoppingListOrdersConfirmService.ListOrdersConfirmServiceLinstener() {

            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                mApp.endLoading();
                if (item != null && item.returnCode.equals("0000")) {
                    needRefresh = true;
                    OrderComment wgt  = (OrderComment)container.switchView(OrderComment.class);
                    if (wgt != null) {
                        wgt.getBigOrderDetail(order);
                    }
                    
                } else if (item != null) {
                    mApp.openToast(mContext, item.returnMessage);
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
            confirmOrder.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getOrder(Order order) {
        AsyncShoppingBigOrderService server= new AsyncShoppingBigOrderService(PostLifeApplication.config.SERVER_ULE, 
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, 
                "",
                PostLifeApplication.config.marketId, 
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID,
                order.order_id,
                order.esc_orderid
                );
        server.setHttps(true);
        server.setBigOrderServiceLinstener(new AsyncShoppingBigOrderService.BigOrderServiceLinstener() {

            @Override
            public void Success(httptaskresult result, BigOrderDetailViewModle item) {
                mApp.endLoading();
                if (item != null && item.returnCode.equals("0000")) {
                    if(Boolean.valueOf(item.orderInfo.isOrderComment)){
                        send2OrderEtComment(item.orderInfo);
                    }else{
                        loadData();
                    }
                } else {
                    mApp.openToast(mContext, item.returnMessage);
                    loadData();
                }
            }

            @Override
            public void Start(httptaskresult result) {

            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
                loadData();
            }
        });
        try {
            server.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void send2OrderEtComment(BigOrderDetail order){
        List<BigOrderDetail.Delevery> delevery= order.delevery;
        ArrayList<AsyncShoppingCommentAddForOrderService.CommentInfo> commentInfos= new ArrayList<AsyncShoppingCommentAddForOrderService.CommentInfo>();
        if(delevery != null && delevery.size() > 0){
            for(BigOrderDetail.Delevery d:delevery){
                if(d.prd != null && d.prd.size() > 0){
                    for(OrderItem p:d.prd){
                        if(p.is_comment.equals("false")){
                            if (TextUtils.isEmpty(order.serviceQuality) && !TextUtils.isEmpty(p.buyer_comment)
                                    && p.buyer_comment.length() >= 2) {
                                order.serviceQuality = p.buyer_comment.substring(0, 1);
                                order.logisticsQuality = p.buyer_comment.substring(1, 2);
                            }
                            commentInfos.add(
                                    getCommentInfo(
                                            order.serviceQuality,
                                            order.logisticsQuality, 
                                            p));
                        }
                    }
                }
            }
        }
        UleLog.debug(DES, "commentInfos.size()"+commentInfos.size());
        if(commentInfos.size()>0){
            OrderComment wgt  = (OrderComment)container.switchView(OrderComment.class);
            if (wgt != null) {
                wgt.setData(order.esc_orderid,order.serviceQuality,order.logisticsQuality,commentInfos);
            }
        }else{
            mApp.openToast(mContext, "您已评论过此订单所有商品");
        }
    }
    
    private AsyncShoppingCommentAddForOrderService.CommentInfo getCommentInfo(String serviceQuality, String logisticsQuality,OrderItem prd){
        
        String product_pic = getPrdPicUrl(prd.product_pic);
        String attributes = getPrdAttributes(prd.attributes);
        AsyncShoppingCommentAddForOrderService.CommentInfo commonInfo = new AsyncShoppingCommentAddForOrderService.CommentInfo(String.valueOf(prd.item_id), "", "5", serviceQuality,
                logisticsQuality, product_pic, prd.product_name, attributes, 
                "￥"+UtilTools.formatCurrency(prd.sal_price), String.valueOf(prd.product_num));
        return commonInfo;
    }
    
    private String getPrdPicUrl(String product_pic){
        if(!TextUtils.isEmpty(product_pic)){
            String[]  prcArray = product_pic.split("[|][*][|]");
            if(prcArray != null && prcArray.length > 0){
                return prcArray[0];
            }
        }
        return "";
    }
    
    private String getPrdAttributes(String attributes){
        if(TextUtils.isEmpty(attributes)){
            return "";
        }
        return attributes.replace("|.|", "    ");
    }

    private void send2LogisticInfo(Order.Delevery order){
        LogisticInfo logistic = (LogisticInfo)container.switchView(LogisticInfo.class);
        logistic.loadData(order);
    }

    /**
     * Taps on rows of the awaiting-payment list read the row's cached order from the view tag;
     * rows without a tag are ignored.
     */
    private void setListener() {
        mOrderlist.mySetOnItemClickListener(new  AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                WaitPaidOrderAdapter.orderlistItemcache cache = (WaitPaidOrderAdapter.orderlistItemcache) view.getTag();
                if(cache != null){
                    send2Orderdetail(OrderDetail.OrderState.UnPaid,cache.order);
                }
            }
        });

        // Handles the pay button, the empty-list go-home action and the detail callback of the
        // awaiting-payment list.
        mOrderlist.setListener(new WaitPaidOrder.orderListener() {

			@Override
			public void gotoPay(List<Order> order) {
				send2OrderToPay(order);
			}

			@Override
			public void GoIndex() {
				send2IndexLayout();
			}

			@Override
			public void gotoOrderDetail(Order order) {
				send2Orderdetail(OrderDetail.OrderState.UnPaid, order);
			}
		});
        mWaitReceiveOrderList.setWaitReceiveListener(new  WaitReceiveOrder.WaitReceiveListener() {
            @Override
            public void goIndex() {
                send2IndexLayout();
            }

            // Both package callbacks open MyPackage with the delivery at positionInDelevery in
            // order.delevery. They differ only in the final argument, 0 here and 1 in
            // goMyPackagePrd; orderType is not passed on.
            @Override
            public void goMyPackageLogistic(Order order, int positionInDelevery, String orderType) {
                MyPackage myPackage = (MyPackage)container.switchView(MyPackage.class);
                if (myPackage != null) {
                    myPackage.setData(order,order.delevery.get(positionInDelevery),0);
                }
            }

            @Override
            public void goMyPackagePrd(Order order, int positionInDelevery, String orderType) {
                MyPackage myPackage = (MyPackage)container.switchView(MyPackage.class);
                if (myPackage != null) {
                    myPackage.setData(order,order.delevery.get(positionInDelevery),1);
                }
            }
        });
        SuccessPaidOrderList.setPaidOrderListener(new  PaidOrder.PaidOrderListener() {

				@Override
				public void goIndex() {
					send2IndexLayout();
				}
				
			});
        // The all-orders list sends its row actions to this page through the AllOrderListAdapter
        // methods below.
        SuccessPaidOrderList.setAllOrderItemActionListener(this);
	}
    
    /**
     * The dialog is created once and reused. Its listener is replaced on every call, so the
     * confirm button acts on the order from the latest call; confirm sends confirmOrder before
     * dismissing.
     */
    private void showTwoBtnDialog(final Order order){
		if (dialog == null) {
			dialog = new TwoBtnDialog(getContext());
		}
		dialog.setTitle("提示");
		dialog.setMessage("是否确认收货？");
		dialog.setOnTwoBtnListener(new  TwoBtnDialog.TwoBtnListener() {

			@Override
			public void onConfirmCilck() {
                confirmOrder(order);
                dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setOrderListClick() {
		setClickContent(TAB_1);
	}

	private void setPaidClick() {
		setClickContent(TAB_2);
		

	}

	private void setSuccessClick() {
		setClickContent(TAB_3);
	}

	/**
	 * Stores tab as the current one and asks that tab's list to fetch with the matching status;
	 * for example TAB_2 (1) loads ORDERSTATUS[1] into the awaiting-receipt list. Any other value
	 * only updates tabindex.
	 */
	private void setClickContent(int tab) {
		tabindex = tab;
		switch (tab) {
		case TAB_1:
			mOrderlist.getOrderdata("", "", "", WaitPaidOrder.ORDERSTATUS[0]);
			
			break;
		case TAB_2:
			mWaitReceiveOrderList.getOrderdata("", "", "", WaitPaidOrder.ORDERSTATUS[1]);
			break;
		case TAB_3:
			SuccessPaidOrderList.getOrderdata("", "", "", WaitPaidOrder.ORDERSTATUS[2]);
			break;

		default:

			break;
		}
	}
	/**
	 * Records tab for later reloads and moves the pager to it; it fetches nothing itself.
	 */
	public void setSelector(int tab) {
        tabindex = tab;
        mTab.gotoCurrentItem(tab);
    }


	/**
	 * Reloads from a fresh Page through loadOrderdata, where a tab click uses getOrderdata. The
	 * list is chosen by tabindex, the tab last set by a click or by setSelector.
	 */
	public void refresh(int tab) {
		switch (tabindex) {
		case TAB_1:
            mOrderlist.loadOrderdata(new Page(),false,true);
			break;
		case TAB_2:
            mWaitReceiveOrderList.loadOrderdata(new Page(),false,true);
			break;
		case TAB_3:
			SuccessPaidOrderList.loadOrderdata(new Page(),false,true);
			break;

		default:
			break;
		}
	
	}
	/**
	 * Clears needRefresh and resets isFirst on all three lists, then reloads only the current tab,
	 * by the same path a tab click takes.
	 */
	public void loadData(){
	    needRefresh = false;
        mOrderlist.isFirst = true;
        mWaitReceiveOrderList.isFirst=true;
        SuccessPaidOrderList.isFirst = true;
        UleLog.error("loadData", ""+tabindex);
        switch (tabindex) {
        case TAB_1:
            setOrderListClick();
            
            break;
        case TAB_2:
            setPaidClick();
            break;
        case TAB_3:
            setSuccessClick();
            break;
        default:

            break;
        }
	}
	public void Sent2Back() {
	}

    /**
     * Picks the opening tab from the "orderstatusTab" string param. A missing key gives null,
     * which Integer.valueOf rejects with NumberFormatException just as it does any non-number, so
     * tab stays TAB_3; "0" opens TAB_1. Null params also open TAB_3.
     */
    @Override
    protected void startFromAction(Map<String, Object> params) {
        UleLog.debug(TAG, "startFromAction");
        if(params != null){
            String whichTab = (String)params.get("orderstatusTab");
            int tab = TAB_3;
            try{
                tab = Integer.valueOf(whichTab);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }

            setSelector(tab);
        }else{
            setSelector(TAB_3);
        }
    }
	/**
	 * Builds this page's views and handlers before the base class's initView runs.
	 */
	@Override
	protected void initView(Context context) {
		initView();
		super.initView(context);
		
	}

	@Override
	protected String getTitleString() {
		return getContext().getString(R.string.order_to_pay_my_order);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
    public int getLifeCycle() {
    	return 2;
    }
	
	@Override
	public boolean needLogin() {
		return true;
	}

    /**
     * Reloads the current tab only while needRefresh is set; otherwise the lists keep their
     * current contents.
     */
    @Override
    public void onBringToFront() {
        UleLog.debug(TAG, "onBringToFront");
        if(needRefresh){
            loadData();
        }
    }

    /**
     * Case 24577 has no break: after logging it falls through to 74598, so both events expire this
     * widget from the container before the base handler runs.
     */
    @Override
    public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
        switch (event.Event) {
        case 24577:
        	UleLog.debug(TAG, "ENENT_ETCOMMENT_SUCCESS");
        case 74598:
            container.expireWgt(this);
            break;
        default:
            break;
        }
        return super.onUleEvent(event, wgt, container);
    }

    @Override
    public String getPageName() {
        return "ORDERLIST";
    }

    /**
     * Pays one order from the all-orders list, routing by type as send2OrderToPay does but with no
     * selection check. "2601" and "2201" open OrderToPay directly; any other type goes through the
     * combine chain with its single esc id.
     */
    @Override
    public void goToPay(Order order) {
        if("2601".equals(order.orderType)){
            send2OrderToPayLayout(order);
         }else if("2201".equals(order.orderType)){
            midAutumnSend2OrderToPayLayout(order);
        }else{
            getCombineOrderNumber(order.esc_orderid);
        }
    }

    /**
     * Opens OrderComment and lets it fetch the order's details itself.
     */
    @Override
    public void goComment(Order order) {
        OrderComment wgt  = (OrderComment)container.switchView(OrderComment.class);
        if (wgt != null) {
            wgt.getBigOrderDetail(order);
        }
    }

    /**
     * Asks for confirmation first; only the dialog's confirm button sends confirmOrder.
     */
    @Override
    public void goConfirm(final Order order) {
        TAB = TAB_3;
        showTwoBtnDialog(order);
    }

    /**
     * Rows of the all-orders list open the same OrderDetail page as rows of the awaiting-payment
     * list.
     */
    @Override
    public void goDetail(Order order) {
        send2Orderdetail(OrderDetail.OrderState.UnFeedback, order);
    }

    /**
     * Opens MyPackage for the given delivery, passing 3 as the final argument where the
     * awaiting-receipt callbacks pass 0 or 1.
     */
    @Override
    public void goLogistics(Order order, Order.Delevery delevery) {
        MyPackage myPackage = (MyPackage)container.switchView(MyPackage.class);
        if (myPackage != null) {
            myPackage.setData(order,delevery, 3);
        }
    }
    /**
     * Local cancel reasons from the order_cancel_reson resource array; initView fills it, and it
     * is used when the server supplies no reasons.
     */
    private String[] orders;
    private CancelOrderDownPopupDialog cancel;
    /**
     * Reasons shown in the cancel dialog. This one list is handed to all three tab lists and to
     * the dialog, and it stays empty if the reason request fails.
     */
    private List<String> cancelReson = new ArrayList<String>();
    /**
     * Fetches cancel reasons as a configured feature list keyed by ULE_CANCEL_RESON. On "0000"
     * with a list, each non-empty attribute1 is added. If none were added, or the code differs or
     * the list is null, the resource array is used instead. In both cases the filled list is then
     * passed to all three tab lists.
     */
    private void getCancelOrderReson(){
    	//此处取消理由由后台提供，所以进行配置接口请求
    	AsyncIndexFeaturedGetService  getReason =new AsyncIndexFeaturedGetService(
    	PostLifeApplication.config.SERVER_ULE,
    	PostLifeApplication.domainAppinfo,
    	PostLifeApplication.domainUser,
    	PostLifeApplication.dev.deviceInfo,
    	"",
    	PostLifeApplication.config.marketId, 
    	PostLifeApplication.dev.deviceInfo.deviceinfojson(),
    	PostLifeApplication.config.ULE_CANCEL_RESON);
    	getReason.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener(){

			@Override
			public void Success(httptaskresult result, IndexFeatureInfo item) {
				if(item.returnCode.equals("0000") && item.indexInfo != null){
					for (int i = 0; i < item.indexInfo.size(); i++) {
						if(!TextUtils.isEmpty(item.indexInfo.get(i).attribute1))
						cancelReson.add(item.indexInfo.get(i).attribute1);
					}
					// Server reasons win; the resource array is copied in only when no server
					// reason was added.
					if(cancelReson.size() > 0){
						
					}else{
						for (int i = 0; i < orders.length; i++) {
							cancelReson.add(orders[i]);
						}
					}
					mOrderlist.setCanelReson(cancelReson);
					mWaitReceiveOrderList.setCanelReson(cancelReson);
					SuccessPaidOrderList.setCanelReson(cancelReson);
				}else{
					for (int i = 0; i < orders.length; i++) {
						cancelReson.add(orders[i]);
					}
					mOrderlist.setCanelReson(cancelReson);
					mWaitReceiveOrderList.setCanelReson(cancelReson);
					SuccessPaidOrderList.setCanelReson(cancelReson);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				
			}

			@Override
			public void Failure(httptaskresult result) {
				
			}});
    	try {
    		getReason.getData();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Keeps the order for cacelOrder, then shows the reason dialog. The dialog is built on first
	 * use, with cancelReson and this page as its confirm listener, and reused afterwards.
	 */
	@Override
	public void cancelOrder(Order order) {
		cancelOrder = order;
		if(cancel == null){
			cancel = new CancelOrderDownPopupDialog(getContext(),cancelReson);
			cancel.setCancelOrderConfirmLisenter(this);
            cancel.show();
		}else{
			cancel.show();
		}
		
	}

	/**
	 * Asks for confirmation in a CancelMobileOrderDialog; only its CancelOrder callback deletes,
	 * passing the order's esc id to the private overload.
	 */
	@Override
	public void deleteOrder(final Order order) {
		final CancelMobileOrderDialog dialog = new CancelMobileOrderDialog(getContext());
		dialog.setCancelDialogLisenter(new CancelMobileOrderDialog.CancelDialogLisenter() {
			
			@Override
			public void NotCancelOrder() {
				dialog.dismiss();
			}
			
			@Override
			public void CancelOrder() {
				dialog.dismiss();
				deleteOrder(order.esc_orderid);
			}
		});
		dialog.show();
		dialog.setDetailText("","您确定删除该订单?");
		
	}
	
	/**
	 * Sends the delete request with the user id and the esc id. On "0000" the all-orders list is
	 * reset and refetched with ORDERSTATUS[2]; any other code toasts the server message. Start
	 * shows the loading indicator, and Success and Failure end it.
	 */
	private void deleteOrder(String order_id){
		AsyncShoppingCancelOrDeleteOrderService  service = new AsyncShoppingCancelOrDeleteOrderService(
				PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				"orderlist"+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
                order_id);
		service.setShoppingCancelOrDeleteOrderServiceLinstener(new AsyncShoppingCancelOrDeleteOrderService.ShoppingCancelOrDeleteOrderServiceLinstener(){

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
                mApp.endLoading();
                if(item.returnCode.equals("0000")){
                	mApp.openToast(getContext(), "删除订单成功");
                    SuccessPaidOrderList.isFirst = true;
                	SuccessPaidOrderList.getOrderdata("", "", "", WaitPaidOrder.ORDERSTATUS[2]);
                }else{
                	mApp.openToast(getContext(), item.returnMessage);
                }
			}
			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(getContext());
			}
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				
			}});
		try {
    		service.getData();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	/**
	 * Called by the cancel dialog with the chosen reason. It cancels the order stored by
	 * cancelOrder, so that call must come first. Unlike delete, this constructor also takes the
	 * user name, the reason and "1". Success with "0000" reloads the all-orders list. Each
	 * callback outcome dismisses the dialog, and a non-"0000" code or a failure shows a fixed
	 * failure toast.
	 */
	@Override
	public void cacelOrder(String reason) {
		AsyncShoppingCancelOrDeleteOrderService   service = new AsyncShoppingCancelOrDeleteOrderService(
				PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				"orderlist"+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userName,
				cancelOrder.esc_orderid,
				reason,
				"1");
		service.setShoppingCancelOrDeleteOrderServiceLinstener(new AsyncShoppingCancelOrDeleteOrderService.ShoppingCancelOrDeleteOrderServiceLinstener(){

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
                mApp.endLoading();
                if(item.returnCode.equals("0000")){
                    SuccessPaidOrderList.isFirst = true;
                	SuccessPaidOrderList.getOrderdata("", "", "", WaitPaidOrder.ORDERSTATUS[2]);
                	mApp.openToast(getContext(), "取消订单成功");
                	cancel.dismiss();
                }else{
                	cancel.dismiss();
                	mApp.openToast(getContext(), "取消订单失败");
                }
			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				mApp.openToast(getContext(), "取消订单失败");
				cancel.dismiss();
			}});
		try {
    		service.getData();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
}
