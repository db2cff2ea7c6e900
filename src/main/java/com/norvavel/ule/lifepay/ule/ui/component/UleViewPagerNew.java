/*
 * Shows a row of tab titles above a ViewPager, and keeps the selected title's color, its optional
 * marker image and the row's scroll position matched to the shown page. Callers first call
 * setCount. It picks each title's width, decides whether the row sits in a horizontal scroll view,
 * and adds both rows as children. Next they add tabs, each pairing a title layout with a page, and
 * then call setViewPager to attach the adapter and listeners. Maps keyed by tab id, plus an
 * ordered id list whose index is the page position, link titles, images, text views and pages.
 * Swipes reach setClick unless a page change listener is set, and taps reach it only in click
 * mode.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.ViewPagerAdapter;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Children are added only by setCount, so the widget stays empty until it runs.
 */
public class UleViewPagerNew extends LinearLayout {

	/**
	 * Unselected titles use textNormalColor and the selected one textSelectColor; these colors and
	 * the strip background are all read in init.
	 */
	private int textNormalColor;
	private int textSelectColor;
	private int topBg;
	// 装在布局的容器
	private LinearLayout button_Layout;
	private FrameLayout mainFrameLayout;

	android.widget.HorizontalScrollView horizontalScrollView;
	/**
	 * Strip height in pixels, 50dp converted by UtilTools.dip2Px.
	 */
	private int height;
	private ViewPager viewPager;
	/**
	 * The last view passed to addOtherView. After init this is the 1px bottom divider, and
	 * setOtherViewVisibility acts on whichever view was added last.
	 */
	private View otherView;

	public static final int DEFAULT_NULL_IMAGE_ID = -1;

	/** 记录几个标签 **/
	private int titleCount = 0;

	/**
	 * The most tabs shown without scrolling. With more tabs the strip goes into a
	 * HorizontalScrollView and each title is a quarter of the display width.
	 */
	private int mCount = 4;

	/**
	 * Width in pixels of each title, and the step used when scrolling the strip. It is 0 until
	 * setCount runs, so tabs added earlier are built with width 0.
	 */
	private int mTitleW = 0;
	/** 对应标签的点击时间 **/
	private Map<Integer, UleTabTitleClickLinstener> buttonClickListeners = new HashMap<Integer, UleTabTitleClickLinstener>();
	/** 对应按钮的上的图片控件 **/
	private Map<Integer, ImageView> button_ImageViews = new HashMap<Integer, ImageView>();
	private Map<Integer, TextView> button_TextViews = new HashMap<Integer, TextView>();

	/**
	 * Reverse of buttonLayouts, used by the click handler to find the id of the tapped title
	 * layout.
	 */
	private Map<LinearLayout, Integer> button_Layouts = new HashMap<LinearLayout, Integer>();
	/** id和父布局对应 **/
	private Map<Integer, LinearLayout> buttonLayouts = new HashMap<Integer, LinearLayout>();
	/**
	 * Pages in add order, handed to ViewPagerAdapter in setViewPager, so index i is page position
	 * i.
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Tab ids in add order, so mIntegers.get(position) turns a page position into a tab id.
	 */
	private List<Integer> mIntegers = new ArrayList<Integer>();

	private ViewPagerChangeListener viewPagerChangeListener;

	private ViewPagerOnTouchListener viewPagerOnTouchListener;

	/**
	 * When true, a title tap calls setClick and the id's listener instead of turning the pager.
	 */
	public void setClick(boolean isClick) {
		this.mIsClick = isClick;
	}

	/** 用来判断点击布局的时候是否滚动view，否则viewpager跟着改变状态 **/
	private boolean mIsClick = false;

	LinearLayout.LayoutParams scrollViewLayoutParams;

	/** tag和int作对应 **/
	private Map<String, Integer> tagMap = new HashMap<String, Integer>();

