/*
 * Binds a list of GoodInfo items to rows with an image, a name, a sale price and a struck-through
 * list price, plus a buy button whose look reflects timing and stock. The caller sets a reference
 * time with setCurrentTime. getView compares that time with each item's beginTime and endTime, and
 * compares sold count with stock, to pick the button state. The button and the image forward taps,
 * with their position, to a listener set through setExemptionPostageAdapterLisenter. Rows keep a
 * ViewHolder in the view tag, and the base class supplies the inflater, the context and getItem.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.ule.common.base.domain.GoodInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.ImageUtil;

import java.util.List;

public class ExemptionPostageAdapter extends UleBaseAdapter<GoodInfo> {

	private Context mContext;
	/**
	 * Starts at 0, so until setCurrentTime is called, any item with beginTime > 0 shows as
	 * upcoming, and any item with endTime <= 0 shows as sold out.
	 */
	private long currentTime = 0;

	public ExemptionPostageAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	public ExemptionPostageAdapter(Context context, List<GoodInfo> _datas) {
		super(context, _datas);
		this.mContext = context;
	}

	/**
	 * 设置当前时间，用于判断商品的开始、结束状态
	 * 
	 * @param time
	 */
	public void setCurrentTime(long time) {
		currentTime = time;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		GoodInfo item = getItem(position);
		ViewHolder holder = null;
		// A recycled view without a holder tag is treated like a missing one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(
					R.layout.ulife_exemption_postage_item_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.exemption_postage_item_layout_image);
			holder.sell_out_ImageView = (ImageView) convertView
					.findViewById(R.id.exemption_postage_item_sell_out_image);
			holder.exemption_postage_item_goPrd_btn = (TextView) convertView
					.findViewById(R.id.exemption_postage_item_goPrd_btn);
			holder.name_TextView = (TextView) convertView
					.findViewById(R.id.exemption_postage_item_layout_prd_name);
			holder.salePrice_TextView = (TextView) convertView
					.findViewById(R.id.exemption_postage_item_layout_sale_price);
			holder.marketPrice_TextView = (TextView) convertView
					.findViewById(R.id.exemption_postage_item_layout_market_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image loads asynchronously with the app-wide display options. A placeholder
		// background is set when loading starts and the bitmap when it completes. Failure and
		// cancellation do nothing, so the placeholder stays.
		ImageLoader.getInstance().displayImage(
				ImageUtil.mergeImageUrl(item.goodsImgUrl, ImageType.L),
				holder.imageView, PostLifeApplication.getApp(context).option,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						view.setBackgroundResource(R.drawable.ulife_default_back);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ImageView v = (ImageView) view;
						v.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		holder.name_TextView.setText(item.goodsName);
		holder.salePrice_TextView.setText(context.getString(R.string.RMB_character)
				+ UtilTools.formatCurrency(item.seckillPrice));
		// OR-ing the flag keeps the paint's existing flags, and reapplying it on a recycled row
		// has no further effect.
		holder.marketPrice_TextView.getPaint().setFlags(
				holder.marketPrice_TextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.marketPrice_TextView.setText(context
				.getString(R.string.RMB_character)
				+ UtilTools.formatCurrency(item.goodsPrice));
		// The button and the sold-out image are reset to the buy state on every bind. Without
		// this, a recycled row would keep a previous item's grey or sold-out look.
		holder.exemption_postage_item_goPrd_btn.setTextColor(Color.WHITE);
		holder.exemption_postage_item_goPrd_btn
				.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.ulife_selector_btn_getcoupon));
		holder.exemption_postage_item_goPrd_btn.setText("立即购买");
		holder.sell_out_ImageView.setVisibility(View.GONE);

		// The three checks run in order and each one overwrites the last. For example, with
		// currentTime 100, beginTime 200 and 5 sold of a stock of 5, the button first reads
		// upcoming and then ends as sold out with the image shown.
		if (item.beginTime > currentTime) {
			holder.exemption_postage_item_goPrd_btn.setTextColor(mContext
					.getResources().getColor(R.color._7f7f7f));
			holder.exemption_postage_item_goPrd_btn.setText("即将开始");
			holder.exemption_postage_item_goPrd_btn
					.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.ulife_shape_go_to_start));
		}
		// Reaching the end time counts as sold out, even while stock remains.
		if (currentTime >= item.endTime) {
			holder.exemption_postage_item_goPrd_btn.setTextColor(mContext
					.getResources().getColor(R.color._7f7f7f));
			holder.exemption_postage_item_goPrd_btn.setText("已售罄");
			holder.sell_out_ImageView.setVisibility(View.VISIBLE);
			holder.exemption_postage_item_goPrd_btn
					.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.ulife_shape_go_to_start));
		}
		// Sold count at or above stock marks the item sold out whatever the time.
		if (item.sellStorageNum >= item.storageNum) {
			holder.exemption_postage_item_goPrd_btn.setTextColor(mContext
					.getResources().getColor(R.color._7f7f7f));
			holder.exemption_postage_item_goPrd_btn.setText("已售罄");
			holder.sell_out_ImageView.setVisibility(View.VISIBLE);
			holder.exemption_postage_item_goPrd_btn
					.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.ulife_shape_go_to_start));
		}

		// A new listener is set on every bind so it captures this row's position and replaces the
		// one left by a previous item.
		holder.exemption_postage_item_goPrd_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps are ignored while no listener is registered.
						if (l != null) {
							l.OnButtonClick(position);
						}
					}
				});

		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (l != null) {
					l.OnImageClick(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * The single click receiver for every row. It is read at tap time, so setting it later still
	 * affects rows already shown.
	 */
	private ExemptionPostageAdapterLisenter l;

	public void setExemptionPostageAdapterLisenter(
			ExemptionPostageAdapterLisenter l) {
		this.l = l;
	}

	/**
	 * Receives the position of the tapped row, either from the buy button or from the image.
	 */
	public interface ExemptionPostageAdapterLisenter {
		public void OnButtonClick(int position);

		public void OnImageClick(int position);
	}

	/**
	 * Caches the row's child views in the tag, so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public ImageView sell_out_ImageView;
		public TextView name_TextView;
		public TextView salePrice_TextView;
		public TextView marketPrice_TextView;
		public TextView exemption_postage_item_goPrd_btn;
	}

}
