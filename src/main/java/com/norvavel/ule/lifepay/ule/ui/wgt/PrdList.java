/*
 * Shows a product listing for a keyword, category, brand or store, split into three sort tabs plus
 * a search page inside a UleViewPager. Each tab owns a layout, a grid, a list, their adapters and
 * a Page, all held in maps keyed by tab id. mDefault names the active tab, and loading, adapter
 * filling, click wiring and paging all go through it. Each entry point first clears query fields
 * and adapters, then calls getItemData or getCategoryData, and the success callback fills the
 * active tab; later pages come back through NextPage. A filter panel keeps mMinValue and mMaxValue
 * in step between two edit boxes and a range seek bar, and initView must build views and maps
 * before any other method runs.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingItemsByClsService;
import com.norvavel.ule.api.ule.service.AsyncShoppingSearchItemsService;
import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.common.ule.domain.ProductListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.KeyWordData;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.FilterActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.PrdGridAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.PrdListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.animation.Rotate3d;
import com.norvavel.ule.lifepay.ule.ui.component.RangeSeekBar;
import com.norvavel.ule.lifepay.ule.ui.component.UleViewPager;
import com.norvavel.ule.lifepay.ule.ui.view.KeyWordHistoryView;
import com.norvavel.ule.lifepay.ule.ui.view.StateButton;
import com.norvavel.ule.lifepay.ule.ui.view.UleAutoMatchEditTextView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements onNextPagerListener so that the grid and list adapters, which receive this widget
 * through setOnNextPageListener, can ask for the next page.
 */
public class PrdList extends BaseWgt implements onNextPagerListener {
	private UleViewPager uleViewPager;
	/**
	 * Tab ids serve as pager positions and as keys of the per-tab maps; search_id is only a pager
	 * position and never gets map entries.
	 */
	private static final int mood_id = 0;
	private static final int sale_id = 1;
	private static final int price_id = 2;
	private static final int search_id = 3;
	/**
	 * state names the view type each tab currently shows; SwapView installs the other type and
	 * flips it. It starts as LIST_STATE, so the first SwapView run installs grids.
	 */
	private static final int GRID_STATE = 0;
	private static final int LIST_STATE = 1;
	/**
	 * Per-tab stores keyed by mood_id, sale_id and price_id: the container layout holds either
	 * that tab's grid or its list, never both.
	 */
	private Map<Integer, LinearLayout> layouts;
	private Map<Integer, GridView> grids;
	private Map<Integer, ListView> listViews;
	/**
	 * A null adapter entry means the tab was just reset; setData and setListAdapterData then build
	 * a new adapter from the next response, and HadData reports the tab as empty.
	 */
	private Map<Integer, PrdGridAdapter> gridAdapters;
	private Map<Integer, PrdListAdapter> listAdapters;
	/**
	 * Each tab's Page supplies start and end for the next request and receives the server total;
	 * NextPage replaces it with the Page an adapter passes back.
	 */
	private Map<Integer, Page> pages;
	private PostLifeApplication uleappcontext;
	private String clientName;
	private String clmId = "";
	private LinearLayout.LayoutParams layoutParams;
	private int screenWidthDip;
	private int columns;
	private int state;
	/**
	 * Direction toggles for the sale and price tabs. A click while the flag is true sets it false
	 * and loads sort_[1] or sort_[7] with the up icon; the next click sets it true and loads
	 * sort_[2] or sort_[8] with the down icon.
	 */
	private boolean sale_B = true;
	private boolean price_B = true;
	private int sale_sort;
	private int price_sort;

	/**
	 * Query fields sent with every request; RestAdapter sets all of them to empty strings and
	 * show_type back to "all".
	 */
	private String mCategoryId;
	private String mSearch_keywords;
	private String mPromotion_id;
	private String mBrand_id;
	private String mChannel;
	private int mSort;
	private String mStore_id;
	private String show_type;
	private String proCityName;
	private String priceStart;
	private String priceEnd;
	private String mService;
	/**
	 * Selects the service for RestAndGetData and NextPage: true uses getCategoryData, false
	 * getItemData. Only the category entry point sets it true; every other entry point sets it
	 * false.
	 */
	private boolean isCategory = false;

	/**
	 * Id of the active tab. It must be set before RestAndGetData, setData or setHandle run,
	 * because they all index the maps with it.
	 */
	private int mDefault = 0;

	/**
	 * 是否为点击事件触发的ViewPager的切换
	 */
	private boolean isOnClick = false;
	/**
	 * Optional host callbacks. When set, item taps, filter taps and long right drags on the first
	 * tab go here instead of to the built-in navigation.
	 */
	private prdListener listener;

	public void setLitener(prdListener listener) {
		this.listener = listener;
	}

	/**
	 * Service codes picked in the filter panel; each is either "" or its fixed code, and
	 * getService joins whichever are set.
	 */
	private String postService = "";
	private String uleCardService = "";

	/**
	 * Hooks a host can supply: viewTouch gets touch events of a long right drag on the first tab,
	 * gotoVi the clmId and listId of a tapped product, and filter the current option lists and
	 * choices.
	 */
	public interface prdListener {
		public void viewTouch(View v, MotionEvent event);

		public void gotoVi(String mClmId, String mProductId);

		public void filter(List<ListPromotionInfo> promotionInfos,
				ListPromotionInfo mPromotionInfo, List<BrandInfo> brandInfos,
				BrandInfo mBrandInfo, String mService);
	}

	/**
	 * Icons last shown on the sale tab, the price tab and the grid/list swap button; a swipe back
	 * to a tab, or a rebuilt header, shows the stored icon again.
	 */
	private int sale_R_int;
	private int price_R_int;
	private int R_int;

	private KeyWordHistoryView keyWordView;

	public PrdList(Context context) {
		super(context);
	}

	public PrdList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrdList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns every field to its starting value and creates empty per-tab maps. It must run before
	 * setInfo, which fills those maps, and before any load.
	 */
	private void init() {
		clmId = "";
		state = LIST_STATE;
		sale_B = true;
		price_B = true;
		mCategoryId = "";
		mSearch_keywords = "";
		mPromotion_id = "";
		mBrand_id = "";
		mChannel = "";
		mStore_id = "";
		show_type = "all";
		proCityName = "";
		priceStart = "";
		priceEnd = "";
		mService = "";
		isCategory = false;

		mDefault = mood_id;
		isOnClick = false;

		sale_R_int = R.drawable.ulife_category_up;
		price_R_int = R.drawable.ulife_category_up;
		R_int = R.drawable.ulife_prd_swap_grid_new;

		layouts = new HashMap<Integer, LinearLayout>();
		grids = new HashMap<Integer, GridView>();
		gridAdapters = new HashMap<Integer, PrdGridAdapter>();
		listViews = new HashMap<Integer, ListView>();
		listAdapters = new HashMap<Integer, PrdListAdapter>();
		pages = new HashMap<Integer, Page>();
		isScroll = false;
		startx = 0;
		// A right drag on the first tab must cover more than a third of the display width before
		// it is passed to listener.viewTouch.
		Move_int = UtilTools.getDisplayWidth(getContext()) / 3;
		uleappcontext = PostLifeApplication.getApp(context);
		clientName = "ysh";

		// One params object is shared by every tab layout, grid and list, so a change here affects
		// all of them.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenWidthDip = UtilTools.px2dip(getContext(), screenWidth);
		// Columns are at least 2, plus one more for each full 160 dp of width: 360 dp gives 2
		// columns and 480 dp gives 3.
		columns = screenWidthDip / 160 >= 2 ? screenWidthDip / 160 : 2;
		// This is the cell width after 7dp gaps. For 360dp and 2 columns it is (360-7)/2.
		textView_W = (screenWidthDip - 7
				* (columns - 1))
				/ columns;
		// The filter option lists start empty; each successful response replaces them.
		promotionInfos = new ArrayList<ListPromotionInfo>();
		brandInfos = new ArrayList<BrandInfo>();
		mPromotionInfo = null;
		mBrandInfo = null;
		mMinValue = 0;
		mMaxValue = Integer.MAX_VALUE;
		SeekBarChange = false;
	}

	/**
	 * Creates a layout, a grid, a list and a Page for each of the three tabs, with null adapters,
	 * and puts each grid into its layout. It also posts one SwapView through the active tab's
	 * layout; since state is still LIST_STATE, that run installs grids again, sets the swap icon
	 * and leaves state at GRID_STATE.
	 */
	private void setInfo() {
		setInfo(mood_id, getLinearLayout(mood_id), getGridView(), null,
				getListView(), null, new Page());
		setInfo(sale_id, getLinearLayout(sale_id), getGridView(), null,
				getListView(), null, new Page());
		setInfo(price_id, getLinearLayout(price_id), getGridView(), null,
				getListView(), null, new Page());
		setLinearLayout(layouts.get(mDefault));
		addGridView(mood_id);
		addGridView(sale_id);
		addGridView(price_id);
	}

