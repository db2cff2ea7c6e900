/*
 * Shows brands as rows, each with a name and a checkbox icon, and checks only the brand whose id
 * matches the one given at construction.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class FilterBrandAdapter extends BaseAdapter
{
	private List<BrandInfo> brandInfos;
	private Context context;
	/**
	 * Compared with each brandId in getView; an empty value means no brand is shown as checked.
	 */
	private String selectId;

	public FilterBrandAdapter(Context context, List<BrandInfo> promotionInfos, String selectId)
	{
		this.context = context;
		this.selectId = selectId;
		this.brandInfos = promotionInfos;
	}

	@Override
	public int getCount()
	{
		return brandInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return brandInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The list position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A recycled view that carries no holder tag is treated like a missing one, and a fresh
		// row is inflated.
		if (convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ulife_filter_item, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.filter_item_tv_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.filter_item_iv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(brandInfos.get(position).brandName);

		// Every non-matching row is set back to unchecked, so a recycled view never keeps the
		// checked icon from an earlier brand.
		if (!selectId.equals("") && selectId.equals(brandInfos.get(position).brandId))
		{
			holder.imageView.setImageResource(R.drawable.ulife_checkbox_checked);
		}
		else
		{
			holder.imageView.setImageResource(R.drawable.ulife_checkbox_unchecked);
		}
		return convertView;
	}

	public class ViewHolder
	{
		public TextView nameTextView;

		public ImageView imageView;
	}
}
