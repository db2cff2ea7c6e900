/*
 * Renders each activity group as a row with a title and two LinearLayouts, filling one with big
 * children (type "0") and the other with small children (type "1"), each built from an
 * IndexActivity. Every child view carries its IndexActivity as its tag and sends clicks to
 * onClick. onClick checks the activity's required version against the installed package info, then
 * wraps its action string in an Action for the registered listener. An activity's imgurl is the
 * name of a public field on the group item, and that field's value is read by reflection as the
 * image URL. Big images are resized once loaded to the screen width minus 46dp, keeping their
 * aspect ratio.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.ule.domain.IndexActivitiesItem;
import com.norvavel.ule.common.ule.domain.IndexActivity;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.lang.reflect.Field;
import java.util.List;

public class IndexActivitiesAdapter extends UleBaseAdapter<IndexActivitiesItem>
		implements View.OnClickListener ,UleImageView.OnImageLoadCallback{

	/**
	 * Supplies the shared image display options, the installed packageinfo and the toast used by
	 * this adapter.
	 */
	private PostLifeApplication uleappcontext;

	public IndexActivitiesAdapter(Context context) {
		super(context);
		init(context);
	}

	public IndexActivitiesAdapter(Context context,
			List<IndexActivitiesItem> _datas) {
		super(context, _datas);
		init(context);
	}

	private void init(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
	}

	/**
	 * Receives the Action for a click that passes the version check; while null, such clicks do
	 * nothing.
	 */
	private OnActivityItemClick _l;

	public void setOnActivityItemClick(OnActivityItemClick l) {
		_l = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexActivitiesItem item = getItem(position);
		View v = convertView;
		Holder holder = null;
		// Only a null convertView is inflated, so any recycled view here is taken to carry a
		// Holder tag.
		if (v == null) {
			v = inflater.inflate(R.layout.ulife_item_index_activities_layout,
					null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		holder.title.setText(item.title);
		// Both containers are emptied first because a recycled row still holds the previous
		// group's children, which would otherwise pile up.
		holder.big.removeAllViews();
		holder.small.removeAllViews();
		List<IndexActivity> events = item.activitylist;
		for (int i = 0; i < events.size(); i++) {
			IndexActivity event = events.get(i);
			// Activities whose type is neither "0" nor "1" get no view, and type must be non-null
			// since equals is called on it.
			if (event.type.equals("0")) {
				View big = obtainBigItem(item, event);
				holder.big.addView(big);
			} else if (event.type.equals("1")) {
				View small = obtainSmallItem(item, event);
				holder.small.addView(small);
			}
		}
		// The last small child's divider is hidden so no separator trails the list; with three
		// small children, only the third one's divider becomes INVISIBLE and it still keeps its
		// space.
		int smallChildCount = holder.small.getChildCount();
		if (smallChildCount > 0) {
			View lastSmall = holder.small.getChildAt(smallChildCount - 1);
			if (lastSmall != null) {
				View divider = lastSmall.findViewById(R.id.small_divider);
				if (divider != null) {
					divider.setVisibility(View.INVISIBLE);
				}
			}
		}
		return v;
	}

	private View obtainBigItem(IndexActivitiesItem item, IndexActivity event) {
		View v = inflater.inflate(R.layout.ulife_item_activity_big_child, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.big_image);
			// event.imgurl is a field name, not a URL, and getImageUrl turns it into the value of
			// that field on the group item.
			String imageUrl = getImageUrl(item, event.imgurl);
			
			ImageLoader.getInstance().displayImage(imageUrl, imageView, uleappcontext.option, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Clears the view's background once the bitmap has arrived.
					view.setBackgroundDrawable(null);
					//处理大图的的宽高
					
					int padding = UtilTools.dip2Px(context, 46F);
		    		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		    		// Worked example: a 1080px-wide screen at density 3 gives 138px of padding and
		    		// viewWidth 942, so a 600x300 bitmap gets height 942*300/600 = 471, with
		    		// integer division rounding down.
		    		int viewWidth = screenWidth - padding;
		    		Bitmap bmp = loadedImage;
		        	int bw = bmp.getWidth();
		    		int bh = bmp.getHeight();
		    		int viewHight = viewWidth * bh / bw;
		    		ViewGroup.LayoutParams lp = view.getLayoutParams();
		    		lp.width = viewWidth;
		    		lp.height = viewHight;
		    		view.setLayoutParams(lp);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		TextView textView = (TextView) v.findViewById(R.id.big_text);
		if (TextUtils.isEmpty(event.text)) {
			textView.setVisibility(View.INVISIBLE);
		} else {
			textView.setText(event.text);
			textView.setVisibility(View.VISIBLE);
		}
		v.setTag(event);
		v.setOnClickListener(this);
		// The shared map is keyed by the activity text, so two big activities with the same text
		// keep only the last image URL.
		if(UtilTools.shareWeb!=null){
			UtilTools.shareWeb.put(event.text,imageUrl);
		}
		return v;
	}

	private View obtainSmallItem(IndexActivitiesItem item, IndexActivity event) {
		View v = inflater.inflate(R.layout.ulife_item_activity_small_child,
				null);
		UleImageView imageView = (UleImageView) v
				.findViewById(R.id.small_image);
		// An empty imgurl hides the image with GONE so the text takes its space, while an imgurl
		// naming a missing field still shows the view with an empty URL.
		if (TextUtils.isEmpty(event.imgurl)) {
			imageView.setVisibility(View.GONE);
		} else {
			String imageUrl = getImageUrl(item, event.imgurl);
			ImageLoader.getInstance().displayImage(imageUrl,imageView,uleappcontext.option);
			imageView.setVisibility(View.VISIBLE);
		}
		TextView textView = (TextView) v.findViewById(R.id.small_text);
		textView.setText(event.text);
		v.setTag(event);
		v.setOnClickListener(this);
		return v;
	}

	/**
	 * getField finds only public fields, inherited ones included. A null name or any reflection
	 * failure that is caught gives "", and the field must hold a String for the cast to succeed.
	 */
	private String getImageUrl(IndexActivitiesItem item, String fieldName) {
		try {
			if (fieldName == null) {
				return "";
			}
			Field f = item.getClass().getField(fieldName);
			return (String) f.get(item);
		} catch (SecurityException e) {
			UleLog.excaption(e);
		} catch (NoSuchFieldException e) {
			UleLog.excaption(e);
		} catch (IllegalArgumentException e) {
			UleLog.excaption(e);
		} catch (IllegalAccessException e) {
			UleLog.excaption(e);
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		IndexActivity event = (IndexActivity) v.getTag();
		if (event != null) {
			// 如果有版本参数，则只处理支持的版本号。
			try {
				if (checkVersion(event)) {
					Action a = new Action(context, event.action);
					if (_l != null) {
						_l.onActivityClick(a);
						UleMobileLog.onClick(context, "", "活动栏点击", event.name, "");
					}
				} else {
					// Shown when the activity needs a newer app version than the one installed.
					uleappcontext.openToast(context, "请下载最新版本");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean checkVersion(IndexActivity event) {
		String v = event.version;
		boolean checkLoacalVersionNew = false;
		// A version with a dot is compared against versionName; otherwise it is parsed as an
		// integer and compared with versionCode. A missing version passes the check.
		if (TextUtils.isEmpty(v)) {
			checkLoacalVersionNew = true;
		} else if (v.contains(".")) {
			checkLoacalVersionNew = UtilTools.checkLoacalVersionNew(
					uleappcontext.packageinfo.versionName, v);
		} else {
			// For example, "305" passes only when versionCode is at least 305.
			int nv = Integer.valueOf(v);
			checkLoacalVersionNew = uleappcontext.packageinfo.versionCode >= nv;
		}
		return checkLoacalVersionNew;
	}

	public static interface OnActivityItemClick {
		public void onActivityClick(Action action);
	}

	/**
	 * Holds the title and the two child containers of one recycled row.
	 */
	private class Holder {
		private TextView title;
		private LinearLayout big;
		private LinearLayout small;

		private Holder(View v) {
			title = (TextView) v.findViewById(R.id.time_title);
			big = (LinearLayout) v.findViewById(R.id.big_activities_layout);
			small = (LinearLayout) v.findViewById(R.id.small_activities_layout);
		}
	}

	/**
	 * Sizes the image view with the same rule as the big-image loading listener and returns the
	 * bitmap unchanged, which requires the drawable to be a BitmapDrawable.
	 */
	@Override

	public Bitmap handleBitmap(ImageView iv, Drawable d){
		//处理大图的的宽高
		int padding = UtilTools.dip2Px(context, 46F);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int viewWidth = screenWidth - padding;

		Bitmap bmp = ((BitmapDrawable)d).getBitmap();
    	int bw = bmp.getWidth();
		int bh = bmp.getHeight();
		int viewHight = viewWidth * bh / bw;
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.width = viewWidth;
		lp.height = viewHight;
		iv.setLayoutParams(lp);
		return bmp;
	}
	
	
}
