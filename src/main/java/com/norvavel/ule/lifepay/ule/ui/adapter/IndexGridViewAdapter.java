/*
 * Shows function items in a grid, either a whole list or one page of eight items cut from a larger
 * list. Rows are reused through an AppItem holder stored in the view tag, and every call to
 * getView scales the icon, margins, title height and padding from a 720-pixel-wide design to the
 * real screen width before loading the icon with ImageLoader.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:APP列表适配器类
 */
public class IndexGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<IndexFunctionItem> mList;
	/**
	 * Placeholder sizes; each constructor replaces them with the display size.
	 */
	private int mScreenWidth = 720;
	private int mScreenHeight = 1280;

	private PostLifeApplication uleappcontext;

	public IndexGridViewAdapter(Context context, List<IndexFunctionItem> infolist) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

		uleappcontext = PostLifeApplication.getApp(context);
		mContext = context;
		// Keeps the caller's list itself rather than a copy.
		mList = infolist;

	}

	/**
	 * Copies only page number page: for page 2, indexes 16 up to 23, stopped early by the list's
	 * end, so a 20-item list gives 4 entries.
	 */
	public IndexGridViewAdapter(Context context, List<IndexFunctionItem> infolist, int page) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		uleappcontext = PostLifeApplication.getApp(context);
		mContext = context;
		mList = new ArrayList<IndexFunctionItem>();
		// 每页8个条目
		int index = (int) (page * 8.0f);
		int iEnd = (int) (index + 8.0f);
		while(index < infolist.size() && index < iEnd) {
			mList.add(infolist.get(index));
			index++;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public IndexFunctionItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppItem item = null;
		IndexFunctionItem appInfo = getItem(position);
		// The first use of a row finds its child views once and stores them in the tag; recycled
		// rows read them back instead of searching again.
		if(null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_index_gridview_item, null);
			item = new AppItem();

			item.mAppIcon = (ImageView) convertView.findViewById(R.id.index_app_icon);
			item.mAppName = (TextView) convertView.findViewById(R.id.item_title);
			item.index_app_layout = (RelativeLayout) convertView.findViewById(R.id.index_app_layout);
			convertView.setTag(item);
		} else {
			item = (AppItem) convertView.getTag();
		}

		RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams) item.mAppIcon.getLayoutParams();
		// All sizes scale linearly with width from a 720 base: on a 1080-wide screen the icon is
		// 1080*90/720 = 135 square with a 30 bottom margin, and the title is 60 high.
		int w_icon = mScreenWidth * 90 / 720;
		paramsIcon.width = w_icon;
		paramsIcon.height = w_icon;
		paramsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int cc = mScreenWidth * 20 / 720;
		paramsIcon.setMargins(0, 0, 0, cc);
		item.mAppIcon.setLayoutParams(paramsIcon);

		RelativeLayout.LayoutParams paramsName = (RelativeLayout.LayoutParams) item.mAppName.getLayoutParams();
		int h_name = mScreenWidth * 40 / 720;
		paramsName.height = h_name;
		paramsName.addRule(RelativeLayout.BELOW, R.id.index_app_icon);
		item.mAppName.setLayoutParams(paramsName);

		// The default image is set first so a recycled row does not keep showing the previous
		// item's icon while the new one loads.
		item.mAppIcon.setImageResource(R.drawable.ulife_default_back);
		ImageLoader.getInstance().displayImage(appInfo.imgUrl, item.mAppIcon, uleappcontext.option);

		item.mAppName.setText(appInfo.title);
		// Bottom padding also scales, e.g. 1080*45/720 = 67 after integer division.
		convertView.setPadding(0, 0, 0, mScreenWidth * 45 / 720);
		return convertView;
	}

	class AppItem {
		ImageView mAppIcon;
		TextView mAppName;
		RelativeLayout index_app_layout;
	}
}
