/*
 * Shows the signed-in user's scenery ticket orders as a paged list and lets the user act on each
 * order. onCreate builds the list and requests page one. The scroll listener asks for the next
 * page when scrolling stops on the last row, and bindOrderListData appends each page to allList,
 * which backs the adapter, and advances pageIndex. Row buttons go through orderListener, which
 * uses the order and pay status to fetch a payment URL, open the scenery's detail screen, show a
 * change-date notice, or confirm and send a cancellation. A successful cancel sets isCancle and
 * reloads from page one, so the next bind clears the old rows first.
 */
package com.norvavel.ule.lifepay.scenery;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryOrderCancleService;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryOrderListService;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryPayUrlService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.SceneryOrderListInfo;
import com.norvavel.ule.common.travel.domain.SceneryOrderListModle;
import com.norvavel.ule.common.travel.domain.SceneryPayUrlModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.scenery.adapter.SceneryOrderListAdapter;

import java.util.ArrayList;

/**
 * 景区门票订单列表
 *
 */
public class SceneryOrderListActivity extends BaseActivity{
    private static final String TAG="SceneryOrderListActivity";
    private ListView scenery_order_list;
    private SceneryOrderListAdapter adapter;
    /**
     * Holds only the rows of the most recent response; each bind replaces it.
     */
    private ArrayList<SceneryOrderListInfo> orderList=new ArrayList<SceneryOrderListInfo>();
    /**
     * Accumulates every page loaded so far and is the list given to the adapter; it is emptied
     * only when isCancle is set.
     */
    private ArrayList<SceneryOrderListInfo> allList=new ArrayList<SceneryOrderListInfo>();
    private String payUrl="";
    private DoubleButtonDialog dialog;
    /**
     * Row whose cancel button was last tapped; the cancel dialog's confirm button reads it, not
     * the argument captured when the dialog was first built.
     */
    private SceneryOrderListInfo selectedCancleInfo;
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, starting at 1; bindOrderListData increments it after a response whose
     * totals parse.
     */
    private int pageIndex = 1;
    /**
     * Total row count reported by the server (totalRow). The scroll listener compares the
     * adapter's count against it to decide whether more pages remain.
     */
    private int totalSize = PAGE_SIZE;
    private int totalPage = 1;
    /**
     * Set after a successful cancel so the next bindOrderListData empties the adapter and allList
     * before adding the reloaded first page.
     */
    private boolean isCancle=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_scenery_order_list);
        requestTitleBar().setTitle("订单列表");
        findViews();
        // Requests page 1 here; later pages come only from the scroll listener.
        getOrderListData(pageIndex);
        
    }
    private void findViews()
    {
        scenery_order_list=(ListView)findViewById(R.id.scenery_order_list);
        // Each row's confirm and cancel buttons use orderListener and carry their row position as
        // an Integer view tag.
        adapter = new SceneryOrderListAdapter(this,orderListener);
        scenery_order_list.setAdapter(adapter);
        scenery_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                System.out.println("position=="+position);
                // The whole tapped row is passed to the detail screen as a Serializable extra.
                SceneryOrderListInfo info=adapter.getItem(position);
                System.out.println("sceneryName"+info.sceneryName);
                Bundle bundle=new Bundle();
                bundle.putSerializable("scenery_order_list_info", info);
                goActy(SceneryOrderDetailActivity.class,bundle);
            }
        });

        initListListener();

    }
    View.OnClickListener orderListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.scenery_order_item_confirm)
            {
                // The cast fails if a button's tag is not an Integer.
                int confirmPosition=(Integer) v.getTag();
                System.out.println("confirmPosition=="+confirmPosition);
                SceneryOrderListInfo confirmInfo=adapter.getItem(confirmPosition);
                // The checks run in order. orderStatus "3" goes to payment even when payStatus is
                // "3" or "4". The next branch opens the scenery detail screen. Only rows matching
                // neither branch are tested for orderStatus "4" or payStatus "3"/"4". Any other
                // combination does nothing.
                if("3".equals(confirmInfo.orderStatus))
                {
                    getPayUrl(confirmInfo.merchantOrder, confirmInfo.escOrderid);               
                }else if("1".equals(confirmInfo.orderStatus)||"9".equals(confirmInfo.orderStatus)
                        ||"91".equals(confirmInfo.orderStatus)||"45".equals(confirmInfo.orderStatus)||"92".equals(confirmInfo.orderStatus)){
                    Bundle bundle=new Bundle();
                    bundle.putString("scenery_id", confirmInfo.sceneryId);
                    goActy(SceneryDetailActivity.class,bundle);
                    // Ends this list screen once the detail screen has been started.
                    finish();
                }else if("4".equals(confirmInfo.orderStatus)||"3".equals(confirmInfo.payStatus)||"4".equals(confirmInfo.payStatus)){
                    // Only an informational notice: both buttons just dismiss it.
                    final SceneryNotBuyDialog changeDateDialog=new SceneryNotBuyDialog(SceneryOrderListActivity.this, "如您希望改期订单，","请致电24小时客服电话400-000-0000",true);
                    changeDateDialog.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {
                        
                        @Override
                        public void clickOk() {
                            changeDateDialog.dismiss();
                            
                        }
                        
                        @Override
                        public void clickCancel() {
                            changeDateDialog.dismiss();
                            
                        }
                    });
                    changeDateDialog.show();
                    
                }
                
            }
            else if(v.getId()==R.id.scenery_order_item_cancle)
            {
                int canclePosition=(Integer) v.getTag();
                System.out.println("canclePosition=="+canclePosition);
                SceneryOrderListInfo cancleInfo=adapter.getItem(canclePosition);
                // The tap is ignored unless the row's enableCancel is exactly "1".
                if("1".equals(cancleInfo.enableCancel))
                {
                    showCancleDialog(cancleInfo);
                }
            }
        }
    };
    /**
     * Example with totalSize 25: after 10 rows load, scrolling stops on index 9. The total 25 is
     * neither 10 nor equal to the count, so page 2 is requested. Once 25 rows are shown and
     * scrolling stops on index 24, the first stop only sets isFullLoadedShow. A later stop there
     * shows the "no more orders" toast. No page is requested while isFullLoadedShow is true.
     */
    private void initListListener() {
        // 滑动到列表底部时加载下一页
        scenery_order_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated by onScroll so that onScrollStateChanged knows which row is last on screen
            // when scrolling stops.
            int visibleLastIndex = 0; // 最后的可视项索引
            // Once true, no further page requests are made from this listener, and a second scroll
            // to the end shows the "no more orders" toast. It is cleared again whenever fewer rows
            // are shown than totalRow, such as after a reload from page one.
            boolean isFullLoadedShow = false;
            // Local copy of totalSize, refreshed on every scroll-state change so that a new
            // totalRow from the server takes effect.
            int total=PAGE_SIZE;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Becomes -1 for an empty list, so an empty list can match only when
                // visibleLastIndex is also -1.
                int itemLastIndex = adapter.getCount() - 1;
                total=totalSize;
                if (adapter.getCount() < total) {
                    isFullLoadedShow = false;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == itemLastIndex) {
                    if ((total == (visibleLastIndex + 1))
                            && (total == adapter.getCount())) {
                        if (isFullLoadedShow) {
                            Toast.makeText(SceneryOrderListActivity.this, "没有更多订单了", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        isFullLoadedShow = true;
                    }else if(total == (itemLastIndex + 1))
                    {
                        isFullLoadedShow = true;
                    }
                    else {
                        if (!isFullLoadedShow) {
                            getOrderListData(pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // For example, first visible 5 and 6 rows visible gives 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                UleLog.info(TAG, "visibleLastIndex= " + visibleLastIndex);

            }
        });
    }
    /**
     * The pageIndex parameter hides the field of the same name; callers pass the field. The
     * request always asks for PAGE_SIZE rows. Rows reach the list only when returnCode is "0000".
     * A null result shows a generic error toast. Other codes, and failures, only end the loading
     * indicator.
     */
    private void getOrderListData(int pageIndex)
    {
        
        AsyncGetSceneryOrderListService orderListService=new AsyncGetSceneryOrderListService(PostLifeApplication.config.SERVER_ULE
                ,PostLifeApplication.domainAppinfo
                ,PostLifeApplication.domainUser
                ,PostLifeApplication.dev.deviceInfo
                ,""
                ,PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID,
                pageIndex+"",
                PAGE_SIZE+"");
        orderListService.setGetSceneryOrderListServiceLinstener(new AsyncGetSceneryOrderListService.GetSceneryOrderListServiceLinstener() {
            
            @Override
            public void Success(httptaskresult result, SceneryOrderListModle item) {
                // Every callback path ends the loading indicator that Start began.
                app.endLoading();
                if (item == null) {
                    Toast.makeText(SceneryOrderListActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(item.returnCode.equals("0000")){                    
                        bindOrderListData(item);
                    }    
                }
            }
            
            @Override
            public void Start(httptaskresult result) {
                app.startLoading(SceneryOrderListActivity.this);
            }
            
            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
            }
        });
        // An exception thrown while starting the request is printed only; the user sees no
        // message.
        try {
            orderListService.getData();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a cancellation for the order, with the user's name and ID and the row's statuses. On
     * "0000" it shows the server message and reloads the list from page one. Otherwise it shows
     * the server message only. When payStatus is "3" or "4", the refund tip dialog appears on both
     * success and failure.
     */
    private void cancleOrder(String serialId, final String escOrderid,final String orderStatus,final String payStatus)
    {
        AsyncGetSceneryOrderCancleService cancleService=new AsyncGetSceneryOrderCancleService(PostLifeApplication.config.SERVER_ULE
                ,PostLifeApplication.domainAppinfo
                ,PostLifeApplication.domainUser
                ,PostLifeApplication.dev.deviceInfo
                ,""
                ,PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                serialId, "4"  
                , PostLifeApplication.domainUser.userName
                ,escOrderid 
                , PostLifeApplication.domainUser.userID
                ,orderStatus
                ,payStatus);
        cancleService.setGetSceneryOrderListServiceLinstener(new AsyncGetSceneryOrderCancleService.GetSceneryOrderCancleServiceLinstener() {
            
            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                app.endLoading();
                // The refund tip is shown before the result is checked, so it appears even when
                // the result is null or not "0000".
                if("3".equals(payStatus)||"4".equals(payStatus))
                {
                    showTipsDialog();               
                }
                if (item == null) {
                    Toast.makeText(SceneryOrderListActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(item.returnCode.equals("0000")){
                        Toast.makeText(SceneryOrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                        // Restarts paging; together with isCancle, the reload replaces the list
                        // instead of appending to it.
                        pageIndex=1;
                        isCancle=true;
                        getOrderListData(pageIndex);
                    }
                    else
                    {
                        Toast.makeText(SceneryOrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
            @Override
            public void Start(httptaskresult result) {
                app.startLoading(SceneryOrderListActivity.this);
            }
            
            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
                if("3".equals(payStatus)||"4".equals(payStatus))
                {
                    showTipsDialog();
                }
            }
        });
        try {
            cancleService.getData();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches a payment URL for the order. On "0000" it opens SceneryPayActivity with the URL and
     * isOrderIn set to true, then ends this screen. Other codes show the server message through
     * showToast. A null result shows a generic error.
     */
    private void getPayUrl(String serialId,String escOrderid)
    {
        AsyncGetSceneryPayUrlService payUrlService=new AsyncGetSceneryPayUrlService(PostLifeApplication.config.SERVER_ULE
                ,PostLifeApplication.domainAppinfo
                ,PostLifeApplication.domainUser
                ,PostLifeApplication.dev.deviceInfo
                ,""
                ,PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
                PostLifeApplication.domainUser.userID,
                serialId, // 订单ID
                escOrderid); // 我司订单ID
        payUrlService.setGetSceneryPayUrlServiceLinstener(new AsyncGetSceneryPayUrlService.GetSceneryPayUrlServiceLinstener() {
            
            @Override
            public void Success(httptaskresult result, SceneryPayUrlModle item) {
                app.endLoading();
                if (item == null) {
                    Toast.makeText(SceneryOrderListActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(item.returnCode.equals("0000")){
                         // Kept in the payUrl field and also passed as the pay screen's extra.
                         payUrl=item.payUrl;
                         Bundle bundle=new Bundle();
                         bundle.putString("scenery_pay_url", payUrl);
                         bundle.putBoolean("isOrderIn", true);
                         goActy(SceneryPayActivity.class,bundle);
                         finish();
                    }
                    else
                    {
                        showToast(item.returnMessage);
                    }
                }
            }
            
            @Override
            public void Start(httptaskresult result) {
                app.startLoading(SceneryOrderListActivity.this);
            }
            
            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
            }
        });
        try {
            payUrlService.getData();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void bindOrderListData(SceneryOrderListModle data)
    {
        // The reset happens before the empty-page check. A reload after a cancel that returns no
        // rows therefore leaves the list empty.
        if(isCancle)
        {
            //清空现有数据
            adapter.clearData();
            allList.clear();
            isCancle=false;
        }
        // Clears the previous response's list object. Its rows were already copied into allList,
        // so the rows on screen are kept.
        if (orderList != null) {
            orderList.clear();
        }
        orderList = data.sceneryOrderList;
        // For example, totalpage "3" and totalRow "25" give totalSize 25 and move pageIndex from 1
        // to 2. If either value fails to parse, totalSize becomes 20 and pageIndex goes back to 1.
        // The next scroll load then asks for page one again.
        try {
            totalPage = Integer.valueOf(data.totalpage);
            totalSize = Integer.valueOf(data.totalRow);
            pageIndex++;
        } catch (Exception e) {
            totalSize = PAGE_SIZE * 2;
            pageIndex = 1;
        }
        // An empty or missing page leaves the adapter unchanged, though pageIndex has already
        // moved on.
        if(orderList==null||orderList.size()==0)
        {
            return;
        }
        allList.addAll(orderList);
        // The adapter is given the same allList object on every bind, so it always holds all pages
        // loaded.
        adapter.setData(allList);
        adapter.notifyDataSetChanged();
    }
    /**
     * The dialog and its listeners are built once; the confirm button reads the row stored on
     * each call, so it always cancels the order last tapped.
     */
    private void showCancleDialog(final SceneryOrderListInfo cancleInfo){
        selectedCancleInfo = cancleInfo;
        // The dialog is built lazily on first use and reused afterwards.
        if (dialog == null) {
            dialog = new DoubleButtonDialog(this, "放弃", "确定");
            dialog.setTitleString("提示");
            dialog.setMessageString("您确定要取消该订单吗？");
            dialog.setLeftButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancleOrder(selectedCancleInfo.merchantOrder, selectedCancleInfo.escOrderid,selectedCancleInfo.orderStatus,selectedCancleInfo.payStatus);
                }
            });
        }
        dialog.show();
    }
    /**
     * Builds a new refund notice on each call; both of its buttons only dismiss it.
     */
    private void showTipsDialog(){
        final SceneryNotBuyDialog changeDateDialog=new SceneryNotBuyDialog(this, "如您取消后退款不成功，","请致电24小时客服电话400-000-0000",true);
        changeDateDialog.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {
            
            @Override
            public void clickOk() {
                changeDateDialog.dismiss();
                
            }
            
            @Override
            public void clickCancel() {
                changeDateDialog.dismiss();
                
            }
        });
        changeDateDialog.show();
    }
    /**
     * Returns null as this screen's name.
     */
    @Override
    public String getName() {
        return null;
    }

}
