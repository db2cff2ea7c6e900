/*
 * Supplies grid cells for a list of menu items: callers fill the list with addItem or empty it
 * with clearItems, then notify the grid, and getView binds each item's title, icon and badge into
 * a recycled cell. Icons come either from a drawable resource or, through the shared image loader,
 * from a URL.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

public class WorkHourItemAdapter extends BaseAdapter {
	/**
	 * Insertion order is display order; getItem and getItemId both index into this list, so a
	 * position past its end throws.
	 */
	private List<WorkHourMenuItem> items = new ArrayList<WorkHourMenuItem>();
	private LayoutInflater inflater;
	private DisplayOptions options;
	/**
	 * Keeps the three child views of one cell in the cell's tag so recycled cells skip the
	 * findViewById lookups.
	 */
	private final class ItemHolder{
		TextView nameView;
		ImageView iconView;
		TextView badgeView;
	}
	
	public WorkHourItemAdapter(Context context){
		this.inflater = LayoutInflater.from(context) ;
		// One default drawable covers loading, failure and an empty URL; memory and disk caching
		// let scrolled-back cells show their icon without a new download.
		options = new DisplayOptions.Builder().showImageOnLoading(R.drawable.home_icon_default).showImageOnFail(R.drawable.home_icon_default).showImageForEmptyUri(R.drawable.home_icon_default).cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	public void addItem(WorkHourMenuItem item) {
		this.items.add(item);
	}
	
	public void clearItems(){
		// Empties the list in place; the grid redraws only after notifyDataSetChanged is called.
		for (Iterator iter = items.iterator(); iter.hasNext(); ) {
			WorkHourMenuItem item = (WorkHourMenuItem)iter.next();
            iter.remove();
	    }
	}

	@Override
	public int getCount() {
		return this.items.size() ;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkHourMenuItem menuItem = (WorkHourMenuItem)getItem(position) ;
		View view = null ;
		// A null convertView means there is no cell to recycle, so one is inflated and given its
		// holder; otherwise the recycled cell already carries one.
		if( convertView == null ){
			ItemHolder holder = new ItemHolder();
			view = inflater.inflate(R.layout.scf_grid_item, parent,false) ;
			holder.nameView = (TextView)view.findViewById(R.id.grid_item_name);
			holder.iconView = (ImageView)view.findViewById(R.id.grid_item_image);
			holder.badgeView = (TextView)view.findViewById(R.id.grid_item_badge);
			view.setTag(holder);
		} else {
			view = convertView ;
		}
		ItemHolder holder = (ItemHolder)view.getTag();
		holder.nameView.setText(menuItem.title );
		// A negative iconRes marks an item built with an icon URL; that URL is loaded with the
		// default icon shown while loading, on failure or when the URL is null.
		if(menuItem.iconRes < 0){
			ImageLoader.getInstance().displayImage(menuItem.iconUrl, holder.iconView, options);
		} else {
			holder.iconView.setImageResource(menuItem.iconRes ); 
		}
		// A count of zero or below hides the badge entirely, e.g. 0 gives GONE while 3 shows "3".
		if (menuItem.badgeCount > 0) {
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView.setText(String.valueOf(menuItem.badgeCount));
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
		return view ;
	}
}