	/**
	 * 设置数量
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.titleCount = count;
		// count must be positive because the display width is divided by it. On a 1080px display,
		// 3 tabs give mTitleW 1080/3 = 360, while 6 tabs take the scroll branch and give 1080/4 =
		// 270.
		if (titleCount <= mCount) {
			// The strip is added first so it sits above the pager. A second call would add the
			// same views again, which ViewGroup rejects because they already have a parent.
			addView(mainFrameLayout);
			addView(viewPager);
			mTitleW = UtilTools.getDisplayWidth(getContext()) / titleCount;
		} else {
			// The strip frame moves inside the scroll view, so the scroll view becomes this
			// layout's first child.
			initScrollView();
			addView(horizontalScrollView);
			addView(viewPager);
			mTitleW = UtilTools.getDisplayWidth(getContext()) / mCount;
		}
	}

	public int getCount() {
		return titleCount;
	}

	public UleViewPagerNew(Context context) {
		super(context);
		init();
	}

	public UleViewPagerNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 初始化view **/
	private void init() {
		textNormalColor = getResources().getColor(
				com.norvavel.ule.lifepay.R.color._3d3d3d);
		textSelectColor = getResources().getColor(
				com.norvavel.ule.lifepay.R.color.f8632b);
		topBg = getResources().getColor(com.norvavel.ule.lifepay.R.color.f3f3f3);
		height = UtilTools.dip2Px(getContext(), 50);
		// Vertical, so the strip stacks above the pager.
		this.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layout_Params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);

		mainFrameLayout = new FrameLayout(getContext());
		mainFrameLayout.setLayoutParams(layout_Params);
		mainFrameLayout.setBackgroundColor(topBg);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		button_Layout = new LinearLayout(getContext());
		// 设置居中
		button_Layout.setGravity(Gravity.CENTER_VERTICAL);
		button_Layout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams vp_LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		viewPager = new ViewPager(getContext());
		viewPager.setLayoutParams(vp_LayoutParams);
		mainFrameLayout.addView(button_Layout);

