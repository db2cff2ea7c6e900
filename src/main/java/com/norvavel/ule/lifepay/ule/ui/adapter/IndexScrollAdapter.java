/*
 * Feeds a ViewPager with image pages built from a list of image URLs. addData and addDatas append
 * URLs and copy the list size into _mCount, which getCount reports. instantiateItem builds or
 * reuses a LinearLayout that wraps one ImageView for each position, caches it in childs, and asks
 * the ImageLoader singleton to load the URL at that position. destroyItem only detaches a page
 * from the container, so cached pages are reused when the pager returns to them. startLoadData
 * makes one extra pass that reloads every cached page except position 0, and reset or release
 * empty both the URL list and the cache.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.ui.view.image.ImageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndexScrollAdapter extends PagerAdapter{

	private List<String> _datas;
	private ImageType imageType;
	private OnChildClickLinstener _l;
	private Context _context;
	/**
	 * Page layouts keyed by position. Entries are added in instantiateItem and kept until reset or
	 * release, so destroyItem never removes them.
	 */
	private Map<Integer, LinearLayout> childs;
	private OnImageBitmapLoadedLinstener _bmpLinstener;
	/**
	 * Count reported to the pager. It follows _datas only when addData, addDatas or reset run.
	 */
	private int _mCount = 0;
	/**
	 * Guards startLoadData so its reload pass runs once per adapter instance; nothing here sets it
	 * back to false, not even reset.
	 */
	private boolean isFirstBmpLoaded = false;
	
	private static final String TAG = "IndexScrollAdapter";
	/**
	 * Id given to each page's ImageView so a cached layout can find it again with findViewById.
	 */
	public static final int IMAGE_VIEW_EX_ID = 1;
	public IndexScrollAdapter(Context ctx){
		_context = ctx;
		_datas = new ArrayList<String>();
		imageType = ImageType.O;
		childs = new HashMap<Integer, LinearLayout>();
	}
	public void addData(String data){
		_datas.add(data);
		_mCount = _datas.size();
		notifyDataSetChanged();
	}
	public void addDatas(List<String> datas){
		_datas.addAll(datas);
		_mCount = _datas.size();
		notifyDataSetChanged();
	}
	public void setImageType(ImageType image_type){
		imageType = image_type;
	}
	public void setOnChildClickLinstener(OnChildClickLinstener l){
		_l = l;
	}
	public void setOnImageBitmapLoadedLinstener(OnImageBitmapLoadedLinstener l){
		_bmpLinstener = l;
	}
	@Override
	public int getCount() {
		return _mCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page layout itself as the key object, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}
	
	@Override  
    public void destroyItem(ViewGroup view, int position, Object object) {  
        UleLog.debug(TAG, "destroyItem position: " + position);
        // The layout stays in childs, so a later instantiateItem for the same position reattaches
        // it instead of building a new one.
        view.removeView((LinearLayout)object);  
    }  
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final copy so the click listener below can report the position it was built for.
		final int p = position;
		UleLog.debug(TAG, "instantiateItem position: " + position);
		Log.d(TAG, "instantiateItem position: " + position);
		LinearLayout v = (LinearLayout)childs.get(position);
		ImageView view;
		if(v == null){
			v = new LinearLayout(_context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			v.setGravity(Gravity.CENTER);
			view = new ImageView(_context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			android.widget.LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp1);
			view.setId(IMAGE_VIEW_EX_ID);
			v.addView(view);
			childs.put(position, v);
		}else{
			view = (ImageView)v.findViewById(IMAGE_VIEW_EX_ID);	
		}
		// Replaced on every instantiate. It reports the position and the current count, and does
		// nothing when no listener has been set.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(_l != null){
					_l.onChildClick(v, p, getCount());
				}
			}
		});
		// Resets the placeholder background before the load, so a reused page shows it while the
		// image arrives.
		view.setBackgroundResource(R.drawable.ulife_default_back);
		childs.put(position, v);
		UleLog.error("loader", position+"***"+isFirstBmpLoaded);
		// Loads with the display options held by the application object. With no URLs the page
		// keeps only the placeholder.
		if(_datas != null && _datas.size() > 0){			
			ImageLoader.getInstance().displayImage(_datas.get(p),
					view, PostLifeApplication.getApp(_context).option
				);	
		}
		// Returns the same layout that was added, which matches isViewFromObject.
		container.addView(v);
		return v;
	}
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	/**
	 * Returns null for a position that has never been instantiated, or after the cache has been
	 * cleared.
	 */
	public LinearLayout getChild(int position){
		return childs.get(position);
	}
	/**
	 * 重置适配器
	 */
	public void reset( ViewGroup view){		
		// Removes all child views from the given group first, then zeroes the count and notifies,
		// so the pager drops every page.
		view.removeAllViews();
		_mCount = 0;
		_datas.clear();
		childs.clear();
		notifyDataSetChanged();
	}
	/**
	 * Clears the URLs and cached pages without changing _mCount or notifying the pager, so
	 * getCount keeps returning the old size until a later add or reset.
	 */
	public void release(){
		_datas.clear();
		childs.clear();
	}
	/**
	 * 首次调用时为除第一页外的已创建页面加载图片
	 */
	public void startLoadData() {
		if(!isFirstBmpLoaded){

			isFirstBmpLoaded = true;

			Set<Integer> keys = childs.keySet();
			for(Iterator<Integer> keyIter = keys.iterator(); keyIter.hasNext();){
				final Integer position = keyIter.next();
				// Position 0 is skipped, so only the other cached pages are loaded again here.
				if(position == 0)continue;

				LinearLayout layout = childs.get(position);
				final ImageView uiv = (ImageView)layout.findViewById(IndexScrollAdapter.IMAGE_VIEW_EX_ID);
				// Uses its own listener instead of the application display options. On start it
				// puts the placeholder background back, and on completion it sets the bitmap
				// directly; failures and cancellations leave the view as it is.
				ImageLoader.getInstance().displayImage(_datas.get(position),
						uiv, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								((ImageView)arg1).setBackgroundResource(R.drawable.ulife_default_back);
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								ImageView v = (ImageView)arg1;
								v.setImageBitmap(arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						}
						);	
			}
		}
	}
	public static interface OnChildClickLinstener {
		void onChildClick(View v,int position,int count);
	}
	
	public static interface OnImageBitmapLoadedLinstener{
		void onBitmapLoaded(Bitmap bmp);
	}
}
