/*
 * Shows promotion banners with a countdown to the end time, a screen-width image, the discount and
 * the name, and builds share texts and a download link for a promotion. Each row's holder also
 * acts as the image load callback, resizing the image view to the loaded bitmap's aspect ratio.
 * The countdown parses endTime with a fixed pattern and subtracts the current time adjusted by
 * PostLifeApplication.TIME_DIFF.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.ule.domain.FamousSaleItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FamousSaleListAdapter extends UleBaseAdapter<FamousSaleItem> {

	public FamousSaleListAdapter(Context context) {
		super(context);
	}
	
	public FamousSaleListAdapter(Context context, List<FamousSaleItem> _datas) {
		super(context, _datas);
	}
	
	/**
	 * One instance serves every row; the fixed locale keeps parsing independent of the device
	 * language.
	 */
	private SimpleDateFormat dataDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FamousSaleHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.ulife_item_famous_layout,null);
			holder = new FamousSaleHolder(v);
			v.setTag(holder);
		} else {
			holder = (FamousSaleHolder) v.getTag();
		}
		// Re-tags the countdown view with its row position on every bind, so after reuse the tag
		// follows the row being shown.
		holder.remainTime.setTag(position);
		setViewData(holder, datas.get(position));
		return v;
	}
	
	class FamousSaleHolder implements UleImageView.OnImageLoadCallback {
		public UleImageView image;
		public TextView remainTime;
		public TextView name;
		public TextView discount;
		public LinearLayout attentioLayout;
		public LinearLayout shareLayout;

		public FamousSaleHolder(View v) {
			image = (UleImageView) v.findViewById(R.id.famous_image);
			// Before any bitmap arrives, the image is sized to 145/320 of the screen width minus
			// 12dp: with a 1080 px screen, and 12dp converting to 36 px, 1044 * 145 / 320 gives
			// 473 px after integer division.
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels
					- UtilTools.dip2Px(context, 12);
			int imageHeight = screenWidth * 145 / 320;
			ViewGroup.LayoutParams p = image
					.getLayoutParams();
			if (p.height != imageHeight) {
				p.height = imageHeight;
				image.setLayoutParams(p);
			}
			image.setOnImageLoadCallback(this);
			remainTime = (TextView) v.findViewById(R.id.famous_time);
			name = (TextView) v.findViewById(R.id.famous_name);
			discount = (TextView) v.findViewById(R.id.famous_discount);
			attentioLayout = (LinearLayout) v
					.findViewById(R.id.famous_item_attention);
			shareLayout = (LinearLayout) v.findViewById(R.id.famous_item_share);

		}

		@Override
		public Bitmap handleBitmap(ImageView view, Drawable d) {
			// Assumes the drawable is a BitmapDrawable. The height keeps the bitmap's ratio at the
			// padded screen width, e.g. a 640x290 bitmap at 1044 px gives 1044 * 290 / 640 = 473
			// px.
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels
					- UtilTools.dip2Px(context, 12);
			int imageHeight = screenWidth * height / width;
			ViewGroup.LayoutParams p = image
					.getLayoutParams();
			if (p.height != imageHeight) {
				UleLog.info("FamousSaleListAdapter", "resize");
				p.height = imageHeight;
				image.setLayoutParams(p);
			}
			return bmp;
		}
	}
	
	/**
	 * Query values are appended as they are after a fixed download page address, giving
	 * src=specialsell&storeId=...&merchantId=...&phase=...
	 */
	public String famousLinkUrl(FamousSaleItem item) {
		StringBuilder sb = new StringBuilder();
		String shareUrl = "http://mw.shop.example/html/downLoad.html?";
		String famousSrc = "specialsell";
		sb.append(shareUrl).append("src").append("=").append(famousSrc)
				.append("&").append("storeId").append("=").append(item.storeId)
				.append("&").append("merchantId").append("=")
				.append(item.merchantId).append("&").append("phase").append("=")
				.append(item.phase);
		return sb.toString();
	}
	
	/**
	 * Joins a fixed prefix, the promotion name, the maximum discount with the 折起 suffix, and the
	 * start-end range formatted by UtilTools.Date2String into one share sentence.
	 */
	public String famousContent4WXFriend(FamousSaleItem item) {
		StringBuilder sb = new StringBuilder();
		sb.append("示例商城").append(" ").append(item.promotionName)
				.append(item.discountMax).append("折起，")
				.append(UtilTools.Date2String(item.startTime)).append("-")
				.append(UtilTools.Date2String(item.endTime)).append("热卖抢购中，猛戳立即开抢。");
		return sb.toString();
	}
	
	public String famousContent4WX(FamousSaleItem item) {
		StringBuilder sb = new StringBuilder();
		sb.append(UtilTools.Date2String(item.startTime)).append("-")
				.append(UtilTools.Date2String(item.endTime)).append("热卖抢购中");
		return sb.toString();
	}
	
	private void setViewData(FamousSaleHolder holder, FamousSaleItem item) {
		// An endTime that fails to parse leaves the countdown blank rather than keeping the value
		// from the reused row.
		try {
			long millionSeconds = dataDateFormat.parse(item.endTime)
					.getTime();
			holder.remainTime
					.setText(caculateTime(millionSeconds));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.remainTime.setText("");
		}
		holder.image
				.setImageUrl(item.publicPic, ImageType.O);
		holder.discount.setText(item.discountMax);
		holder.name.setText(item.promotionName);
		
		holder.attentioLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		holder.shareLayout.setVisibility(View.GONE);
	}
	
	// Remaining time until the end, adjusted by the application's time offset
	private String caculateTime(long end) {
		long now = System.currentTimeMillis();
		now += PostLifeApplication.TIME_DIFF;
		long time = end - now;
		// More than one second must remain: 1001 ms is formatted by UtilTools.returnTime, while
		// 1000 ms or less, negatives included, shows the expired text.
		if (time > 1000) {
			return UtilTools.returnTime(time);
		}
		return "已到期";
	}
}