		// A 1px full-width line pinned to the bottom of the strip frame.
		FrameLayout.LayoutParams imagelayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 1);
		imagelayoutParams.gravity = Gravity.BOTTOM;
		View view = new View(getContext());
		view.setBackgroundResource(com.norvavel.ule.lifepay.R.color.cccccc);
		view.setLayoutParams(imagelayoutParams);

		addOtherView(view, View.VISIBLE);

	}

	/**
	 * 当标签个数多于四个的时候
	 */
	@SuppressLint("NewApi")
	private void initScrollView() {
		horizontalScrollView = new android.widget.HorizontalScrollView(
				getContext());
		horizontalScrollView.setScrollbarFadingEnabled(true);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
		scrollViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		horizontalScrollView.setLayoutParams(scrollViewLayoutParams);
		horizontalScrollView.addView(mainFrameLayout);
	}

	/**
	 * Has an effect only once setCount has built the scroll view, which needs more than mCount
	 * tabs.
	 */
	public void scrollToPosition(int x, int y) {
		if (horizontalScrollView != null) {
			horizontalScrollView.scrollTo(x, y);
		}
	}

	/**
	 * 在添加完免死界面之后调用这个方法
	 */
	public void setViewPager() {
		// tagMap is keyed by title text, so tabs that share a title count once here and can hide
		// the strip even when there are several pages.
		if (tagMap.size() == 1) {
			mainFrameLayout.setVisibility(View.GONE);
		}
		// Call this after all tabs are added. The adapter gets mPageViews as it is now, and the
		// first tab id is read from mIntegers, which fails if there are no tabs.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setAdapter(new ViewPagerAdapter(mPageViews));
		// The hook only reports events; returning false leaves swiping to the pager.
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (viewPagerOnTouchListener != null) {
					viewPagerOnTouchListener.onViewPagerOnTouchListener(v,
							event);

				}
				return false;
			}
		});
		// 设置第一个标签
		setTextView(mIntegers.get(0));
	}

	/**
	 * Same as gotoCurrentItem(int): item is a page position, not a tab id.
	 */
	public void UleCurrentItem(int item) {
		this.viewPager.setCurrentItem(item);
	}

	/**
	 * 移除所有button
	 */
	public void removeButton() {
		// The click listeners are kept across this call.
		tagMap.clear();
		// Tab maps and lists are emptied together so that ids, positions and pages stay aligned
		// for the next set of tabs. The pager's child views are removed, but its adapter is left
		// in place.
		button_ImageViews.clear();
		mPageViews.clear();
		button_TextViews.clear();
		button_Layout.removeAllViews();
		buttonLayouts.clear();
		button_Layouts.clear();
		mIntegers.clear();
		viewPager.removeAllViews();
	}

	/**
	 * 添加带图片的标签
	 * 
	 * @param text
	 *            标题
	 * @param falg
	 *            标签id
	 * @param image_R
	 *            图片id
	 * @param view
	 *            加入的布局
	 * @param visibility
	 *            图片显示隐藏
	 */
	public void addTabTitle(String text, int falg, int image_R, View view,
			int visibility) {
		addButton(text, falg, image_R, view, visibility);
	}

	/**
	 * 添加不带图片的标签
	 * 
	 * @param title
	 *            标题
	 * @param id
	 *            标签id
	 * @param view
	 *            加入的布局
	 */
	public void addTabTitle(String title, int id, View view) {
		// An image id of -1 means no image is built, so the visibility argument is unused.
		addButton(title, id, DEFAULT_NULL_IMAGE_ID, view, -1);
	}

	/**
	 * 添加其他布局
	 * 
	 * @param view
	 *            布局
	 * @param visibility
	 *            布局显示隐藏
	 */
	public void addOtherView(View view, int visibility) {
		// Each added view is stacked in the strip frame on top of the earlier ones.
		this.otherView = view;
		mainFrameLayout.addView(otherView);
		otherView.setVisibility(visibility);
	}

	public void setOtherViewVisibility(int visibility) {
		this.otherView.setVisibility(visibility);
	}

	/**
	 * 转到哪个页面
	 * 
	 * @param item
	 *            页面下标
	 */
	public void gotoCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	/**
	 * 转到哪个页面
	 * 
	 * @param tag
	 *            页面的tag
	 */
	public void gotoCurrentItem(String tag) {
		// tag is a tab title as given to addTabTitle, and an unknown title goes to page 0. The
		// stored tab id is used as the page position, so this reaches the titled page only when
		// ids match add order.
		if (tagMap.get(tag) == null) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(tagMap.get(tag));
		}

	}

	/**
	 * 隐藏或者显示button布局
	 * 
	 * @param visibility
	 */
	public void setTopLayout(int visibility) {
		button_Layout.setVisibility(visibility);
	}

	/**
	 * 获取当前的index
	 * 
	 * @return
	 */
	public int getIndex() {
		return viewPager.getCurrentItem();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 添加页面
	 * 
	 * @param falg
	 *            标签id
	 * @param layout
	 *            包含titie的布局
	 * @param view
	 *            页面的布局
	 */
	public void addView(int falg, LinearLayout layout, View view) {
		// Registers a caller-built title layout without a text view, image, title entry or click
		// handler. Such a tab is skipped by the color and image updates and by
		// gotoCurrentItem(String).
		buttonLayouts.put(falg, layout);
		button_Layouts.put(layout, falg);
		mIntegers.add(falg);
		button_Layout.addView(layout);
		mPageViews.add(view);
	}

	/**
	 * 添加button
	 * 
	 * @param text
	 *            标题
	 * @param falg
	 *            标签id
	 * @param image_R
	 *            图片id
	 * @param view
	 *            加入的布局
	 */
	private void addButton(String text, int falg, int image_R, View view,
			int visibility) {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params;
		// Each title is mTitleW wide, with 10px margins on both sides.
		params = new LinearLayout.LayoutParams(mTitleW,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		params.setMargins(10, 0, 10, 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(params);

		// 设置tag对应的int数据
		tagMap.put(text, falg);

		LinearLayout relativeLayout;
		// A null or blank title hides this tab layout and the whole strip. Each call sets the
		// strip's visibility, so the last tab added decides whether the strip shows.
		if (text != null && !text.trim().equals("")) {
			TextView textView = new TextView(getContext());
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textParams);
			textView.setPadding(0, 10, 0, 10);
			textView.setText(text);
			textView.setTextColor(textNormalColor);
			textView.setTextSize(16);
			layout.addView(textView);
			button_TextViews.put(falg, textView);
			layout.setVisibility(View.VISIBLE);
			button_Layout.setVisibility(View.VISIBLE);
			mainFrameLayout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
			button_Layout.setVisibility(View.GONE);
			mainFrameLayout.setVisibility(View.GONE);
		}

		// The image sits to the right of the text with a 5dp gap. It starts with the caller's
		// visibility until setImage shows it only for the selected tab.
		if (image_R != DEFAULT_NULL_IMAGE_ID) {
			relativeLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			layoutParams.setMargins(UtilTools.dip2Px(getContext(), 5), 0, 0, 0);
			relativeLayout.setGravity(Gravity.CENTER);
			relativeLayout.setLayoutParams(layoutParams);
			relativeLayout.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(imageParams);
			imageView.setImageResource(image_R);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setVisibility(visibility);
			relativeLayout.addView(imageView);
			layout.addView(relativeLayout);
			button_ImageViews.put(falg, imageView);
		}

		// The same order is kept in mIntegers and mPageViews, which ties this tab to the page at
		// its add position.
		buttonLayouts.put(falg, layout);
		button_Layouts.put(layout, falg);
		mIntegers.add(falg);
		button_Layout.addView(layout);
		mPageViews.add(view);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果是可点击的
				int id = button_Layouts.get(v);
				// In click mode the tap goes to the id's listener. Otherwise the id is used as a
				// page position, so taps reach their own page only if ids are 0, 1, 2... in add
				// order.
				if (mIsClick) {
					setClick(id);
				} else {
					viewPager.setCurrentItem(id);
				}
			}
		});

	}

	/**
	 * 设置点击
	 * 
	 * @param id
	 */
	private void setClick(int id) {
		// Nothing happens, neither highlight nor callback, for an id with no listener. If any tab
		// has an image, the listener receives this id's image view, which is null for a tab added
		// without one; otherwise it receives the title layout.
		UleTabTitleClickLinstener buttonClickListener = buttonClickListeners
				.get(id);
		if (buttonClickListener != null) {
			setImage(id);
			setTextView(id);
			if (button_ImageViews != null && button_ImageViews.size() > 0) {
				buttonClickListener.onClick(button_ImageViews.get(id));
			} else {
				buttonClickListener.onClick(buttonLayouts.get(id));
			}
		}
	}

	/**
	 * 设置父布局背景颜色
	 * 
	 * @param id
	 */
	public void setLayout(int id) {
		// Resets every titled tab's background to transparent. Tabs added through addView(int,
		// LinearLayout, View) have no text view and are not touched.
		if (buttonLayouts != null && buttonLayouts.size() > 0) {
			Set<Map.Entry<Integer, TextView>> set = button_TextViews.entrySet();
			Iterator<Map.Entry<Integer, TextView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, TextView> entry = (Map.Entry<Integer, TextView>) it
						.next();
				buttonLayouts.get(entry.getKey()).setBackgroundColor(
						getResources().getColor(
								com.norvavel.ule.lifepay.R.color.transparent));
			}
			buttonLayouts.get(id);
		}
	}

	/**
	 * 设置文本颜色
	 * 
	 * @param id
	 */
	public void setTextView(int id) {
		// Paints every title in the normal color, then the id's title in the select color. An id
		// with no text view leaves all titles unselected.
		setLayout(id);
		if (button_TextViews != null && button_TextViews.size() > 0) {
			Set<Map.Entry<Integer, TextView>> set = button_TextViews.entrySet();
			Iterator<Map.Entry<Integer, TextView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, TextView> entry = (Map.Entry<Integer, TextView>) it
						.next();
				button_TextViews.get(entry.getKey()).setTextColor(
						textNormalColor);
			}

			if (button_TextViews.get(id) != null) {
				button_TextViews.get(id).setTextColor(textSelectColor);
			}
		}
	}

	/**
	 * Images act as a selection marker. All are made invisible, keeping their layout space, and
	 * only the id's image is shown.
	 */
	private void setImage(int id) {
		if (button_ImageViews != null && button_ImageViews.size() > 0) {
			Set<Map.Entry<Integer, ImageView>> set = button_ImageViews
					.entrySet();
			Iterator<Map.Entry<Integer, ImageView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ImageView> entry = (Map.Entry<Integer, ImageView>) it
						.next();
				button_ImageViews.get(entry.getKey()).setVisibility(
						View.INVISIBLE);
			}

			if (button_ImageViews.get(id) != null) {
				button_ImageViews.get(id).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The id must be registered, or get returns null.
	 */
	public void hideButton(int i) {
		buttonLayouts.get(i).setVisibility(View.GONE);
	}

	/**
	 * id must belong to a tab added with an image, because its image view is dereferenced below.
	 */
	public void setImage(int id, int image) {
		setTextView(id);
		setImage(id);

		button_ImageViews.get(id).setImageResource(image);
		if (horizontalScrollView != null) {
			// This scrolls one tab width per id, matching the scroll done when a page is selected.
			horizontalScrollView.scrollTo(mTitleW * id, 0);
		}
	}

	// 设置viewpager的view滑动，界面发生改变回调
	public void setViewPagerListener(ViewPagerChangeListener vpl) {
		// Once this is set, onPageSelected no longer runs setClick, so titles are not recolored on
		// swipe.
		this.viewPagerChangeListener = vpl;
	}

	public void setTabTitleClickLinsteners(int id,
			UleTabTitleClickLinstener buttonClickListener) {
		// Keyed by tab id; a later call for the same id replaces the earlier listener.
		this.buttonClickListeners.put(id, buttonClickListener);
	}

	public void setViewPagerOnTouchListener(
			ViewPagerOnTouchListener viewPagerOnTouchListener) {
		this.viewPagerOnTouchListener = viewPagerOnTouchListener;
	}

	public void releaseResource() {

	}

	/**
	 * Forwards pager events to viewPagerChangeListener when one is set.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (viewPagerChangeListener != null)
				viewPagerChangeListener.onViewPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (viewPagerChangeListener != null)
				viewPagerChangeListener.onViewPageScrolled(position,
						positionOffset, positionOffsetPixels);

		}

		@Override
		public void onPageSelected(int position) {
			if (viewPagerChangeListener != null) {
				viewPagerChangeListener.onViewPageSelected(position);
				// 这样来区分是不是用户滑动的布局，滑动则在这里控制需要显示了哪个button
			} else {
				// For example, position 2 with mIntegers [5, 6, 7] gives tab id 7.
				int tab_id = mIntegers.get(position);
				setClick(tab_id);
			}
			// 跟随用户滑动的布局变化滚动水平滑动的ScrollView
			if (horizontalScrollView != null) {
				// With mTitleW 270, position 3 scrolls the strip to x = 810.
				horizontalScrollView.scrollTo(mTitleW * position, 0);
			}
		}
	}

	public interface ViewPagerChangeListener {

		public void onViewPageSelected(int position);

		public void onViewPageScrollStateChanged(int arg0);

		public void onViewPageScrolled(int arg0, float arg1, int arg2);
	}

	public interface UleTabTitleClickLinstener {
		/**
		 * setClick does not read the boolean result.
		 */
		public boolean onClick(View v);
	}

	public interface ViewPagerOnTouchListener {
		/**
		 * Called for every pager touch before the pager handles it, and it cannot consume the
		 * event.
		 */
		public void onViewPagerOnTouchListener(View v, MotionEvent event);
	}

}