	private LinearLayout getLinearLayout(int id) {
		LinearLayout rllayout = new LinearLayout(getContext());
		rllayout.setLayoutParams(layoutParams);
		return rllayout;
	}

	/**
	 * Posting defers SwapView until the view's message queue runs, which comes after the rest of
	 * setup.
	 */
	private void setLinearLayout(LinearLayout layout) {
		layout.post(new SwapView());
	}

	/**
	 * The 7 dp spacing matches the 7 dp gap subtracted per column boundary in textView_W, so the
	 * cell width the adapters receive matches the real column width.
	 */
	private GridView getGridView() {
		GridView mGridView = new GridView(getContext());
		mGridView.setNumColumns(columns);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(UtilTools.dip2Px(context, 7));
		mGridView.setVerticalSpacing(UtilTools.dip2Px(context, 7));
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setLayoutParams(layoutParams);
		mGridView.setVerticalFadingEdgeEnabled(false);
		mGridView.setCacheColorHint(Color.parseColor("#00000000"));
		mGridView.setSelector(R.color.transparent);
		return mGridView;
	}

	private ListView getListView() {
		ListView listView = new ListView(getContext());
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setLayoutParams(layoutParams);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		return listView;
	}

	/**
	 * Registers one tab's objects under rid and replaces any earlier entries. Passing null
	 * adapters marks the tab as holding no data for HadData.
	 */
	private void setInfo(int rid, LinearLayout layout, GridView gridView,
			PrdGridAdapter storeMainAdapter, ListView listView,
			PrdListAdapter storeListAdapter, Page page) {
		layouts.put(rid, layout);
		grids.put(rid, gridView);
		gridAdapters.put(rid, storeMainAdapter);
		listViews.put(rid, listView);
		listAdapters.put(rid, storeListAdapter);
		pages.put(rid, page);
	}

