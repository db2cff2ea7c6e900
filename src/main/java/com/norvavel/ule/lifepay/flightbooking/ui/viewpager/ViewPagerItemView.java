/*
 * Shows one pager page: an image loaded from the "imageUrl" field of a JSON object, with clicks on
 * the inflated content sent to the listener given at construction. setData stores the object and
 * starts the remote load, reload repeats that load from the stored object, and recycle clears the
 * displayed image.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerItemView extends FrameLayout{
	private Context mContext;

	private ImageViewEx mImageView;
	private TextView mImageName;
	private Bitmap mBitmap;
	private JSONObject mObject;
	private OnClickListener listenner;

	public ViewPagerItemView(Context context, OnClickListener listener) {
		super(context);
		this.mContext = context;
		// Must be assigned before setupViews, which attaches it to the inflated content; the XML
		// constructor leaves it null, so that content gets no click listener.
		this.listenner = listener;
		setupViews();
	}
	public ViewPagerItemView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.mContext = context;
		setupViews();
	}

	private void setupViews() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.ulife_flight_view_item_viewpager, null);
		mImageView = (ImageViewEx) view.findViewById(R.id.viewpager_imgview);
		mImageName = (TextView) view.findViewById(R.id.viewpager_name);
		view.setOnClickListener(listenner);
		addView(view);
	}

	public void setData(JSONObject object){
		mObject = object;
		String imageUrl;
		try {
			imageUrl = object.getString("imageUrl");
			// When imageUrl is missing, the JSONException is printed and the image stays
			// unchanged.
			mImageView.SetRemoteImgUrl(imageUrl, imagataskbase.ImageType.O);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void recycle(){
		mImageView.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void reload(){
		String imageUrl;
		try {
			// Relies on setData having run first; otherwise mObject is still null here.
			imageUrl = mObject.getString("imageUrl");
			mImageView.SetRemoteImgUrl(imageUrl, imagataskbase.ImageType.O);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
