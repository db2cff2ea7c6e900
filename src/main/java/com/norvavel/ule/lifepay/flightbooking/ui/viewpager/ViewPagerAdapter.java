package com.norvavel.ule.lifepay.flightbooking.ui.viewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One ViewPagerItemView per JSON object ({"imageUrl": ...}) of the array; a tap on a page goes to
 * the listener. Pages are kept while they are off screen and reload their image when they come
 * back.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private JSONArray mJsonArray;
	private View.OnClickListener mListener;
	private SparseArray<ViewPagerItemView> mHashMap = new SparseArray<ViewPagerItemView>();

	public ViewPagerAdapter(Context context, JSONArray dataArray, View.OnClickListener listener) {
		mContext = context;
		mJsonArray = dataArray;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mJsonArray == null ? 0 : mJsonArray.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPagerItemView itemView = mHashMap.get(position);
		if (itemView != null) {
			itemView.reload();
		} else {
			itemView = new ViewPagerItemView(mContext, mListener);
			try {
				itemView.setData(mJsonArray.getJSONObject(position));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mHashMap.put(position, itemView);
		}
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPagerItemView itemView = (ViewPagerItemView) object;
		itemView.recycle();
		container.removeView(itemView);
	}
}
