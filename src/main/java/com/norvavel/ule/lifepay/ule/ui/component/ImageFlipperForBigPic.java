/*
 * An image pager that shows a list of URLs through an IndexPagerAdapter inside a ViewPager. A text
 * row with a name and a price can be added below it. The adapter's tap and first-bitmap callbacks
 * come back here. A tap is forwarded to a FlipperListener with the adapter's child view. A loaded
 * bitmap's aspect ratio sets the pager height once, fitted to the screen width. Page selection is
 * forwarded to an onPagerScrollEventListener. Data is replaced through updateData, which resets
 * the adapter before adding the new URLs.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexPagerAdapter;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览用的图片切换组件
 * 
 * @className:ImageFlipperForBigPic
 */
public class ImageFlipperForBigPic extends LinearLayout{
	private ViewPager flipper;
	private float _density = 1;// 屏幕密度
	/**
	 * Index kept across data changes; -1 marks no index.
	 */
	private int _index = -1;
	private TextView mBrandName;
	private TextView mListName;
	@SuppressWarnings("unused")
	private int indicatortype = 1;// Indicator的位置
	private IndexPagerAdapter adapter;
	
	/**
	 * releaseResource clears the drawable of each ImageView held here.
	 */
	private List<ImageView> cache = new ArrayList<ImageView>();
	/**
	 * Set after the first resize so later bitmaps do not change the pager height.
	 */
	private boolean _reSized = false;
    private TextView mPrice;
	public ImageFlipperForBigPic(Context context) {
		super(context);
		// 屏幕密度
		_density = getContext().getResources().getDisplayMetrics().density;
		initView();
		setHandler();
	}

