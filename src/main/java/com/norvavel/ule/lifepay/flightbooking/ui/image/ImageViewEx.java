/*
 * Shows a remote image by URL. It first checks a shared drawable cache, keyed by a file name built
 * from the type-resolved URL. On a miss it starts an ImageTask, whose result comes back through a
 * Handler created by this view. A result is applied only if the task's original URL still matches
 * the view's current URL, and a 302 reply starts a follow-up task for the redirect URL. An
 * optional callback turns the drawable into a bitmap, and a nonzero animation setting fades it in.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

public class ImageViewEx extends ImageView {

	/**
	 * Starts empty rather than null, so the equals check in SetRemoteImgUrl works and loadImage
	 * returns early until a URL is set.
	 */
	private String imgurl="";
	private imagataskbase.ImageType imgtype;
	/**
	 * When nonzero, the placeholder is shown as soon as a new URL is given to the two-argument
	 * SetRemoteImgUrl.
	 */
	private int reset=0;
	private int animation=0;
	GestureDetector gst=null;
	/**
	 * Set when the two-argument setter accepts a new URL and cleared on detach. While it is false,
	 * attaching to a window calls loadImage.
	 */
	private boolean flagAttach=false;
	private Drawable noneimg;
	private OnImageLoadCallback _callback;
	public interface OnImageLoadCallback{
		Bitmap handleBitmap(Drawable org);
	}
	public void setOnImageLoadCallback(OnImageLoadCallback callback){
		_callback=callback;
	}
	ImageTask task=null;

	private static long refreshnum=0;
	private static final int REFRESAHFLAG=5;
	private PostLifeApplication app_context;


	public ImageViewEx(Context context) {
		super(context);
		this.app_context= PostLifeApplication.getApp(context);
		this.noneimg=this.getResources().getDrawable(R.drawable.ulife_none_60_60);
	}

	@SuppressWarnings("deprecation")
	public ImageViewEx(Context context,Drawable noneimge,int backani){
		super(context);
		this.app_context= PostLifeApplication.getApp(context);
		this.setBackgroundResource(backani);
		this.noneimg=noneimge;
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.app_context= PostLifeApplication.getApp(context);
		//获取相应ID的属性数组
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.ImageViewEx);
		//依次处理属性并转换相应资源ID
		//这个数首先根据索引值获取的是默认值，如果在XML中配置了则获取对应的值
		noneimg = a.getDrawable(R.styleable.ImageViewEx_defaultbg);
		// Falls back to the bundled placeholder when the XML gives no defaultbg.
		if(noneimg==null) noneimg=this.getResources().getDrawable(R.drawable.ulife_none_60_60);
		this.reset = a.getInt(R.styleable.ImageViewEx_reset, 0);
		this.animation = a.getInt(R.styleable.ImageViewEx_animation, 0);
		a.recycle();
	
	}

	public void setReset(int reset) {
		this.reset = reset;
	}
	public void setImageAnimation(int animation) {
		this.animation = animation;
	}

	public void SetRemoteImgUrl(String imageUrl,imagataskbase.ImageType type){
		clearAnimation();
		// A blank or unchanged URL leaves the state as it is, but loadImage still runs, so the
		// current URL is looked up again.
		if (imageUrl.trim().length() != 0 && !imgurl.equals(imageUrl)) {
			this.imgurl = imageUrl;
			flagAttach = true;
			this.imgtype = type;
			if(this.reset!=0) this.setImageDrawable(this.noneimg);//这里可以处理空状态
		}
		this.loadImage();
	}
	/**
	 * Unlike the two-argument overload, this neither sets flagAttach nor shows the placeholder.
	 */
	public void SetRemoteImgUrl(String imageUrl,imagataskbase.ImageType type,int localreplacement){
		clearAnimation();
		if (imageUrl.trim().length() != 0 && !imgurl.equals(imageUrl)) {
			this.imgurl = imageUrl;
			this.imgtype = type;
		}
		this.loadImage();

	}

	private void loadImage() {
		Log.d(this.toString(), "into loadImage first");
		if(imgurl==null||"".equals(imgurl)) return;

		String url=imagataskbase.GetImageURL(imgurl, imgtype);

		// The cache key comes from the URL after GetImageURL resolves it for the image type.
		String key = FileUtility.createFileName(url);

		DrawableCache dr=imagataskbase.getfromdefault(key);
		if (dr != null)
		{
			if(this._callback!=null){
				this.setImageBitmap(this._callback.handleBitmap(dr.obj));

			}
			else{
				this.setImageDrawable(dr.obj);
			}

		}
		else
		{
			try {

				Log.d(this.toString(), "into loadImage");
				// Each task gets its own fresh handler, and its result arrives in handleMessage
				// below.
				task = new ImageTask(this.imgurl , this.imgtype , this , Imagehandler( ));
				task.setuleappcontext(app_context);
				task.setIsOver(false);
				task.start();

			} catch (Exception e) {

				e.printStackTrace();

			}		
		}
	}


	private Handler Imagehandler() {

		Handler hdr=new Handler(){

			@Override
			public void handleMessage(Message msg) {

				ImageTask mm=(ImageTask) msg.obj;
				// A null task in the message is treated as a failure, so the placeholder is shown.
				if(mm==null) {
					ImageViewEx.this.setImageDrawable(ImageViewEx.this.noneimg);
					return;
				}
				// Stale results are dropped, for example when the view was given a new URL before
				// the old task finished.
				if(mm.OrgImageURL.equals(ImageViewEx.this.imgurl)){
					if(mm.Imagecache!=null&&mm.Imagecache.obj!=null) {
						if(ImageViewEx.this.animation!=0) switchanimation(mm);
						else {
							if(ImageViewEx.this._callback!=null){
								ImageViewEx.this.setImageBitmap(ImageViewEx.this._callback.handleBitmap(mm.Imagecache.obj));
							}	
							else
								ImageViewEx.this.setImageDrawable(mm.Imagecache.obj);

						}
					}
					else if(mm.ResponseCode==302){

						// Keeps the original URL beside the redirect URL, so the URL match above
						// still succeeds when the redirected result arrives.
						ImageTask task=new ImageTask(ImageViewEx.this.imgurl,mm.RedirectImageURL,ImageViewEx.this.Imagehandler(),ImageViewEx.this);
						task.start();

					}
				}
			}};

			return hdr;

	}

	private void switchanimation(ImageTask mm) {
		// Fades from 10% to full opacity over 1000 ms, and fillAfter keeps the final opacity.
		AlphaAnimation aa=new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(1000);
		aa.setFillAfter(true);
		if(ImageViewEx.this._callback!=null){
			ImageViewEx.this.setImageBitmap(ImageViewEx.this._callback.handleBitmap(mm.Imagecache.obj));
		}
		else
			ImageViewEx.this.setImageDrawable(mm.Imagecache.obj);
		this.startAnimation(aa);	
	}

	@Override
	protected void onAttachedToWindow() {

		if(!flagAttach){
			Log.d(this.toString(), "into onAttachedToWindow");
			loadImage();

		}
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		// Drops the drawable while detached. refreshnum is static, so it counts detaches across
		// all instances.
		this.setImageDrawable(null);
		refreshnum++;
		
		flagAttach=false;
		// Only the task started by loadImage is tracked here, and it is marked over when the view
		// detaches.
		if(task!=null)
			task.setIsOver(true);
		super.onDetachedFromWindow();

	}


}
