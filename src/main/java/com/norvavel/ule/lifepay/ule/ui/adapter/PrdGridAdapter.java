/*
 * Shows products as square grid cells of a fixed size and loads more products as the grid nears
 * its end. Each getView call goes through getItem. When the position reaches prenum items before
 * the last, getItem moves any buffered products into the adapter. If none are buffered, it asks
 * the registered listener for the next page and marks a load as running. The caller answers with
 * setData, which drains the new list into the adapter and clears the running flag so the next
 * request can go out. setOnNextPageListener must supply a page before any row is bound, because
 * getItem reads page.prenum.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PrdGridAdapter extends ArrayAdapter<Product> {
	// Product数据
	private List<Product> mProducts = new ArrayList<Product>();
	private Page page;
	private onNextPagerListener nextpagelistener = null;
	/**
	 * True from a next-page request until setData, so passing the trigger position again does not
	 * send a second request.
	 */
	private boolean loading = false;
	private int resourceXML;
	/**
	 * 条目宽度
	 */
	private int mWidthDip;
	/**
	 * 显示列数
	 */
	private int mColumns;
	private Context mContext;

	// 折扣图标
	private Drawable discount_TextView_Drawable;

	private PostLifeApplication uleappcontext;

	public PrdGridAdapter(Context context, int resourceId, List<Product> objects, int widthDip, int columns) {

		super(context, resourceId, objects);
		resourceXML = resourceId;

		mContext = context;
		mWidthDip = widthDip;
		mColumns = columns;
		uleappcontext = PostLifeApplication.getApp(context);
		// 获取优惠图标
		discount_TextView_Drawable = context.getResources().getDrawable(R.drawable.ulife_on_sale_icon);
		discount_TextView_Drawable.setBounds(0, 0, UtilTools.dip2Px(context, 16), UtilTools.dip2Px(context, 16));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Product product = getItem(position);
		if (convertView == null) {
			// The context must be an Activity, because its inflater is taken from it.
			Activity activity = (Activity) mContext;
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(resourceXML, null);
			orderGridItemcache viewcache = new orderGridItemcache(rowView);
			rowView.setTag(viewcache);
		}

		// Reached for new and recycled rows alike, so every row is rebound to the current product.
		orderGridItemcache cache = (orderGridItemcache) rowView.getTag();
		cache.setProduct(position, product);
		return rowView;
	}

	public class orderGridItemcache {
		public Product product;
		private LinearLayout layout;
		private ImageView prd_ImageView;
		private TextView name_TextView;
		private TextView sale_TextView;
		private TextView market_sale_TextView;
		private TextView discount_TextView;

		public orderGridItemcache(View rowView) {
			prd_ImageView = (ImageView) rowView.findViewById(R.id.prd_grid_item_iv_prdImage);
			name_TextView = (TextView) rowView.findViewById(R.id.prd_grid_item_tv_name);
			sale_TextView = (TextView) rowView.findViewById(R.id.prd_grid_item_tv_salePrice);
			market_sale_TextView = (TextView) rowView.findViewById(R.id.prd_grid_item_tv_marketPrice);
			// 添加删除线
			market_sale_TextView.getPaint().setFlags(market_sale_TextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			discount_TextView = (TextView) rowView.findViewById(R.id.prd_grid_item_tv_discount);
			layout = (LinearLayout) rowView.findViewById(R.id.prd_grid_item_main);
			// Width and height both equal mWidthDip converted to pixels, which keeps every cell
			// square.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilTools.dip2Px(mContext, mWidthDip),
					UtilTools.dip2Px(mContext, mWidthDip));
			rowView.findViewById(R.id.prd_grid_item_layout).setLayoutParams(params);
		}

		private void setProduct(int position, Product product) {
			this.product = product;

			String getUrl = product.imgUrl;

			// The image URL is merged with the large image type before loading with the
			// application's display options.
			ImageLoader.getInstance().displayImage(ImageUtil.mergeImageUrl(getUrl, ImageType.L), prd_ImageView,
					uleappcontext.option);

			// 去掉HTML标签
			String name = ResultViewModle.filterhtml(product.listName);
			// 根据控件宽度计算分行
			name = stringMatch(name, name_TextView);
			name_TextView.setText(name);
			sale_TextView.setText(getContext().getResources().getString(R.string.RMB_character)
					+ UtilTools.formatCurrency(product.salePrice));
			market_sale_TextView.setText(getContext().getResources().getString(R.string.RMB_character)
					+ UtilTools.formatCurrency(product.marcketPrice));
			// 设置折扣数
			discount_TextView.setText(UtilTools.getDiscount(product.salePrice, product.marcketPrice) + "折");
		}

		/**
		 * Breaks the name at most once. Characters are appended one by one, and the first time the
		 * measured text reaches the available width, a newline goes in before the last two
		 * characters. If "ABCDE" reaches the width at "E", the result is "ABC\nDE", and later
		 * characters get no further breaks. Before layout the view width is 0, so the cell width
		 * is used instead.
		 */
		public String stringMatch(String str, TextView name_TextView) {
			int null_Length;
			boolean is_newline = false;// 是否换行
			if (name_TextView.getWidth() > 0) {
				null_Length = name_TextView.getWidth();
			} else {
				null_Length = UtilTools.dip2Px(mContext, mWidthDip);
			}
			TextPaint paint = name_TextView.getPaint();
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
	}

	@Override
	public Product getItem(int position) {
		// With 20 items and prenum 5, binding position 14 triggers the fetch. The check is an
		// equality, so only that exact position starts it.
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
		if (!installData()) {
			if (!loading)
				if (nextpagelistener != null) {
					loading = true;
					nextpagelistener.NextPage(page);// 加载下一个Page
				}
		}
	}

	/**
	 * The given list ends up empty, because installData removes its items into the adapter. A null
	 * or empty list only clears the loading flag.
	 */
	public void setData(List<Product> data) {
		mProducts = data;
		installData();
		loading = false;
	}

	private boolean installData() {
		if (mProducts == null || mProducts.size() == 0) {
			return false;
		}

		// Taking from the front moves the items in their original order.
		while (mProducts.size() > 0) {
			// 移入适配器
			super.add(mProducts.remove(0));
		}

		return true;
	}

}