	public ImageFlipperForBigPic(Context context, AttributeSet attr) {
		super(context, attr);
		// 屏幕密度
		_density = getContext().getResources().getDisplayMetrics().density;
		// 读取属性
		TypedArray array = context.obtainStyledAttributes(attr,
				R.styleable.ImageFlipper);
		indicatortype = array.getInt(R.styleable.ImageFlipper_indicatorposition, 1);
		array.recycle();
		initView();
		setHandler();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		// 此处修改为子组件绝对定位
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The pager sits in a RelativeLayout that fills this view, and the title row from addTitle
		// is added after it.
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(lp1);

		flipper = new ViewPager(this.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 将flipper居中
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		flipper.setLayoutParams(lp);
		flipper.setClickable(true);
		relativeLayout.addView(flipper);

		adapter = new IndexPagerAdapter(getContext());
		// Taps forward the adapter's child view at that position with the page count, but only
		// when a FlipperListener is set.
		adapter.setOnChildClickLinstener(new IndexPagerAdapter.OnChildClickLinstener() {
			
			@Override
			public void onChildClick(View v, int position, int length) {
				Log.d("ImageFlipper onClick", "position: " + position);
				if (_l != null) {
					_l.onClick(adapter.getChild(position), position, length);
				}
			}
		});
		adapter.setOnPrdDetailImageBitmapLoadedLinstener(new IndexPagerAdapter.OnPrdDetailImageBitmapLoadedLinstener() {
			
			@Override
			public void onBitmapLoaded(Bitmap bmp) {
				int bW = bmp.getWidth();
				int bH = bmp.getHeight();
				int sW = getResources().getDisplayMetrics().widthPixels;
				// Height that keeps the bitmap's ratio at full screen width: screen 1080 and
				// bitmap 800x600 give 1080 * 600 / 800 = 810 px.
				int h = sW * bH / bW;
				reSize(h);
			}
		});
		flipper.setAdapter(adapter);
		addView(relativeLayout);
	}
	private void reSize(final int height){
		// Posted so the layout change runs on this view's UI thread after the current message,
		// wherever the bitmap callback came from.
		this.post(new Runnable() {

			@Override
			public void run() {
				if(!_reSized){
					ViewGroup.LayoutParams mLayoutParams = flipper
							.getLayoutParams();
					mLayoutParams.width = LayoutParams.MATCH_PARENT;
					mLayoutParams.height = height;
					flipper.setLayoutParams(mLayoutParams);
					_reSized = true;
				}
			}
		});
	}
	/**
	 * Creates the title views; setTile calls it on its first use. mBrandName is set up here but
	 * never added to the layout.
	 */
	private void addTitle(){
		LinearLayout titleLayout = new LinearLayout(this.getContext());
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lp2.gravity = Gravity.TOP;
		// Padding and margins here are raw pixels, not dp.
		titleLayout.setPadding(15,10,15,10);
		titleLayout.setLayoutParams(lp2);
		
		mBrandName = new TextView(getContext());//显示名称
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp1.gravity = Gravity.LEFT;
		llp1.weight = 1 ; 
		llp1.rightMargin= 10 ;
		mBrandName.setLayoutParams(llp1);
		// 18 dp is converted to pixels and then to sp, so setTextSize gets an sp value.
		mBrandName.setTextSize(UtilTools.px2sp(getContext(), UtilTools.dip2Px(
				getContext(), 18)));
		mBrandName.setTextColor(Color.BLACK);
		mBrandName.setTypeface(Typeface.DEFAULT_BOLD);  
		mBrandName.setSingleLine(true);
		mBrandName.setEllipsize(TextUtils.TruncateAt.END);
		
		mPrice = new TextView(getContext());//显示价格
		LinearLayout.LayoutParams price_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		price_Params.gravity = Gravity.CENTER_VERTICAL;
		price_Params.leftMargin = 10;
		mPrice.setLayoutParams(price_Params);
		mPrice.setTextSize(UtilTools.px2sp(getContext(), UtilTools.dip2Px(
				getContext(), 16)));
		mPrice.setTextColor(Color.WHITE);
		mPrice.setTypeface(Typeface.DEFAULT_BOLD);
		mPrice.setSingleLine(true);
		mPrice.setEllipsize(TextUtils.TruncateAt.END);
		mPrice.setGravity(Gravity.CENTER_VERTICAL);
		
		mListName = new TextView(getContext());//显示名称
		LinearLayout.LayoutParams list_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		list_Params.weight = 1 ; 
		list_Params.gravity =Gravity.CENTER_VERTICAL;
		mListName.setLayoutParams(list_Params);
		mListName.setTextSize(UtilTools.px2sp(getContext(), UtilTools.dip2Px(
				getContext(), 16)));
		mListName.setTextColor(Color.BLACK);
		mListName.setSingleLine(false);
		mListName.setLines(2);
		mListName.setGravity(Gravity.CENTER_VERTICAL);
		// The list name takes the leftover width through weight 1, and the price sits at its
		// right.
		titleLayout.addView(mListName);
		titleLayout.addView(mPrice);
		this.addView(titleLayout);
	}
	
	/**
	 * price must not be null; an empty string hides the price view while keeping its text and
	 * background.
	 */
	public void setTile(String brandName,String listName,String price){
		if(mBrandName==null){
			addTitle();
		}
		mBrandName.setText(brandName);
		if(price.equals("")){
		    mPrice.setVisibility(View.GONE);
		    
		}else{
		    mPrice.setVisibility(View.VISIBLE);
		}
		mPrice.setBackgroundResource(R.drawable.ulife_vi_price_bg);
		mPrice.setText(price);
		mListName.setText(listName);
	}

	// 重置适配器并重新绑定到flipper
	private void showdefault() {
		// Reassigning the reset adapter makes the ViewPager rebuild its pages from the reset data.
		adapter.reset(flipper);
		flipper.setAdapter(adapter);
	}
	
	public void setHandler(){
		// Only page selection is forwarded; scroll progress and state changes are ignored.
		flipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (_S != null) {
					_S.onEndPagerScrollEventListener(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

		});
	}
	public interface FlipperListener {
		public void onClick(View view, int index, int length);
	}

	/*********************************************************** Event ************************************************************/
	private FlipperListener _l = null;

	public void setOnFlipperListener(FlipperListener l) {
		this._l = l;
	}
	
	public void resetFlipper(){
		this._index = -1;
		this.showdefault();
	}
	
	public void addData(ImageType imageType, List<String> urls){
		if (adapter != null) {
			adapter.setImageType(imageType);
			adapter.addDatas(urls);
		}
		// A kept index that is now out of range, with _index >= count, falls back to -1.
		_index = (_index < adapter.getCount()) ? _index : -1;
	}
	
	public void addData(ImageType imageType, String url){
		if (adapter != null) {
			adapter.setImageType(imageType);
			adapter.addData(url);
		}
		// If _index < count, which always holds for -1 since count is never negative, _index takes
		// the pager's current item.
		_index = (_index < adapter.getCount()) ? flipper.getCurrentItem() : -1;
	}
	
	public void updateData(ImageType imageType, List<String> urls){
		// Reset first so the new URLs replace the old ones instead of being appended.
		this.resetFlipper();
		this.addData(imageType, urls);
	}
	
	public void moveto(int index) {
		// An index past the last page is ignored.
		if (flipper.getAdapter().getCount() - 1 >= index) {
			flipper.setCurrentItem(index);
		}
	}
	
	public void releaseResource(){
		for(int i = 0; i < cache.size(); i++){
			cache.get(i).setImageDrawable(null);
		}
		adapter.release();
		// Asks the VM to collect the freed bitmaps; the JVM may ignore the request.
		System.gc();
	}
	
	private onPagerScrollEventListener _S;

	public void setOnPagerScrollEventListener(
			onPagerScrollEventListener scrollEvent) {
		_S = scrollEvent;
	}

	public interface onPagerScrollEventListener {
		public void onEndPagerScrollEventListener(int index);
	}
}
