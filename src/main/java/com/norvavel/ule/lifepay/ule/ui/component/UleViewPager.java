/*
 * Builds a tab title strip above a ViewPager, one title per page, and keeps the highlighted title
 * in step with the current page. Tabs are keyed by a caller-chosen integer id, and parallel maps
 * hold each tab's layout, text view and image view. mIntegers and mPageViews record ids and pages
 * in the order they are added, so a list index is a page index. Calls must come in order:
 * setCount, then addTabTitle once per page, then setViewPager. When the strip is wrapped in a
 * horizontal scroll view, it scrolls to follow the selected page.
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

public class UleViewPager extends LinearLayout {
	public static final int DEFAULT_NULL_IMAGE_ID = -1;
	private ViewPager viewPager;
	private FrameLayout mainFrameLayout;
	private LinearLayout button_Layout;
	private int textNormalColor;
	private int textSelectColor;
	private int textBg;
	private int topBg;
	private int height;
	android.widget.HorizontalScrollView horizontalScrollView;
	private int titleCount = 0;
	/**
	 * Most titles shown without scrolling; with more, the strip is wrapped in a horizontal scroll
	 * view and each title gets a quarter of the screen width.
	 */
	private int mCount = 4;

	/**
	 * Width in pixels given to each title, set by setCount and used both when a title is built and
	 * as the scroll step per page.
	 */
	private int mTitleW = 0;
	private Map<Integer, UleTabTitleClickLinstener> buttonClickListeners = new HashMap<Integer, UleTabTitleClickLinstener>();
	private Map<Integer, ImageView> button_ImageViews = new HashMap<Integer, ImageView>();
	private Map<Integer, TextView> button_TextViews = new HashMap<Integer, TextView>();
	/**
	 * Reverse of buttonLayouts, used by the click handler to turn the clicked title layout back
	 * into its tab id.
	 */
	private Map<LinearLayout, Integer> button_Layouts = new HashMap<LinearLayout, Integer>();
	private Map<Integer, LinearLayout> buttonLayouts = new HashMap<Integer, LinearLayout>();
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Tab ids in the order added; index i holds the id of page i.
	 */
	private List<Integer> mIntegers = new ArrayList<Integer>();
	/**
	 * Title text to tab id, so gotoCurrentItem can select a page by its title.
	 */
	private Map<String, Integer> tagMap = new HashMap<String, Integer>();
	LayoutParams scrollViewLayoutParams;
	/**
	 * Chooses what a title click does: true dispatches to the tab's click listener, false switches
	 * the ViewPager directly.
	 */
	private boolean mIsClick = false;

	public void setClick(boolean isClick) {
		this.mIsClick = isClick;
	}

	public UleViewPager(Context context) {
		super(context);
		init();
	}

	public UleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public void setCount(int count) {
		titleCount = count;
		// Example: on a 1080 px wide screen, 3 titles get 360 px each with no scrolling, while 6
		// titles get 1080 / 4 = 270 px each inside the scroll view.
		if (titleCount <= mCount) {
			addView(mainFrameLayout);
			addView(viewPager);
			mTitleW = UtilTools.getDisplayWidth(getContext()) / titleCount;
		} else {
			initScrollView();
			addView(horizontalScrollView);
			addView(viewPager);
			mTitleW = UtilTools.getDisplayWidth(getContext()) / mCount;
		}
	}

	public int getCount() {
		return titleCount;
	}

	private void init() {
		textNormalColor = getResources().getColor(R.color.black);// 字体未被选中颜色
		textSelectColor = getResources().getColor(R.color.white);// 字体被选中颜色
		topBg = getResources().getColor(R.color.f3f3f3);// 顶层布局背景
		textBg = R.drawable.ulife_tab_text_bg;// 字体背景
		height = UtilTools.dip2Px(getContext(), 50);// 顶标题栏高度
		setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams layout_Params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);

		mainFrameLayout = new FrameLayout(getContext());// 最上层父布局
		mainFrameLayout.setLayoutParams(layout_Params);
		mainFrameLayout.setBackgroundColor(topBg);// 顶层背景

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		button_Layout = new LinearLayout(getContext());// 最上层中间的布局
		button_Layout.setGravity(Gravity.CENTER_VERTICAL);
		button_Layout.setLayoutParams(layoutParams);


		LayoutParams vp_LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager = new ViewPager(getContext());
		viewPager.setLayoutParams(vp_LayoutParams);

		mainFrameLayout.addView(button_Layout);
	}

	@SuppressLint("NewApi")
	private void initScrollView() {
		horizontalScrollView = new android.widget.HorizontalScrollView(
				getContext());
		horizontalScrollView.setScrollbarFadingEnabled(true);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
		scrollViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		horizontalScrollView.setLayoutParams(scrollViewLayoutParams);
		// The header frame is placed inside the scroll view here, so in this case setCount adds
		// the scroll view instead of the frame.
		horizontalScrollView.addView(mainFrameLayout);
	}

	public void scrollToPosition(int x, int y) {
		if (horizontalScrollView != null) {
			horizontalScrollView.scrollTo(x, y);
		}
	}

	
	public void setViewPager() {
		// A single tab hides the whole header, leaving only the page.
		if(tagMap.size()==1 && mIntegers.size()==1){
			mainFrameLayout.setVisibility(View.GONE);
		}
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setAdapter(new ViewPagerAdapter(mPageViews));
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (UleViewPager.this.viewPagerOnTouchListener != null) {
					UleViewPager.this.viewPagerOnTouchListener
							.onViewPagerOnTouchListener(v, event);
				}
				// Returning false lets the ViewPager still handle the event itself, so the
				// listener only observes touches.
				return false;
			}
		});
		// Highlights the first added tab; at least one tab must have been added, since get(0) on
		// an empty list throws.
		setTextView(mIntegers.get(0));
	}
	public void UleCurrentItem(int item){
		viewPager.setCurrentItem(item);
	}
	/**
	 * Clears every per-tab record and view so the titles can be rebuilt; registered click
	 * listeners are left in place.
	 */
	public void removeButton() {
		mPageViews.clear();
		button_TextViews.clear();
		button_ImageViews.clear();
		tagMap.clear();
		button_Layout.removeAllViews();
		buttonLayouts.clear();
		button_Layouts.clear();
		mIntegers.clear();
		viewPager.removeAllViews();
	}

	public void addTabTitle(String text, int falg, int image_R, View view, int visibility) {
		addButton(text, falg, image_R, view, visibility);
	}

	public void addTabTitle(String title, int id, View view) {
		addButton(title, id, DEFAULT_NULL_IMAGE_ID, view, -1);
	}

	public void addOtherView(View view, int visibility) {
	
	}

	public void setOtherViewVisibility(int visibility) {
	}

	public void gotoCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	public void gotoCurrentItem(String tag) {
		// An unknown title falls back to the first page; a known one uses its tab id as the page
		// index.
		if (tagMap.get(tag) == null) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(tagMap.get(tag));
		}
	}

	public void setTopLayout(int visibility) {
		button_Layout.setVisibility(visibility);
	}

	public int getIndex() {
		return viewPager.getCurrentItem();
	}

	public ViewPager getViewPager() {

		return viewPager;
	}

	/**
	 * Registers a title layout built by the caller, with its page; no text or image view is
	 * recorded, so only the background highlight applies to it.
	 */
	public void addView(int falg, LinearLayout lLayout, View view2) {
		buttonLayouts.put(falg, lLayout);
		button_Layouts.put(lLayout, falg);
		mIntegers.add(falg);
		button_Layout.addView(lLayout);
		mPageViews.add(view2);
	}

	private void addButton(String text, int falg, int image_R, View view, int visibility) {
		LinearLayout l = new LinearLayout(getContext());
		LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(mTitleW, LayoutParams.WRAP_CONTENT);
		frameLayoutParams.weight = 1;
		frameLayoutParams.setMargins(10, 0, 10, 0);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER);
		l.setLayoutParams(frameLayoutParams);
		// Recorded even for a blank title, so every added title text is mapped, blank or not.
		tagMap.put(text, falg);
		if (text != null && !text.trim().equals("")) {
			TextView textView = new TextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		   textView.setLayoutParams(layoutParams);
		   textView.setPadding(0, 10, 0, 10);
		   textView.setText(text);
		   textView.setTextColor(textNormalColor);
		   textView.setTextSize(16.0f);
		   l.addView(textView);
		   button_TextViews.put(falg, textView);
		   l.setVisibility(VISIBLE);
		   button_Layout.setVisibility(VISIBLE);
		   mainFrameLayout.setVisibility(VISIBLE);
		} else {
			l.setVisibility(GONE);
		   button_Layout.setVisibility(GONE);
		   mainFrameLayout.setVisibility(GONE);
		}
		// The image sits in its own vertical layout 5 dp right of the text, with the given
		// visibility; the short addTabTitle overload passes no image, so its visibility argument
		// goes unused.
		if(!(image_R == DEFAULT_NULL_IMAGE_ID)){
			LinearLayout  llayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams lllayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lllayoutParams.setMargins(UtilTools.dip2Px(getContext(), 5), 0, 0, 0);
			llayout.setGravity(Gravity.CENTER);
			llayout.setLayoutParams(lllayoutParams);
			llayout.setOrientation(VERTICAL);
		ImageView image = new ImageView(getContext());
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(imageViewParams);
		   image.setImageResource(image_R);
		   image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		   image.setVisibility(visibility);
		   llayout.addView(image);
			l.addView(llayout);
			button_ImageViews.put(falg, image);
		}
		buttonLayouts.put(falg, l);
		button_Layouts.put(l, falg);
		mIntegers.add(falg);
		button_Layout.addView(l);
		mPageViews.add(view);
		//点击标题时回调或切换页面
		l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In direct mode the tab id itself is used as the page index.
				int id = button_Layouts.get((LinearLayout) v);
				if (mIsClick) {
					setClick(id);
				} else {
					viewPager.setCurrentItem(id);
				}
			}
		});
		

	}

	/**
	 * Does nothing unless a click listener is registered for this id. Otherwise it highlights the
	 * tab, then gives the listener this tab's image view if any tab has an image, else the tab's
	 * layout.
	 */
	private void setClick(int id) {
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

	public void setLayout(int id){
		if (buttonLayouts != null && buttonLayouts.size() > 0) {
			// Only tabs that have a text view get their background reset to transparent; the
			// selected tab then gets the text background drawable.
			Set<Map.Entry<Integer, TextView>> set = button_TextViews.entrySet();
			Iterator<Map.Entry<Integer, TextView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, TextView> text = it.next();
				buttonLayouts.get(text.getKey()).setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			if (buttonLayouts.get(id) != null) {
				buttonLayouts.get(id).setBackgroundResource(textBg);
			}
		} else {
			return;
		}
	}
	public void setTextView(int id) {
		// Sets the background first, then the text colours: every known title gets the normal
		// colour and the selected one gets the selected colour.
		setLayout(id);
		if (button_TextViews != null && button_TextViews.size() > 0) {
			Set<Map.Entry<Integer, TextView>> set = button_TextViews.entrySet();
			Iterator<Map.Entry<Integer, TextView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, TextView> text = it.next();
				button_TextViews.get(text.getKey()).setTextColor(textNormalColor);
			}
			if (button_TextViews.get(id) != null) {
				button_TextViews.get(id).setTextColor(textSelectColor);
			}
		} else {
			return;
		}
	}

	private void setImage(int id) {
		if (button_ImageViews != null && button_ImageViews.size() > 0) {
			Set<Map.Entry<Integer, ImageView>> set = button_ImageViews.entrySet();
			Iterator<Map.Entry<Integer, ImageView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ImageView> next = it.next();
				// Unselected images become INVISIBLE rather than GONE, so they keep their space
				// and the titles do not shift.
				button_ImageViews.get(next.getKey()).setVisibility(View.INVISIBLE);
			}
			if (button_ImageViews.get(id) != null) {
				button_ImageViews.get(id).setVisibility(View.VISIBLE);
			}
		} else {
			return;
		}
	}
	
	
	public void hideButton(int i){
		// The id must be registered; an unknown id has no layout here.
		buttonLayouts.get(i).setVisibility(View.GONE);
	}

	public void setImage(int id, int image) {
		setTextView(id);
		setImage(id);
		// Requires that this tab has an image view.
		button_ImageViews.get(id).setImageResource(image);
		if (horizontalScrollView != null) {
			// The strip is scrolled by one title width per id, as when a page is selected.
			horizontalScrollView.scrollTo(mTitleW * id, 0);
		}
	}

	private ViewPagerChangeListener viewPagerChangeListener;

	public void setViewPagerListener(
			ViewPagerChangeListener viewPagerChangeListener) {
		this.viewPagerChangeListener = viewPagerChangeListener;
	}

	public void setTabTitleClickLinsteners(int id,
			UleTabTitleClickLinstener buttonClickListener) {
		this.buttonClickListeners.put(id, buttonClickListener);
	}

	private ViewPagerOnTouchListener viewPagerOnTouchListener;

	public void setViewPagerOnTouchListener(
			ViewPagerOnTouchListener viewPagerOnTouchListener) {
		this.viewPagerOnTouchListener = viewPagerOnTouchListener;
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (UleViewPager.this.viewPagerChangeListener != null)
				UleViewPager.this.viewPagerChangeListener
						.onViewPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (UleViewPager.this.viewPagerChangeListener != null)
				UleViewPager.this.viewPagerChangeListener.onViewPageScrolled(
						position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			if (UleViewPager.this.viewPagerChangeListener != null)
				UleViewPager.this.viewPagerChangeListener
						.onViewPageSelected(position);
			else {
				// Without an external listener, the page position is mapped back to its tab id,
				// and the tab is highlighted only if it has a click listener.
				int tab_id = mIntegers.get(position);
				setClick(tab_id);
			}
			if (UleViewPager.this.horizontalScrollView != null) {
				// Example: with 270 px titles, selecting page 5 scrolls the strip to x 1350.
				UleViewPager.this.horizontalScrollView
						.scrollTo(mTitleW * position,0);
			}
		}
	}

	public interface ViewPagerChangeListener {
		void onViewPageScrollStateChanged(int state);

		void onViewPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onViewPageSelected(int position);
	}

	public interface ViewPagerOnTouchListener {
		void onViewPagerOnTouchListener(View v, MotionEvent event);
	}

	public interface UleTabTitleClickLinstener {
		/**
		 * The boolean result is not read by this class.
		 */
		boolean onClick(View view);
	}

	public void releaseResource() {

	}

}
