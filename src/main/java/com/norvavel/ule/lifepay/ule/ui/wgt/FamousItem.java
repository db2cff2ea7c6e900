/*
 * Shows a grid of products for a comma-joined list of listing ids and loads further pages as the
 * user scrolls. startFromAction receives the ids, their count and a title, then
 * getData(String,int) stores the ids and uses the count as the page total. The private getData
 * starts an AsyncShoppingMutipleItemService request for the current page range, and the service
 * reports back through Start, Success or Failure on this object. Success appends the products to
 * the adapter. isLoadingData is set before each request, and onScroll checks it before asking for
 * another page; tapping a product switches the container to PrdDetail.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingMutipleItemService;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.common.ule.domain.ProductDetailListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.FamousSaleItemAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;

import java.util.List;
import java.util.Map;

public class FamousItem extends BaseWgt implements AbsListView.OnScrollListener,AsyncShoppingMutipleItemService.MutipleItemServiceLinstener, AdapterView.OnItemClickListener{

	private PostLifeApplication app;
	private Page page;
	private GridView gridView;
	private FamousSaleItemAdapter adapter;
	private boolean isLoadingData=false;
	private String listIds;
	
	public FamousItem(Context context) {
		super(context);
	}

	public FamousItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FamousItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Keeps the ids for every later page request and sets page.total to size; when opened from
	 * FamousSaleEx, size is the number of ids joined into listIds.
	 */
	public void getData(String listIds,int size){
		this.listIds=listIds;
		if(page==null){
			page=new Page();
		}
		page.total=size;
		getData();
	}
	private void getData(){
		// Set before the request so onScroll does not start another page while this one is
		// pending; Failure and the error and data branches of Success clear it.
		isLoadingData=true;
		// Requests the products in listIds for the range page.start to page.end; the results
		// arrive through the listener registered next.
		AsyncShoppingMutipleItemService ass = new AsyncShoppingMutipleItemService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, "",listIds,page.start, page.end);
		ass.setMutipleItemServiceLinstener(this);
		try {
			ass.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends each page to the same adapter, so later pages add to the grid rather than replace
	 * it; an adapter is created here only if none exists yet.
	 */
	private void setData(List<Product> datas){
		if(adapter==null){
			adapter= new FamousSaleItemAdapter(getContext());
			gridView.setAdapter(adapter);
		}
		adapter.addDatas(datas);
	}


	@Override
	protected void initView(Context context) {
		app=PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_famous_item, this);
		page=new Page();
		gridView= (GridView) findViewById(R.id.famous_item_gv);
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setOnScrollListener(this);
		adapter= new FamousSaleItemAdapter(getContext());
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onBringToFront() {
		
	}

	@Override
	public void onSentToBack() {
		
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
	public void onAddToStack() {
		
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.special_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * Reads the keys that FamousSaleEx.onItemClick puts into its Action: multeListId (comma-joined
	 * ids), multeListCount (an Integer) and title. Loading starts only when both the ids and the
	 * count are present, but the title is applied either way.
	 */
	@Override
	protected void startFromAction(Map<String, Object> parameters) {
		UleLog.error("listid", parameters.get("multeListCount")+"");
		String list_ids=(String) parameters.get("multeListId");
		Object obj_cout=parameters.get("multeListCount");		
		if(list_ids!=null && obj_cout!=null){
			int list_count=(Integer) parameters.get("multeListCount");
			getData(list_ids, list_count);
		}
		
		String title=(String) parameters.get("title");
		changeTitleText(title);
	}

	@Override
	public String getPageName() {
		return "SPECIALLIST";
	}

	@Override
	public void onDispose() {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
      // Worked case: totalItemCount 20, visibleItemCount 8 and firstVisibleItem 10 give 20-8-10 =
      // 2, which is at most 3. The next page is then requested if nothing is loading and PageIndex
      // is still below PageCount().
      if(totalItemCount>visibleItemCount&&(totalItemCount-visibleItemCount-firstVisibleItem)<=3){//距底部不足三个Product时加载下一页
    	  if(!isLoadingData&&page.PageIndex<page.PageCount()){
    		  page.increase();
    		  getData();	  
    	  }
      }
	}

	@Override
	public void Start(httptaskresult result) {
		// Shows the application's loading indicator; Success and Failure both end it first.
		app.startLoading(getContext());
		
	}

	@Override
	public void Success(httptaskresult result,
			ProductDetailListViewModle item) {
		app.endLoading();
		if(item==null){
			app.openToast(getContext(), getContext().getString(R.string.net_error));
			isLoadingData=false;
		}else if(!item.returnCode.equals("0000")){
			app.openToast(getContext(), item.returnMessage);
			isLoadingData=false;
		}else{
			if(item.listInfos.size()<=0){
				app.openToast(getContext(), "暂无商品");
			}else{
				setData(item.listInfos);
				isLoadingData=false;
			}
		}
	}

	@Override
	public void Failure(httptaskresult result) {
		app.endLoading();
		app.openToast(getContext(), getContext().getString(R.string.net_error));
		isLoadingData=false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Resolves the tapped product through the grid's adapter and passes its listId as a string
		// to the PrdDetail view.
		Product item = (Product) ((Adapter) parent.getAdapter()).getItem(position);
		if(item != null){
			PrdDetail pd=(PrdDetail) container.switchView(PrdDetail.class.getName());
			if(null!=pd){
				pd.getdata("", String.valueOf(item.listId));
			}
		}
	}

}
