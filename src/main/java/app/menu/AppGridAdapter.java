/*
 * Supplies grid cells from an in-memory list of AppEntry items, kept in insertion order. getView
 * inflates person_app_grid only when no recycled cell is passed in, caches the cell's three child
 * views in a ViewHolder stored as the view's tag, and then fills the title, icon and badge from
 * the entry at that position. Icons come either from a local drawable or from ImageLoader, using
 * one shared set of display options.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.R;

import java.util.ArrayList;
import java.util.List;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

public class AppGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AppEntry> items;
    private DisplayOptions imageOptions;

    public AppGridAdapter(Context context) {
        this.items = new ArrayList<AppEntry>();
        this.inflater = LayoutInflater.from(context);
        // One placeholder drawable is shown while loading, for a null or empty URL, and on
        // failure; loaded icons are cached in memory and on disk, so scrolling back does not fetch
        // them again.
        this.imageOptions = new DisplayOptions.Builder()
                .showImageOnLoading(R.drawable.person_app_icon_loading)
                .showImageForEmptyUri(R.drawable.person_app_icon_loading)
                .showImageOnFail(R.drawable.person_app_icon_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Appends without calling notifyDataSetChanged, so items must be added before the adapter is
     * attached to a grid, as PersonInfoFragment does.
     */
    public void addItem(AppEntry item) {
        this.items.add(item);
    }

    @Override
    public int getCount() { return this.items.size(); }

    @Override
    public Object getItem(int position) { return this.items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup group) {

        ViewHolder holder;
        AppEntry item = (AppEntry)this.getItem(position);

        // A recycled cell already carries its ViewHolder in its tag, so findViewById runs only
        // once per inflated cell.
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.person_app_grid, group, false);
            holder.title = (TextView) view.findViewById(R.id.person_item_title);
            holder.icon = (ImageView) view.findViewById(R.id.person_item_icon);
            holder.badge = (TextView) view.findViewById(R.id.person_item_badge);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.title.setText(item.title);
        // A local resource wins whenever iconRes is 0 or more. Remote
        // icons use iconRes -1.
        if (item.iconRes >= 0)
            holder.icon.setImageResource(item.iconRes);
        else
            ImageLoader.getInstance().displayImage(item.iconUrl, holder.icon, this.imageOptions);
        // Both branches set visibility because a recycled cell may still show the previous entry's
        // badge; a zero or negative count hides it.
        if (item.badgeCount > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(String.valueOf(item.badgeCount));
        } else
            holder.badge.setVisibility(View.GONE);
        return view;
    }

    private final class ViewHolder {
        TextView title;
        ImageView icon;
        TextView badge;
    }
}
