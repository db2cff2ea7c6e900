/*
 * A ViewPager adapter that shows one remote image per page, each inside a full-size centered
 * LinearLayout that is cached by page position. Loading is staged: only page 0 requests its image
 * until a bitmap arrives through the image callback. That callback sets a shared flag and requests
 * images for every page already cached; pages created afterwards load at once. Clicks and loaded
 * bitmaps go to optional listeners, and addData/addDatas append URLs that reset and release clear
 * again.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponAdapter extends PagerAdapter {
	private List<String> _datas = new ArrayList<String>();
	/**
	 * Layouts stay here after destroyItem, so a page shown again reuses its layout and image view
	 * instead of building new ones.
	 */
	private Map<Integer, LinearLayout> childs = new HashMap<Integer, LinearLayout>();
	private Context _context;
	private ImageType imageType = ImageType.O;
	//点击监听接口
	private OnChildClickLinstener _l;
	//回调，返回图片Bitmap
	private OnImageBitmapLoadedLinstener _bmpLinstener;
	//第一张图片Bitmap是否被加载完成
	private boolean isFirstBmpLoaded = false;
	/**
	 * Page count kept equal to _datas.size() by the add methods and set to zero by reset.
	 */
	private int _mCount = 0;
	//标示图片id
	public final int IMAGE_VIEW_EX_ID = 1;
	private final String TAG = "CouponAdapter";
	//图片加载完成回调接口
	public interface OnImageBitmapLoadedLinstener {
		void onBitmapLoaded(Bitmap bmp);
	}
	//子项点击回调接口
	public interface OnChildClickLinstener {
		void onChildClick(android.view.View view, int position, int total);
	}

	public CouponAdapter(Context context) {
		_context = context;
	}

	/**添加图片Url*/
	public void addData(String url) {
		_datas.add(url);
		_mCount = _datas.size();
		this.notifyDataSetChanged();
	}

	/**添加多个图片Url*/
	public void addDatas(List<String> urls) {
		_datas.addAll(urls);
		_mCount = _datas.size();
		this.notifyDataSetChanged();
	}
	/**设置图片类型*/
	public void setImageType(ImageType image_type) {
		imageType = image_type;
	}
	/**外部传入点击监听事件*/
	public void setOnChildClickLinstener(OnChildClickLinstener l) {
		_l = l;
	}
	/**外部传入图片回调函数*/
	public void setOnImageBitmapLoadedLinstener(OnImageBitmapLoadedLinstener l) {
		_bmpLinstener = l;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout)object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return _mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the layout itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container,final int position) {
		UleLog.debug(TAG, "instantiateItem position: " + position);
		// A cached layout means the page was built before, so only its image view is looked up.
		LinearLayout layout = childs.get(position);
		final UleImageView v;
		if(layout == null) {
			layout = new LinearLayout(_context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(layoutParams);
			layout.setGravity(Gravity.CENTER);


			//UleImageView 加载一个远程图片，加载好以后会调用OnImageLoadCallback中的handleBitmap来处理图片。
			v = new UleImageView(_context);
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			//调用图片回调方法，响应图片Bitmap
			v.setOnImageLoadCallback(new UleImageView.OnImageLoadCallback(){
				@Override
				public Bitmap handleBitmap(ImageView view, Drawable d){
					// Runs before handing the bitmap on so the other pages start loading. Later
					// calls do nothing until reset clears the flag.
					startLoadData();
					BitmapDrawable bmpD = (BitmapDrawable)d;
					Bitmap bmp = ((BitmapDrawable)bmpD).getBitmap();
					if(_bmpLinstener != null) {
						_bmpLinstener.onBitmapLoaded(bmp);
					}
					// The same bitmap goes to _bmpLinstener, if one is set, and back to the image
					// view.
					return bmp;
				}
			});
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(layoutParams1);
			v.setId(IMAGE_VIEW_EX_ID);
			layout.addView(v);
			childs.put(position, layout);
		} else {
			v = (UleImageView)layout.findViewById(IMAGE_VIEW_EX_ID);
		}
		//实现点击监听事件
		layout.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(android.view.View v) {
				if(_l != null) {
					_l.onChildClick(v,position,getCount());
				}
			}
		});
		v.setBackgroundResource(R.drawable.ulife_default_back);
		childs.put(position, layout);

		//加载首个图片，首图加载完成后加载所有图片
		if(position == 0 || isFirstBmpLoaded) {
			v.setImageUrl(_datas.get(position), imageType);
		}

		//将绑有图片的view添加到container中后返回
		container.addView(layout);
		return layout;
	}
	//重置适配器
	public void reset(ViewGroup view) { 
	
		// Clearing the flag along with the data makes the next data set again load page 0 before
		// the rest.
		view.removeAllViews(); 
		_mCount = 0; 
		isFirstBmpLoaded = false;
		_datas.clear(); 
		childs.clear(); 
		notifyDataSetChanged(); 
	}
	
	public void release() { 
		// Unlike reset, this leaves the count and flag as they are and sends no change notice.
		_datas.clear();
		childs.clear();
	}
	//加载其余图片
	public void startLoadData() {
		if(!isFirstBmpLoaded) {
			isFirstBmpLoaded = true;
			Set<Integer> keys = childs.keySet();
			Iterator<Integer> keyIter = keys.iterator();
			while(keyIter.hasNext()) {
				Integer position = keyIter.next();
				// Page 0 already requested its image in instantiateItem.
				if(position != 0) {
					LinearLayout layout = childs.get(position);
					UleImageView uiv = (UleImageView)layout.findViewById(IMAGE_VIEW_EX_ID);
					uiv.setImageUrl(_datas.get(position), imageType);
				}
			}
		}
	}
	
	
}
