/*
 * Shows promotions as rows, each with a name and a checkbox icon, and marks as checked only the
 * promotion whose id equals the selection passed to the constructor.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class FilterPromotionAdapter extends BaseAdapter
{
	/**
	 * An empty string selects nothing; any other value is matched exactly against promotionId.
	 */
	private String selectId;
	private Context context;
	private List<ListPromotionInfo> promotionInfos;

	public FilterPromotionAdapter(Context context, List<ListPromotionInfo> promotionInfos, String selectId)
	{
		this.context =  context;
		this.selectId = selectId;
		this.promotionInfos =  promotionInfos;
	}

	@Override
	public int getCount()
	{
		return promotionInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return promotionInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the list position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated when there is no view to recycle, or when the recycled view has no
		// holder attached.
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

		holder.nameTextView.setText(promotionInfos.get(position).promotionName);

		// Both icon states are set explicitly, so a reused row cannot show a stale checkmark from
		// another promotion.
		if (!selectId.equals("") && selectId.equals(promotionInfos.get(position).promotionId))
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
