/*
 * Shows a product-category browser with a left list of top-level categories and a right list of
 * second-level rows, each row holding its third-level entries. After inflation, a posted task
 * fetches the root categories (id "0"), fills the left list, selects entry 0 and loads its
 * children. Each child then triggers its own third-level request, and the right adapter is rebuilt
 * as each response arrives. Tapping a third-level entry opens the product list, and tapping the
 * search text or icon switches the container to the keyword widget. The header's right view shows
 * the cart count, which is refreshed on resume.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCategoryService;
import com.norvavel.ule.common.ule.domain.Category;
import com.norvavel.ule.common.ule.domain.SubCategoryInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.CategoryInfo;
import com.norvavel.ule.lifepay.ule.ui.adapter.MyCategory;
import com.norvavel.ule.lifepay.ule.ui.adapter.SearchAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.SearchSubAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.RotateCartNumberView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Search extends BaseWgt {
	public static final int numColumns = 4;
	/**
	 * Left-list entries that back mainAdapter; setCategory swaps in a new list on each call, so an
	 * adapter built earlier keeps the old list.
	 */
	private List<MyCategory> mCategories = new ArrayList<MyCategory>();
	private List<Category.ChildCategory> ParentIds;
	private List<Category.ChildCategory> ChildIds;
	private List<Category.ChildCategory> ThirdList;
	/**
	 * Second-level rows for the right list, rebuilt by each successful child fetch; third-level
	 * responses attach their lists to these rows by name.
	 */
	private List<CategoryInfo> mCategoryInfos;
	private List<CategoryInfo> mChildCategoryInfos;
	private List<CategoryInfo> mThirdCategoryInfos;
	private ListView mListView;
	private ListView mSubList;
	private LinearLayout mListLayout;
	/**
	 * Prefix for the message id of every category request and a parameter of the product-list
	 * jump; the child fetch sets it to empty on success, so later requests and jumps use that
	 * value.
	 */
	private String clmID;
	private View searchFrame;
	private TextView searchText;
	private ImageView searchIcon;
	private View alphaLayer;
	private SearchAdapter mainAdapter;
	private SearchSubAdapter subAdapter;
	private ImageView searchView;
	private ScrollView mainScrollView;
	private PostLifeApplication uleappcontext;
	private RelativeLayout cartIcon;
	private RotateCartNumberView mCartNumber_RL;

	public Search(Context context) {
		super(context);
	}

	public Search(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Search(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Creates the working lists, inflates the layout into this widget, looks up the views,
	 * schedules the first data load and wires the two search entry points.
	 */
	private void init(Context context) {
		ParentIds = new ArrayList<Category.ChildCategory>();
		ChildIds = new ArrayList<Category.ChildCategory>();
		mCategoryInfos = new ArrayList<CategoryInfo>();
		mThirdCategoryInfos = new ArrayList<CategoryInfo>();
		mCategories = new ArrayList<MyCategory>();
		// Inflation has to come first, because every findViewById below looks inside the layout it
		// adds.
		inflate(context, R.layout.ulife_activities_category, this);

		uleappcontext = PostLifeApplication.getApp(context);
		mListView = (ListView) findViewById(R.id.activities_lv);
		mSubList = (ListView) findViewById(R.id.activities_sub_list);
		mListLayout = (LinearLayout) findViewById(R.id.layout_list);
		mListView.setVerticalFadingEdgeEnabled(false);

		// The root request is queued on the view's message queue rather than sent here, so it
		// starts after initialisation has returned.
		post(new Runnable() {
			public void run() {
				getLeftCategoryData("0");
			}
		});

		searchFrame = findViewById(R.id.search_bar_edit);
		searchText = (TextView) findViewById(R.id.search);
		searchIcon = (ImageView) findViewById(R.id.search_icon);
		// The icon and the text behave alike, and neither searches in place; both hand over to the
		// keyword widget through the container.
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				container.switchView(KeywordWgt.class);
			}
		});
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				container.switchView(KeywordWgt.class);
			}
		});
	}

	private void showPopWindow() {
		mListLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initView(Context context) {
		// All setup lives in init, so this override is the single entry point the base widget uses
		// to build the view.
		init(context);
		uleappcontext = PostLifeApplication.getApp(context);
	}

	/**
	 * Opens the product list in category mode for the chosen third-level entry; getContext() has
	 * to be a WorkingActivity, or the cast throws ClassCastException.
	 */
	private void gotoPrdList(String catergory_id, String category_name) {
		WorkingActivity detail = (WorkingActivity) getContext();
		Action act = new Action();
		act.actyName = ProductActivity.class.getName();
		act.wgtClass = PrdList.class.getName();
		act.parameters.put("prdlistType", "category");
		act.parameters.put("clmId", clmID);
		act.parameters.put("categoryId", catergory_id);
		act.parameters.put("categoryName", category_name);
		detail.gotoJump(act);
	}

	/**
	 * Fetches the children of one left-list category and turns each into a right-list row with an
	 * empty child list, then asks for each row's third-level entries. For example, 3 children mean
	 * 3 rows and 3 further requests, so the right adapter is rebuilt 3 times.
	 */
	private void getChildCategoryData(String catergory_id) {
		AsyncShoppingGetCategoryService getCategoryService = new AsyncShoppingGetCategoryService(PostLifeApplication.config.SERVER_ULE
				, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo
				, clmID + PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson()
				, catergory_id);
		getCategoryService
				.setGetCategoryServiceLinstener(new AsyncShoppingGetCategoryService.GetCategoryServiceLinstener() {
					@Override
					public void Success(httptaskresult taskResult,
										SubCategoryInfoViewModle viewModle) {
						// Ends the loading indicator before the return code is checked, so it
						// closes on both success and error codes; Failure closes it too.
						uleappcontext.endLoading();
						if (viewModle.returnCode.equals("0000")) {
							clmID = "";
							// An empty or null child list returns early and leaves the rows and
							// the right list from the last category in place.
							if (viewModle.category.childCategories == null
									|| viewModle.category.childCategories.size() <= 0) {
								return;
							}
							ChildIds = viewModle.category.childCategories;
							// Rows are cleared and refilled in the same list object, so the rows
							// of the last selection are replaced, not appended to.
							mCategoryInfos.clear();
							for (int i = 0; i < ChildIds.size(); i++) {
								CategoryInfo categoryInfo = new CategoryInfo();
								categoryInfo
										.setParentCategoryId(ChildIds.get(i).childCategoryId);
								categoryInfo
										.setParentCategoryName(ChildIds.get(i).childCategoryName);
								categoryInfo
										.setItemCount(String.valueOf(ChildIds.get(i).brandCount));
								categoryInfo
										.setChildCategories(new ArrayList<Category.ChildCategory>());
								mCategoryInfos.add(categoryInfo);
							}
							// One request per row; the rows are all added first, so every response
							// can find its row by name.
							for (int i = 0; i < ChildIds.size(); i++) {
								getThirdData(ChildIds.get(i).childCategoryName,
											 ChildIds.get(i).childCategoryId, i);
							}
						} else {
							uleappcontext.openToast(getContext(), "未获取到商品分类信息，请您稍后尝试");
						}
					}

					@Override
					public void Start(httptaskresult taskResult) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskResult) {
						uleappcontext.endLoading();
					}
				});
		try {
			getCategoryService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * Builds the left adapter from the root list, makes a tap select that row and load its
	 * children, then selects row 0 at once. The list must be non-empty for getItem(0), and the
	 * only caller checks this.
	 */
	private void setLeftCategoryView(List<Category.ChildCategory> list) {
		setCategory(list);
		mainAdapter = new SearchAdapter(getContext(), mCategories);
		mListView.setAdapter(mainAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mainAdapter.setChoosenPosition(position);
				getChildCategoryData(mainAdapter.getItem(position)
						.getCategory_id());
			}
		});
		mainAdapter.setChoosenPosition(0);
		getChildCategoryData(mainAdapter.getItem(0).getCategory_id());
	}

	/**
	 * Called with "0" to fetch the root categories; a success with a non-empty list goes on to
	 * setLeftCategoryView, which chains into the child and third-level fetches.
	 */
	private void getLeftCategoryData(String catergory_id) {
		AsyncShoppingGetCategoryService getCategoryService = new AsyncShoppingGetCategoryService(PostLifeApplication.config.SERVER_ULE
				, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo
				, clmID + PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson()
				, catergory_id);

		getCategoryService
				.setGetCategoryServiceLinstener(new AsyncShoppingGetCategoryService.GetCategoryServiceLinstener() {
					@Override
					public void Success(
							httptaskresult taskResult,
							SubCategoryInfoViewModle categoryInfoViewModel) {
						uleappcontext.endLoading();
						// Any code other than "0000" shows a toast; an empty list at "0000" leaves
						// the left list unchanged with no message.
						if (categoryInfoViewModel.returnCode.equals("0000")) {
							if (categoryInfoViewModel.category.childCategories == null
									|| categoryInfoViewModel.category.childCategories
											.size() <= 0) {
								return;
							}
							ParentIds = categoryInfoViewModel.category.childCategories;
							setLeftCategoryView(ParentIds);
						} else {
							uleappcontext.openToast(getContext(), "未获取到商品分类信息，请您稍后尝试");
						}
					}

					@Override
					public void Start(httptaskresult taskResult) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskResult) {
						uleappcontext.endLoading();
					}
				});
		try {
			getCategoryService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * Maps each server category to a left-list entry with its id, name, count as text and two
	 * icons. Both icons are found by the key "childcategoryid_" plus the id, e.g. id 12 gives
	 * "childcategoryid_12", in the normal and clicked properties files.
	 */
	private void setCategory(List<Category.ChildCategory> childlist) {
		mCategories.clear();
		// A fresh list is assigned after the clear, so later code and the new adapter use this
		// object, not the one passed to an earlier adapter.
		mCategories = new ArrayList<MyCategory>();
		int size = childlist.size();
		for (int i = 0; i < size; i++) {
			MyCategory myCategory = new MyCategory();
			myCategory.setCategory_id(childlist.get(i).childCategoryId);
			myCategory.setCategory_name(childlist.get(i).childCategoryName);
			myCategory.setCount(String.valueOf(childlist.get(i).brandCount));
			// Each call reloads the whole properties file from assets, so every category reads
			// both files once.
			myCategory.setCategory_R(getCategoryDrawable(getCategoryProperties()
					.getProperty("childcategoryid_"+ childlist.get(i).childCategoryId)));
			myCategory.setCategory_Click(getCategoryDrawable(getCategoryClickProperties()
					.getProperty("childcategoryid_" + childlist.get(i).childCategoryId)));
			mCategories.add(myCategory);
		}
	}

	// Resolves a drawable id by field name, falling back to the default icon.
	private int getCategoryDrawable(String drawableName) {
		int id = R.drawable.ulife_moren_selector;
		try {
			// Reads the static int field with that name from R.drawable through reflection; getInt
			// takes null because the field is static.
			id = R.drawable.class.getField(drawableName).getInt(null);
		} catch (IllegalArgumentException e) {
			id = R.drawable.ulife_moren_selector;
		} catch (IllegalAccessException e) {
			id = R.drawable.ulife_moren_selector;
		} catch (SecurityException e) {
			id = R.drawable.ulife_moren_selector;
		} catch (NoSuchFieldException e) {
			id = R.drawable.ulife_moren_selector;
		} catch (Throwable e) {// 默认
			id = R.drawable.ulife_moren_selector;
		}
		return id;
	}

	/**
	 * Loads the normal-state icon names from assets. If the file can't be opened or read, the
	 * Properties comes back empty, so every lookup gives null and the default icon.
	 */
	private Properties getCategoryProperties() {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = getContext().getAssets().open("ulife_category.properties");
			p.load(in);
		} catch (IOException e) {
			UleLog.excaption(e);
		} finally {
			if (in != null) {
				try {
					// The stream is closed in finally, so it is released even when loading fails
					// partway.
					in.close();
				} catch (IOException e) {
					UleLog.excaption(e);
				}
			}
		}
		return p;
	}
	/**
	 * Same as getCategoryProperties but for the clicked-state icon names, with the same
	 * empty-result fallback.
	 */
	private Properties getCategoryClickProperties() {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = getContext().getAssets().open("ulife_categoryclick.properties");
			p.load(in);
		} catch (IOException e) {
			UleLog.excaption(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					UleLog.excaption(e);
				}
			}
		}
		return p;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (alphaLayer != null)
			alphaLayer.setVisibility(View.GONE);
	}

	private void alphaLayerClick() {
		alphaLayer.setVisibility(View.GONE);
		header.removeLayer(searchFrame);
		searchText.setText(null);
		hideSoftKeyword();
	}

	private void searchGo() {
		if (searchText.getText().toString().trim().length() > 0) {
			WGTContainer wgtContainer = (WGTContainer) getParent();
			PostLifeApplication.ITEM_TRACK = "SEARCH#" + searchText.getText().toString();
			if (wgtContainer != null) {
				getInputManager().hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String keyWord = searchText.getText().toString();
				UleMobileLog.onClick(getContext(), keyWord
						, "分类搜索", "",PostLifeApplication.domainUser.userID);
				WorkingActivity detail = (WorkingActivity) getContext();
				Action act = new Action();
				act.actyName = ProductActivity.class.getName();
				act.wgtClass = PrdList.class.getName();
				act.parameters.put("searchClmid", clmID);
				act.parameters.put("searchKey", keyWord);
				detail.gotoJump(act);
			}
		} else {
			uleappcontext.openToast(getContext(),"请输入要查询的关键字");
		}
	}

	private void topSearchClick() {
		alphaLayer.setVisibility(View.VISIBLE);
		searchText.requestFocus();
		getInputManager().showSoftInput(searchText, 0);
	}

	private InputMethodManager getInputManager() {
		return ((InputMethodManager) (searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
	}

	private View RightView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilTools.dip2Px(context, 28),
				UtilTools.dip2Px(context, 28));
		searchView = new ImageView(context);
		searchView.setPadding(0, 0, UtilTools.dip2Px(context, 12), 0);
		searchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		searchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topSearchClick();
			}
		});
		searchView.setImageResource(R.drawable.ulife_icon_search);
		searchView.setLayoutParams(params);
		return searchView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mCartNumber_RL is set only in setRightView, so that has to run before the first resume.
		mCartNumber_RL.showCarItems(PostLifeApplication.cartNumber);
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
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		View tempHeader = LayoutInflater.from(getContext())
				.inflate(R.layout.ulife_prddetail_head_right, null);
		cartIcon = ((RelativeLayout) tempHeader.findViewById(R.id.prddetail_headerCart_iv));
		LinearLayout headerChatIcon = (LinearLayout) tempHeader.findViewById(R.id.prddetail_ll_headerChat_iv);
		// Making it non-clickable as well keeps a hidden chat button from taking taps.
		headerChatIcon.setVisibility(View.GONE);
		headerChatIcon.setClickable(false);
		mCartNumber_RL = (RotateCartNumberView) tempHeader
				.findViewById(R.id.prddetail_cartNumbers_rl);
		mCartNumber_RL.showCarItems(PostLifeApplication.cartNumber);
		// The cart tap is logged, then sent to the container as an event that names the Cart
		// widget and ShoppingActivity; it does not jump directly.
		cartIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UleMobileLog.onClick(getContext(), ""
						, "VI去购物车", "",PostLifeApplication.domainUser.userID);
				Action act = new Action();
				act.wgtClass = Cart.class.getName();
				act.actyName = ShoppingActivity.class.getName();
				UleEventAction uleEventAction = new UleEventAction(act);
				container.alertUleEvent(uleEventAction);
			}
		});
		return tempHeader;
	}

	@Override
	public boolean needLogin() {
		// Returning false lets the category page open without a signed-in user.
		return false;
	}

	@Override
	protected String getTitleString() {
		return "商品";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> actpars) {
	}

	@Override
	public String getPageName() {
		return "CATEGORY";
	}

	/**
	 * Fetches one second-level row's third-level entries and attaches them to every row whose name
	 * equals name; pos is not read. Rows with the same name all get the same list.
	 */
	private void getThirdData(final String name, String child_id,final int pos) {
		AsyncShoppingGetCategoryService getCategoryService = new AsyncShoppingGetCategoryService(PostLifeApplication.config.SERVER_ULE
				, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo
				, clmID + PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson()
				, child_id);
		getCategoryService
				.setGetCategoryServiceLinstener(new AsyncShoppingGetCategoryService.GetCategoryServiceLinstener() {
					@Override
					public void Success(
							httptaskresult taskResult,
							SubCategoryInfoViewModle categoryInfoViewModel) {
						// Each of these parallel requests ends the shared loading indicator, so it
						// can close while other rows are still loading.
						uleappcontext.endLoading();
						if (categoryInfoViewModel.returnCode.equals("0000")) {
							if (categoryInfoViewModel.category.childCategories == null
									|| categoryInfoViewModel.category.childCategories
											.size() <= 0) {
								// An empty result leaves the matching row with the empty list set
								// in getChildCategoryData.
								return;
							}
							List<Category.ChildCategory> list = new ArrayList<Category.ChildCategory>();
							list =  categoryInfoViewModel.category.childCategories;
							for (int i = 0; i < mCategoryInfos.size(); i++) {
								if (mCategoryInfos.get(i).parentCategoryName
										.equals(name)) {
									mCategoryInfos.get(i).childCategories = list;
								}
							}
							// The adapter and its listener are rebuilt over all rows on every
							// response, so rows whose responses have not come in yet show no
							// third-level entries for now.
							subAdapter = new SearchSubAdapter(getContext(),
									mCategoryInfos);
							mSubList.setAdapter(subAdapter);
							subAdapter
									.setICategoryChooseListener(new SearchSubAdapter.ICategoryChooseListener() {
										@Override
										public void OnCategoryChoose(
												Category.ChildCategory childCategory) {
											// Goes straight to the product list for the tapped
											// third-level entry, passing its own id and name.
											gotoPrdList(
													childCategory.childCategoryId,
													childCategory.childCategoryName);
										}
									});
						} else {
							uleappcontext.openToast(getContext(), "未获取到商品分类信息，请您稍后尝试");
						}
					}

					@Override
					public void Start(httptaskresult taskResult) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskResult) {
						uleappcontext.endLoading();
					}
				});
		try {
			getCategoryService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}
}
