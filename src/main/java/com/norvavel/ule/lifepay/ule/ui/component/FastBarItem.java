/*
 * A button that shows two images fetched by URL through Universal Image Loader, one for the normal
 * state and one for the pressed state, with a text colour for each state. setData stores the item,
 * clears both drawables and queues a request for each URL. Either completion callback matches the
 * returned URL against the item to fill the normal or pressed drawable. Only when both are present
 * does loadDrawableFinish install the state-list background, the label, its colours and its
 * placement, so nothing from the item is drawn while either image is still missing.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageLoaderCompleteCallback;

public class FastBarItem extends Button implements ImageLoaderCompleteCallback, ImageLoadingListener{
	private Drawable press;
	private Drawable normal;
	private FastBar.ButtonData data;
	private String cacheDir;
	
	public FastBarItem(Context context) {
		super(context);
		init(context);
	}
	
	public FastBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FastBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		setEnabled(true);
		setBackgroundColor(Color.WHITE);
		cacheDir = context.getCacheDir().getAbsolutePath();
		// Both requests share these options: a placeholder is shown while loading and on failure,
		// and results are cached in memory and on disk.
		option =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ulife_list_selector)
		.showImageOnFail(R.drawable.ulife_list_selector)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	private void showBackground(){
		setBackgroundDrawable(getButtonBackground());
	}
	
	private void showText(){
		setTextColor(getTextColor());
		setText(data.text);
		// Right padding of 10dp and bottom padding of 5dp, with right-bottom gravity, put the
		// label in the lower-right corner.
		setPadding(0,0, UtilTools.dip2Px(getContext(),10), UtilTools.dip2Px(getContext(),5));
		setGravity(Gravity.RIGHT|Gravity.BOTTOM);
	}
	
	private StateListDrawable getButtonBackground(){
		StateListDrawable sld = new StateListDrawable();  
		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state. The pressed entry must therefore come first, or the pressed image would never
		// show.
		sld.addState(new int[]{android.R.attr.state_pressed}, press);		  
		sld.addState(new int[]{}, normal); 
		return sld;
	}
	
	private ColorStateList getTextColor(){
		// Rows of this array line up by index with the colours below, and the first matching row
		// wins, so the pressed row stays first for the same reason as the background.
		int [] [] states = new int [] [] {
		   new int [] {android.R.attr.state_pressed },
		   new int [ ] {},
		};
		int [ ] colors =new int [ ] {
				data.color_press,
				data.color_normal
		};
		ColorStateList csl = new ColorStateList(states,colors);
		return csl;
	}
	
	private void loadDrawableFinish(){
		showBackground();
		showText();
		setEnabled(true);
	}
	
	DisplayImageOptions option;
	private void loadBackground(){
		// post queues the two requests on the view's message queue, so they start after setData
		// has returned.
		post(new Runnable(){
			@Override
			public void run(){
				ImageLoader.getInstance().loadImage(data.normal_url, option, FastBarItem.this);
				ImageLoader.getInstance().loadImage(data.press_url, option, FastBarItem.this);
			}
		});
	}
	
	@Override
	public void onImageLoadComplete(Drawable drawable,String url){
		// Both checks run independently. If normal_url equals press_url, one callback fills both
		// drawables and finishes the button.
		if(url.equals(data.normal_url))
			normal = drawable;
		if(url.equals(data.press_url))
			press = drawable;
		if(normal!=null&&press!=null){
			loadDrawableFinish();
		}
	}

	@Override
	public void onImageLoadFailure(String url){
		
	}

	/**
	 * Calling this again clears the images from the previous data, so the new data is drawn only
	 * once both of its own images have arrived.
	 */
	public void setData(FastBar.ButtonData item){
		this.data = item;
		normal = null;
		press = null;
		loadBackground();
	}

	public FastBar.ButtonData getData(){
		return data;
	}
	

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		showOnLoadBackGround();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Wraps the bitmap so it can go into the state list just like a drawable from the other
		// callback.
		BitmapDrawable bd = new BitmapDrawable(loadedImage);
		if(imageUri.equals(data.normal_url))
			normal = bd;
		if(imageUri.equals(data.press_url))
			press = bd;
		// Finishing runs only on the callback that completes the pair. A failed load leaves its
		// drawable null, so the button keeps its current look.
		if(normal!=null&&press!=null){
			loadDrawableFinish();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
	private void showOnLoadBackGround(){
		
	}
}
