/*
 * Shows a paged product list in one of two modes chosen at launch, and fills it page by page from
 * one of two shopping services. startFromAction reads the parameters, empties the rows, resets the
 * Page and calls load, which picks the barcode or index request. Both requests go through run,
 * which sets the loading flag; their callbacks call done to clear it, append Rows and refresh the
 * adapter and the empty text. onScroll advances the Page and calls load again when the last row
 * comes into view. A failed request rewinds the Page with back, so the same page is asked for next
 * time. rows, page and loading are shared by all these paths.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingItemsByNationalNumService;
import com.norvavel.ule.api.ule.service.AsyncShoppingListingIndexGetService;
import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.common.ule.domain.ProductListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product list opened from the home page or a scan. Launch parameters: listDataType 1 = the
 * products of a home-page section (indexKey, titled indexName), 3 = the products with a barcode
 * (barCode). Tapping a product opens PrdDetail; scrolling to the end loads the next page.
 */
public class IndexPrdList extends BaseWgt implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/** One product row. */
	private static class Row {
		/**
		 * Kept as a string for both services; the numeric id from the barcode service is converted
		 * with String.valueOf.
		 */
		String listId;
		String name;
		String price;
		String imgUrl;
	}

	private PostLifeApplication app;
	private ListView listView;
	private TextView emptyView;
	// Set in initView, which runs from the BaseWgt constructor before field initializers would.
	private List<Row> rows;
	private RowAdapter adapter;
	/**
	 * Paging state with 20 rows a page. onScroll advances its PageIndex and back rewinds it; its
	 * start and end feed the requests and its total is stored from each reply.
	 */
	private Page page;
	/**
	 * True from run until a callback calls done. While it is set, load and onScroll start nothing,
	 * so at most one request is in flight.
	 */
	private boolean loading;

	/**
	 * 1 unless the launch sets another value; only 3 selects the barcode request, and any other
	 * number loads by indexKey.
	 */
	private int listDataType = 1;
	private String indexKey = "";
	private String indexName = "";
	private String barCode = "";

	public IndexPrdList(Context context) {
		super(context);
	}

	public IndexPrdList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexPrdList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		rows = new ArrayList<Row>();
		page = new Page(20);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new RowAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView = new TextView(context);
		emptyView.setText("暂无商品");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setVisibility(GONE);
		addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		Object type = params.get("listDataType");
		if (type != null) {
			try {
				// A value such as "3" parses to 3. Text that is not a number falls back to 1, the
				// index list, and a missing key keeps the current value.
				listDataType = Integer.parseInt(type.toString());
			} catch (NumberFormatException e) {
				listDataType = 1;
			}
		}
		// Missing keys become empty strings, so the requests never get null.
		indexKey = params.get("indexKey") == null ? "" : params.get("indexKey").toString();
		indexName = params.get("indexName") == null ? "" : params.get("indexName").toString();
		barCode = params.get("barCode") == null ? "" : params.get("barCode").toString();
		changeTitleText(listDataType == 3 ? "扫描结果" : indexName);
		// The old rows are dropped and the adapter is told before the first request, so the list
		// from an earlier launch is not shown while the new one loads.
		rows.clear();
		adapter.notifyDataSetChanged();
		page.reset();
		// total is zeroed so nothing from the previous launch stays in the Page until the first
		// reply sets it.
		page.total = 0;
		load();
	}

	private void load() {
		// A request is already in flight; its callback will clear the flag, and no second one is
		// started.
		if (loading) {
			return;
		}
		if (listDataType == 3) {
			loadByBarCode();
		} else {
			loadByIndexKey();
		}
	}

	private void loadByIndexKey() {
		// The index service gets page.start minus one as its start, while the barcode service
		// below gets page.start and page.end as they are.
		AsyncShoppingListingIndexGetService service = new AsyncShoppingListingIndexGetService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), indexKey, "1",
				String.valueOf(page.start - 1), String.valueOf(page.PageSize));
		final int index = page.PageIndex;
		service.setListingIndexGetServiceLinstener(new AsyncShoppingListingIndexGetService.ListingIndexGetServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ListingIndexViewModle item) {
				done();
				// Only return code "0000" adds rows. Another code shows the server's message and
				// redraws with the rows unchanged, and a null model only clears the loading state.
				if (item != null && "0000".equals(item.returnCode)) {
					// total comes from each reply, so the PageCount check in onScroll uses the
					// server's latest count.
					page.total = item.total;
					for (ListingIndexViewModle.ListingIndexItem i : item.listingIndexInfos) {
						Row r = new Row();
						r.listId = i.listingId;
						r.name = i.listingName;
						r.price = i.minPrice;
						r.imgUrl = i.imgUrl;
						rows.add(r);
					}
					shown();
				} else if (item != null) {
					app.openToast(getContext(), item.returnMessage);
					shown();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				done();
				// Rewinds the Page to the one before the failed page, so the next scroll to the
				// end moves toward it again.
				back(index);
				app.openToast(getContext(), getContext().getString(R.string.net_error));
				// The rows are unchanged, so the list is not laid out again; a new layout would ask
				// for the failed page at once, over and over while the network is down.
				emptyView.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
			}
		});
		run(service);
	}

	/**
	 * Rebuilds PageIndex from scratch: reset, then increase until it is no longer below index - 1.
	 * For a failed page 3 it stops at 2; for page 1 the loop does not run.
	 */
	private void back(int index) {
		page.reset();
		while (page.PageIndex < index - 1) {
			page.increase();
		}
	}

	private void loadByBarCode() {
		AsyncShoppingItemsByNationalNumService service = new AsyncShoppingItemsByNationalNumService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"barcode" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), barCode, page.start, page.end);
		final int index = page.PageIndex;
		service.setItemsByNationalNumServiceLinstener(new AsyncShoppingItemsByNationalNumService.ItemsByNationalNumServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ProductListViewModle item) {
				done();
				if (item != null && "0000".equals(item.returnCode)) {
					page.total = item.totalCount;
					// A successful reply may carry no listinfo; the total is still stored and the
					// list redrawn.
					if (item.listinfo != null) {
						for (Product p : item.listinfo.listInfos) {
							Row r = new Row();
							r.listId = String.valueOf(p.listId);
							r.name = p.listName;
							r.price = p.salePrice;
							r.imgUrl = p.imgUrl;
							rows.add(r);
						}
					}
					shown();
				} else if (item != null) {
					app.openToast(getContext(), item.returnMessage);
					shown();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				done();
				back(index);
				app.openToast(getContext(), getContext().getString(R.string.net_error));
				emptyView.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
			}
		});
		run(service);
	}

	private void run(com.norvavel.ule.api.base.service.BaseAsyncService service) {
		// Set before getData so a scroll event during the request cannot start another one. If
		// getData throws, the flag is cleared here so later loads are not blocked.
		loading = true;
		try {
			service.getData();
		} catch (Exception e) {
			loading = false;
			e.printStackTrace();
		}
	}

	private void done() {
		// Called first in every Success and Failure, so the flag is cleared and the loading
		// indicator ended before the rows are touched.
		loading = false;
		app.endLoading();
	}

	private void shown() {
		adapter.notifyDataSetChanged();
		// The empty text shows only when no row has been loaded at all.
		emptyView.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// listView has no header or footer added, so position is the index in rows.
		Row r = rows.get(position);
		PrdDetail detail = (PrdDetail) container.switchView(PrdDetail.class);
		if (detail != null) {
			// getdata gets indexKey even for a barcode list, where it is empty unless the launch
			// set it.
			detail.getdata(indexKey, r.listId);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 rows and rows 12 to 19 visible, 12 + 8 = 20 >= 20, so the next page is
		// requested, provided no request is running and PageIndex is still below PageCount().
		if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& page.PageIndex < page.PageCount()) {
			// Advanced before load so the request reads the new page's start and end.
			page.increase();
			load();
		}
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return listDataType == 3 ? "扫描结果" : indexName;
	}

	@Override
	public String getPageName() {
		return "商品列表";
	}

	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Row getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row view on every call without reusing convertView. Sizes are in dp
			// times density, so at density 2 the 80 dp image is 160 px square.
			Context c = getContext();
			float d = c.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(c);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding((int) (10 * d), (int) (8 * d), (int) (10 * d), (int) (8 * d));
			UleImageView image = new UleImageView(c);
			Row r = rows.get(position);
			// A null or empty url leaves the image unset.
			if (r.imgUrl != null && r.imgUrl.length() > 0) {
				image.setImageUrl(r.imgUrl);
			}
			row.addView(image, new LinearLayout.LayoutParams((int) (80 * d), (int) (80 * d)));
			LinearLayout texts = new LinearLayout(c);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (10 * d), 0, 0, 0);
			TextView name = new TextView(c);
			name.setText(r.name);
			name.setTextColor(Color.parseColor("#3D3D3D"));
			TextView price = new TextView(c);
			price.setText(c.getString(R.string.RMB_character) + UtilTools.formatCurrency(r.price));
			price.setTextColor(Color.parseColor("#E8380D"));
			texts.addView(name);
			texts.addView(price);
			// Width 0 with weight 1 lets the text column take the width left beside the image.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			return row;
		}
	}
}
