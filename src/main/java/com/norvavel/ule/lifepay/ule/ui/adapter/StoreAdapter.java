/*
 * Shows products in a grid built from list rows: each row is a horizontal LinearLayout holding up
 * to columns product cells, and getCount reports rows rather than products. Cells are inflated
 * from the given layout and filled by orderGridItemcache, which also wraps long names and reports
 * clicks with the product's listId. Paging is driven through getItem: near the end it calls
 * fatchNextPage. That call either installs products handed over by setData or asks the registered
 * listener once for the next Page, with loading blocking repeat requests until setData.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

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

import java.util.List;

public class StoreAdapter extends ArrayAdapter<Product>
{
	
	public interface OnItemClick {
		void click(String listId);
	}

	/**
	 * Binds one product cell; getView creates a new instance for each cell it fills, so it holds
	 * nothing beyond the cell's views and the product last bound.
	 */
	public class orderGridItemcache
	{
		private ImageView prd_ImageView;
		private TextView name_TextView;
		private TextView sale_TextView;
		private TextView market_sale_TextView;
		private TextView discount_TextView;
		public Product mProduct;

		public orderGridItemcache(View rowView)
		{
			prd_ImageView = (ImageView) rowView
					.findViewById(R.id.prd_grid_item_iv_prdImage);
			name_TextView = (TextView) rowView
					.findViewById(R.id.prd_grid_item_tv_name);
			sale_TextView = (TextView) rowView
					.findViewById(R.id.prd_grid_item_tv_salePrice);
			market_sale_TextView = (TextView) rowView
					.findViewById(R.id.prd_grid_item_tv_marketPrice);
			// 给市场价设置删除线
			market_sale_TextView.getPaint().setFlags(
					market_sale_TextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			discount_TextView = (TextView) rowView
					.findViewById(R.id.prd_grid_item_tv_discount);
			LinearLayout.LayoutParams lLayoutParams0 = new LinearLayout.LayoutParams(
					UtilTools.dip2Px(context, widthDip),
					UtilTools.dip2Px(context, widthDip));
			rowView.findViewById(R.id.prd_grid_item_layout).setLayoutParams(
					lLayoutParams0);

		}

		private void setProduct(View rowView, final Product product)
		{
			this.mProduct = product;
			String getUrl = product.imgUrl;
			ImageLoader.getInstance().displayImage(
					ImageUtil.mergeImageUrl(getUrl, ImageType.L),
					prd_ImageView,
					PostLifeApplication.getApp(context).option);

			String name = stringMatch(
					ResultViewModle.filterhtml(product.listName), name_TextView);
			name_TextView.setText(name);
			sale_TextView.setText(new StringBuilder(context.getResources()
					.getString(R.string.RMB_character)).append(
					UtilTools.formatCurrency(product.salePrice)).toString());
			market_sale_TextView.setText(new StringBuilder(getContext()
					.getResources().getString(R.string.RMB_character)).append(
					UtilTools.formatCurrency(product.marcketPrice)).toString());
			discount_TextView.setText(new StringBuilder(String
					.valueOf(UtilTools.getDiscount(product.salePrice,
							product.marcketPrice))).append("折").toString());

			rowView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener is replaced on each bind, so the cell reports the product most
					// recently shown in it; with no OnItemClick set, the click does nothing.
					if (onItemClick != null)
						onItemClick.click(String.valueOf(mProduct.listId));
				}
			});

		}

		/**
		 * 按照具体View的宽度，在字符串超出宽度处插入一次换行
		 */
		public String stringMatch(String s, TextView tv)
		{
			// Uses the view's laid-out width, or widthDip converted to pixels before the view has
			// been measured.
			int view_Length;
			if (tv.getWidth() > 0)
			{
				view_Length = tv.getWidth();
			} else
			{
				view_Length = UtilTools.dip2Px(context, widthDip);
			}

			TextPaint p1 = tv.getPaint();
			char[] ss = s.toCharArray();
			boolean b = false;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ss.length; i++)
			{
				sb.append(ss[i]);
				float bodyfloat = p1.measureText(sb.toString());
				// Only the first overflow breaks the text. The newline goes at i-1, before the
				// previous character, so for an overflow at i=10 characters 9 and 10 begin the
				// second line. Later characters are appended without further breaks.
				if (bodyfloat >= view_Length && b == false)
				{
					sb.insert(i - 1, "\n");
					b = true;

				}

			}
			return sb.toString();
		}
	}

	private List<Product> datas;
	private List<Product> backing;
	private Context context;
	private OnItemClick onItemClick;
	private int resourceXML = -1;


	private int widthDip;
	/**
	 * Number of products per list row; it must be non-zero for getCount and getView.
	 */
	private int columns;

	private LayoutInflater inflater;
	private onNextPagerListener nextpagelistener = null;
	private Page page;
	/**
	 * Set when a next page is requested and cleared by setData, so at most one request is
	 * outstanding.
	 */
	private boolean loading = false;

	private Drawable discount_TextView_Drawable;

	public StoreAdapter(Context context, int textViewResourceId,
			List<Product> objects, int width, int column)
	{
		super(context, textViewResourceId, objects);
		this.datas = objects;
		// datas and backing start as the same list; installData uses that identity to tell the
		// adapter's own list apart from one passed to setData.
		this.backing = objects;
		this.context = context;
		this.resourceXML = textViewResourceId;
		widthDip = width;
		columns = column;
		this.inflater = LayoutInflater.from(context);
		discount_TextView_Drawable = context.getResources().getDrawable(
				R.drawable.ulife_on_sale_icon);
		discount_TextView_Drawable.setBounds(0, 0, UtilTools.dip2Px(context,
				16), UtilTools.dip2Px(context, 16));
	}

	public void setOnItemClick(OnItemClick onItemClick){
		this.onItemClick = onItemClick;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		notifyDataSetChanged();
		LinearLayout oRootView = (LinearLayout) convertView;
		LinearLayout.LayoutParams lp = null;
		if (oRootView == null)
		{
			oRootView = new LinearLayout(context);
			oRootView.setOrientation(LinearLayout.HORIZONTAL);
		}
		// 每行显示 columns 个商品，子项以列序号作为 id
		position = position * columns;
		// Example: with columns 3 and 8 products, row 2 covers products 6, 7 and 8; 8 is past the
		// end, so the cell with id 2 is removed.
		for (int i = 0; i < columns; i++)
		{
			View olinearlayout = oRootView.findViewById(i);
			if (position < super.getCount())
			{

				if (olinearlayout == null)
				{
					olinearlayout = inflater.inflate(resourceXML, null);
					olinearlayout.setId(i);
					lp = new LinearLayout.LayoutParams(
							UtilTools.dip2Px(context, widthDip),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The first cell also gets a 7 dp left margin; all cells get 7 dp top and
					// right margins.
					if (i == 0)
					{
						lp.setMargins(UtilTools.dip2Px(context, 7),
								UtilTools.dip2Px(context, 7),
								UtilTools.dip2Px(context, 7), 0);
					} else
					{
						lp.setMargins(0, UtilTools.dip2Px(context, 7),
								UtilTools.dip2Px(context, 7), 0);
					}

					oRootView.addView(olinearlayout, new LinearLayout.LayoutParams(
							(ViewGroup.MarginLayoutParams) lp));

				}
				orderGridItemcache vc = new orderGridItemcache(olinearlayout);

				vc.setProduct(olinearlayout, super.getItem(position));

			} else
			{
				if (olinearlayout != null)
					oRootView.removeView(olinearlayout);
			}
			position++;
		}

		return oRootView;
	}

	public void addData(List<Product> data)
	{
		// While datas is still backing, items go straight into the adapter's list. After setData,
		// datas is the list that installData emptied, and added items wait there until the next
		// install.
		datas.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public Product getItem(int position)
	{
		// Triggers paging when position is page.prenum rows before the last row; page must have
		// been set through setOnNextPageListener first. getView reads products through
		// super.getItem, which skips this check.
		if (position == getCount() - 1 - page.prenum)
		{
			fatchNextPage();
		}
		return super.getItem(position);
	}

	@Override
	public int getCount()
	{
		int Listcount = 1;
		int Datacount = super.getCount();
		// Rounds up: 7 products in 2 columns give 3 rows plus 1, so 4. A single product counts as
		// one row, and no products give 0.
		if (Datacount != 1)
		{
			Listcount = Datacount / columns;
			if (Datacount % columns != 0)

				Listcount += 1;
		}
		return Listcount;
	}

	public void setOnNextPageListener(onNextPagerListener listener, Page page)
	{
		if (listener != null && page != null)
		{
			nextpagelistener = listener;
			this.page = page;
		}
	}

	public Page getCurrentPage()
	{
		return page;
	}

	private void fatchNextPage()
	{
		// Products already handed over by setData are installed instead of another page being
		// requested.
		if (!installData())
		{
			if (!loading && nextpagelistener != null)
			{
				loading = true;
				nextpagelistener.NextPage(page);
			}
		}
	}

	public void setData(List<Product> data)
	{
		datas = data;
		installData();
		loading = false;

	}

	/**
	 * Moves products one by one from the list given to setData into the adapter, leaving that list
	 * empty, so a second call returns false until new data arrive.
	 */
	private boolean installData()
	{
		if (datas == null || datas.size() == 0 || datas == backing)
			return false;
		while (datas.size() > 0)
		{
			super.add(datas.remove(0));
		}
		return true;
	}
}
