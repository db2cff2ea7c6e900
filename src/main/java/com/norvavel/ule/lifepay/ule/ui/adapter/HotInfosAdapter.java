/*
 * Adapts a list of HotInfos to rows with a product image, a sale price, a struck-through market
 * price and a description. Rows are recycled through a ViewHolder stored as the view tag. The
 * description is produced by UtilTools.stringMatch from the listing name, the target TextView and
 * the mL value given to the constructor. The list passed in is read directly for count and items,
 * so it must be non-null.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.ule.domain.HotInfos;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

/**
 * 热门信息布局
 */
public class HotInfosAdapter extends BaseAdapter {
	
	private List<HotInfos> mHotInfos;
	private Context mContext;
	
	/**
	 * The only constructor always replaces this initial value with its l argument, and the result
	 * is passed to stringMatch for every row.
	 */
	private int mL = 240;
	
	public HotInfosAdapter(Context context, List<HotInfos> hotInfos, int l) {
		mContext = context;
		mHotInfos = hotInfos;
		mL = l;
	}
	@Override
	public int getCount() {
		return mHotInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a
		// particular HotInfos.
		return position;
	}
	
	
	/**
	 * 保存子控件的类
	 */
	public 	class ViewHolder{
		public UleImageView imageView;
		public TextView salePrice,marketPrice,infos;
	}   

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		View view = convertView;
		// Only views that carry a tag are reused, which keeps the ViewHolder cast below from
		// meeting an untagged view.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.ulife_hot_list, null);
			
			holder.imageView = (UleImageView)view.findViewById(R.id.hot_list_prdImage);
			
			holder.salePrice = (TextView)view.findViewById(R.id.hot_list_tv_salePrice);
			holder.marketPrice = (TextView)view.findViewById(R.id.hot_list_tv_marketPrice);
			holder.infos = (TextView)view.findViewById(R.id.hot_list_tv_infos);
			
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The image URL is handed both to UleImageView.setImageUrl and to the universal image
		// loader with the application's shared display options, and both target the same view.
		holder.imageView.setImageUrl(mHotInfos.get(position).imgUrl,ImageType.O);
		ImageLoader.getInstance().displayImage(mHotInfos.get(position).imgUrl, holder.imageView, PostLifeApplication.getApp(mContext).option);
		holder.salePrice.setText(mContext.getResources().getString(R.string.RMB_character)+mHotInfos.get(position).salePrice);
		holder.marketPrice.setText(mContext.getResources().getString(R.string.RMB_character)+mHotInfos.get(position).marcketPrice);
		// OR-ing the strike-through flag is idempotent, so binding the same recycled row many
		// times leaves the flag set once and keeps the other paint flags.
		holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The text shown is whatever stringMatch returns for the listing name, measured against
		// this TextView and mL.
		holder.infos.setText(UtilTools.stringMatch(mContext,mHotInfos.get(position).listName,holder.infos,mL));
		
		return view;
	}
}
