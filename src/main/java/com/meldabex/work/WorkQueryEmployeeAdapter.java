/*
 * Lists employees in rows showing name, mobile number and a photo that Universal Image Loader
 * loads asynchronously. Rows are recycled through a ViewHolder stored in each row's tag. Every
 * bind resets all three views because a recycled row still holds the previous employee's data. The
 * list is held by reference, so clear and addItem also change the caller's list. Neither method
 * notifies the view, so notifyDataSetChanged is needed after them.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.cphr.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WorkQueryEmployeeAdapter extends BaseAdapter {
	private List<WorkQueryEmployeeEntity> mList ;
	private LayoutInflater mInflater;
	private Context context;
	private DisplayImageOptions displayImageOptions;

	public WorkQueryEmployeeAdapter(Context context, List<WorkQueryEmployeeEntity> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 and clear and addItem still
		// work.
		mList = (list == null) ? new ArrayList<WorkQueryEmployeeEntity>() : list;
		mInflater = LayoutInflater.from(context);
		
		// Built once per adapter and shared by every row, rather than rebuilt on each getView
		// call.
		displayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.header_3) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.header_3) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.header_3) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build(); // 创建配置过得DisplayImageOption对象
	}

	public void clear() {
		mList.clear();
	}
	
	public void addItem(WorkQueryEmployeeEntity employee) {
		mList.add(employee);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WorkQueryEmployeeEntity employee = mList.get(position);
		// Only a fresh row is inflated and has its child views looked up; on reuse, the holder in
		// the tag saves that lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.work_query_employee_item, parent, false);
			holder.photo = (ImageView) convertView.findViewById(R.id.query_employee_photo);
			holder.name = (TextView) convertView.findViewById(R.id.query_employee_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.query_employee_mobile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(employee.psnname);
		holder.mobile.setText(employee.mobile);

		// Called on every bind, including recycled rows, so the loader points the ImageView at the
		// current employee's URL instead of the old one.
		ImageLoader.getInstance().displayImage(employee.photo, holder.photo, displayImageOptions);
		
		return convertView;
	}

	private final class ViewHolder {
		TextView name;
		TextView depart;
		TextView mobile;
		ImageView photo;
	}
}
