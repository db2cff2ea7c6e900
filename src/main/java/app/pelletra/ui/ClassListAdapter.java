/*
 * Shows class entries in a list: setClasses swaps in the backing list, and the BaseAdapter
 * overrides read size and items straight from it. getView inflates a row only when none is
 * recycled, caches its four child views in a ClassViewHolder stored as the view's tag, and on
 * every bind fills the class name, zymc, date range and cover image. Callers must call
 * notifyDataSetChanged after setClasses before the list redraws.
 */
package app.pelletra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbemex.ycpx.YcpxClassEntity;

import java.util.ArrayList;
import java.util.List;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

public class ClassListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private DisplayOptions imageOptions;
	private List<YcpxClassEntity> classes;
	
	public ClassListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		classes = new ArrayList<>();
		// Built once and shared by every row: one image each for loading, an empty URI and a
		// failed load, with memory and disk caching on.
		imageOptions = new DisplayOptions.Builder()
				.showImageOnLoading(2131231050)
				.showImageForEmptyUri(2131231065)
				.showImageOnFail(2131231049)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here; a null list
	 * makes getCount throw.
	 */
	public void setClasses(List<YcpxClassEntity> l) {
		classes = l;
	}
	
	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return classes.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		YcpxClassEntity entity = classes.get(arg0);
		ClassViewHolder  holder = null;
		View view = arg1;
		// Only a new row pays for inflation and findViewById; a recycled row gets its holder back
		// from the tag.
		if (view == null) {
			holder = new ClassViewHolder();
			view = inflater.inflate(R.layout.list_item_class, arg2, false);
			holder.classNameView = (TextView)view.findViewById(R.id.list_item_class_classname);
			holder.majorView = (TextView)view.findViewById(R.id.list_item_class_major);
			holder.coverView = (ImageView)view.findViewById(R.id.list_item_class_cover);
			holder.dateView = (TextView)view.findViewById(R.id.list_item_class_date);
			view.setTag(holder);
		} else {
			holder = (ClassViewHolder)view.getTag();
		}
		holder.majorView.setText(entity.zymc);
		holder.classNameView.setText(entity.classname);
		// Start and end dates are joined with " - " into one label.
		holder.dateView.setText(entity.startdate + " - " + entity.enddate);
		ImageLoader.getInstance().displayImage(entity.picurl, holder.coverView, imageOptions);
		return view;
	}
	
	/**
	 * Holds one row's child views so rebinding skips the lookups.
	 */
	private final class ClassViewHolder {
		TextView classNameView;
		TextView majorView;
		ImageView coverView;
		TextView dateView;
	}
}
