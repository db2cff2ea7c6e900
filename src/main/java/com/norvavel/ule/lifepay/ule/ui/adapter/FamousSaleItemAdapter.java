/*
 * Binds Product items to rows of the ulife_famous_item_info layout, showing the image, the title,
 * the sale price, a struck-through market price and a discount label. Rows use a ViewHolder kept
 * in the view tag, and the base class supplies the inflater, the context and getItem. Both
 * constructors load the on-sale icon once and give it fixed bounds.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class FamousSaleItemAdapter extends UleBaseAdapter<Product>  {
	
	private Context mContext;
	/**
	 * Loaded once per adapter and given bounds of 16×16 dp in the constructors.
	 */
	Drawable discount_TextView_Drawable;
	
	public FamousSaleItemAdapter(Context context) {
		super(context);
		this.mContext=context;
		discount_TextView_Drawable = mContext.getResources().getDrawable(R.drawable.ulife_on_sale_icon);
		// setBounds is required before a drawable can be drawn as a compound drawable. dip2Px
		// converts 16 dp to pixels for the current screen density.
		discount_TextView_Drawable.setBounds(0, 0, UtilTools.dip2Px(mContext, 16), UtilTools.dip2Px(mContext, 16));
	}

	public FamousSaleItemAdapter(Context context, List<Product> _datas) {
		super(context, _datas);
		this.mContext=context;
		discount_TextView_Drawable = mContext.getResources().getDrawable(R.drawable.ulife_on_sale_icon);
		discount_TextView_Drawable.setBounds(0, 0, UtilTools.dip2Px(mContext, 16), UtilTools.dip2Px(mContext, 16));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Product item = getItem(position);
		ViewHolder holder = null;
		// As in the other adapters, a view without a holder tag is inflated again rather than
		// reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.ulife_famous_item_info,null);
			holder = new ViewHolder();
			holder._ImageView = (UleImageView) convertView
					.findViewById(R.id.famous_item_info_iv);
			holder.title_TextView = (TextView) convertView
					.findViewById(R.id.famous_item_info_tv_title);
			holder.price_TextView = (TextView) convertView
					.findViewById(R.id.famous_item_info_tv_price);
			holder.markett_TextView = (TextView) convertView
					.findViewById(R.id.famous_item_info_tv_market);
			holder.discount_TextView = (TextView) convertView
					.findViewById(R.id.famous_item_info_tv_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// The image URL is handed to UleImageView together with a size type, which does the
		// loading.
		holder._ImageView.setImageUrl(item.imgUrl, ImageType.L);
		holder.title_TextView.setText(item.listName);
		holder.price_TextView.setText(context.getString(R.string.RMB_character)
				+ UtilTools.formatCurrency(item.salePrice));
		// The strike-through flag is added to the paint flags already set.
		holder.markett_TextView.getPaint().setFlags(
				holder.markett_TextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.markett_TextView.setText(context
				.getString(R.string.RMB_character)
				+ UtilTools.formatCurrency(item.marcketPrice));
		// The discount text comes from UtilTools.getDiscount on the sale and market prices,
		// followed by the 折 suffix.
		holder.discount_TextView.setText(UtilTools.getDiscount(item.salePrice,
				item.marcketPrice)+"折");
		return convertView;
	}
	
	/**
	 * Holds the five child views found once per inflated row.
	 */
	private class ViewHolder {
		public UleImageView _ImageView;
		public TextView title_TextView;
		public TextView price_TextView;
		public TextView markett_TextView;
		private TextView discount_TextView;
	}

}
