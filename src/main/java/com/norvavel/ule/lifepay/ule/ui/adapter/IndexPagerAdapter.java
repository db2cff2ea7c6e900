/*
 * Drives a ViewPager of full-width square images, one page per stored image URL. Each page is a
 * LinearLayout wrapping an ImageView tagged with IMAGE_VIEW_EX_ID, cached per position in childs
 * and reused when the pager asks for that page again. instantiateItem loads the page image
 * asynchronously with ImageLoader and attaches a click listener that reports the position and page
 * count. startLoadData reloads the images of cached pages other than the first, once per adapter.
 * reset and release empty the URLs and the cache.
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
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.ImageUtil;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description:图片页面适配器类
 * 
 */
public class IndexPagerAdapter extends PagerAdapter {

	/**
	 * 图片子试图的id
	 */
	public static final int IMAGE_VIEW_EX_ID = 1;

	private static final String TAG = "IndexPagerAdapter";

	private Context _context;
	private List<String> _datas = new ArrayList<String>();

	/**
	 * @Description ： 图片大小类型.
	 */
	private ImageType imageType = ImageType.O;

	/*** 页面布局 所有子试图. */
	private Map<Integer, LinearLayout> childs = new HashMap<Integer, LinearLayout>();

	/**
	 * Follows _datas.size() after each add; reset sets it to 0, while release leaves it unchanged.
	 */
	private int _mCount = 0;

	/**
	 * May be null, in which case page clicks do nothing.
	 */
	private OnChildClickLinstener _l;

	/*** 是否已经加载主图. */
	private boolean isFirstBmpLoaded = false;

	private OnPrdDetailImageBitmapLoadedLinstener _bmpLinstener;

	/**
	 * When true, page images are stretched with FIT_XY.
	 */
	private boolean _scale = false;

	/**
	 * IndexPagerAdapter的构造函数，图片不拉伸.
	 * 
	 * @param ctx
	 *            :Context.
	 */
	public IndexPagerAdapter(Context ctx) {
		_context = ctx;
		_scale = false;
	}

	/**
	 * IndexPagerAdapter的构造函数，图片总是拉伸.
	 * 
	 * @param ctx
	 *            :Context.
	 * @param scale
	 *            :未使用.
	 */
	public IndexPagerAdapter(Context ctx, boolean scale) {
		_context = ctx;
		_scale = true;
	}

	/**
	 * 添加一个 图片路径.
	 * 
	 * @param url
	 *            图片路径
	 */
	public void addData(String url) {
		_datas.add(url);
		// The notify lets the pager pick up the new count from getCount.
		_mCount = _datas.size();
		notifyDataSetChanged();
	}

	/**
	 * 添加一个 图片路径 集合.
	 * 
	 * @param urls
	 *            图片路径
	 */
	public void addDatas(List<String> urls) {
		_datas.addAll(urls);
		_mCount = _datas.size();
		notifyDataSetChanged();
	}

	/**
	 * 传入的图片大小类型
	 * 
	 * @param image_type
	 *            图片大小类型
	 */
	public void setImageType(ImageType image_type) {
		imageType = image_type;
	}

	/**
	 * 跳站子试图的点击事件
	 * 
	 * @param l
	 *            监听器.
	 */
	public void setOnChildClickLinstener(OnChildClickLinstener l) {
		_l = l;
	}

	/**
	 * 设置图片Bitmap加载监听器
	 * 
	 * @param l
	 *            监听器.
	 */
	public void setOnPrdDetailImageBitmapLoadedLinstener(OnPrdDetailImageBitmapLoadedLinstener l) {
		_bmpLinstener = l;
	}

	@Override
	public int getCount() {
		return _mCount;
	}

