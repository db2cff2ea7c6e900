/*
 * Shows menu entries, each as a name and an image. setItems copies the given entries into a new
 * list, the count and item lookups lock the adapter, and getView reuses row views through a
 * MenuViewHolder tag, setting the text and loading the image each time a row is bound.
 */
package app.pelletra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

public class MenuAdapter extends BaseAdapter {
	
	private List<MenuItem2> items;
	private LayoutInflater inflater;
	private DisplayOptions imageOptions;
	
	public MenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<MenuItem2>();
		imageOptions = new DisplayOptions.Builder()
				.showImageOnLoading(2131231050)
				.showImageForEmptyUri(2131231065)
				.showImageOnFail(2131231049)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Copies into a new list, so later changes to the caller's list do not show until setItems is
	 * called again; a null list throws NullPointerException.
	 */
	public void setItems(List<MenuItem2> list) {
		items = new ArrayList<>();
		for (MenuItem2 i : list) {
			items.add(i);
		}
	}
	
	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		MenuViewHolder holder = null;
		MenuItem2 entity = items.get(arg0);
		View view = arg1;
		// Only new rows inflate the layout and look up views; recycled rows get their holder from
		// the tag.
		if (view == null) {
			holder = new MenuViewHolder();
			view = inflater.inflate(R.layout.list_item_menu, arg2, false);
			holder.nameView = (TextView)view.findViewById(R.id.list_item_menu_text);
			holder.coverView = (ImageView)view.findViewById(R.id.list_item_menu_cover);
			view.setTag(holder);
		} else {
			holder = (MenuViewHolder)view.getTag();
		}
		holder.nameView.setText(entity.name);		
		// Each bind loads the entry's image into the cover view with the shared options.
		ImageLoader.getInstance().displayImage(entity.image, holder.coverView, imageOptions);
		return view;
	}
	
	private final class MenuViewHolder {
		TextView nameView;
		ImageView coverView;
	}
}