	/**
	 * Adds the three sort tabs with their layouts, then builds a search icon layout and registers
	 * all pager handlers through setViewPagerHandle.
	 */
	private void ViewPagerAddView() {
		uleViewPager.addTabTitle("人气", mood_id, R.drawable.ulife_category_up,
				layouts.get(mood_id), 0);
		uleViewPager.addTabTitle("销量", sale_id, R.drawable.ulife_category_up,
				layouts.get(sale_id), 4);
		uleViewPager.addTabTitle("价格", price_id, R.drawable.ulife_category_up,
				layouts.get(price_id), 4);
		LinearLayout searchLayout = new LinearLayout(context);
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 29), UtilTools.dip2Px(context, 29));
		pa.setMargins(10, 0, 10, 0);
		pa.weight = 1;
		searchLayout.setLayoutParams(pa);
		searchLayout.setGravity(Gravity.CENTER);
		ImageView imgView = new ImageView(context);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgView.setImageResource(R.drawable.ulife_tab_search_contextual_menu);
		searchLayout.addView(imgView);
		searchLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The flag marks the coming page change as click-driven, so onViewPageSelected
				// skips its own handling for it.
				isOnClick = true;
				showSearch();
				if (uleViewPager != null)
					uleViewPager.UleCurrentItem(search_id);
			}

		});
		uleViewPager.setViewPager();
		setViewPagerHandle();
	}

	private View searchFrame;
	private UleAutoMatchEditTextView searchInputText;

	/**
	 * Inflates the search bar at full display width and title height and wires its edit box.
	 * Tapping it, or giving it focus, asks searchKeywords to match the current text. A
	 * matched-keyword tap, the IME search action and the go button all call searchGo.
	 */
	private View SearchLayout() {
		searchFrame = inflate(context, R.layout.ulife_search_bar, null);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				UtilTools.getDisplayWidth(getContext()), titleHight);
		searchFrame.setLayoutParams(layoutParams);
		searchInputText = (UleAutoMatchEditTextView) searchFrame
				.findViewById(R.id.search_bar_edit);
		searchInputText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		searchInputText.setDropDowAnchor(searchFrame.getId());
		searchInputText.setUleAutoMatchETEvent(new UleAutoMatchEditTextView.UleAutoMatchETEvent() {

			public void onClickMatchKeywordEventLister(String arg0) {
				searchGo();
			}
		});
		searchInputText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInputText.searchKeywords(searchInputText.getText()
						.toString());
			}
		});

		searchInputText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					searchInputText.searchKeywords(searchInputText.getText()
							.toString());
			}
		});
		searchInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns true only for the search action, so other IME actions keep their default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchGo();
					return true;
				}
				return false;
			}
		});
		searchFrame.findViewById(R.id.search_bar_search_go).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchGo();
					}
				});
		return searchFrame;
	}

	/**
	 * Searches only when mEtSearch holds non-blank text. The check trims, but the untrimmed text
	 * goes to the track tag, the click log and the query, so " tv " is searched with its spaces.
	 * Null or blank text shows a toast instead.
	 */
	private void searchGo() {
		if (mEtSearch.getText() != null
				&& mEtSearch.getText().toString().trim().length() > 0) {
			// Stores a tracking tag on an application-wide static field before the query starts.
			PostLifeApplication.ITEM_TRACK = "SEARCH#"
					+ mEtSearch.getText().toString();
			String  searchKeys = mEtSearch.getText().toString();
            UleMobileLog.onClick(getContext(),searchKeys, "列表搜索", "", PostLifeApplication.domainUser
					.userID);
			// The one-argument getKeyWordData clears the three tabs, loads page one and saves the
			// keyword to history.
			getKeyWordData(searchKeys);
		} else {
			uleappcontext.openToast(getContext(), "请输入要查询的关键字");
		}
	}

	/**
	 * Wires item clicks only on the active tab's grid and list. It runs after each non-empty
	 * response, so a tab gets its listeners once it has received rows.
	 */
	private void setHandle() {
		grids.get(mDefault).setOnItemClickListener(gridItemClickListener);
		listViews.get(mDefault).setOnItemClickListener(listViewItemClickListener);
	}

	/**
	 * Tab clicks set isOnClick, store the tab in mDefault, choose the sort, reload that tab from
	 * page one and then move the pager. The flag makes onViewPageSelected skip that change, so the
	 * tab is not loaded twice.
	 */
	private void setViewPagerHandle() {
		uleViewPager.setTabTitleClickLinsteners(mood_id,
				new UleViewPager.UleTabTitleClickLinstener() {
					public boolean onClick(View v) {
						isOnClick = true;
						mDefault = mood_id;
						ImageView rimageView = (ImageView) v;
						rimageView
								.setImageResource(R.drawable.ulife_category_up);
						// The mood tab always reloads with mSort[0], and its arrow goes back to
						// up.
						mSort = UtilTools.mSort[0];
						RestAndGetData();
						uleViewPager.UleCurrentItem(mood_id);
						return false;
					}
				});
		uleViewPager.setTabTitleClickLinsteners(sale_id,
				new UleViewPager.UleTabTitleClickLinstener() {
					public boolean onClick(View v) {
						isOnClick = true;
						mDefault = sale_id;
						// Each sale click flips sale_B, so clicks alternate between sort_[1] with
						// the up icon and sort_[2] with the down icon.
						if (sale_B) {
							sale_B = false;
							sale_R_int = R.drawable.ulife_category_up;
							sale_sort = UtilTools.sort_[1];
						} else {
							sale_B = true;
							sale_R_int = R.drawable.ulife_category_down;
							sale_sort = UtilTools.sort_[2];
						}
						mSort = sale_sort;
						ImageView rimageView = (ImageView) v;
						rimageView.setImageResource(sale_R_int);
						RestAndGetData();
						uleViewPager.UleCurrentItem(sale_id);
						return false;
					}
				});
		uleViewPager.setTabTitleClickLinsteners(price_id,
				new UleViewPager.UleTabTitleClickLinstener() {
					public boolean onClick(View v) {
						isOnClick = true;
						mDefault = price_id;
						// Same alternation as the sale tab, using sort_[7] (up) and sort_[8]
						// (down).
						if (price_B) {
							price_B = false;
							price_R_int = R.drawable.ulife_category_up;
							price_sort = UtilTools.sort_[7];
						} else {
							price_B = true;
							price_R_int = R.drawable.ulife_category_down;
							price_sort = UtilTools.sort_[8];
						}
						mSort = price_sort;
						ImageView rimageView = (ImageView) v;
						rimageView.setImageResource(price_R_int);

						RestAndGetData();
						uleViewPager.UleCurrentItem(price_id);
						return false;
					}
				});

		// Only swipes are handled here: while isOnClick is false it shows the list area, sets
		// mDefault and the tab icon, and loads page one only when HadData is false. A tab that
		// already has rows keeps them and only restores mSort.
		uleViewPager
				.setViewPagerListener(new UleViewPager.ViewPagerChangeListener() {

					public void onViewPageSelected(int position) {
						if (!isOnClick)
							switch (position) {
							case mood_id:
								showLayot();
								mDefault = mood_id;
								uleViewPager.setImage(mood_id,
										R.drawable.ulife_category_up);
								mSort = UtilTools.mSort[0];
								if (!HadData()) {
									// isScroll makes onInterceptTouchEvent claim each new touch
									// until a response callback clears it.
									isScroll = true;
									RestAndGetData();
								}
								break;
							case sale_id:
								showLayot();
								mDefault = sale_id;
								uleViewPager.setImage(sale_id, sale_R_int);
								// Swiping onto an empty sales tab loads with sort_[1]. Swiping
								// onto a loaded tab keeps the order it was loaded with.
								if (!HadData()) {
									sale_B = false;
									sale_sort = UtilTools.sort_[1];
									mSort = sale_sort;
									isScroll = true;
									RestAndGetData();
								} else {
									sale_sort = sale_B ? UtilTools.sort_[2] : UtilTools.sort_[1];
									mSort = sale_sort;
								}
								break;
							case price_id:
								showLayot();
								mDefault = price_id;
								uleViewPager.setImage(price_id, price_R_int);
								if (!HadData()) {
									price_B = false;
									price_sort = UtilTools.sort_[7];
									mSort = price_sort;
									isScroll = true;
									RestAndGetData();
								} else {
									price_sort = price_B ? UtilTools.sort_[8] : UtilTools.sort_[7];
									mSort = price_sort;
								}
								break;
							case search_id:
								showSearch();
								break;
							}
					}

					public void onViewPageScrolled(int arg0,
							float positionOffset, int positionOffsetPixels) {
					}

					public void onViewPageScrollStateChanged(int state) {
					}
				});
		// Any pager touch clears isOnClick, so later page changes count as swipes. On the first
		// page, every event whose x lies more than Move_int right of the ACTION_DOWN x goes to
		// listener.viewTouch; on a 1080 px display Move_int is 360, so startx 100 and x 500
		// qualify.
		uleViewPager
				.setViewPagerOnTouchListener(new UleViewPager.ViewPagerOnTouchListener() {
					public void onViewPagerOnTouchListener(View v,
							MotionEvent ev) {
						isOnClick = false;
						int endx = (int) ev.getX();
						if (uleViewPager.getIndex() == 0
								&& (endx - startx) > Move_int) {
							if (listener != null)
								listener.viewTouch(v, ev);
						}
					}
				});
	}

	/**
	 * Shows the search view and hides the tab strip; the 8 passed to setTopLayout is View.GONE's
	 * value, the counterpart of the VISIBLE that showLayot passes. It empties and focuses the
	 * input, then opens the soft keyboard through a runnable posted 100 ms later.
	 */
	private void showSearch() {
		uleViewPager.setOtherViewVisibility(VISIBLE);
		uleViewPager.setTopLayout(8);
		if (keyWordView != null) {
			// Touching the history list hides the keyboard and moves focus to the list; returning
			// false lets the list still scroll and take clicks.
			keyWordView.getLisView().setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					cancelKeyboard();
					keyWordView.getLisView().requestFocus();
					return false;
				}
			});
			keyWordView.setData();
			keyWordView
					.setListener(new KeyWordHistoryView.ItemClickListener() {

						// Picking a history entry leaves search mode and runs the same
						// reset-and-load as a typed search.
						public void itemClick(String keyWord) {
							showLayot();
							getKeyWordData(keyWord);
						}
					});
		}
		searchInputText.setText("");
		searchInputText.requestFocus();
		postDelayed(new Runnable() {

			public void run() {

				getInputManager().showSoftInput(searchInputText, 0);
			}
		}, 100);
	}

	private InputMethodManager getInputManager() {
		return (InputMethodManager) (searchInputText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	/**
	 * Reverses showSearch: hides the pager's other view, shows the tab strip and hides the
	 * keyboard 100 ms later. Most reload paths call it first so results are never left behind the
	 * search view.
	 */
	private void showLayot() {
		postDelayed(new Runnable() {

			public void run() {
				cancelKeyboard();
			}
		}, 100);
		uleViewPager.setOtherViewVisibility(GONE);
		uleViewPager.setTopLayout(VISIBLE);
	}

	/**
	 * startx is rewritten on every ACTION_DOWN in onInterceptTouchEvent; Move_int is computed
	 * again in init.
	 */
	private int startx = 0;
	private int Move_int = UtilTools.getDisplayWidth(getContext()) / 3;

	/**
	 * The product comes from the holder stored as the clicked view's tag, not from the position;
	 * taps on rows without a holder or product do nothing.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			PrdGridAdapter.orderGridItemcache holder = (PrdGridAdapter.orderGridItemcache) view
					.getTag();
			if (holder != null && holder.product != null) {
				gotoPrd(holder.product);
			}

		}
	};
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			PrdListAdapter.orderListItemcache holder = (PrdListAdapter.orderListItemcache) view
					.getTag();
			if (holder != null && holder.product != null) {
				gotoPrd(holder.product);
			}
		}
	};

	/**
	 * Hides the keyboard and shows the list area, then gives clmId and product.listId to the
	 * listener. Without a listener it switches the parent WGTContainer to PrdDetail and asks it to
	 * load the product; the cast requires the parent to be a WGTContainer.
	 */
	private void gotoPrd(Product product) {
		hideSoftKeyword();
		if (product != null) {
			showLayot();
			if (listener != null)
				listener.gotoVi(clmId, String.valueOf(product.listId));
			else {
				WGTContainer container = (WGTContainer) getParent();
				if (container != null) {
					PrdDetail detail = (PrdDetail) container
							.switchView(PrdDetail.class);
					if (detail != null) {
						detail.getdata(this.clmId,
								String.valueOf(product.listId));
					}
				}
			}
		}
	}

	/**
	 * True only when the active tab has both a grid and a list adapter and neither is empty. Right
	 * after reset and reSetListAdapter both entries are null, so it stays false until a non-empty
	 * response arrives.
	 */
	private boolean HadData() {
		boolean hadData = true;
		if (gridAdapters.get(mDefault) == null
				|| listAdapters.get(mDefault) == null)
			hadData = false;
		if (gridAdapters.get(mDefault) != null
				&& gridAdapters.get(mDefault).isEmpty())
			hadData = false;
		if (listAdapters.get(mDefault) != null
				&& listAdapters.get(mDefault).isEmpty())
			hadData = false;
		return hadData;
	}

	/**
	 * Copies filter choices into the query fields, turning each null into "". The promotion and
	 * brand objects are kept as well, so the filter screens can show the current choice.
	 */
	private void setFilterInfo(ListPromotionInfo promotionInfo,
			BrandInfo brandInfo, String city, String minPrice, String maxPrice,
			String service) {
		mPromotionInfo = promotionInfo;
		mBrandInfo = brandInfo;
		mPromotion_id = promotionInfo == null ? "" : promotionInfo.promotionId;
		mBrand_id = brandInfo == null ? "" : brandInfo.brandId;
		proCityName = city == null ? "" : city;
		priceStart = minPrice == null ? "" : minPrice;
		priceEnd = maxPrice == null ? "" : maxPrice;
		mService = service == null ? "" : service;
	}

	/**
	 * Store load with filters. storeReSet clears every query field first, so only the store id and
	 * the filter values set after it are sent; it loads the mood tab from page one with mSort[0].
	 */
	public void getData(String clmId, String StoreId,
			ListPromotionInfo promotionInfo, BrandInfo brandInfo, String city,
			String minPrice, String maxPrice, String service) {
		isOnClick = true;
		storeReSet();
		isCategory = false;
		this.clmId = clmId;
		mStore_id = StoreId;
		setFilterInfo(promotionInfo, brandInfo, city, minPrice, maxPrice,
				service);
		mSort = UtilTools.mSort[0];
		getItemData(true);
	}

	/**
	 * The only entry point that sets isCategory, so this load, later tab reloads and paging all
	 * use the category service with mCategoryId until another entry point clears it.
	 */
	public void getCategoryData(String categoryId, String categoryName,
			String clmId) {
		isOnClick = true;
		RestAdapter();
		isCategory = true;
		this.clmId = clmId;
		mCategoryId = categoryId;
		mSort = UtilTools.mSort[0];
		getCategoryData(true);
		changeTitleText(categoryName);
	}

	/**
	 * RestAdapter must run before the id is stored, since it sets mBrand_id to ""; the same order
	 * holds for the store, keyword and category entry points.
	 */
	public void getBrandData(String BrandId, String BarndName, String clmId) {
		isOnClick = true;
		RestAdapter();
		isCategory = false;
		this.clmId = clmId;
		mBrand_id = BrandId;
		mSort = UtilTools.mSort[0];
		getItemData(true);
		changeTitleText(BarndName);
	}

	public void getStoreData(String storeId, String storeName, String clmId) {
		isOnClick = true;
		RestAdapter();
		isCategory = false;
		this.clmId = clmId;
		mStore_id = storeId;
		mSort = UtilTools.mSort[0];
		getItemData(true);
		changeTitleText(storeName);
	}

	/**
	 * Keyword search under a given clmId; the keyword is written to history right after the
	 * request is started, before any response arrives.
	 */
	public void getKeyWordData(String keyWord, String clmId) {
		isOnClick = true;
		RestAdapter();
		isCategory = false;
		this.clmId = clmId;
		mSearch_keywords = keyWord;
		mSort = UtilTools.mSort[0];
		getItemData(true);
		changeTitleText(keyWord);
		saveKeyWord(keyWord);
	}

	public void getKeyWordData(String keyWord, String storeId, String clmId) {
		isOnClick = true;
		storeReSet();
		isCategory = false;
		this.clmId = clmId;
		mSearch_keywords = keyWord;
		mStore_id = storeId;
		mSort = UtilTools.mSort[0];
		getItemData(true);
		changeTitleText(keyWord);
		saveKeyWord(keyWord);
	}


	/**
	 * Unlike the other entry points it calls reSet, which clears the tabs but keeps clmId, store,
	 * promotion, brand, price and service fields. A search from the bar therefore keeps the
	 * filters already applied.
	 */
	public void getKeyWordData(String keyWord) {
		isOnClick = true;
		reSet();
		isCategory = false;
		mSearch_keywords = keyWord;
		mSort = UtilTools.mSort[0];
		getItemData(true);
		changeTitleText(keyWord);
		saveKeyWord(keyWord);
	}

	/**
	 * Null keywords are skipped; each save opens the history store, inserts and closes it again.
	 */
	private void saveKeyWord(String keywords) {
		if (keywords != null) {
			KeyWordData keyWordData = new KeyWordData();
			keyWordData.open(getContext());
			keyWordData.insert(keywords);
			keyWordData.close();
		}
	}

	/**
	 * Clears the three tabs and returns to the mood tab with mSort[0], leaving every query field
	 * as it is.
	 */
	private void reSet() {
		reset(mood_id);
		reset(sale_id);
		reset(price_id);
		reSetListAdapter(mood_id);
		reSetListAdapter(sale_id);
		reSetListAdapter(price_id);
		mSort = UtilTools.mSort[0];
		mDefault = mood_id;
		uleViewPager.setImage(mDefault, R.drawable.ulife_category_up);
		uleViewPager.UleCurrentItem(mDefault);
	}

	private void storeReSet() {
		RestAdapter();
	}

	/**
	 * Full reset: shows the list area, clears every query field (show_type becomes "all",
	 * clientName "ysh"), empties all three tabs and returns to the mood tab with the up icon. It
	 * leaves mSort, isCategory, clmId and the direction flags alone, so callers set those
	 * afterwards.
	 */
	private void RestAdapter() {
		showLayot();
		mCategoryId = "";
		mSearch_keywords = "";
		mPromotion_id = "";
		mBrand_id = "";
		mChannel = "";
		mStore_id = "";
		show_type = "all";

		clientName = "ysh";
		proCityName = "";
		priceStart = "";
		priceEnd = "";
		mService = "";
		reset(mood_id);
		reset(sale_id);
		reset(price_id);
		reSetListAdapter(mood_id);
		reSetListAdapter(sale_id);
		reSetListAdapter(price_id);
		mDefault = 0;
		uleViewPager.UleCurrentItem(mDefault);
		uleViewPager.setImage(mood_id, R.drawable.ulife_category_up);
	}

	/**
	 * Reloads only the active tab from page one with the current mSort and filters, using the
	 * service that isCategory selects.
	 */
	private void RestAndGetData() {
		showLayot();
		reset(mDefault);
		reSetListAdapter(mDefault);
		if (isCategory)
			getCategoryData(true);
		else
			getItemData(true);
	}

	private int textView_W = 0;

	/**
	 * Gives the tab a new Page and attaches a new empty grid adapter so the grid clears at once,
	 * then stores null so setData builds a fresh adapter from the next response.
	 */
	private void reset(int rid) {
		textView_W = (screenWidthDip - 7
				* (columns - 1))
				/ columns;
		pages.put(rid, new Page());
		gridAdapters
				.put(rid, new PrdGridAdapter(getContext(),
						R.layout.ulife_prd_grid_item, new ArrayList<Product>(),
						textView_W, columns));
		gridAdapters.get(rid).setOnNextPageListener(this, pages.get(rid));
		grids.get(rid).setAdapter(gridAdapters.get(rid));
		gridAdapters.put(rid, null);
	}
	
	/**
	 * The first response after a reset creates the grid adapter from the response list, wires
	 * paging with the tab's Page and attaches it; later responses go to the existing adapter's
	 * setData.
	 */
	private void setData(List<Product> products) {
		textView_W = (screenWidthDip - 7
				* (columns - 1))
				/ columns;
		if (gridAdapters.get(mDefault) == null) {
			gridAdapters.put(mDefault, new PrdGridAdapter(getContext(),
					R.layout.ulife_prd_grid_item, products, textView_W, columns));
			gridAdapters.get(mDefault).setOnNextPageListener(this, pages.get(mDefault));
			gridAdapters.get(mDefault).notifyDataSetChanged();
			grids.get(mDefault).setAdapter(gridAdapters.get(mDefault));
		} else {
			gridAdapters.get(mDefault).notifyDataSetChanged();
			gridAdapters.get(mDefault).setData(products);
		}
	}

	/**
	 * Same clearing for the list, and it also replaces the Page that reset stored. Both adapters
	 * built later from pages.get(mDefault) therefore share this one Page.
	 */
	private void reSetListAdapter(int rid) {
		pages.put(rid, new Page());
		listAdapters.put(rid, new PrdListAdapter(getContext(),
				R.layout.ulife_prd_list_item, new ArrayList<Product>()));
		listAdapters.get(rid).setOnNextPageListener(this, pages.get(rid));
		listViews.get(rid).setAdapter(listAdapters.get(rid));
		listAdapters.put(rid, null);
	}

	/**
	 * List counterpart of setData: it creates and attaches an adapter after a reset, and otherwise
	 * passes the products to the existing adapter.
	 */
	private void setListAdapterData(List<Product> products) {
		if (listAdapters.get(mDefault) == null) {
			listAdapters.put(mDefault, new PrdListAdapter(getContext(),
					R.layout.ulife_prd_list_item, products));
			listAdapters.get(mDefault).setOnNextPageListener(this,
					pages.get(mDefault));
			listAdapters.get(mDefault).notifyDataSetChanged();
			listViews.get(mDefault).setAdapter(listAdapters.get(mDefault));
		} else {
			listAdapters.get(mDefault).notifyDataSetChanged();
			listAdapters.get(mDefault).setData(products);
		}
	}

	/**
	 * Requests the category service with the current fields and the active tab's Page start and
	 * end. Start shows the loading indicator; Success and Failure hide it and clear isScroll. Rows
	 * go to whichever tab mDefault names when the response arrives. Exceptions thrown while
	 * starting the request are logged and not rethrown.
	 */
	public void getCategoryData(boolean isLoadmore) {
		UleLog.info("proCityName", "proCityName11 " + proCityName);

		AsyncShoppingItemsByClsService itemsByClsService = new AsyncShoppingItemsByClsService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				mCategoryId, mPromotion_id, mBrand_id, mChannel, mSort,
				pages.get(mDefault).start, pages.get(mDefault).end,
				show_type, clientName, proCityName, priceStart, priceEnd,
				mService);
		itemsByClsService
				.setItemsByClsServiceLinstener(new AsyncShoppingItemsByClsService.ItemsByClsServiceLinstener() {

					@Override
					public void Success(httptaskresult arg0, ProductListViewModle arg1) {
						uleappcontext.endLoading();
						isScroll = false;
						// With "0000" and a non-empty list, the total is stored on the tab's Page
						// before the adapters and click listeners are set. An empty list leaves
						// the tab as it was. "0202" shows the server's message, and any other code
						// shows a fixed toast.
						if (arg1.returnCode.equals("0000")) {
							if (arg1.listinfo != null) {
								if (arg1.listinfo.listInfos != null
										&& arg1.listinfo.listInfos.size() > 0) {
									pages.get(mDefault).total = arg1.listinfo.totalCount;
									setData(arg1.listinfo.listInfos);
									setListAdapterData(arg1.listinfo.listInfos);
									setHandle();
								}
								// The option lists are replaced whenever listinfo is present, even
								// with no products, and become empty when the response has none.
								if (arg1.listinfo.promotionInfos != null
										&& arg1.listinfo.promotionInfos.size() > 0)
									promotionInfos = arg1.listinfo.promotionInfos;
								else
									promotionInfos = new ArrayList<ListPromotionInfo>();

								if (arg1.listinfo.brandInfos != null
										&& arg1.listinfo.brandInfos.size() > 0)
									brandInfos = arg1.listinfo.brandInfos;
								else
									brandInfos = new ArrayList<BrandInfo>();
							}
						}else if (arg1.returnCode.equals("0202")) {
							uleappcontext.openToast(getContext(),
									arg1.returnMessage);
						}else
							uleappcontext.openToast(getContext(), "未获取到相关商品信息，请您稍后尝试");
					}

					@Override
					public void Start(httptaskresult arg0) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult arg0) {
						uleappcontext.endLoading();
						isScroll = false;
					}
				});
		try {
			itemsByClsService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * Same flow and result handling as getCategoryData, but it uses the search service with
	 * keyword and store instead of category and channel, and turns HTTPS on before running.
	 */
	public void getItemData(boolean isLoadmore) {
		AsyncShoppingSearchItemsService searchItemsService = new AsyncShoppingSearchItemsService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				mSearch_keywords, mStore_id, mPromotion_id, mBrand_id, mSort,
				pages.get(mDefault).start, pages.get(mDefault).end,
				show_type, clientName, proCityName, priceStart, priceEnd,
				mService);
		searchItemsService.setHttps(true);
		searchItemsService
				.setSearchItemsServiceLinstener(new AsyncShoppingSearchItemsService.SearchItemsServiceLinstener() {

					@Override
					public void Success(httptaskresult arg0, ProductListViewModle arg1) {
						uleappcontext.endLoading();
						isScroll = false;
						if (arg1.returnCode.equals("0000")) {
							if (arg1.listinfo != null) {
								if (arg1.listinfo.listInfos != null
										&& arg1.listinfo.listInfos.size() > 0) {
									pages.get(mDefault).total = arg1.listinfo.totalCount;
									setData(arg1.listinfo.listInfos);
									setListAdapterData(arg1.listinfo.listInfos);
									setHandle();
								}
								if (arg1.listinfo.promotionInfos != null
										&& arg1.listinfo.promotionInfos.size() > 0)
									promotionInfos = arg1.listinfo.promotionInfos;
								else
									promotionInfos = new ArrayList<ListPromotionInfo>();

								if (arg1.listinfo.brandInfos != null
										&& arg1.listinfo.brandInfos.size() > 0)
									brandInfos = arg1.listinfo.brandInfos;
								else
									brandInfos = new ArrayList<BrandInfo>();
							}
						}else if (arg1.returnCode.equals("0202")) {
							uleappcontext.openToast(getContext(),
									arg1.returnMessage);
						}else
							uleappcontext.openToast(getContext(), "未获取到相关商品信息，请您稍后尝试");
					}

					@Override
					public void Start(httptaskresult arg0) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult arg0) {
						uleappcontext.endLoading();
						isScroll = false;
					}
				});
		try {
			searchItemsService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * Removing all views first keeps exactly one child in each tab layout, whether grid or list.
	 */
	private void addGridView(int rid) {
		layouts.get(rid).removeAllViews();
		layouts.get(rid).addView(grids.get(rid));
	}

	private void addListView(int rid) {
		layouts.get(rid).removeAllViews();
		layouts.get(rid).addView(listViews.get(rid));
	}

	private void setListViewHeade() {
		setHeade(R.drawable.ulife_prd_swap_grid_new);
	}

	private void setGridViewHeade() {
		setHeade(R.drawable.ulife_prd_swap_list_new);
	}

	/**
	 * The icon is stored in R_int as well, so createCustomHeadView shows the latest one if the
	 * header is rebuilt.
	 */
	private void setHeade(int Res) {
		R_int = Res;
		swap_ImageView.setImageResource(R_int);
	}

	private ImageView swap_ImageView;

	private ImageView filter_ImageView;

	/**
	 * 隐藏软键盘并清除焦点
	 */
	public void cancelKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Casting the context requires an Activity. The keyboard is hidden only when some view has
		// focus, but clearFocus runs in every case.
		View vFocus = ((Activity) getContext()).getCurrentFocus();
		if (imm != null && vFocus != null)
			imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
		clearFocus();
	}

	/**
	 * Builds the right side of the title bar: a swap button that starts the flip, then a filter
	 * button that is set GONE here. A filter tap hides the keyboard and sends the current options
	 * and choices to the listener; without one, and when container is set, it builds a FilterList
	 * on the ProductActivity context and slides it in.
	 */
	private View createCustomHeadView() {
		LinearLayout right_Layout = new LinearLayout(context);
		LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		right_Layout.setOrientation(LinearLayout.HORIZONTAL);
		right_Layout.setLayoutParams(r_params);
		right_Layout.setPadding(0, 0, UtilTools.dip2Px(context, 12), 0);
		right_Layout.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams r_image_params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 29), UtilTools.dip2Px(context, 29));
		filter_ImageView = new ImageView(context);
		filter_ImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		filter_ImageView.setImageResource(R.drawable.ulife_prd_filter);
		filter_ImageView.setLayoutParams(r_image_params);
		filter_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelKeyboard();
				if (listener != null)
					listener.filter(promotionInfos, mPromotionInfo,
							brandInfos, mBrandInfo, mService);
				else if (container != null) {
					ProductActivity detail = (ProductActivity) getContext();
					if (detail != null) {
						FilterList filterList = new FilterList(detail);
						if (filterList != null)
							filterList.setData(promotionInfos, mPromotionInfo,
									brandInfos, mBrandInfo, mService);
						detail.slide(filterList, false);
					}
				}
			}
		});

		swap_ImageView = new ImageView(context);
		swap_ImageView.setImageResource(R_int);
		swap_ImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Both buttons share r_image_params, so these margins apply to the filter button too.
		r_image_params.setMargins(UtilTools.dip2Px(context, 10), 0,
				UtilTools.dip2Px(context, 5), 0);
		swap_ImageView.setLayoutParams(r_image_params);

		swap_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		right_Layout.addView(swap_ImageView);
		right_Layout.addView(filter_ImageView);
		filter_ImageView.setVisibility(GONE);
		return right_Layout;
	}

	/**
	 * Rotates the active tab's layout from 0 to 90 degrees around its centre over 500 ms, at depth
	 * 310. When that ends it starts a -90 to 0 rotation and posts SwapView, so the new view type
	 * appears while the second half turns in. SwapView switches all three tabs, not only the
	 * visible one.
	 */
	private void onButtonClick(View v) {
		final LinearLayout container_layout = layouts.get(mDefault);
		// Find the center of the container
		final float centerX = container_layout.getWidth() / 2.0f;
		final float centerY = container_layout.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3d rotation = new Rotate3d(0, 90, centerX, centerY, 310.0f,
				false);
		rotation.setDuration(500);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setFillAfter(false);
		rotation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// After the first rotation is finished, start the second
				// rotation and swap grid/list
				Rotate3d rotation = new Rotate3d(-90, 0, centerX, centerY,
						310.0f, false);
				rotation.setDuration(500);
				rotation.setInterpolator(new DecelerateInterpolator());
				rotation.setFillAfter(false);
				container_layout.startAnimation(rotation);
				container_layout.post(new SwapView());
			}

		});
		container_layout.startAnimation(rotation);
	}

	/**
	 * Installs the other view type in all three tabs and updates the swap icon. state++ and %2
	 * toggle between 0 and 1: LIST_STATE 1 becomes 2 and then 0.
	 */
	public class SwapView implements Runnable {
		public void run() {
			switch (state) {
			case GRID_STATE:
				addListView(mood_id);
				addListView(sale_id);
				addListView(price_id);
				setListViewHeade();
				break;
			case LIST_STATE:
				addGridView(mood_id);
				addGridView(sale_id);
				addGridView(price_id);
				setGridViewHeade();
				break;
			}
			state++;
			state %= 2;
		}
	}

	/**************** 分页处理 *****************/
	private boolean isScroll = false;

	/**
	 * Adapter callback asking for another page. It stores the passed Page for the active tab and
	 * acts only while PageIndex is below PageCount(); then it sets isScroll, advances the page
	 * with increase(), shows a PageIndex/PageCount() toast and posts the load so it runs after the
	 * adapter's call returns. At the last page nothing happens.
	 */
	public void NextPage(Page page) {
		pages.put(mDefault, page);
		if (pages.get(mDefault).PageIndex < pages.get(mDefault)
				.PageCount()) {
			isScroll = true;
			pages.get(mDefault).increase();
			Toast.makeText(
					getContext(),
					pages.get(mDefault).PageIndex + "/"
							+ pages.get(mDefault).PageCount(),
					Toast.LENGTH_SHORT).show();
			post(new Runnable() {
				public void run() {
					if (isCategory)
						getCategoryData(false);
					else
						getItemData(false);
				}
			});
		}
	}

	/**
	 * Host activity, taken from the context in initView; it receives the filter callbacks and
	 * launches the filter screens.
	 */
	private ProductActivity activity;

	/**
	 * Search box in the filter header; searchGo reads its text.
	 */
	private EditText mEtSearch;

	private TextView mTvChoose;
	private LinearLayout layout_search_choose;
	private ListPromotionInfo mPromotionInfo;
	private List<ListPromotionInfo> promotionInfos;
	private TextView brandTextView;
	private TextView couponTextView;
	private List<BrandInfo> brandInfos;
	private BrandInfo mBrandInfo;
	private ImageView mSearchIcon;
	private EditText minEditText;
	private EditText maxEditText;
	private LinearLayout rangeLayout;
	private RangeSeekBar<Integer> seekBar;
	/**
	 * Service checkboxes; their state-change listeners keep isSelectUleCard, isSelectPost and the
	 * two service codes in step.
	 */
	private StateButton mUleCardState, mPostState;
	private TextView mCommit;

	// 最低价默认0,最高价默认"∞"
	private int mMinValue = 0, mMaxValue = Integer.MAX_VALUE;
	// 拖动滑动块改变输入框
	private boolean SeekBarChange = false;

	

	/**
	 * Shows the chosen brand's name, or the default label when no brand is chosen.
	 */
	public void setBrand() {
		if (mBrandInfo == null)
			brandTextView.setText("品牌");
		else
			brandTextView.setText(mBrandInfo.brandName);
	}

	/**
	 * Shows the chosen promotion's name, or the default label when none is chosen.
	 */
	public void setPromotion() {
		if (mPromotionInfo == null)
			couponTextView.setText("优惠");
		else
			couponTextView.setText(mPromotionInfo.promotionName);
	}

	/**
	 * Builds the whole widget. It registers filter-screen callbacks on the ProductActivity, resets
	 * fields with init, then stacks a white spacer of title height, the inflated search and filter
	 * header, and the pager in a vertical layout. setInfo and ViewPagerAddView run last because
	 * they need both the pager and the maps.
	 */
	@Override
	protected void initView(Context context) {
		activity = (ProductActivity) getContext();
		// These callbacks only store the choice and refresh its label; nothing reloads until the
		// commit button is pressed, and a place choice is ignored.
		activity.setFilterInfo(new ProductActivity.FilterInfo() {

			@Override
			public void setPromotionInfo(ListPromotionInfo promotionInfo) {
				mPromotionInfo = promotionInfo;
				setPromotion();
			}

			@Override
			public void setBrandInfo(BrandInfo brandInfo) {
				mBrandInfo = brandInfo;
				setBrand();
			}

			@Override
			public void setPlace(String city) {
			}

		});

		init();

		FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout title_ll = new LinearLayout(context);
		title_ll.setLayoutParams(titleLayoutParams);
		title_ll.setOrientation(LinearLayout.VERTICAL);

		// 标题栏高度的占位 View
		View line_view = new View(context);
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, titleHight);
		line_view.setLayoutParams(line_params);
		line_view.setBackgroundColor(Color.WHITE);
		title_ll.addView(line_view);

		// 搜索栏
		View ll = inflate(getContext(),
				R.layout.ulife_category_search_choose_layout, null);
		title_ll.addView(ll);
		mTvChoose = (TextView) ll.findViewById(R.id.search_choose);
		mEtSearch = (EditText) ll.findViewById(R.id.search_edit);
		mSearchIcon = (ImageView) ll.findViewById(R.id.search_icon);
		mSearchIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				searchGo();
			}

		});
		
		// Acts on ENTER key-up only, hiding the keyboard before searching; returning false leaves
		// the key to the box's own handling as well.
		mEtSearch.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
					cancelKeyboard();
					searchGo();
				}
				return false;
			}
		});

		layout_search_choose = (LinearLayout) ll
				.findViewById(R.id.layout_search_choose);
		rangeLayout = (LinearLayout) ll
				.findViewById(R.id.filter_list_ll_range);

		setRangeLayout();

		brandTextView = (TextView) ll.findViewById(R.id.band_type);
		couponTextView = (TextView) ll.findViewById(R.id.coupon_type);
		ImageView img = (ImageView) ll.findViewById(R.id.coupon_img);
		// Opens FilterActivity with the promotion list widget, passing the current choice and the
		// options from the last response.
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Action action = new Action();
				action.actyName = FilterActivity.class.getName();
				action.wgtClass = FilterPromotionListWgt.class.getName();
				action.parameters.put("filter_promotion_info",
						mPromotionInfo);
				action.parameters.put("filter_promotion_infos",
						promotionInfos);
				activity.gotoJump(action);
			}
		});
		ImageView band_img = (ImageView) ll.findViewById(R.id.band_img);
		// Same as the promotion button, but with the brand list widget, the brand choice and the
		// brand options.
		band_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Action action = new Action();
				action.actyName = FilterActivity.class.getName();
				action.wgtClass = FilterBrandListWgt.class.getName();
				action.parameters.put("filter_brand_info",
						mBrandInfo);
				action.parameters.put("filter_brand_infos", brandInfos);
				activity.gotoJump(action);
			}
		});

		// 服务筛选

		mUleCardState = (StateButton) ll.findViewById(R.id.ule_card_state);
		mPostState = (StateButton) ll.findViewById(R.id.post_state);
		mCommit = (TextView) ll.findViewById(R.id.btn_commit);

		mUleCardState.setDrawable(new int[] { R.drawable.ulife_choose_off,
				R.drawable.ulife_choose_on });
		mPostState.setDrawable(new int[] { R.drawable.ulife_choose_off,
				R.drawable.ulife_choose_on });
		// Both service buttons start unchecked, matching the empty service codes.
		mPostState.setState(false);
		mUleCardState.setState(false);

		mUleCardState
				.setOnStateChangeListener(new StateButton.OnStateChangeListener() {

					@Override
					public void onStateChange(StateButton view,
							boolean currentState) {
						if (currentState)
							uleCardIsSelect();
						else
							uleCardNoSelect();

					}
				});

		mPostState
				.setOnStateChangeListener(new StateButton.OnStateChangeListener() {

					@Override
					public void onStateChange(StateButton view,
							boolean currentState) {
						if (currentState)
							postIsSelect();
						else
							postNoSelect();

					}
				});

		// Rejects a range whose min is above max. Otherwise it re-applies the checked services,
		// turns boxes showing ∞ into "" so that bound is not sent, applies the filters with an
		// empty city, and collapses the panel. setFilterEventInfo moves to the mood tab and
		// reloads it from page one.
		mCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMinValue > mMaxValue) {
					Toast.makeText(getContext(), "输入的价格区间不正确，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					String mCity = "";
					// setService re-applies the services checked in the panel before getService
					// combines them.
					setService();
					String mMinPrices = String.valueOf(minEditText.getText().toString())
							.equals("∞") ? "" : String.valueOf(minEditText
							.getText().toString());
					String mMaxPrices = String.valueOf(maxEditText.getText().toString())
							.equals("∞") ? "" : String.valueOf(maxEditText
							.getText().toString());
					setFilterEventInfo(mPromotionInfo, mBrandInfo, mCity,
							mMinPrices, mMaxPrices, getService());

					// Incrementing keeps mClickTimes in step with the panel: opening takes it from
					// 0 to 1, this commit to 2, so the next header tap opens the panel again.
					mClickTimes++;
					uleViewPager.setVisibility(View.VISIBLE);
					layout_search_choose.setVisibility(View.GONE);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.ulife_category_list_up);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					mTvChoose.setCompoundDrawables(null, null, nav_up, null);
				}

			}
		});

		// Even mClickTimes means the panel is closed, so a tap opens it and hides the pager; odd
		// means it is open, so a tap closes it.
		mTvChoose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickTimes % 2 == 0) {
					uleViewPager.setVisibility(View.GONE);
					layout_search_choose.setVisibility(View.VISIBLE);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.ulife_category_list_down);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					mTvChoose.setCompoundDrawables(null, null, nav_up, null);
				} else {
					uleViewPager.setVisibility(View.VISIBLE);
					layout_search_choose.setVisibility(View.GONE);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.ulife_category_list_up);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());

					mTvChoose.setCompoundDrawables(null, null, nav_up, null);
				}
				mClickTimes++;
			}
		});
		uleViewPager = new UleViewPager(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		uleViewPager.setLayoutParams(p);
		// The count of 4 matches the three sort tabs plus the search page at search_id 3.
		uleViewPager.setCount(4);
		uleViewPager.setClick(true);
		title_ll.addView(uleViewPager);
		addView(title_ll);
		setBackgroundColor(Color.parseColor("#f3f3f3"));
		setInfo();
		ViewPagerAddView();
	}

	private void setService() {
		// This re-applies the services currently checked in the panel.
		if (isSelectUleCard)
			uleCardIsSelect();
		if (isSelectPost)
			postIsSelect();
	}

	/**
	 * Joins the two codes with a space when both are set, otherwise returns whichever is set, or
	 * "": both checked gives "7 3", only the card gives "3".
	 */
	private String getService() {
		String priceService;
		if (!postService.equals("") && !uleCardService.equals(""))
			priceService = String.valueOf(postService) + " "
					+ uleCardService;
		else {
			priceService = String.valueOf(postService) + uleCardService;
		}
		return priceService;
	}


	/**
	 * These flags mirror the two service buttons, so setService can re-apply the codes at commit
	 * time.
	 */
	private boolean isSelectUleCard = false;
	private boolean isSelectPost = false;

	private void uleCardIsSelect() {
		isSelectUleCard = true;
		uleCardService = "3";
	}

	private void uleCardNoSelect() {
		isSelectUleCard = false;
		uleCardService = "";
	}

	private void postIsSelect() {
		isSelectPost = true;
		postService = "7";
	}

	private void postNoSelect() {
		isSelectPost = false;
		postService = "";
	}

	/**
	 * Builds the price row (label, min box, separator, max box) and a 0-700 RangeSeekBar beneath
	 * it. The watchers and touch listeners are attached in a posted runnable, so the setValue call
	 * here fills the boxes without triggering the watchers.
	 */
	private void setRangeLayout() {
		minEditText = new EditText(context);
		maxEditText = new EditText(context);
		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams minParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		minParams.weight = 1;
		minEditText.setLayoutParams(minParams);
		minEditText.setSingleLine();
		// With at most 8 digits the largest entry is 99999999, far below Integer.MAX_VALUE, which
		// marks no limit.
		int filterLength = 8;
		minEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				filterLength) });
		minEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		minEditText.setGravity(Gravity.BOTTOM);
		minEditText.setTextColor(Color.BLACK);
		minEditText.setTextSize(15);

		LinearLayout.LayoutParams maxParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		maxParams.weight = 1;
		maxEditText.setLayoutParams(maxParams);
		maxEditText.setSingleLine();
		maxEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				filterLength) });
		maxEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		maxEditText.setGravity(Gravity.BOTTOM);
		maxEditText.setTextSize(15);
		maxEditText.setTextColor(Color.BLACK);

		setValue();
		minEditText.setBackgroundColor(getResources().getColor(
				R.color.text_color_secondary_grey));
		maxEditText.setBackgroundColor(getResources().getColor(
				R.color.text_color_secondary_grey));
		post(new Runnable() {

			@Override
			public void run() {
				minEditText.addTextChangedListener(minWatcher);
				maxEditText.addTextChangedListener(maxWatcher);
				// Touching a box that shows ∞ clears it for typing. The empty text then fails
				// parseInt in the watcher, so the stored bound is unchanged. Returning false lets
				// the box still take focus.
				minEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (minEditText.getText().toString().equals("∞"))
							minEditText.setText("");
						return false;
					}
				});
				maxEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (maxEditText.getText().toString().equals("∞"))
							maxEditText.setText("");
						return false;
					}
				});
			}
		});

		LinearLayout.LayoutParams layoutParamLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamLine.setMargins(0, 10, 20, 10);
		layout2.setLayoutParams(layoutParamLine);
		layout2.setPadding(20, 20, 20, 20);
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		tvlp.gravity = Gravity.CENTER_VERTICAL;
		tvlp.setMargins(UtilTools.dip2Px(getContext(), 17), 0, 10, 0);
		tv.setLayoutParams(tvlp);
		tv.setTextColor(getResources().getColor(R.color.text_color_normal));
		tv.setText("价格区间 ");
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		layout2.addView(tv);
		layout2.setPadding(20, 0, 20, 0);

		layout2.addView(minEditText, minParams);

		TextView text = new TextView(context);
		LinearLayout.LayoutParams textp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		textp.gravity = Gravity.CENTER_VERTICAL;
		text.setLayoutParams(textp);
		text.setText(" 至 ");
		text.setTextColor(getResources().getColor(R.color.text_color_normal));

		text.setTextSize(15);
		text.setPadding(10, 0, 10, 0);
		text.setGravity(Gravity.CENTER_VERTICAL);
		layout2.addView(text);
		text.setPadding(0, 0, 20, 0);

		layout2.addView(maxEditText);

		// Prices map to positions: up to 500 unchanged, 501-5000 as (price-500)/25+500, and above
		// 5000 to 690. A stored max of 1500 gives 540, and the default Integer.MAX_VALUE gives
		// 690.
		seekBar = new RangeSeekBar<Integer>(0, 700, context);

		// If min exceeds max both bounds go back to 0 and no limit before the thumbs are placed.
		if (mMinValue <= mMaxValue) {
			if (isNormal(mMinValue))
				seekBar.setSelectedMinValue(mMinValue);
			if (inputIsExpand(mMinValue)) {
				int mEdToSb = (mMinValue - 500) / 25 + 500;
				seekBar.setSelectedMinValue(mEdToSb);
			}
			if (inputIsMax(mMinValue))
				seekBar.setSelectedMinValue(700 - 10);
			if (isNormal(mMaxValue))
				seekBar.setSelectedMaxValue(mMaxValue);
			if (inputIsExpand(mMaxValue)) {
				int mEdToSb = (mMaxValue - 500) / 25 + 500;
				seekBar.setSelectedMaxValue(mEdToSb);
			}
			if (inputIsMax(mMaxValue))
				seekBar.setSelectedMaxValue(700 - 10);
		} else {
			mMinValue = 0;
			mMaxValue = Integer.MAX_VALUE;
			seekBar.setSelectedMinValue(mMinValue);
			seekBar.setSelectedMaxValue(mMaxValue);
		}

		// Turns thumb positions back into prices. Positions 0-500 are taken only on multiples of
		// 10. Positions 501-680 become (p-500)*25+500 only when that is a multiple of 1000: 520
		// gives 1000, 540 gives 1500 and is ignored, 560 gives 2000. Above 680 means no limit. The
		// watchers are removed and SeekBarChange set so that setValue's writes do not move the
		// slider back.
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				cancelKeyboard();
				// 移除监听
				minEditText.removeTextChangedListener(minWatcher);
				maxEditText.removeTextChangedListener(maxWatcher);
				if (isNormal(minValue) && minValue % 10 == 0)
					mMinValue = minValue;
				if (isNormal(maxValue) && maxValue % 10 == 0)
					mMaxValue = maxValue;
				if (isExpand(minValue)) {
					int a = (minValue - 500) * 25 + 500;
					if (a % 1000 == 0)
						mMinValue = a;
				}
				if (isExpand(maxValue)) {
					int a = (maxValue - 500) * 25 + 500;
					if (a % 1000 == 0)
						mMaxValue = a;
				}
				if (isMax(minValue))
					mMinValue = Integer.MAX_VALUE;
				if (isMax(maxValue))
					mMaxValue = Integer.MAX_VALUE;
				SeekBarChange = true;
				setValue();
			}

			// Snaps the thumbs. A position of 500 or below rounds up to a multiple of 10 (137
			// becomes 140). In the 501-680 range it snaps to at least 520, then up to the next
			// 520+40k step (545 becomes 560, a price of 2000). Above 680 it moves to 700 with no
			// limit. Finally it refreshes the boxes, clears SeekBarChange and re-adds the
			// watchers.
			public void onRangeSeekBarValues(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				if (isNormal(minValue) && minValue % 10 != 0) {
					mMinValue = minValue + 10 - minValue % 10;
					seekBar.setSelectedMinValue(mMinValue);
				}
				if (isNormal(maxValue) && maxValue % 10 != 0) {
					mMaxValue = maxValue + 10 - maxValue % 10;
					seekBar.setSelectedMaxValue(mMaxValue);
				}
				if (isExpand(minValue)) {
					if (minValue <= 520) {
						int SBValue = 520;
						seekBar.setSelectedMinValue(SBValue);
						mMinValue = (SBValue - 500) * 25 + 500;
					} else if ((minValue - 520) % 40 != 0) {
						int SBValue = minValue + 40 - (minValue - 520) % 40;
						seekBar.setSelectedMinValue(SBValue);
						int a = (SBValue - 500) * 25 + 500;
						if (a % 1000 == 0)
							mMinValue = a;
					}
				}
				if (isExpand(maxValue)) {
					if (maxValue <= 520) {
						int SBValue = 520;
						seekBar.setSelectedMaxValue(SBValue);
						mMaxValue = (SBValue - 500) * 25 + 500;
					} else if ((maxValue - 520) % 40 != 0) {
						int SBValue = maxValue + 40 - (maxValue - 520) % 40;
						seekBar.setSelectedMaxValue(SBValue);
						int a = (SBValue - 500) * 25 + 500;
						if (a % 1000 == 0)
							mMaxValue = a;
					}
				}
				if (isMax(minValue)) {
					mMinValue = Integer.MAX_VALUE;
					seekBar.setSelectedMinValue(700);
				}
				if (isMax(maxValue)) {
					mMaxValue = Integer.MAX_VALUE;
					seekBar.setSelectedMaxValue(700);
				}
				setValue();

				SeekBarChange = false;
				minEditText.addTextChangedListener(minWatcher);
				maxEditText.addTextChangedListener(maxWatcher);
			}
		});
		rangeLayout.addView(layout2);
		rangeLayout.addView(seekBar);
	}

	/**
	 * Writes both bounds into the boxes, showing ∞ for Integer.MAX_VALUE; any exception is caught
	 * and ignored.
	 */
	private void setValue() {
		try {
			if (mMinValue == Integer.MAX_VALUE) {
				minEditText.setText(String.valueOf("∞"));
			} else
				minEditText.setText(String.valueOf(mMinValue));
			if (mMaxValue == Integer.MAX_VALUE)
				maxEditText.setText(String.valueOf("∞"));
			else
				maxEditText.setText(String.valueOf(mMaxValue));
		} catch (Exception e) {
		}

	}

	// 滑块位置: 0-500 与价格一一对应，500-680 每格代表 25 元，680 以上为不限
	private boolean isNormal(int pointValue) {
		return pointValue >= 0 && pointValue <= 500;
	}

	private boolean isExpand(int pointValue) {
		return pointValue > 500 && pointValue <= 680;
	}

	private boolean isMax(int pointValue) {
		return pointValue > 680;
	}


	/**
	 * Price-side ranges for the mapping in setRangeLayout and the watchers: 501-5000 maps into
	 * positions 501-680 (5000 gives 680), and anything above 5000 goes to position 690.
	 */
	private boolean inputIsExpand(int expandValue) {
		return expandValue > 500 && expandValue <= 5000;
	}

	private boolean inputIsMax(int expandValue) {
		return expandValue > 5000;
	}

	private int mClickTimes = 0;

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onAddToStack() {

	}

	public void onDestory() {

	}

	public void onDispose() {

	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public int leftBackVisibility() {
		return BaseWgt.VISIBLE;
	}

	/**
	 * The title bar shows the swap and filter buttons built by createCustomHeadView.
	 */
	@Override
	public View setRightView() {
		return createCustomHeadView();
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return "分类";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	public View getSearchFrame() {
		return searchFrame;
	}

	/**
	 * Leaves the search view and re-selects the active tab without reloading it.
	 */
	public void back() {
		showLayot();
		uleViewPager.UleCurrentItem(mDefault);
	}

	/**
	 * Consumes back only while searchFrame exists and is visible; otherwise it returns false so
	 * the default back handling runs.
	 */
	public boolean onBackKeyDown() {
		if (searchFrame != null && searchFrame.getVisibility() == VISIBLE) {
			back();
			return true;
		}
		return false;
	}

	/**
	 * Dispatches on prdlistType. A missing, "null" or empty type runs a keyword search with
	 * searchKey and searchClmid. "brand", "category" and "store" call their loaders with the
	 * matching id, name and clmId parameters. Any other type loads nothing.
	 */
	@Override
	protected void startFromAction(Map<String, Object> parameters) {
		String type = (String) parameters.get("prdlistType");
		UleLog.error("type","type "+type);
		if (type == null || type.equals("null") || type.equals(""))
			getKeyWordData((String) parameters.get("searchKey"),
					(String) parameters.get("searchClmid"));
		else {
			if (type.equals("brand")) {
				getBrandData((String) parameters.get("brandId"),
						(String) parameters.get("brandName"),
						(String) parameters.get("clmId"));
			} else if (type.equals("category")) {
				getCategoryData((String) parameters.get("categoryId"),
						(String) parameters.get("categoryName"),
						(String) parameters.get("clmId"));
			} else if (type.equals("store")) {
				getStoreData((String) parameters.get("storeId"),
						(String) parameters.get("storeName"),
						(String) parameters.get("clmId"));
			}
		}
	}

	/**
	 * Applies the filters and reloads. reSet moves to the mood tab and clears all three tabs while
	 * keeping keyword, store and category, and RestAndGetData then loads page one with the service
	 * that isCategory selects.
	 */
	public void setFilterEventInfo(ListPromotionInfo promotionInfo,BrandInfo brandInfo, String city, String minPrice,
			String maxPrice, String service) {
		isOnClick = true;
		setFilterInfo(promotionInfo, brandInfo, city, minPrice, maxPrice, service);
		reSet();
		RestAndGetData();
	}

	/**
	 * Only event 4360 is handled here: it logs a click and applies the filter carried by the
	 * UleEventFilterInfo. Every event, handled or not, is then passed to the superclass.
	 */
	public boolean onUleEvent(UleEvent uleEvent, BaseWgt BaseWgt,
			WGTContainer wgtContainer) {
		switch (uleEvent.Event) {
		case 4360:
		    UleMobileLog.onClick(getContext(),"", "列表筛选",  "", PostLifeApplication.domainUser
					.userID);
			UleEventFilterInfo upi = (UleEventFilterInfo) uleEvent;
			if (upi != null) {
				setFilterEventInfo(upi.mPromotionInfo, upi.mBrandInfo,
						upi.mCity, upi.mMinPrice, upi.mMaxPrice,
						upi.service);
			}
			break;
		}
		return super.onUleEvent(uleEvent, BaseWgt, wgtContainer);
	}

	/**
	 * Records startx on each ACTION_DOWN for the pager's drag test. While isScroll is true it
	 * intercepts that down, so children do not get the gesture; other actions are never
	 * intercepted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startx = (int) ev.getX();
			if (isScroll)
				// 不可以滑动
				flag = true;
			break;

		default:

			break;
		}

		return flag;
	}

	@Override
	public String getPageName() {
		return "PRDLIST";
	}

	/**
	 * Syncs the slider with a typed min unless SeekBarChange shows the text came from the slider.
	 * Text that does not parse leaves mMinValue unchanged. A parsed value is stored even when it
	 * exceeds max; then only a toast is shown, and commit rejects the range. Otherwise both thumbs
	 * are repositioned, so 3000 puts the min thumb at 600.
	 */
	private TextWatcher minWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (SeekBarChange == false) {
				try {
					mMinValue = Integer.parseInt(minEditText.getText()
							.toString());
				} catch (Exception e) {
					return;
				}

				if (mMinValue <= mMaxValue) {
					if (isNormal(mMinValue))
						seekBar.setSelectedMinValue(mMinValue);
					if (inputIsExpand(mMinValue)) {
						int SBValue = mMinValue;
						SBValue = (mMinValue - 500) / 25
								+ 500;
						seekBar.setSelectedMinValue(SBValue);
					}
					if (inputIsMax(mMinValue)) {
						seekBar.setSelectedMinValue(700 - 10);
					}
					if (isNormal(mMaxValue))
						seekBar.setSelectedMaxValue(mMaxValue);
					if (inputIsExpand(mMaxValue)) {
						int SBValue = mMaxValue;
						SBValue = (mMaxValue - 500) / 25
								+ 500;
						seekBar.setSelectedMaxValue(SBValue);
					}
					if (inputIsMax(mMaxValue)) {
						seekBar.setSelectedMaxValue(700 - 10);
					}
				} else
					Toast.makeText(context, "请输入正确的价格区间",
							Toast.LENGTH_SHORT).show();
			} // SeekBarChange == false 的情况
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {


		}

		@Override
		public void afterTextChanged(Editable s) {


		}
	};
	
	/**
	 * Mirror of minWatcher for the max box. Empty or ∞ text does not parse, so the previous max is
	 * kept, and a max below min is stored but only triggers the toast.
	 */
	private TextWatcher maxWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (SeekBarChange == false) {
				try {
					mMaxValue = Integer.parseInt(maxEditText.getText()
							.toString());
				} catch (Exception e) {
					return;
				}

				if (mMaxValue >= mMinValue) {
					if (isNormal(mMinValue))
						seekBar.setSelectedMinValue(mMinValue);
					if (inputIsExpand(mMinValue)) {
						int SBValue = mMinValue;
						SBValue = (mMinValue - 500) / 25
								+ 500;
						seekBar.setSelectedMinValue(SBValue);
					}
					if (inputIsMax(mMinValue)) {
						seekBar.setSelectedMinValue(700 - 10);
					}
					if (isNormal(mMaxValue))
						seekBar.setSelectedMaxValue(mMaxValue);
					if (inputIsExpand(mMaxValue)) {
						int SBValue = mMaxValue;
						SBValue = (mMaxValue - 500) / 25
								+ 500;
						seekBar.setSelectedMaxValue(SBValue);
					}
					if (inputIsMax(mMaxValue)) {
						seekBar.setSelectedMaxValue(700 - 10);
					}
				} else
					Toast.makeText(context, "请输入正确的价格区间",
							Toast.LENGTH_SHORT).show();
			} // SeekBarChange == false 的情况
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