	/*
	 * 是否是同一个view
	 * 
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself, so comparing identity is enough.
		return view == object;
	}

	/*
	 * 销毁 view对象
	 * 
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		UleLog.debug(TAG, "destroyItem position: " + position);
		// This only detaches the layout; it stays in childs, so the same position gets it back
		// from instantiateItem.
		container.removeView((LinearLayout) object);
	}

	/*
	 * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.ViewGroup)
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/*
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UleLog.debug(TAG, "instantiateItem position: " + position);
		Log.d(TAG, "instantiateItem position: " + position);
		final int p = position;
		ImageView v = null;
		// A cached layout is reused, and its image view is found again by IMAGE_VIEW_EX_ID.
		LinearLayout layout = childs.get(position);
		if (layout == null) {
			layout = new LinearLayout(_context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(layoutParams);
			layout.setGravity(Gravity.CENTER);

			v = new ImageView(_context);
			if (_scale) {
				v.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			// Width and height both use the display width, so the image cell is square.
			layoutParams1.width = UtilTools.getDisplayWidth(_context);
			layoutParams1.height = UtilTools.getDisplayWidth(_context);
			v.setLayoutParams(layoutParams1);
			v.setId(IMAGE_VIEW_EX_ID);
			layout.addView(v);
			childs.put(position, layout);
		} else {

			v = (ImageView) layout.findViewById(IMAGE_VIEW_EX_ID);
		}

		// The listener is attached again on every instantiation, including for reused layouts.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_l != null) {
					_l.onChildClick(v, position, getCount());
				}
			}
		});

		// The default background shows until the asynchronous load fills the view.
		v.setBackgroundResource(R.drawable.ulife_default_back);
		childs.put(position, layout);
		// _datas must have an entry at this position, which holds while _mCount equals
		// _datas.size().
		ImageLoader.getInstance().displayImage(ImageUtil.mergeImageUrl(_datas.get(p), imageType), v, PostLifeApplication.getApp(_context).option);
		container.addView(layout);
		return layout;
	}

	/*
	 * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.ViewGroup)
	 */
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	public LinearLayout getChild(int position) {
		return childs.get(position);
	}

	public void reset(ViewGroup view) {
		// Removes every child of the given container, not only this adapter's pages, then notifies
		// so the pager sees zero pages.
		view.removeAllViews();
		_mCount = 0;
		_datas.clear();
		childs.clear();
		notifyDataSetChanged();
	}

	public void release() {
		// Unlike reset, this leaves _mCount and the container alone and does not notify.
		_datas.clear();
		childs.clear();
	}

	/**
	 * 开始加载除第0个外所有子试图的图片，只执行一次
	 */
	public void startLoadData() {
		// The flag makes this run only once per adapter; only layouts already in childs are
		// reloaded, and page 0 is skipped, keeping the load started in instantiateItem.
		if (!this.isFirstBmpLoaded) {
			this.isFirstBmpLoaded = true;
			Set<Integer> keys = childs.keySet();
			Iterator<Integer> keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				Integer position = keyIter.next();
				if (position != 0) {
					final LinearLayout layout = childs.get(position);
					final ImageView uiv = (ImageView) layout.findViewById(IMAGE_VIEW_EX_ID);
					ImageLoader.getInstance().displayImage(ImageUtil.mergeImageUrl(_datas.get(position), this.imageType), uiv, PostLifeApplication.getApp(_context).option);
				}
			}
		}
	}

	/**
	 * 在 图片加载到Bitmap后 回传Bitmap.
	 */
	public interface OnPrdDetailImageBitmapLoadedLinstener {
		/**
		 * 在 图片加载到Bitmap后 回传Bitmap.
		 * 
		 * @param bmp
		 *            图片Bitmap
		 */
		void onBitmapLoaded(Bitmap bmp);
	}

	/**
	 * 子试图的点击监听器.
	 */
	public interface OnChildClickLinstener {
		/**
		 * 子试图被点击的方法.
		 * 
		 * @param v
		 *            v
		 * @param position
		 *            position
		 * @param max
		 *            max
		 */
		void onChildClick(View v, int position, int max);
	}
}
