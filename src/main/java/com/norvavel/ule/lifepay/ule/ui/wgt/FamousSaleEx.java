/*
 * Shows a scrolling list of special-sale promotions, each with a live countdown to its end time.
 * Loading starts 500 ms after the view is built: a cached reply for the current page is used if it
 * is under an hour old, otherwise the sale service is called and its raw reply is cached on
 * success. Either path ends in bindData, which appends the items, parses their end times into
 * endTimes by list index and starts a one-second CountDownTimer. Each tick looks up the view
 * tagged with each index and refreshes its text. The timer is cancelled when the view leaves the
 * window and restarted when it returns, and tapping a row opens the product screen for that
 * promotion's listings.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingFamousSaleService;
import com.norvavel.ule.common.ule.domain.FamousSaleItem;
import com.norvavel.ule.common.ule.domain.FamousSaleViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.FamousSaleListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.component.LoadingView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamousSaleEx extends BaseWgt implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,AsyncShoppingFamousSaleService.FamousSaleServiceListener{

	private FamousSaleListAdapter adapter;
	private PostLifeApplication app;
	private Page page;
	private ListView famousList;
	/**
	 * Stays null until the first bindData call; getData relies on that to skip reloading, and the
	 * timer skips its work while it is null.
	 */
	private List<FamousSaleItem> items;
	private LoadingView loading;
	private CountDownTimer myCount;
	/**
	 * Prefix of the SharedPreferences keys: the page index is appended for the cached reply, and
	 * the page index plus "_time" for its save time in milliseconds.
	 */
	private static final String FAMOUS_CACHE_KEY="famous_cache_key_309";
	
	//保存每一个特惠商品活动的结束时间
	private Map<Integer,Long> endTimes=new HashMap<Integer, Long>();
	//接口返回的时间格式
	private SimpleDateFormat dataDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) ;
	
	public FamousSaleEx(Context context) {
		super(context);
	}

	public FamousSaleEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FamousSaleEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app=PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_famous_sale_layout, this);
		famousList=(ListView) findViewById(R.id.famous_list);
		
		View head=new View(context);
		// A blank 50dp header row sits at position 0; the list then wraps the adapter, and clicks
		// on this header yield null data in onItemClick.
		AbsListView.LayoutParams headLayoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,UtilTools.dip2Px(context, 50));
		head.setLayoutParams(headLayoutParams);
		famousList.addHeaderView(head);
		famousList.setOnItemClickListener(this);
		famousList.setOnScrollListener(this);
		
		page=new Page();
		//计时器 显示特惠商品活动剩余时间
		myCount=new CountDownTimer(Long.MAX_VALUE, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(items!=null){
					for(int i=0;i<items.size();i++){
						// findViewWithTag compares with equals, so the boxed index matches a tag
						// holding the same Integer; rows not currently on screen give null and are
						// skipped.
						TextView text=(TextView) famousList.findViewWithTag(i);
						if(text!=null)
							text.setText(caculateTime(i));
					}		
				}
			}
			
			@Override
			public void onFinish() {
				
			}
		};
		loading=new LoadingView(context);
		FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Added after the inflated layout, so the overlay covers the list until dismissLoading
		// hides it.
		addView(loading,loadingLayoutParams);
		getData();
	}
	/**
	 * 计算活动剩余时间
	 * @param i 当前item的index
	 */
	private String caculateTime(int i){
		long now=System.currentTimeMillis();
		// The local clock is shifted by PostLifeApplication.TIME_DIFF before it is compared with
		// the parsed end time.
		now+=PostLifeApplication.TIME_DIFF;
		// Items whose end time could not be parsed show no countdown.
		Long end=endTimes.get(i);
		if(end==null)
			return "";
		long timeleft=end-now;
		// One second or less left shows the expired text: 5,000 ms left is formatted by
		// UtilTools.returnTime, while exactly 1,000 ms gives 已到期.
		return  timeleft>1000?UtilTools.returnTime(timeleft):"已到期";
	}
	
	public void getData(){
		// items is rechecked when the delayed task runs, so calls made before data arrives still
		// reach loadData, whose own flag keeps one load in flight; postDelayed returns false if
		// the task could not be queued.
		boolean success=postDelayed(new Runnable(){
			@Override
			public void run() {
				//尚无数据时才加载
				if(items==null)
					loadData();
			}
		}, 500);
		UleLog.error("postDelayed", "success: "+success);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before any data exists the timer is left stopped; bindData starts it the first time.
		if(_hasData&&!_counterRunning){
			myCount.start();
			_counterRunning=true;
		}	
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(_hasData){
			myCount.cancel();
			_counterRunning=false;
		}	
	}
	private void dismissLoading(){
		if(loading!=null)
			loading.setVisibility(View.INVISIBLE);
	}
	/**
	 * Appends a batch to both items and the adapter; the first call creates both, which keeps
	 * adapter positions, items indexes and endTimes keys in step.
	 */
	private void bindData(List<FamousSaleItem> d){
		if(adapter==null){
			adapter=new FamousSaleListAdapter(getContext());
			famousList.setAdapter(adapter);
			items=new ArrayList<FamousSaleItem>();
		}
		items.addAll(d);
		
		//一次性将新增的items的结束时间算出.
		for (int i = (items.size() - d.size()); i < items.size(); i++) {
			try {
				long millionSeconds = dataDateFormat.parse(items.get(i).endTime).getTime();
				endTimes.put(i, millionSeconds);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		adapter.addDatas(d);
		dismissLoading();
		// _hasData is false only on the first bind, so later batches never restart the timer here.
		if(!_hasData&&!_counterRunning){
			myCount.start();
			_counterRunning=true;
		}
		_hasData=true;
	}
	private boolean _hasData=false;
	private boolean _counterRunning=false;
	
	private void loadData(){
		// isLoadingData is cleared by a cache hit, Success or Failure, so a call while a load is
		// pending does nothing.
		if(!isLoadingData){
			isLoadingData=true;
			post(new Runnable(){
				@Override
				public void run() {
					// The cache is tried first; only a miss, a stale entry or unparsable data
					// falls through to the network.
					if(!getCahceData(page))
						getFamousSaleData();
				}
			});
		}
	}
	private boolean isLoadingData=false;
	private boolean getCahceData(Page page){
		try{
			// A missing or non-numeric timestamp makes Long.valueOf throw, which is treated as a
			// cache miss.
			long cacheTime=Long.valueOf(app.getSharedPreferences(FAMOUS_CACHE_KEY+page.PageIndex+"_time"));
			long now=System.currentTimeMillis();
			// Entries older than one hour (3,600,000 ms) are stale; only the reply key is removed,
			// and the timestamp remains until saveCache overwrites it.
			if(now-cacheTime>1*60*60*1000){
				app.removeSharedPreferences(FAMOUS_CACHE_KEY+page.PageIndex);
				return false;
			}
		}catch(Exception e){
			return false;
		}
		String data=app.getSharedPreferences(FAMOUS_CACHE_KEY+page.PageIndex);
		if(data!=null){
			try {
				JSONObject jsn=new JSONObject(data);
				FamousSaleViewModle mode=new FamousSaleViewModle(jsn);
				try{
					// A non-numeric total leaves page.total unchanged instead of aborting the
					// bind.
					this.page.total=Integer.valueOf(mode.total);
				}catch(Exception e){
					
				}
				bindData(mode.itemInfo);
				isLoadingData=false;
				dismissLoading();
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	private void saveCache(String ret,Page page){
		// Both keys are written together, so getCahceData finds a reply and the time it was saved.
		app.setSharedPreferences(FAMOUS_CACHE_KEY+page.PageIndex,ret);
		app.setSharedPreferences(FAMOUS_CACHE_KEY+page.PageIndex+"_time", String.valueOf(System.currentTimeMillis()));
	}
	private void getFamousSaleData(){
		AsyncShoppingFamousSaleService ass = new AsyncShoppingFamousSaleService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo, 
				PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo, "",PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson());
		ass.setFamousSaleServiceListener(this);
		try {
			// Results come back through Success or Failure because this widget is the registered
			// listener; an exception thrown here is only printed.
			ass.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		return 0;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.special_sell);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> parameters) {
		String title = (String) parameters.get("title");
			// A null or empty title keeps the one from getTitleString.
			if (title == null || title.equals("")) {
		}else{
			changeTitleText(title);
		}
			
	}

	@Override
	public String getPageName() {
		return "SPECIAL";
	}

	@Override
	public void onDispose() {
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position includes the header row, for which the wrapping adapter returns null, and the
		// null check below skips that case.
		FamousSaleItem item = (FamousSaleItem) ((Adapter) parent.getAdapter()).getItem(position);
		Action action;
		action = new Action();
		action.actyName = ProductActivity.class.getName();
		action.wgtClass = FamousItem.class.getName();
		if(item != null){
			action.parameters.put("title", item.promotionName);
			// The listing ids are passed joined by commas, together with their count.
			action.parameters.put("multeListId", mergeListIds(item.listingId));
			action.parameters.put("multeListCount", item.listingId.size());
			UleMobileLog.onClick(getContext(), "", "特卖", item.promotionName,
					PostLifeApplication.domainUser.userID);
			PostLifeApplication.ITEM_TRACK = "SPECIAL_SALE#"+item.promotionName;
			if(action != null){
				UleLog.error("BrandStoreWgt----3", action.wgtClass + action.actyName);
				this.container.alertUleEvent(new UleEventAction(action));
			}
		}
	}
	/**
	 * listId merge, comma separated
	 * @param list_ids
	 */
	private String mergeListIds(List<String> list_ids) {
		StringBuilder sb = new StringBuilder();
		// Empty or null input gives an empty string; otherwise each id gets a leading comma and
		// the first character is dropped, so [a, b] becomes ",a,b" and then "a,b".
		if(list_ids == null || list_ids.size()==0){
			return "";
		}
		for(String lid:list_ids){
			sb.append(",").append(lid);
		}
		return sb.substring(1);
	}

	@Override
	public void onScrollStateChanged(android.widget.AbsListView arg0, int arg1) {
		
		
	}

	@Override
	public void onScroll(android.widget.AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		if(firstVisibleItem+visibleItemCount>totalItemCount-2&&totalItemCount>visibleItemCount&&page.PageIndex!=page.PageCount()){
		}
	}

	@Override
	public void Start(httptaskresult result) {		
	}

	@Override
	public void Success(httptaskresult result, FamousSaleViewModle item) {
		// A null model or a returnCode other than 0000 only shows a toast and clears the loading
		// state; nothing is cached, so items stays null and a later getData can retry.
		if(item==null){
			app.openToast(getContext(), getContext().getString(R.string.net_error));
			dismissLoading();
			isLoadingData=false;
		}else if(!item.returnCode.equals("0000")){
			app.openToast(getContext(), item.returnMessage);
			dismissLoading();
			isLoadingData=false;
		}else{
			try{
				this.page.total=Integer.valueOf(item.total);
			}catch(Exception e){
				
			}
			// The raw reply text is cached so that getCahceData can rebuild the same model within
			// the next hour.
			String ret=(String) result.Response;
			saveCache(ret, page);
			bindData(item.itemInfo);
			isLoadingData=false;
		}
	}

	@Override
	public void Failure(httptaskresult result) {
		// Clearing isLoadingData here lets a later getData call try again, since items is still
		// null.
		app.openToast(getContext(), getContext().getString(R.string.net_error));
		dismissLoading();
		isLoadingData=false;
	}

}
