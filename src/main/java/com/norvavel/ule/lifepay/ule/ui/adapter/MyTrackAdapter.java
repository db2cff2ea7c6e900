/*
 * Shows the user's browsing history of products, one row per Product, and loads more entries as
 * the list nears its end. getItem checks whether the requested position is page.prenum places
 * before the last row. If so, it first appends orders already buffered by setData, and otherwise
 * calls the onNextPagerListener once, guarded by the loading flag until setData delivers the next
 * page. setOnNextPageListener therefore has to be called before rows are bound. Each row caches
 * its child views in an orderListItemcache tag and fills them from the Product: image, cleaned
 * name, price, view time and promotion titles.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyTrackAdapter extends ArrayAdapter<Product> {
	private List<Product> mProducts = new ArrayList<Product>();
	private Page page;
	private onNextPagerListener nextpagelistener = null;
	private boolean loading = false;
	private int resourceXML;
	/**
	 * Holds the same list object passed to the constructor, which ArrayAdapter also uses as its
	 * backing list.
	 */
	public List<Product> listProduct = null ;

	public MyTrackAdapter(Context context, int textViewResourceId,
			List<Product> objects) {
		super(context, textViewResourceId, objects);
		this.resourceXML = textViewResourceId;
		listProduct = objects ;
	}

	/**
	 * getItem runs before inflation so that every bind checks the paging trigger. A new row gets a
	 * holder in its tag, and a recycled row reuses it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Product mProduct = getItem(position);
		if (convertView == null) {
			// cache the layout
			Activity activity = (Activity) this.getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(resourceXML, null);
			rowView.setTag(new orderListItemcache(rowView));
		}
		orderListItemcache cache = (orderListItemcache) rowView.getTag();
		cache.setProduct(mProduct);
		return rowView;
	}

	@Override
	public Product getItem(int position) {
		// With 12 products and prenum 2, binding position 9 (12 - 1 - 2) starts loading the next
		// page.
		if (position == getCount() - 1 - page.prenum) {
			fatchNextPage();
		}
		return super.getItem(position);
	}

	public void setOnNextPageListener(onNextPagerListener nextpagelistener,
			Page p) {
		if (nextpagelistener != null && p != null) {
			this.nextpagelistener = nextpagelistener;
			this.page = p;
		}
	}

	public Page getCurrentPage() {
		return page;
	}

	/**
	 * A buffered page is appended instead of being requested; a request goes out only when the
	 * buffer is empty, nothing is loading and a listener exists.
	 */
	private void fatchNextPage() {
		if (installData() == false) {
			if (loading == false && nextpagelistener != null) {
				loading = true;
				nextpagelistener.NextPage(page);
			}
		}
	}

	/**
	 * The caller's list is emptied into the adapter, and loading is cleared even when the list was
	 * null or empty.
	 */
	public void setData(List<Product> input) {
		mProducts = input;
		installData();
		loading = false;
	}

	/**
	 * Moves buffered products to the adapter from the front, keeping their order, and reports
	 * whether anything was moved.
	 */
	private boolean installData() {
		if (mProducts == null || mProducts.size() == 0) {
			return false;
		}
		while (mProducts.size() > 0) {
			super.add(mProducts.remove(0));
		}
		return true;
	}

	public class orderListItemcache {
		private UleImageView prd_ImageView;
		private TextView name_TextView;
		private TextView sale_TextView;
		private TextView info_TextView;
		private TextView history_time;
		public Product product;

		public orderListItemcache(View rowView) {
			prd_ImageView = (UleImageView) rowView.findViewById(R.id.prd_list_item_image);
			name_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_tv_name);
			sale_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_tv_sale_price);
			info_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_tv_info);
			history_time = (TextView) rowView.findViewById(R.id.prd_list_item_tv_time);
		}

		/**
		 * Rebinds every field on each call so a recycled row shows nothing from its previous
		 * product.
		 */
		private void setProduct(Product mProduct) {

			product = mProduct;
			String getUrl = product.imgUrl;
			prd_ImageView.setImageUrl(getUrl, ImageType.M);
			
			name_TextView.setText(ResultViewModle.filterhtml(product.listName));
			// The price is the currency symbol string resource followed by
			// UtilTools.formatCurrency of salePrice.
			sale_TextView.setText(getContext().getResources().getString(R.string.RMB_character)+UtilTools.formatCurrency(product.salePrice));
			history_time.setText(product.historyTime);
			// Joins every event title, each followed by two spaces: events "A" and "B" give "A  B
			// ". With no promotion object, no events list or an empty list, the text is cleared to
			// "".
			String promotionString = "";
			if (product.promotionDescOBJ != null && product.promotionDescOBJ.eventsArray != null
					&& product.promotionDescOBJ.eventsArray.size() > 0) {
				int size = product.promotionDescOBJ.eventsArray.size();
				for (int i = 0; i < size; i++) {
					promotionString += product.promotionDescOBJ.eventsArray.get(i).event.eventtitle + "  ";
				}
			}
			info_TextView.setText(promotionString);
		}
	}
}
