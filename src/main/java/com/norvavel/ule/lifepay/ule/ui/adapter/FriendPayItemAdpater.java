/*
 * Binds each listing item to a recycled row showing an image, the name, the minimum price as the
 * current price and the maximum price struck through. Child views are looked up once per new row
 * and cached in a ViewHolder kept as the row's tag, so later binds only reset the values.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class FriendPayItemAdpater extends UleBaseAdapter<ListingIndexViewModle.ListingIndexItem>{
	
	public FriendPayItemAdpater(Context context) {
		super(context);
	}
	public FriendPayItemAdpater(Context context, List<ListingIndexViewModle.ListingIndexItem> _datas) {
		super(context, _datas);
	}
	
	/**
	 * Caches the four child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public UleImageView _ImageView;
		public TextView title_TextView;
		public TextView price_TextView;
		public TextView markett_TextView;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    ListingIndexViewModle.ListingIndexItem item = getItem(position);
	    ViewHolder holder = null;
		// A recycled view without a tag is treated like a missing one and re-inflated, so the cast
		// in the else branch only meets views this method tagged.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ulife_friend_pay_item_info, null);
			holder._ImageView = (UleImageView) convertView.findViewById(R.id.friend_pay_item_info_iv);
			holder.title_TextView = (TextView) convertView.findViewById(R.id.friend_pay_item_info_tv_title);
			holder.price_TextView = (TextView) convertView.findViewById(R.id.friend_pay_item_info_tv_price);
			holder.markett_TextView = (TextView) convertView.findViewById(R.id.friend_pay_item_info_tv_market);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each call because a recycled row still shows the previous item's
		// image and texts.
		holder._ImageView.setImageUrl(item.imgUrl, ImageType.L);
		holder.title_TextView.setText(item.listingName);
		// The current price is minPrice with the currency symbol resource in front, while the
		// market price below uses maxPrice in the same format.
		holder.price_TextView.setText(context.getString(R.string.RMB_character) + UtilTools.formatCurrency(item.minPrice));
		// The strike-through flag is added to the current paint flags, so any other flags
		// set on this paint are kept.
		holder.markett_TextView.getPaint().setFlags(holder.markett_TextView.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
		holder.markett_TextView.setText(context.getString(R.string.RMB_character) + UtilTools.formatCurrency(item.maxPrice));
	    
		return convertView;
	}
	
}
