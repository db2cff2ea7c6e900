/*
 * A RelativeLayout view that shows a paged list of orders fetched through
 * AsyncShoppingListOrdersService. It supports pull-to-refresh on the header and loads the next
 * page automatically as the list nears its end. getOrderdata stores four status filters, resets
 * paging and the adapter, and loads the first request. onScroll drives getNextPage, which advances
 * the shared mPage and loads again. A header refresh compares the returned page with the cached
 * first page to report how many orders are new or changed. An empty result swaps the list for an
 * empty-state layout whose button calls PaidOrderListener.goIndex, and the scroll position is
 * saved on detach and restored on attach.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingListOrdersService;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.AllOrderListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalOrderList;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnScrollListener so the view can register itself as its ListView's scroll listener in
 * initView.
 */
public class PaidOrder extends RelativeLayout implements AbsListView.OnScrollListener {
    private PostLifeApplication mApp;

    private PaidOrderListener mPaidOrderListener;

    private BaseWgt mContainer;

    private PullToRefreshView mPullToRefreshView;

    private ListView mListView;

    private AllOrderListAdapter.AllOrderItemActionListener aoial;

    private AllOrderListAdapter adapter;

    /**
     * Default filters come from the WaitPaidOrder arrays; getOrderdata overwrites all four before
     * its load.
     */
    private String mCo_order_status = WaitPaidOrder.CO_ORDER_STATUS[2];

    private String mDlo_order_status = WaitPaidOrder.DLO_ORDER_STATUS[0];

    private String mShip_item_notify_email = WaitPaidOrder.SHIP_ITEM_NOTIFY_EMAIL[0];

    private String mOrderStatus = WaitPaidOrder.ORDERSTATUS[2];

    /**
     * Stays true until a response with at least one order arrives, and getOrderdata loads only
     * while it is true, so repeated calls after data is shown do nothing; bindNoOrderInfo sets it
     * back to true.
     */
    public boolean isFirst = true;

    /**
     * Set at the start of loadOrderdata and cleared in Success and Failure; onScroll checks it so
     * fast scrolling does not start overlapping page requests.
     */
    private boolean isLoadingData = false;

    /**
     * Shared paging state advanced by getNextPage and replaced by reset; its total comes from each
     * bound response.
     */
    private Page mPage = new Page();

    /**
     * Baseline page for checkReferesh, set when page index 1 loads normally and replaced after
     * every successful refresh.
     */
    private OrderListViewModle cachedFirstItem;

    private List<String> cancelReson = new ArrayList<String>();

    /**
     * ListView的第一个View
     */
    private int position = 0;
    /**
     * ListView的第一个View距离顶部的距离
     */
    private int scrollTop = 0;

    public PaidOrder(Context context, AttributeSet attrs, int defStyle, BaseWgt container) {
        super(context, attrs, defStyle);
        initView(context, container);
    }

    public PaidOrder(Context context, AttributeSet attrs, BaseWgt container) {
        super(context, attrs);
        initView(context, container);
    }

    public PaidOrder(Context context, BaseWgt container) {
        super(context);
        initView(context, container);
    }

