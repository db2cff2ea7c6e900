/*
 * Binds a flash-sale list in which items whose type is 1 are session headers and all others are
 * goods. The state map records, per position, whether that position's countdown has ended. The
 * three-argument constructor fills it with false for every item, and setCountDownEnd sets one
 * entry to true and redraws. getView reads state, stock counts and currentTime to choose each
 * row's look: a good starts as coming-soon, turns to buy-now once its state is true, and shows
 * sold-out when sold stock reaches storage or currentTime has reached endTime. Button and image
 * taps go to the listener l with the row's GoodInfo.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * type 为 1 的项为场次头部，其余为商品项
 * 
 */
public class MidAutumnEventAdapter extends UleBaseAdapter<GoodInfo> {

	/**
	 * Compared against each good's endTime in getView. It changes only through the constructor or
	 * setCurrentTime, and rows pick up a new value on their next bind.
	 */
	private long currentTime = 0;

	public MidAutumnEventAdapter(Context context) {
		super(context);

	}

	/**
	 * 设置当前时间
	 * 
	 * @param time
	 */
	public void setCurrentTime(long time) {
		this.currentTime = time;
	}

	/**
	 * state of count down over
	 */
	private Map<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	private Context mContext;

	/**
	 * Every position, header or good, gets a false entry, and getView and getCurrentEventPosition
	 * read these entries.
	 */
	public MidAutumnEventAdapter(Context context, List<GoodInfo> _datas,
			long time) {
		super(context, _datas);
		for (int i = 0; i < _datas.size(); i++) {
			state.put(i, false);
		}
		mContext = context;
		currentTime = time;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// The type picks the layout and, through getItemViewType, the kind of recycled view the
		// list hands back, so a header row is never given a goods view.
		if (datas.get(position).type == 1) {
			MidAutumnEventHeaderHolder headHolder;
			if (v == null) {
				v = inflater.inflate(R.layout.ulife_item_mid_autumn_header, null);
				headHolder = new MidAutumnEventHeaderHolder(v);
				v.setTag(headHolder);
			} else {
				headHolder = (MidAutumnEventHeaderHolder) v.getTag();
			}
			// The header's position is stored on the countdown text view as its tag.
			headHolder.count_down_text.setTag(position);

			// Screens at most 480 pixels wide get a 12sp countdown.
			if (UtilTools.getDisplayWidth(mContext) <= 480) {
				headHolder.count_down_text.setTextSize(12);
			}
			// Takes the characters from length-8 to length-3 of startTime and appends "场".
			// Example: a value ending in "10:00:00" gives "10:00". startTime needs at least 8
			// characters.
			headHolder.mid_autumn_promt.setText(datas.get(position).startTime
					.subSequence(datas.get(position).startTime.length() - 8,
							datas.get(position).startTime.length() - 3)
					+ "场");
			headHolder.mid_autumn_goPrd_icon
					.setImageResource(R.drawable.ulife_going_clock);

			// Once the countdown has ended, the header shows zeros and the plain clock, or the end
			// clock when its sold count has reached its stock.
			if (state.get(position)) {
				headHolder.mid_autumn_goPrd_icon
						.setImageResource(R.drawable.ulife_clock);
				headHolder.count_down_text.setText(setCountDownText(" 0   0  :  0   0  :  0   0 "));

				headHolder.mid_autumn_promt
						.setText(datas.get(position).startTime.subSequence(
								datas.get(position).startTime.length() - 8,
								datas.get(position).startTime.length() - 3)
								+ "场");
				if (datas.get(position).sellStorageNum >= datas.get(position).storageNum) {
					headHolder.mid_autumn_goPrd_icon
							.setImageResource(R.drawable.ulife_end_clock);
				}

			}

		} else {
			MidAutumnEventHolder holder;
			if (v == null) {
				v = inflater.inflate(R.layout.ulife_item_mid_autumn_layout, null);
				holder = new MidAutumnEventHolder(v);
				v.setTag(holder);
			} else {
				holder = (MidAutumnEventHolder) v.getTag();
			}
			// Each bind first resets the recycled row to the coming-soon look, so nothing from a
			// previous item remains; the checks below then override it.
			holder.second_kill.setVisibility(View.GONE);
			setViewData(holder, datas.get(position));
			holder.goToBuy.setTextColor(Color.WHITE);
			holder.mid_autumn_goPrd_layout
					.setBackgroundDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.ulife_shape_go_to_start_yellow));
			Drawable db = mContext.getResources().getDrawable(
					R.drawable.ulife_end_clock);
			holder.goToBuy.setText("即将开始");
			holder.mid_autumn_goPrd_icon.setImageDrawable(db);
			holder.sell_out_image.setVisibility(View.GONE);

