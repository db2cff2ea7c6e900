/*
 * List adapter for activity cards (title, two text lines, banner image) that also drives paging.
 * getItem is also the paging trigger. When a row near the end is bound, it first moves any items
 * still pending from the last setData list into the adapter. Only when none are pending does it
 * ask the page listener for the next page. setData hands over the results and clears the loading
 * flag, so only one request is outstanding until results arrive.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class ActivitiesAdapter extends ArrayAdapter<IndexItemInfo> {
	private Context context;

	/**
	 * True from a next-page request until the next setData call.
	 */
	private boolean loading = false;
	// 在数据显示到接近末尾时就会请求下一页数据的回调类
	private onNextPagerListener nextpagelistener = null;
	// 当前页
	private Page page;

	private List<IndexItemInfo> _data = null;

	public ActivitiesAdapter(Context context, int textViewResourceId,
			List<IndexItemInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivitiesViewHolder holder = null;
		View rowView = convertView;
		if (rowView != null && rowView.getTag() != null) {
			holder = (ActivitiesViewHolder) rowView.getTag();
		} else {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.ulife_activities_item, null);
			holder = new ActivitiesViewHolder(rowView);
			rowView.setTag(holder);
		}

		final IndexItemInfo itemInfo = getItem(position);

		// Only the first row shows the top padding view; the visibility is set on every bind, so
		// recycled rows are reset.
		holder.activities_headpadding.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);
		holder.activities_title_tv.setText(itemInfo.title);
		holder.activities_data_tv.setText(itemInfo.attribute1);
		holder.activities_info_tv.setText(itemInfo.attribute2);
		holder.activities_img.setImageUrl(itemInfo.imgUrl, ImageType.O);
		return rowView;
	}

	@Override
	public IndexItemInfo getItem(int position) {
		// Prefetch trigger: with 20 items and prenum 5, binding position 14 fires it. page must
		// already be set through setOnNextPageListener, because it is read here.
		if (position == getCount() - 1 - page.prenum) {
			fatchNextPage();
		}
		IndexItemInfo showitem = super.getItem(position);
		return showitem;
	}

	/**
	 * 设定下一页的回调类以及当前页
	 * 
	 * @param listener
	 * @param page
	 */
	public void setOnNextPageListener(onNextPagerListener listener, Page page) {
		// Both arguments must be non-null; otherwise the call is ignored and the earlier values
		// stay.
		if (listener != null && page != null) {
			this.nextpagelistener = listener;
			this.page = page;
		}
	}

	public void setData(List<IndexItemInfo> data) {
		_data = data;
		installData();
		loading = false;
	}

	/**
	 * Moves the held list into the adapter, emptying the caller's list as it goes, and returns
	 * whether anything was added.
	 */
	private boolean installData() {
		if (_data != null && _data.size() != 0) {
			while (_data.size() > 0) {
				super.add(_data.remove(0));
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 请求下一页
	 */
	private void fatchNextPage() {
		// Pending items are installed before any request is made, and the loading flag stops
		// repeated binds from asking twice.
		if (!installData() && !loading && nextpagelistener != null) {
			loading = true;
			nextpagelistener.NextPage(page);
		}
	}

	public class ActivitiesViewHolder implements UleImageView.OnImageLoadCallback{
		public View activities_headpadding;
		public TextView activities_title_tv;
		public TextView activities_data_tv;
		public TextView activities_info_tv;
		public UleImageView activities_img;

		public ActivitiesViewHolder(View view) {
			activities_headpadding = view
					.findViewById(R.id.activities_headpadding);
			activities_title_tv = (TextView) view
					.findViewById(R.id.activities_title_tv);
			activities_data_tv = (TextView) view
					.findViewById(R.id.activities_data_tv);
			activities_info_tv = (TextView) view
					.findViewById(R.id.activities_info_tv);
			activities_img = (UleImageView) view
					.findViewById(R.id.activities_img);
			// The first height assumes a 320:145 banner across the screen width minus a 40dp
			// margin: with 960 pixels left, the height is 960*145/320 = 435.
			int width = context.getResources().getDisplayMetrics().widthPixels - UtilTools.dip2Px(context, 40);
			int height = width * 145 / 320;
			ViewGroup.LayoutParams p = activities_img.getLayoutParams();
			if (p.height != height) {
				p.height = height;
				activities_img.setLayoutParams(p);
			}
			activities_img.setOnImageLoadCallback(this);
		}

		@Override
		public Bitmap handleBitmap(ImageView view, Drawable drawable) {
			// Expects the loaded drawable to be a BitmapDrawable; the cast fails for any other
			// type.
			Bitmap b = ((BitmapDrawable)drawable).getBitmap();  
			int w = b.getWidth();
			int h = b.getHeight();

			int width = context.getResources().getDisplayMetrics().widthPixels - UtilTools.dip2Px(context, 40);
			// Refits the height to the real bitmap ratio: a 640x300 bitmap at a width of 960 gives
			// 450.
			int height = width * h / w;
			ViewGroup.LayoutParams p = activities_img.getLayoutParams();
			if (p.height != height) {
				p.height = height;
				activities_img.setLayoutParams(p);
			}
			return b;
		}
	}

}
