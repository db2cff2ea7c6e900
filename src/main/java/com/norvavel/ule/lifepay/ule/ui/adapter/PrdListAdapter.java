/*
 * Shows products in list rows with an image, a name broken onto two lines, sale and struck-through
 * market prices, a discount tag and promotion titles. It loads more products as the list nears its
 * end. At position count minus one minus prenum, getItem installs buffered products, or it asks
 * the listener for the next page and sets the loading flag. setData drains the caller's list into
 * the adapter and clears that flag. setOnNextPageListener must supply a page before rows are
 * bound, since getItem reads page.prenum.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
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

public class PrdListAdapter extends ArrayAdapter<Product> {
	// Product数据
	private List<Product> mProducts = new ArrayList<Product>();
	private Page page;
	private onNextPagerListener nextpagelistener = null;
	private boolean loading = false;
	private int resourceXML;
	private Context mContext;

	// 优惠图标
	private Drawable discount_TextView_Drawable;

	public PrdListAdapter(Context context, int resourceId, List<Product> objects) {
		super(context, resourceId, objects);
		mContext = context;
		resourceXML = resourceId;
		// 获取优惠图标
		discount_TextView_Drawable = context.getResources().getDrawable(R.drawable.ulife_on_sale_icon);
	}

	/**
	 * Inserts at most one newline, before the last two characters of the first prefix whose
	 * measured width reaches the limit. If "ABCDE" first reaches it at "E", the result is
	 * "ABC\nDE".
	 */
	public String stringMatch(String str, TextView textView) {
		int null_Length;// 可用长度，单位px

		boolean is_newline = false;// 是否换行

		if (textView.getWidth() > 0) {
			null_Length = textView.getWidth();
		} else {
			// Before layout the width is 0, so it is estimated as the display width minus 15, 120
			// and 10 dp. At 3 pixels per dp on a 1080-pixel display, that gives 1080 - 435 = 645
			// px.
			null_Length = UtilTools.getDisplayWidth(mContext)
					- (UtilTools.dip2Px(mContext, 15) + UtilTools.dip2Px(mContext, 120) + UtilTools.dip2Px(mContext, 10));
		}

		TextPaint paint = textView.getPaint();

		char[] charArray = str.toCharArray();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			sb.append(c);

			if (paint.measureText(sb.toString()) >= null_Length) {

				if (!is_newline) {
					sb.insert(i - 1, "\n");
					is_newline = true;
				}
			}
		}

		return sb.toString();

	}

	/**
	 * Holds the row's views, found once when the row is created and reused on every rebind.
	 */
	public class orderListItemcache {
		public Product product;
		private UleImageView prd_ImageView;
		private TextView name_TextView;
		private TextView sale_TextView;
		private TextView marcketprice_TextView;
		private TextView info_TextView;
		public TextView prd_list_index_tv_discount;

		public orderListItemcache(View rowView) {
			prd_ImageView = (UleImageView) rowView.findViewById(R.id.prd_list_item_image);
			name_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_tv_name);
			sale_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_tv_sale_price);
			marcketprice_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_marcket_price);
			info_TextView = (TextView) rowView.findViewById(R.id.prd_list_item_tv_info);
			prd_list_index_tv_discount = (TextView) rowView.findViewById(R.id.prd_list_index_tv_discount);
		}

		private void setProduct(Product product) {
			this.product = product;

			String getUrl = product.imgUrl;
			prd_ImageView.setImageUrl(getUrl, ImageType.L);
			// 去掉HTML标签
			String name = ResultViewModle.filterhtml(product.listName);
			// 根据screenWidth计算分行
			name = stringMatch(name, name_TextView);
			name_TextView.setText(name);

			sale_TextView.setText(getContext().getResources().getString(R.string.RMB_character)
					+ UtilTools.formatCurrency(product.salePrice));
			// 优惠说明
			String info = "";
			// Each promotion title is followed by two spaces, so titles A and B give "A  B  ".
			// Without events, the text is cleared.
			if (product.promotionDescOBJ != null && product.promotionDescOBJ.eventsArray != null
					&& product.promotionDescOBJ.eventsArray.size() > 0) {
				int size = product.promotionDescOBJ.eventsArray.size();

				for (int i = 0; i < size; i++) {
					info = info + product.promotionDescOBJ.eventsArray.get(i).event.eventtitle + "  ";
				}
			}
			info_TextView.setText(info);
			// 市场价添加中间线
			marcketprice_TextView.getPaint().setFlags(marcketprice_TextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			marcketprice_TextView.setText(getContext().getResources().getString(R.string.RMB_character)
					+ UtilTools.formatCurrency(product.marcketPrice));
			// 设置折扣数
			prd_list_index_tv_discount
					.setText(UtilTools.getDiscount(product.salePrice, product.marcketPrice) + "折");
			// 添加优惠图标

			discount_TextView_Drawable.setBounds(0, 0, UtilTools.dip2Px(mContext, 16), UtilTools.dip2Px(mContext, 16));
			// The icon is bounded to 16 dp square just before it is placed left of the discount
			// text with 5 dp of padding.
			prd_list_index_tv_discount.setCompoundDrawables(discount_TextView_Drawable, null, null, null);
			prd_list_index_tv_discount.setCompoundDrawablePadding(UtilTools.dip2Px(mContext, 5));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Product product = getItem(position);
		if (convertView == null) {
			// The context must be an Activity, because its inflater is taken from it.
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(resourceXML, null);
			orderListItemcache viewcache = new orderListItemcache(rowView);
			rowView.setTag(viewcache);
		}

		orderListItemcache cache = (orderListItemcache) rowView.getTag();
		cache.setProduct(product);
		return rowView;
	}

	@Override
	public Product getItem(int position) {
		// With 10 items and prenum 2, binding exactly position 7 triggers the fetch.
		if (position == getCount() - 1 - page.prenum)
			fatchNextPage();

		return super.getItem(position);
	}

	/**
	 * Null arguments are ignored, leaving any earlier listener and page in place.
	 */
	public void setOnNextPageListener(onNextPagerListener onlisener, Page currentPage) {
		if (onlisener == null || currentPage == null)
			return;

		nextpagelistener = onlisener;
		page = currentPage;
	}

	public Page getCurrentPage() {
		return page;
	}

	private void fatchNextPage() {
		// Buffered products are installed first; the listener is asked only when the buffer is
		// empty and no request is running.
		boolean result = installData();

		if (!result) {
			if (!loading)
				if (nextpagelistener != null) {
					loading = true;
					nextpagelistener.NextPage(page);// 加載下一個Page
				}
		}
	}

	public void setData(List<Product> data) {
		// The given list ends up empty, because installData removes its items into the adapter.
		mProducts = data;

		installData();
		loading = false;
	}

	private boolean installData() {
		if (mProducts == null || mProducts.size() == 0) {
			return false;
		}

		// Taking from the front keeps the items in their original order.
		while (mProducts.size() > 0) {
			super.add(mProducts.remove(0));// 移入适配器
		}

		return true;
	}
}