			if (state.get(position)) {
				holder.second_kill.setVisibility(View.VISIBLE);

				holder.goToBuy.setTextColor(Color.WHITE);
				holder.mid_autumn_goPrd_layout.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.ulife_shape_go_to_start_red));
				Drawable d = mContext.getResources().getDrawable(
						R.drawable.ulife_buy_right_now);
				holder.goToBuy.setText("立即秒杀");
				holder.mid_autumn_goPrd_icon.setImageDrawable(d);

				// Sold-out wins over buy-now once sellStorageNum reaches storageNum.
				if (datas.get(position).sellStorageNum >= datas.get(position).storageNum) {
					holder.second_kill.setVisibility(View.GONE);
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.ulife_sell_out_icon);
					holder.goToBuy.setText("已售罄");
					holder.mid_autumn_goPrd_layout
							.setBackgroundDrawable(mContext.getResources()
									.getDrawable(R.drawable.ulife_shape_go_to_start));
					holder.mid_autumn_goPrd_icon.setImageDrawable(drawable);
					holder.goToBuy
							.setTextColor(mContext.getResources().getColor(
									R.color._7f7f7f));
					holder.sell_out_image.setVisibility(View.VISIBLE);
				}
			}

			// This runs after the state check, so a good whose endTime has been reached shows sold
			// out whatever its state.
			if (currentTime >= datas.get(position).endTime) {
				holder.second_kill.setVisibility(View.GONE);
				Drawable d = mContext.getResources().getDrawable(
						R.drawable.ulife_sell_out_icon);
				holder.goToBuy.setText("已售罄");
				holder.mid_autumn_goPrd_layout
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.ulife_shape_go_to_start));
				holder.mid_autumn_goPrd_icon.setImageDrawable(d);
				holder.goToBuy.setTextColor(mContext.getResources().getColor(
						R.color._7f7f7f));
				holder.sell_out_image.setVisibility(View.VISIBLE);
			}

			// Listeners are replaced on each bind and capture the current position, so taps report
			// this row's GoodInfo and countdown flag.
			holder.mid_autumn_goPrd_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (l != null) {
								l.onGoToPayClickLisenter(datas.get(position),
										state.get(position));
							}
						}
					});
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onGoToGoodDetailClickLisenter(datas.get(position));
					}
				}
			});

		}

		return v;
	}

	public void setCountDownEnd(int position) {
		state.put(position, true);
		this.notifyDataSetChanged();
	}

	/**
	 * The prefix is five characters plus two spaces, so x starts at offset 7, and the fixed
	 * offsets assume x is 27 characters laid out like the zero string above. With that string the
	 * text is 34 characters long. Each " 0 " digit cell gets the background colour, and the colons
	 * at offsets 15 and 25 get it as text colour. A shorter x makes setSpan throw.
	 */
	public SpannableString setCountDownText(String x) {
		String s = "秒杀倒计时  " + x;
		SpannableString ss = new SpannableString(s);

		int color1 = mContext.getResources().getColor(R.color.count_down_text);

		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new BackgroundColorSpan(color1), 7, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new BackgroundColorSpan(color1), 11, 14,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(color1), 15, 16,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(color1), 25, 26,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new BackgroundColorSpan(color1), 17, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new BackgroundColorSpan(color1), 21, 24,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new BackgroundColorSpan(color1), 27, 30,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new BackgroundColorSpan(color1), 31, 34,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, getItemViewType must return 0 or 1, so every item's type must stay
		// in that range.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return datas.get(position).type;
	}

	class MidAutumnEventHolder implements UleImageView.OnImageLoadCallback {
		public ImageView image;
		public ImageView second_kill;
		public TextView name;
		public TextView price;
		public TextView goToBuy;
		public ImageView mid_autumn_goPrd_icon;
		public CountDownTimer _myCount;
		public RelativeLayout mid_autumn_goPrd_layout;
		public ImageView sell_out_image;

		public MidAutumnEventHolder(View v) {
			image = (ImageView) v.findViewById(R.id.mid_autumn_image);
			second_kill = (ImageView) v.findViewById(R.id.second_kill);
			name = (TextView) v.findViewById(R.id.mid_autumn_good_name);
			price = (TextView) v.findViewById(R.id.mid_autumn_good_name_price);
			goToBuy = (TextView) v.findViewById(R.id.mid_autumn_goPrd_btn);
			mid_autumn_goPrd_icon = (ImageView) v
					.findViewById(R.id.mid_autumn_goPrd_icon);
			mid_autumn_goPrd_layout = (RelativeLayout) v
					.findViewById(R.id.mid_autumn_goPrd_layout);
			sell_out_image = (ImageView) v.findViewById(R.id.sell_out_image);
		}

		@Override
		public Bitmap handleBitmap(ImageView imageView, Drawable drawable) {
			// Requires the loaded drawable to be a BitmapDrawable.
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			int width = bmp.getWidth();
			int height = bmp.getHeight();

			/* 根据图片宽高动态控制图片高度与宽度同等比例 */
			int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels
					- UtilTools.dip2Px(context, 12);
			// Scales the height to the screen width minus 12dp. Example: a 600x300 bitmap on a
			// 696-pixel width gives 348. Layout params are only reset when the height differs.
			int height_L = (mScreenWidth * height / width);
			ViewGroup.LayoutParams p = image.getLayoutParams();
			if (p.height != height_L) {
				p.height = height_L;
				image.setLayoutParams(p);
			}
			return bmp;
		}

	}

	class MidAutumnEventHeaderHolder {
		public TextView count_down_text;
		public TextView mid_autumn_promt;
		public ImageView mid_autumn_goPrd_icon;

		public MidAutumnEventHeaderHolder(View v) {
			count_down_text = (TextView) v.findViewById(R.id.count_down_text);
			mid_autumn_promt = (TextView) v.findViewById(R.id.mid_autumn_promt);
			mid_autumn_goPrd_icon = (ImageView) v
					.findViewById(R.id.mid_autumn_goPrd_icon);
		}
	}

	private void setViewData(MidAutumnEventHolder holder, GoodInfo item) {

		// The URL is built with ImageType.L. On completion the loaded bitmap is set directly on
		// the view; the other callbacks do nothing.
		ImageLoader.getInstance().displayImage(
				ImageUtil.mergeImageUrl(item.goodsImgUrl, ImageType.L),
				holder.image, PostLifeApplication.getApp(mContext).option,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						ImageView v = ((ImageView) view);
						v.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// The text is "￥", the sale price, four spaces, "￥", the list price and a space. Example:
		// with sale price "9.90" the red span covers offsets 0 to 5 ("￥9.90"), and the
		// strikethrough runs from 9, the second "￥", to the end.
		String string = "￥" + UtilTools.formatCurrency(item.seckillPrice)
				+ "    ￥" + UtilTools.formatCurrency(item.goodsPrice) + " ";
		SpannableString sp = new SpannableString(string);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#d40000")), 0,
				UtilTools.formatCurrency(item.seckillPrice).length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StrikethroughSpan(),
				UtilTools.formatCurrency(item.seckillPrice).length() + 5,
				string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price.setText(sp);
		holder.name.setText(item.goodsName);

	}

	public int getCurrentEventPosition() {
		int position = 0;
		for (int i = 0; i < state.size(); i++) {
			// Returns the first position whose countdown is still running, or 0 when all have
			// ended. It walks keys 0 to state.size()-1.
			if (state.get(i) == false) {
				position = i;
				break;
			}

		}
		return position;
	}

	/**
	 * The boolean passed on pay taps is the row's countdown-ended flag from state.
	 */
	public interface OnMidAutumnEventAdapterLisenter {
		void onGoToPayClickLisenter(GoodInfo good, boolean state);

		void onGoToGoodDetailClickLisenter(GoodInfo good);

	}

	/**
	 * May be null; both click handlers check it before calling.
	 */
	public OnMidAutumnEventAdapterLisenter l;

	public void setOnMidAutumnEventAdapterLisenter(
			OnMidAutumnEventAdapterLisenter lisenter) {
		this.l = lisenter;
	}
}
