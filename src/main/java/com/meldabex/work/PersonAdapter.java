/*
 * Binds PersonEntity records to contact rows that show the name, the mobile field and a photo.
 * addItem and clearItems change the list directly, so the caller has to call notifyDataSetChanged
 * afterwards for the list view to redraw. Rows are recycled through a PersonHolder kept in the
 * view tag.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;		// 布局初始化器
	private List<PersonEntity> items = new ArrayList<PersonEntity>();
	
	public PersonAdapter(Context ctx, List<PersonEntity> items) {
		this.context = ctx;
        // A null list becomes a fresh empty one; otherwise the caller's list is shared, so addItem
        // and clearItems also change the caller's list.
        this.items = items == null ? new ArrayList<PersonEntity>() : items;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void addItem(PersonEntity item) {
		this.items.add(item);
	}
	
	public void clearItems() {
		this.items.clear();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PersonEntity item = this.items.get(position);
		PersonHolder holder = null;
		
		if (convertView == null) {
			holder = new PersonHolder();
			// Inflating against the parent with attachToRoot false keeps the row's layout
			// parameters without adding the row to the parent; the ListView adds it itself.
			convertView = inflater.inflate(R.layout.fragment_work_contacts_cell, arg2, false);
			holder.photoView = (ImageView)convertView.findViewById(R.id.contacts_photo);
			holder.nameText = (TextView)convertView.findViewById(R.id.contacts_name);
			holder.jobText = (TextView)convertView.findViewById(R.id.contacts_job);
			convertView.setTag(holder);
		}
		else {
			holder = (PersonHolder)convertView.getTag();
		}
		
		holder.nameText.setText(item.psnName);
		holder.jobText.setText(item.mobile);
		holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image is set on every bind because a recycled row still holds the previous person's
		// bitmap; a null photo falls back to default_photo.
		if (item.photo != null)
			holder.photoView.setImageBitmap(item.photo);
		else
			holder.photoView.setImageResource(R.drawable.default_photo);
		return convertView;
	}
	
	private final class PersonHolder {
		ImageView photoView;
		TextView nameText;
		TextView jobText;
	}
}