    /**
     * Runs from every constructor and again from getOrderdata after the empty layout has replaced
     * the list. The header refresh passes a new Page, so refreshing never changes mPage until
     * showRefereshResult resets it.
     */
    private void initView(Context context, BaseWgt container) {
        mApp = PostLifeApplication.getApp(context);

        mContainer = container;

        inflate(context, R.layout.ulife_paidorder_layout, this);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.po_pulltorefresh);
        mListView = (ListView) findViewById(R.id.po_listview);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setOnScrollListener(this);

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                Page page = new Page();
                loadOrderdata(page, false, true);
            }
        });
    }

    public void getOrderdata(String co_order_status , String dlo_order_status , String ship_item_notify_email , String orderStatus) {
        if (isFirst) {
            Log.d("orderlist" , "First is true");
            // After bindNoOrderInfo the list layout is gone and this lookup returns null, so the
            // views are rebuilt before reset touches mListView.
            if (findViewById(R.id.po_listview) == null) {
                removeAllViews();
                initView(getContext(), mContainer);
            }
            mCo_order_status = co_order_status;
            mDlo_order_status = dlo_order_status;
            mShip_item_notify_email = ship_item_notify_email;
            mOrderStatus = orderStatus;
            // Resetting before the load keeps results for new filters from being appended to the
            // previous adapter's rows.
            reset();
            loadOrderdata(mPage, true, false);
        }
    }

    /**
     * Discards the current page position and all loaded rows, carrying the item action listener
     * over to the new adapter.
     */
    public void reset() {
        mPage = new Page();
        adapter = new AllOrderListAdapter(getContext());
        adapter.setAllOrderItemActionListener(aoial);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
    }

    private void binddata(OrderListViewModle item) {
        // order_count is parsed from a string, so a non-numeric value throws NumberFormatException
        // out of the service callback.
        mPage.total = Integer.valueOf(item.orderInfo.order_count);
        // The adapter is created here only when loadOrderdata runs without a prior reset.
        if (adapter == null) {
            adapter = new AllOrderListAdapter(getContext());
            adapter.setAllOrderItemActionListener(aoial);
            mListView.setAdapter(adapter);
        }
        // Pages are appended, so each call from getNextPage grows the same list.
        adapter.addDatas(item.orderInfo.orders);
    }

    /**
     * Replaces the whole content with the empty layout; mListView and mPullToRefreshView keep
     * pointing at the detached views until initView runs again.
     */
    private void bindNoOrderInfo() {
        isFirst = true;
        removeAllViews();
        inflate(getContext(), R.layout.ulife_empty_layout, this);
        Button noOrder_Button = (Button) findViewById(R.id.empty_goPrd_btn);
        TextView msgtv = (TextView) findViewById(R.id.empty_tv);
        msgtv.setText("暂无订单!");
        noOrder_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPaidOrderListener != null) {
                    mPaidOrderListener.goIndex();
                }
            }
        });
    }

    /**
     * The reset drops every loaded page and restarts paging from the refreshed response alone.
     * That response becomes the new baseline only after the caller has counted changes against the
     * old one.
     */
    private void showRefereshResult(int referesh_result, OrderListViewModle item) {
        this.reset();
        binddata(item);
        cachedFirstItem = item;
        referenceComplete(referesh_result);
    }

    @SuppressLint("SimpleDateFormat")
    private void referenceComplete(int new_count) {
        String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        String updatePrefix = this.getResources().getString(R.string.pull_to_refresh_last_update);
        mPullToRefreshView.onHeaderRefreshComplete(updatePrefix + now);
        if (new_count < 0) {
            mApp.openToast(getContext(), "刷新失败");
        } else if (new_count == 0) {
            mApp.openToast(getContext(), "无新数据");
        } else if (new_count > 0) {
            mApp.openToast(getContext(), new_count + "条新数据");
        }
    }

    /**
     * Counts how many orders in a refreshed first page are new or changed against the cached first
     * page. It returns 0 when either page is null.
     */
    private int checkReferesh(OrderListViewModle item) {
        int newOrderCount = 0;
        if (item == null || cachedFirstItem == null) {
            return 0;
        }
        int cutNum = 0;
        try {
            for (int i = 0; i < item.orderInfo.orders.size(); i++) {
                // Each order is looked up by id in the cached page, so an order inserted at the
                // top counts as new and one removed from it shifts nothing. For example, a new
                // order A followed by cached B and C gives 1.
                Order odr = item.orderInfo.orders.get(i);
                Order orgFirstOrder = null;
                for (Order old : cachedFirstItem.orderInfo.orders) {
                    if (odr.order_id.equals(old.order_id)) {
                        orgFirstOrder = old;
                        break;
                    }
                }
                // For a matched order, deliveries and their products are compared by index.
                // isNeedRef becomes 1 when a product is absent from the cached order or its
                // is_comment differs. Any product whose is_comment is "false" sets 2 and stops the
                // scan, so such an order is never counted. For example, one product going from
                // "false" to "true" counts 1, while "true" to "false" counts 0.
                if (orgFirstOrder != null) {
                    List<Order.Delevery> mDeleveryList = odr.delevery;
                    List<Order.Delevery> mOldDeleveryList = orgFirstOrder.delevery;
                    if (null != mDeleveryList && mDeleveryList.size() > 0) {
                        int isNeedRef = 0;
                        for (int j = 0; j < mDeleveryList.size(); j++) {
                            List<Order.Prd> mPrdList = mDeleveryList.get(j).prd;
                            List<Order.Prd> mOldPrdList = (mOldDeleveryList != null && j < mOldDeleveryList.size()) ? mOldDeleveryList.get(j).prd : null;
                            if (null != mPrdList && mPrdList.size() > 0) {
                                for (int k = 0; k < mPrdList.size(); k++) {
                                    if (mOldPrdList == null || k >= mOldPrdList.size() || !mPrdList.get(k).is_comment.equals(mOldPrdList.get(k).is_comment)) {
                                        isNeedRef = 1;
                                    }
                                    if (mPrdList.get(k).is_comment.equals("false")) {
                                        isNeedRef = 2;
                                        break;
                                    }
                                }
                            }
                            if (isNeedRef == 2) {
                                break;
                            }
                        }
                        if (isNeedRef == 1) {
                            newOrderCount++;
                        }
                    }
                    cutNum++;
                } else {
                    newOrderCount++;
                }
            }
        } catch (Exception e) {
        }
        return newOrderCount;
    }

    /**
     * needLoading shows the app-wide loading indicator and isReferesh chooses compare-and-replace
     * over append. The page argument is the one requested, which lets Failure roll back mPage only
     * when it was the page used.
     */
    public void loadOrderdata(Page page, final boolean needLoading, final boolean isReferesh) {
        isLoadingData = true;
        AsyncShoppingListOrdersService service = new AsyncShoppingListOrdersService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "paidorderlist" + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
                page.PageIndex,page.PageSize,mCo_order_status,mDlo_order_status,mShip_item_notify_email,PersonalOrderList.orderClientName,mOrderStatus);

        service.setListOrdersServiceLinstener(new AsyncShoppingListOrdersService.ListOrdersServiceLinstener() {

            @Override
            public void Success(httptaskresult result, OrderListViewModle item) {
                // Only code "0000" with a non-empty order list counts as data. An empty list with
                // "0000" takes the else branch and is passed on to the container.
                if (item.returnCode.equals("0000") && (null != item.orderInfo) && null != item.orderInfo.orders && item.orderInfo.orders.size() > 0) {
                    isFirst = false;
                    if (isReferesh) {
                        int refereshResult = checkReferesh(item);
                        showRefereshResult(refereshResult, item);
                    } else {
                        // Only the first page is cached, so later pages never overwrite the
                        // refresh baseline.
                        if (page.PageIndex == 1)
                            cachedFirstItem = item;
                        String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA));
                        String updatePrefix = PaidOrder.this.getResources().getString(R.string.pull_to_refresh_last_update);
                        mPullToRefreshView.setLastUpdated(updatePrefix + now);
                        binddata(item);
                    }

                } else {
                    // A refresh that returns no orders shows the empty layout and reports zero new
                    // items.
                    if (isReferesh) {
                        bindNoOrderInfo();
                        referenceComplete(0);
                    } else {
                        // When an appended page returns nothing, isFirst is already false, so the
                        // rows already shown stay.
                        if (isFirst) {
                            bindNoOrderInfo();
                        }
                    }
                    mContainer.handleResult(item);
                }
                if (needLoading) {
                    mApp.endLoading();
                }
                isLoadingData = false;
            }

            @Override
            public void Start(httptaskresult result) {
                if (needLoading)
                    mApp.startLoading(getContext());
            }

            @Override
            public void Failure(httptaskresult result) {

                if (needLoading) {
                    mApp.endLoading();
                }

                if (isReferesh) {
                    referenceComplete(-1);
                } else if (page == mPage && page.PageIndex > 1) {
                    page.PageIndex--;
                }
                isLoadingData = false;
            }
        });

        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is kept so reset and binddata attach it to every new adapter, and it is applied
     * at once if an adapter exists.
     */
    public void setAllOrderItemActionListener(AllOrderListAdapter.AllOrderItemActionListener listener) {
        aoial = listener;
        if (null != adapter) {
            adapter.setAllOrderItemActionListener(aoial);
        }
    }

    public void setPaidOrderListener(PaidOrderListener listener) {
        mPaidOrderListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setCanelReson(List<String> cancelReson) {
        this.cancelReson = cancelReson;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The list must overflow the screen, and fewer than three rows may remain below the
        // visible ones. For example, 20 total, 8 visible and first 10 leaves 2 and loads; first 9
        // leaves 3 and does not.
        if (false == isLoadingData && totalItemCount > visibleItemCount && (totalItemCount - visibleItemCount - firstVisibleItem < 3)) {
            getNextPage();
        }
    }

    private void getNextPage() {
        // Stops once PageIndex reaches PageCount, so no request goes past the last page, and the
        // toast shows progress such as "2/5".
        if (mPage.PageIndex < (int) mPage.PageCount()) {
            mPage.increase();
            mApp.openToast(getContext(), mPage.PageIndex + "/" + mPage.PageCount());
            loadOrderdata(mPage, true, false);
        }
    }

    /**
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores only when the list had been scrolled, leaving a fresh list at its top.
        if (position > 0 || scrollTop > 0) {
            mListView.setSelectionFromTop(position, scrollTop);
        }
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saving both the first visible index and its offset lets onAttachedToWindow return the
        // list to the same spot.
        scrollTop = ViewUtils.getListViewScrollY(mListView);
        position = mListView.getFirstVisiblePosition();
    }

    /**
     * goIndex is called by the empty-state button created in bindNoOrderInfo.
     */
    public interface PaidOrderListener {
        public void goIndex();
    }
}
