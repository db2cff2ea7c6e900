/*
 * Shows the browsing history page: it reads a comma-separated list of listing ids saved in the
 * "ulePreferences" store, asks the shopping multiple-item service for those products page by page,
 * and fills a list whose rows open the product detail view. The list and an empty-state scroll
 * view swap visibility depending on the results, and a header button wipes the stored history.
 * Each time the widget returns to the front, visit times saved as JSON under "History_Time" are
 * copied onto the loaded products and the list is re-sorted newest first. mPage, prdlistid and
 * prdlistidcount are shared between the request, the adapter's next-page callback and the paging
 * check.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingMutipleItemService;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.common.ule.domain.ProductDetailListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.MyTrackAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTrack extends BaseWgt implements onNextPagerListener {
	public MyTrack(Context context) {
		super(context);
	}

	public MyTrack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ListView listView;
	private ScrollView mScrollView;
	private MyTrackAdapter listAdapter;

	private Page mPage;
	private Context mContext;
	private PostLifeApplication uleappcontext;

	private String clmId = "";
	private String sectionkey = "";
	private int prdlistidcount;
	private String prdlistid;
	private AsyncShoppingMutipleItemService mutipleitemservice = null;

	/**
	 * Stays true until the first response decides between the list and the empty view; nohadData
	 * shows the empty view only while it is still true, so an empty later page leaves the list
	 * already on screen.
	 */
	private boolean isFirst = true; // 判断是否是第一次加载list

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		mContext = context;
		mPage = new Page();
		isFirst = true;
		inflate(mContext, R.layout.ulife_mytrack_layout, this);
		listView = (ListView) findViewById(R.id.myTrack_listView);
		mScrollView = (ScrollView) findViewById(R.id.myTrack_empty_sv);

		// The empty-state button raises an event asking the container to open Index inside
		// WorkingActivity; nothing happens if the widget has no container.
		Button button = (Button) findViewById(R.id.mycollection_empty_button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (container != null) {
					// 进入首页
					Action act = new Action();
					act.wgtClass = Index.class.getName();
					act.actyName = WorkingActivity.class.getName();
					UleEventAction uleEventAction = new UleEventAction(act);
					container.alertUleEvent(uleEventAction);
				}
			}
		});

		// Runs last because an empty history goes straight to emptyView, which needs listView and
		// mScrollView to be found already.
		getListIds();
	}

	@Override
	public void onBringToFront() {
		// Re-sorting needs loaded products; with no adapter or an empty list there is nothing to
		// reorder.
		if (listAdapter != null && listAdapter.listProduct != null
				&& !listAdapter.listProduct.isEmpty()) {
			final List<Product> prd = listAdapter.listProduct;
			// 加载每个Prd的时间
			loadProductTime(prd);
			// Times use hyphens in the time part too ("yyyy-MM-dd HH-mm-ss"), and the result is
			// negated so newer visits come first: millisecond values 2000 and 1000 give compareTo
			// 1, negated to -1, which puts the 2000 product ahead. If either time fails to parse,
			// i stays 0 and the pair counts as equal.
			Collections.sort(prd, new Comparator<Product>() {

				@Override
				public int compare(Product object1, Product object2) {
					int i = 0;
					String tempTime1 = object1.historyTime;
					String tempTime2 = object2.historyTime;
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH-mm-ss");

					try {
						Date dataTime1 = format.parse(tempTime1);
						Date dataTime2 = format.parse(tempTime2);
						// 将毫秒数转换成BigDecimal
						BigDecimal dataBig1 = new BigDecimal(
								dataTime1.getTime());
						BigDecimal dataBig2 = new BigDecimal(
								dataTime2.getTime());

						i = -dataBig1.compareTo(dataBig2);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					return i;
				}
			});
			// The sort reorders the adapter's own list in place, so only a redraw is needed.
			listAdapter.notifyDataSetChanged();
		}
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
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return initRightView();
	}

	private Button okView;

	/**
	 * The same LayoutParams object, 26dp high and centered, is applied to both the wrapper layout
	 * and the button.
	 */
	private View initRightView() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				UtilTools.dip2Px(context, 26));
		layout.setLayoutParams(params);
		params.gravity = Gravity.CENTER;
		layout.setPadding(0, 0, UtilTools.dip2Px(context, 10), 0);
		okView = new Button(context);
		okView.setText(R.string.list_history_clear);
		okView.setTextColor(getContext().getResources().getColor(
				R.color.text_color_bottom));

		okView.setTextSize(13);
		okView.setBackgroundResource(R.drawable.ulife_filter_sure_bg);
		okView.setPadding(UtilTools.dip2Px(context, 15),
				UtilTools.dip2Px(context, 3), UtilTools.dip2Px(context, 15),
				UtilTools.dip2Px(context, 3));
		okView.setLayoutParams(params);
		okView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before the first successful load there is no adapter, so the clear button does
				// nothing and the stored history is left as it is.
				if (listAdapter != null) {
					deleteListids();
				}
			}
		});
		layout.addView(okView);

		return layout;
	}

	/**
	 * Called on a successful non-empty response; it ends first-load mode and shows the list in
	 * place of the empty view.
	 */
	private void hadData() {
		isFirst = false; // 设置非首次加载 结束
		listView.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
	}

	private void nohadData() {

		if (isFirst) {
			isFirst = false; // 设置非首次加载 结束
			emptyView();
		}
	}

	private void emptyView() {
		listView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);

	}

	/**
	 * Removes both the id list and the visit-time JSON in separate commits, then empties the
	 * adapter and shows the empty view; the next initView finds no ids and goes straight to
	 * nohadData.
	 */
	private void deleteListids() {
		SharedPreferences sp = getContext().getSharedPreferences(
				"ulePreferences",
				Context.MODE_PRIVATE);
		sp.edit()
				.remove("list_id_history")
				.commit();
		sp.edit().remove("History_Time")
				.commit();
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		emptyView();
	}

	/**
	 * Counts ids by splitting on commas, so "11,22,33" gives 3, which later becomes the page
	 * total; a null or empty string skips the request.
	 */
	private void mergeListIds(String listingIds) {
		if (listingIds != null && !listingIds.equals("")) {
			int count = listingIds.split(",").length;

			getdata(listingIds, count);
		} else {
			nohadData();
		}
	}

	/**
	 * Starts a fresh Page so the first request covers the first page range, then sends it.
	 */
	public void getdata(String prdlistid, int dataCount) {
		this.prdlistid = prdlistid;
		this.prdlistidcount = dataCount;

		mPage = new Page();
		getData();
	}

	/**
	 * Guards against a null clmId, since it is concatenated into the message id passed to the
	 * service.
	 */
	private String getClmId() {
		if (clmId == null) {
			clmId = "";
		}
		return clmId;
	}

	/**
	 * Requests the products for prdlistid within mPage.start to mPage.end. Start shows the app's
	 * loading indicator, and Success or Failure hides it. On code "0000" the page total is set
	 * from the id count and rows are shown; any other code toasts the returned message. Failure
	 * steps the page back with decrease, matching the increase done in haspage.
	 */
	private void getData() {
		mutipleitemservice = new AsyncShoppingMutipleItemService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				getClmId() + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), prdlistid,
				mPage.start, mPage.end);
		mutipleitemservice.setMutipleItemServiceLinstener(new AsyncShoppingMutipleItemService.MutipleItemServiceLinstener() {

			@Override
			public void Success(httptaskresult arg0, ProductDetailListViewModle arg1) {
				uleappcontext.endLoading();
				if (arg1.returnCode.equals("0000")) {
					mPage.total = prdlistidcount;
					if (arg1.listInfos != null && arg1.listInfos.size() > 0) {
						hadData();
						showdata(arg1.listInfos);
					} else {
						nohadData();
					}
				} else {
					nohadData();
					uleappcontext.openToast(getContext(), arg1.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult arg0) {
				uleappcontext.startLoading(mContext);
			}

			@Override
			public void Failure(httptaskresult arg0) {
				uleappcontext.endLoading();
				mPage.decrease();
			}
		});
		// Exceptions thrown while starting the request are logged, not rethrown.
		try {
			mutipleitemservice.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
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
		return mContext.getResources().getString(R.string.quick_bar_history);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * Copies stored visit times onto products whose listId, as a string, appears in the map.
	 * Products without an entry keep their current historyTime, and an empty map ends the loop at
	 * once.
	 */
	private void loadProductTime(List<Product> ps) {
		SharedPreferences sp = getContext().getSharedPreferences(
				"ulePreferences",
				Context.MODE_PRIVATE);
		String listTemp = sp.getString(
				"History_Time", "");
		HashMap<String, String> map = getListTimeMap(listTemp);
		for (Product tempProduct : ps) {
			if (map.isEmpty()) {
				break;
			}
			if (map.containsKey(tempProduct.listId + "")) {
				tempProduct.historyTime = map.get(tempProduct.listId + "");
			}
		}
	}

	/**
	 * Expects a JSON array of objects with "listid" and "time" string fields. A string that fails
	 * to parse returns an empty map, and a bad element partway through returns only the entries
	 * read before it.
	 */
	private HashMap<String, String> getListTimeMap(String str) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			JSONObject tempObj;
			for (int i = 0; i < jsonArray.length(); i++) {
				tempObj = jsonArray.getJSONObject(i);
				hashMap.put(tempObj.getString("listid"),
						tempObj.getString("time"));
			}
			return hashMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	// 获取历史记录
	private void getListIds() {
		SharedPreferences sp = getContext().getSharedPreferences(
				"ulePreferences",
				Context.MODE_PRIVATE);
		String listIds = sp.getString(
				"list_id_history", "");
		mergeListIds(listIds);

	}

	/**
	 * The first batch creates the adapter, hands it this widget and mPage for next-page callbacks,
	 * and sets the row click handler; later batches go to setData on the existing adapter.
	 */
	private void showdata(List<Product> results) {
		loadProductTime(results);
		if (listAdapter == null) {
			listAdapter = new MyTrackAdapter(getContext(),
					R.layout.ulife_mytrack_list_item, results);
			listAdapter.setOnNextPageListener(this, mPage);

			listAdapter.notifyDataSetChanged();
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Rows carry a MyTrackAdapter.orderListItemcache tag holding their product; a
					// row without one is ignored.
					MyTrackAdapter.orderListItemcache message = (MyTrackAdapter.orderListItemcache) arg1.getTag();
					if (message != null) {
						gotoPrd(message.product);
					}

				}
			});

		} else {
			listAdapter.notifyDataSetChanged();
			listAdapter.setData(results);
		}
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
	}

	@Override
	public String getPageName() {
		return null;
	}

	/**
	 * 判断是否还有下一页的数据 还有则返回true
	 * 
	 * @return
	 */
	protected boolean haspage() {
		// A missing page is recreated and counts as having more data. Otherwise the page is
		// advanced first, and the request is refused with a last-page toast when the index passes
		// the page count, there are no pages, or the start offset passes the total set from the id
		// count.
		if (mPage == null) {
			mPage = new Page();
		} else {
			mPage.increase();
			if (mPage.PageIndex > mPage.PageCount() || mPage.PageCount() == 0
					|| mPage.start > mPage.total) {
				Toast.makeText(getContext(), "已经是最后一页了",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	@Override
	public void NextPage(Page page) {
		// With no further page, the loading indicator is closed here because no request will close
		// it; otherwise the request is posted to the view's message queue instead of running
		// inside the adapter callback.
		if (!haspage()) {
			uleappcontext.endLoading();
			return;
		}
		post(new Runnable() {

			@Override
			public void run() {
				getData();
			}
		});

	}

	private void gotoPrd(Product item) {
		hideSoftKeyword();
		if (item != null) {
			// The parent is cast to WGTContainer, and the tap does nothing without one. ITEM_TRACK
			// is set to "HISTORY" before switching to PrdDetail, which is then asked to load the
			// tapped item by clmId and its listId as a string.
			WGTContainer wgtContainer = (WGTContainer) getParent();
			if (wgtContainer != null) {
				PostLifeApplication.ITEM_TRACK = "HISTORY";
				PrdDetail pd = (PrdDetail) wgtContainer
						.switchView(PrdDetail.class);
				if (pd != null) {
					pd.getdata(this.clmId, item.listId + "");
				}
			}
		}
	}

}
