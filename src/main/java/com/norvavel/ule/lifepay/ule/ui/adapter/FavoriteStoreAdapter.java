/*
 * Shows a list of favorite stores in rows built from a layout the caller supplies, and loads more
 * pages as the list is scrolled. getView reads each item through the overridden getItem. When the
 * row a set distance from the end is requested, getItem asks the next-page listener for more data.
 * setData then appends the delivered items and clears the loading flag, so the next request can go
 * out. A delete-mode flag shows or hides each row's delete button, and a tap on that button hands
 * the row's item to the delete listener.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.StoreFavoriteViewModle;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * 功能描述：我的收藏店铺适配器
 */

public class FavoriteStoreAdapter extends ArrayAdapter<StoreFavoriteViewModle.FavoriteStoreItem> {

    /**
     * Only the list constructor sets this and resourceXML, and getView inflates with both.
     */
    private Context cntxt;
    private int resourceXML;
    /**
     * Holds the item of the row most recently bound; each getView call overwrites it.
     */
    private StoreFavoriteViewModle.FavoriteStoreItem favorite;
    private FavoriteStoreDelListener mFavoriteStoreDelListener;
    private Page page;
    /**
     * Items from setData that wait to be appended; installData empties this list.
     */
    private List<StoreFavoriteViewModle.FavoriteStoreItem> _data = null;
    private onNextPagerListener nextpagelistener = null;
    /**
     * True from the moment a next-page request is sent until setData delivers its result, so
     * reaching the trigger row again in between does not send a second request.
     */
    private boolean loading = false;
    private boolean isDelStatus = false;

    public FavoriteStoreAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public FavoriteStoreAdapter(Context ctx, List<StoreFavoriteViewModle.FavoriteStoreItem> listItem,
                                int Resource) {
        super(ctx, 0, listItem);
        resourceXML = Resource;
        cntxt = ctx;
    }

    public void setDelStatus(boolean b) {
        this.isDelStatus = b;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Because this goes through the overridden getItem, binding the trigger row is what starts
        // the next-page fetch.
        favorite = this.getItem(position);
        ItemCache cache = null;
        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(cntxt);
            itemView = inflater.inflate(resourceXML, null);
            cache = new ItemCache(itemView, position);
            itemView.setTag(cache);
        } else {
            cache = (ItemCache) itemView.getTag();
            cache.SetPosition(position);
        }
        cache.item = favorite;

        if (isDelStatus) {
            cache.fs_del_btn.setVisibility(View.VISIBLE);
        } else {
            cache.fs_del_btn.setVisibility(View.GONE);
        }
        cache.fs_name_text.setText("[" + ResultViewModle.filterhtml(favorite.storeName) + "]");
        cache.fs_popularity_text.setText("收藏人气（" + favorite.popularity + "）");

        cache.fs_del_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete listener must be set before a tap. getItem runs at tap time with the
                // captured position, so this lookup can also trigger the page fetch.
                mFavoriteStoreDelListener.DeleteData(getItem(position));
            }
        });

        return itemView;
    }

    @Override
    public StoreFavoriteViewModle.FavoriteStoreItem getItem(int position) {
        // With 20 items loaded and page.prenum 5, requesting position 14 (20 - 1 - 5) triggers the
        // fetch while 5 rows are still below. page must be set first through
        // setOnNextPageListener.
        if (position == getCount() - 1 - page.prenum) {
            fatchNextPage();
        }
        return super.getItem(position);
    }

    public interface FavoriteStoreDelListener {
        public void DeleteData(StoreFavoriteViewModle.FavoriteStoreItem item);
    }

    public void setmFavoriteStoreDelListener(FavoriteStoreDelListener l) {
        mFavoriteStoreDelListener = l;
    }

    public void setOnNextPageListener(onNextPagerListener l, Page p) {
        // Both arguments must be non-null; otherwise the previous listener and page are kept.
        if (l != null && p != null) {
            this.nextpagelistener = l;
            this.page = p;
        }
    }

    public Page getCurrentPage() {
        return page;
    }

    public void fatchNextPage() {
        // If items from an earlier setData are still pending, installData appends them instead and
        // no request is sent. A request also needs no load in progress and a registered listener.
        if (!installData() && !loading && this.nextpagelistener != null) {
            loading = true;
            this.nextpagelistener.NextPage(page);
        }
    }

    public void setData(List<StoreFavoriteViewModle.FavoriteStoreItem> callback) {
        _data = callback;
        installData();
        // The flag is cleared even for a null or empty list, so the next trigger row can ask
        // again.
        loading = false;
    }

    /**
     * Moves every pending item into the adapter in order, which empties the list the caller passed
     * in. It returns false when nothing was pending.
     */
    private boolean installData() {
        if (_data == null || _data.size() == 0)
            return false;

        while (_data.size() > 0) {
            super.add(_data.remove(0));
        }
        return true;
    }

    public class ItemCache extends BaseItemCache {

        public LinearLayout fs_del_btn;
        public TextView fs_name_text = null;
        public TextView fs_popularity_text = null;

        public StoreFavoriteViewModle.FavoriteStoreItem item = null;

        public ItemCache(View itemlayout, int position) {
            super(position);
            fs_del_btn = (LinearLayout) itemlayout.findViewById(R.id.fs_del_btn);
            fs_name_text = (TextView) itemlayout.findViewById(R.id.fs_name_text);
            fs_popularity_text = (TextView) itemlayout.findViewById(R.id.fs_popularity_text);
        }

    }
}
