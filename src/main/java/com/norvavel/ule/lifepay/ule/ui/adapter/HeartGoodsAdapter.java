/*
 * Shows favorite items in a list and drives paging from the rows being bound. getItem calls
 * fatchNextPage when the requested row is page.prenum places before the last one. That asks the
 * listener registered through setOnNextPageListener for the next page, unless staged data is
 * waiting or a load is running. The caller hands the fetched items to setData, which appends them
 * to the adapter and clears the loading flag so the next threshold can fetch again. Rows reuse an
 * ItemCache kept in the view tag.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.ule.domain.FavoriteItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.ImageUtil;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class HeartGoodsAdapter extends ArrayAdapter<FavoriteItem> {

	private int resourceXML;
	/**
	 * Staging list filled by setData and drained by installData, which leaves it empty after each
	 * transfer.
	 */
	private List<FavoriteItem> _data = null;
	private Page page;
	private Context cntxt;
	/**
	 * Holds the item most recently bound by getView.
	 */
	private FavoriteItem favorite;
	/** 是否正在加载状态 */
	private boolean loading = false;

	public HeartGoodsAdapter(Context ctx, List<FavoriteItem> listItem,
			int resourceXML) {
		super(ctx, 0, listItem);
		this.resourceXML = resourceXML;
		cntxt = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem here is the overridden version, so binding a row can start a page request.
		favorite = getItem(position);
		ItemCache cache = null;
		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater inflater = LayoutInflater.from(cntxt);
			itemView = inflater.inflate(resourceXML, null);
			cache = new ItemCache(itemView, position);
			itemView.setTag(cache);
		} else {
			cache = (ItemCache) itemView.getTag();
			// A reused row's cache gets the new position, since it was built for whichever row
			// inflated it.
			cache.SetPosition(position);
		}

		// The default background is set before the image request, so a reused row shows it while
		// the new image loads.
		cache.hg_img_item.setBackgroundResource(R.drawable.ulife_default_back);
		cache.item = favorite;
		ImageLoader.getInstance().displayImage(ImageUtil.mergeImageUrl(favorite.imgUrl, ImageType.L), cache.hg_img_item, PostLifeApplication.getApp(cntxt).option);
		cache.hg_storename_text.setText("[" + favorite.storeName + "]" + favorite.itemName);
		cache.hg_popularity_text.setText("收藏人气(" + favorite.popularity + ")");
		cache.heart_goods_salePrice.setText(getContext().getResources().getString(R.string.RMB_character) + UtilTools.formatCurrency(favorite.salPrice));
		return itemView;
	}

	@Override
	public FavoriteItem getItem(int position) {
		// setOnNextPageListener must have supplied a page before rows are bound, because
		// page.prenum is read here. With 20 items and prenum 3, binding position 16 triggers the
		// fetch.
		if (position == this.getCount() - 1 - page.prenum) {
			fatchNextPage();
		}
		return super.getItem(position);
	}

	public void setOnNextPageListener(onNextPagerListener listener, Page page) {
		// If either argument is null, the call is ignored and the earlier listener and page stay
		// in place.
		if (listener != null && page != null) {
			this.nextpagelistener = listener;
			this.page = page;
		}
	}

	private onNextPagerListener nextpagelistener = null;

	public void fatchNextPage() {
		// installData runs first. If items are already staged, they are appended instead of
		// requesting more. A request goes out only when nothing is staged, no load is running and
		// a listener is set.
		if (!installData() && !loading && nextpagelistener != null) {
			loading = true;
			nextpagelistener.NextPage(this.page);
		}
	}

	public void setData(List<FavoriteItem> data) {
		_data = data;
		// The flag is cleared after the items are added, even when the list was empty, so a later
		// threshold row can request again.
		installData();
		loading = false;
	}

	public Page getCurrentPage() {
		return page;
	}

	private boolean installData() {
		if (_data == null || _data.size() == 0)
			return false;
		// Items are removed from the front one by one and appended, keeping their order. Because
		// _data is the same list passed to setData, the caller's list ends up empty.
		while (_data.size() > 0)
			super.add(_data.remove(0));
		return true;
	}

	/**
	 * 其他元素缓存
	 *
	 */
	public class ItemCache extends BaseItemCache {
		public UleImageView hg_img_item = null;
		public TextView hg_storename_text = null;
		public TextView hg_popularity_text = null;
		private TextView heart_goods_salePrice = null;
		public FavoriteItem item = null;

		public ItemCache(View itemlayout, int position) {
			super(position);
			heart_goods_salePrice = (TextView) itemlayout
					.findViewById(R.id.heart_goods_salePrice);
			hg_img_item = (UleImageView) itemlayout
					.findViewById(R.id.hg_img_item);
			hg_storename_text = (TextView) itemlayout
					.findViewById(R.id.hg_storename_text);
			hg_popularity_text = (TextView) itemlayout
					.findViewById(R.id.hg_popularity_text);
		}
	}
}
