/*
 * Shows a two-level product category tree in an expandable list and reports the user's choice
 * through categoryListener. getdata stores the clmid, sets the title, clears the list and posts a
 * fetch of the top-level categories. A successful reply fills the groups, expands the first one
 * and fetches its children; tapping any group that has no children yet fetches them on demand.
 * Tapping a child passes its id and name to the listener, and a search bar opened over a dimmed
 * overlay sends a typed keyword to the same listener.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCategoryService;
import com.norvavel.ule.common.ule.domain.Category;
import com.norvavel.ule.common.ule.domain.SubCategoryInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.CategoryInfo;
import com.norvavel.ule.lifepay.ule.ui.adapter.CategoryListAdapter;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryWgt extends BaseWgt {
	private ExpandableListView expandableListView;
	private PostLifeApplication uleappcontext;

	/**
	 * The last fetched top-level and child category lists. Each successful reply replaces the
	 * reference rather than merging into it.
	 */
	private List<Category.ChildCategory> ParentIds;
	private List<Category.ChildCategory> ChildIds;
	/**
	 * The backing list of groups for the adapter. reset swaps in a new list object, and replies
	 * use that object's identity to tell that they are stale.
	 */
	private List<CategoryInfo> mCategoryInfos;

	private CategoryListAdapter mCategoryListAdapter;
	/**
	 * The column id sent with every request, prefixed to the message id, and with keyword
	 * searches. It stays empty until getdata sets it.
	 */
	private String clmID = "";
	private categoryListener mCategoryListener;



	public void setListener(categoryListener linsteren) {
		mCategoryListener = linsteren;
	}

	public interface categoryListener {
		void getCategoryInfo(String CategoryId, String name,String clmid);

		void getKeyWordInfo(String key,String clmid);
	}

	public CategoryWgt(Context context) {
		super(context);
	}

	public CategoryWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		init(context);
		inflate(getContext(), R.layout.ulife_categorylist, this);
		uleappcontext = PostLifeApplication.getApp(context);
		
		expandableListView = (ExpandableListView) findViewById(R.id.categorylist_expandable_list);
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
		expandableListView.setVerticalFadingEdgeEnabled(false);
		expandableListView.setSelector(R.color.transparent);
		expandableListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		expandableListView.setVerticalScrollBarEnabled(false);
		AbsListView.LayoutParams viewParams;
		// A blank white header view, titleHight tall, sits above the first group.
		View view1 = new View(context);
		viewParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, titleHight);
		view1.setLayoutParams(viewParams);
		view1.setBackgroundColor(Color.WHITE);
		expandableListView.addHeaderView(view1);
		
		FrameLayout.LayoutParams mainListLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// A semi-transparent overlay covering the whole widget, hidden until the search bar opens.
		// Tapping it dismisses the search.
		alphaLayer = new View(getContext());
		alphaLayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alphaLayerClick();
			}
		});
		alphaLayer.setBackgroundColor(Color.parseColor("#50000000"));
		alphaLayer.setVisibility(View.GONE);
		addView(alphaLayer, mainListLayoutParams);
		
	}

	
	private void init(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		
		ParentIds = new ArrayList<Category.ChildCategory>();
		ChildIds = new ArrayList<Category.ChildCategory>();
		mCategoryInfos = new ArrayList<CategoryInfo>();
	}

	/**
	 * The fetch is posted so it runs after reset has installed the fresh empty adapter.
	 * catergory_id is the parent whose children become the groups.
	 */
	public void getdata(String catergory_id,String clmId,String name) {
		clmID=clmId;
		changeTitleText(name);
		reset();
		post(new Runnable() {
			@Override
			public void run() {
				getParentData(catergory_id);
			}
		});

	}

	/**
	 * Replaces the list object rather than clearing it. Callbacks from earlier requests captured
	 * the old list, so they fail their identity check and are dropped.
	 */
	private void reset() {
		mCategoryInfos = new ArrayList<CategoryInfo>();

		mCategoryListAdapter = new CategoryListAdapter(getContext(),
				mCategoryInfos);
		expandableListView.setAdapter(mCategoryListAdapter);
	}

	/**
	 * 获取第一级分类
	 * 
	 */
	private void getParentData(String parent_id) {
		// Captures the list that is current when the request is made. The reply is applied only if
		// no reset has happened since.
		final List<CategoryInfo> infos = mCategoryInfos;
		AsyncShoppingGetCategoryService getCategoryService = new AsyncShoppingGetCategoryService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clmID+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), parent_id);
		getCategoryService
				.setGetCategoryServiceLinstener(new AsyncShoppingGetCategoryService.GetCategoryServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							SubCategoryInfoViewModle info) {
						// Only return code 0000 with a non-empty list is applied. Any other code
						// shows a toast, while an empty list, a stale reply or a Failure callback
						// changes nothing. Exceptions thrown by getData itself are only logged.
						if (info.returnCode.equals("0000")) {
							if (infos == mCategoryInfos && info.category.childCategories != null
									&& info.category.childCategories.size() > 0) {
								ParentIds = info.category.childCategories;
								setParentData();
								// Expands group 0 and fetches its children right away, so the
								// first category opens filled. The other groups stay empty until
								// they are tapped.
								setData(0);
								getChildData(0,
										ParentIds.get(0).childCategoryId);
							}

						} else {
							uleappcontext
									.openToast(getContext(), "未获取到商品分类信息，请您稍后尝试");
						}
					}

					@Override
					public void Start(httptaskresult result) {
					}

					@Override
					public void Failure(httptaskresult result) {
					}
				});
		try {
			getCategoryService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * Appends one group per top-level category, each with an empty child list. That empty list is
	 * what makes a later tap on the group fetch its children; three parents give three groups, all
	 * childless until loaded.
	 */
	private void setParentData() {
		int size = ParentIds.size();
		for (int i = 0; i < size; i++) {
			CategoryInfo categoryInfo = new CategoryInfo();
			categoryInfo.setParentCategoryId(ParentIds.get(i).childCategoryId);
			categoryInfo.setParentCategoryName(ParentIds.get(i).childCategoryName);
			categoryInfo.setItemCount(String.valueOf(ParentIds.get(i).brandCount));
			categoryInfo.setChildCategories(new ArrayList<Category.ChildCategory>());
			mCategoryInfos.add(categoryInfo);
		}
	}

	/**
	 * position is the index of the group that will receive the reply. As in getParentData, the
	 * reply is dropped if getdata has reset the list in the meantime.
	 */
	private void getChildData(final int position, String child_id) {
		final List<CategoryInfo> infos = mCategoryInfos;
		AsyncShoppingGetCategoryService getCategoryService = new AsyncShoppingGetCategoryService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clmID+PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), child_id);
		getCategoryService
				.setGetCategoryServiceLinstener(new AsyncShoppingGetCategoryService.GetCategoryServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							SubCategoryInfoViewModle info) {
						if (info.returnCode.equals("0000")) {
							if (infos == mCategoryInfos && info.category.childCategories != null
									&& info.category.childCategories.size() > 0) {
								ChildIds = info.category.childCategories;
								setChildData(position);
							}

						} else {
							uleappcontext
									.openToast(getContext(), "未获取到商品分类信息，请您稍后尝试");
						}
					}

					@Override
					public void Start(httptaskresult result) {
					}

					@Override
					public void Failure(httptaskresult result) {
					}
				});
		try {
			getCategoryService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	private void setChildData(int position) {
		// Empties the group's previous child list, then points the group at the freshly fetched
		// ChildIds list and rebuilds the adapter with this group expanded.
		mCategoryInfos.get(position).getChildCategories()
				.clear();
		mCategoryInfos.get(position).setChildCategories(ChildIds);

		setData(position);
	}

	private void setData(final int position) {

		// Each call builds a new adapter over the same list and registers all three listeners
		// again. The expanded state is reset so that only the given position is open.
		mCategoryListAdapter = new CategoryListAdapter(getContext(),
				mCategoryInfos);
		expandableListView.setAdapter(mCategoryListAdapter);

		expandableListView.expandGroup(position);

		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, final int groupPosition, long id) {

						// A group with no loaded children triggers a tracked, posted child fetch.
						// Returning false in every case lets the list's own expand or collapse go
						// ahead.
						if (mCategoryInfos.get(groupPosition).childCategories == null
								|| mCategoryInfos.get(groupPosition).childCategories
										.size() <= 0) {
							UleMobileLog.onClick(getContext(), mCategoryInfos.get(groupPosition).parentCategoryName, "二级分类", "", PostLifeApplication.domainUser.userID);
							PostLifeApplication.ITEM_TRACK = "CATEGORY2#"+mCategoryInfos.get(groupPosition).parentCategoryName;
							post(new Runnable() {
								@Override
								public void run() {
									getChildData(groupPosition,
											mCategoryInfos.get(groupPosition)
													.getParentCategoryId());
								}
							});
						}
						return false;
					}
				});
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Keeps at most one group open: expanding group 2 of four collapses groups
						// 0, 1 and 3.
						for (int i = 0; i < mCategoryListAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								expandableListView.collapseGroup(i);
							}
						}
					}

				});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Logs and tracks the third-level name, then reports the child's id and name with
				// the fixed clmid CategoryWgt rather than clmID.
				UleMobileLog.onClick(getContext(), mCategoryInfos.get(groupPosition).getChildCategories().get(childPosition).childCategoryName, "三级分类", "", PostLifeApplication.domainUser.userID);
				PostLifeApplication.ITEM_TRACK = "CATEGORY3#"+mCategoryInfos.get(groupPosition).getChildCategories().get(childPosition).childCategoryName;
				if (mCategoryListener != null) {
					mCategoryListener.getCategoryInfo(mCategoryInfos.get(
							groupPosition).getChildCategories()
							.get(childPosition).childCategoryId, mCategoryInfos
							.get(groupPosition).getChildCategories()
							.get(childPosition).childCategoryName,"CategoryWgt");
				}
				return false;
			}
		});

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When the widget is attached again and a search bar was created earlier, the bar is taken
		// out of the header and the overlay hidden, so the widget comes back without an open
		// search.
		if (alphaLayer != null && searchFrame != null) {
			alphaLayer.setVisibility(View.GONE);
			header.removeLayer(searchFrame);
		}
	}

	private View searchFrame;
	private View alphaLayer;
	private EditText searchText;
	private ImageView searchView;
	/**
	 * Inflates a new search bar on every call and rebinds searchText, which getInputManager and
	 * searchGo depend on. Both the keyboard's search action and the go button run searchGo.
	 */
	private View createCustomSearchBar() {
		searchFrame = inflate(context, R.layout.ulife_search_bar, null);
		FrameLayout.LayoutParams searchFrameViewParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, titleHight);

		searchFrame.setLayoutParams(searchFrameViewParams);

		searchText = (EditText) searchFrame.findViewById(R.id.search_bar_edit);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchGo();
							return true;
						}
						return false;
					}
				});
		searchFrame.findViewById(R.id.search_bar_search_go).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View xv) {
						searchGo();
					}
				});
		return searchFrame;
	}
	/**
	 * Dismisses the search: hides the overlay, removes the bar layer from the header and clears
	 * the typed text before calling hideSoftKeyword.
	 */
	private void alphaLayerClick() {
		alphaLayer.setVisibility(View.GONE);
		header.removeLayer(searchFrame);
		searchText.setText(null);
		hideSoftKeyword();
	}
	private void searchGo() {
		// Emptiness is judged on the trimmed text, but the untrimmed text is sent: the input "
		// tea " passes the check and is reported with its spaces.
		if (searchText.getText().toString().trim().length() > 0) {
			getInputManager().hideSoftInputFromWindow(
					searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(mCategoryListener!=null){
				mCategoryListener.getKeyWordInfo(searchText.getText().toString(),clmID);
			}
		} else {
			uleappcontext.openToast(getContext(), "请输入要查询的关键字");
		}
	}
	/**
	 * Must run before any keyboard call, since it creates the search bar and searchText. It adds
	 * the bar as a header layer, shows the overlay and raises the keyboard.
	 */
	private void topSearchClick() {
		header.addLayer(createCustomSearchBar());
		alphaLayer.setVisibility(View.VISIBLE);
		searchText.requestFocus();
		getInputManager().showSoftInput(searchText, 0);
	}
	/**
	 * Usable only after a search bar exists, because it reads the context from searchText.
	 */
	private InputMethodManager getInputManager() {
		return (InputMethodManager) searchText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}
	/**
	 * Builds a 28 dp square search icon with 12 dp right padding. Tapping it opens the search bar.
	 */
	private View RightView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 28), UtilTools.dip2Px(context, 28));
		searchView = new ImageView(context);
		searchView.setPadding(0, 0, UtilTools.dip2Px(context, 12), 0);
		searchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		searchView.setOnClickListener(new View.OnClickListener() {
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
	public boolean onBackKeyDown() {
		boolean result=false;
		// Back only clears the text and hides the search bar and overlay, returning true to
		// consume the key. The bar stays attached to the header.
		if (searchFrame != null&&searchFrame.getVisibility() == View.VISIBLE) {
			searchText.setText(null);
			alphaLayer.setVisibility(View.GONE);
			searchFrame.setVisibility(View.GONE);
			result = true;
		}
		return result;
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
		return GONE;
	}
	
	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return null;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> map) {
	}
	@Override
	public String getPageName() {
		return "PRDLIST";
	}
}
