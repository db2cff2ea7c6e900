/*
 * Shows a picture from the camera or the album in a zoomable view behind a frame image, and lets
 * the user go back or submit. Going back deletes the camera file and finishes. Submitting asks the
 * zoom view for a bitmap; its callback starts a PictureSubmitThread that reports back through
 * mHandler. When a message comes from the current thread, the handler either ends the manager's
 * dialog (empty result) or passes the result name and bytes to the manager. The bitmap is loaded
 * on the first window focus, when views have sizes, and the frame geometry is handed to the zoom
 * view on the first user interaction.
 */
package com.norvavel.ule.liberary.UleTakePic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvavel.ule.liberary.UleTakePic.Manager.UleTakePicManager;
import com.norvavel.ule.liberary.UleTakePic.Util.RLoader;
import com.norvavel.ule.liberary.UleTakePic.thread.PictureSubmitThread;
import com.norvavel.ule.liberary.UleTakePic.view.FetchZoomImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PictureImgActivity extends Activity {

	public static final String BYTEARRAY = "ByteArray";
	public static final String PICKEY = "PicKey";
	
	private Button mReturnBtn;
	private Button mSubmitBtn;
	private FetchZoomImageView mShowImage;
	private ImageView mFetchImage;
	private String mImagePath;
	private Uri mAlbumUri;
	
	private View mUpView;
	private View mDownView;
	private LinearLayout mParcelLLy;
	
	private RelativeLayout mContent;
	
	private UleTakePicManager mUleTPM;

	/**
	 * 1000 for a camera file path, 1001 for an album URI, -1 if the extra is missing.
	 */
	private int mType;
	
	/**
	 * The most recent submit thread; the handler ignores messages from any other thread.
	 */
	private PictureSubmitThread pst;
	
	/**
	 * Screen width and height in pixels, used as divisors for the sampling rate.
	 */
	private int pixelX;
	private int pixelY;
	
	/**
	 * Becomes true after the first load, so later focus changes do not reload the image.
	 */
	boolean isFirst;
	private Context mContext;
	
	/**
	 * Frame geometry captured on the first user interaction; each value is -1 until then.
	 */
	private int mTop = -1;
	private int mLeft = -1;
	private int mWidth = -1;
	private int mHeight = -1;
	private int mRight = -1;
	private int mBottom = -1;
	
	/**
	 * Bytes produced by the submit thread, passed to the manager together with the result name.
	 */
	public byte[] mPicByte;
	
	private boolean isSetFrame;
	private int mSetWidth;
	private int mSetHeigh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before initView, which reads isSetFrame and the frame size.
		getIntentInfo();
		mUleTPM = UleTakePicManager.newUleTakePicManagerInstance();
		super.onCreate(savedInstanceState);
		initView();
		setHanlder();
	}
	
	private void getIntentInfo(){
		Intent initIntent = getIntent();
		Bundle bundle = initIntent.getExtras();
		// Requires extras; every pageSwitch call in PicBridgeActivity supplies a bundle.
		isSetFrame = bundle.getBoolean(PicBridgeActivity.ISSETFRAME);
		if(isSetFrame){
			mSetWidth = bundle.getInt(PicBridgeActivity.PICWIDTH);
			mSetHeigh = bundle.getInt(PicBridgeActivity.PICHEIGH);
		}
		mType = bundle.getInt("Picture_Type",-1);
		if(mType==1000){
			mImagePath = bundle.getString("ImageValue");
		}
		else if(mType==1001){
			mAlbumUri = bundle.getParcelable("ImageValue");
		}
		bundle.clear();
	}
	
	/**
	 * 初始化Activity
	 */
	private void initView(){
		// The application context is used only to read the display metrics.
		mContext = getApplicationContext();
		pixelX = mContext.getResources().getDisplayMetrics().widthPixels;
		pixelY = mContext.getResources().getDisplayMetrics().heightPixels;
		setContentView(RLoader.layout(getPackageName(), "utp_pictureimage_layout"));
		mContent = (RelativeLayout)findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_content_rl"));
		mReturnBtn = (Button)findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_return_BN"));
		mSubmitBtn = (Button)findViewById(RLoader.id(getPackageName(), "utp_pictureAcitivity_submit_BN"));
		mShowImage = (FetchZoomImageView)findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_zoom_img"));
		mFetchImage = (ImageView)findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_frame_img"));
		mUpView = findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_up_V"));
		mDownView = findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_down_V"));
		mParcelLLy = (LinearLayout)findViewById(RLoader.id(getPackageName(), "utp_pictureActivity_parcel_lly"));
		// The frame size is set on the layout params before the first layout pass, so it applies
		// when the view is first measured.
		if(isSetFrame){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mFetchImage.getLayoutParams();
			params.width = mSetWidth;
			params.height = mSetHeigh;
		}
	}
	
	/**
	 * 为Activity 控件设置监听器
	 */
	private void setHanlder(){
		// Submission continues only when the zoom view delivers its bitmap through this callback.
		mShowImage.setOnFetchBitmapEvent(new FetchZoomImageView.onFetchBitmapEvent() {
			
			@Override
			public void onFetchBimapEvent(Bitmap bitmap) {
				submitPicture(bitmap);
			}
		});
		mReturnBtn.setOnClickListener(onclick);
		mSubmitBtn.setOnClickListener(onclick);
	}
	
	/**
	 * 将图片上传
	 * @param fileStr 网络传输后得到的文件名
	 */
	private void subPic2Service(String fileStr){
		mUleTPM.onConveyData2Net(fileStr,mPicByte);
	}
	
	/**
	 * 使用UleTakePicManager提交数据
	 * @param bitmap 需要提交的bitmap对象
	 */
	private void submitPicture(Bitmap bitmap){
		// The manager's dialog opens before the thread starts; mHandler closes it when the result
		// is empty.
		mUleTPM.onStartDialog(PictureImgActivity.this);
		pst = new PictureSubmitThread();
		// The handler and bitmap must be set before getDate, because results come back to mHandler
		// with this thread as msg.obj.
		pst.setParmas(mHandler,bitmap);
		pst.getDate();
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==mReturnBtn){
				deleteImgFromLoacl();
				finish();
			}
			else if(v==mSubmitBtn){
				// The camera file is deleted right after the view is asked for its bitmap; album
				// pictures are never deleted.
				mShowImage.fetchPic2Bitmap();
				deleteImgFromLoacl();
			}
		}
	};
	
	/**
	 * Created in a field initializer on the thread that builds the activity, so messages are
	 * handled on that thread's looper.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MSGWHAT){
				PictureSubmitThread temp = (PictureSubmitThread)msg.obj;
				// Messages from an older PictureSubmitThread are dropped by this identity check.
				if(pst==temp){
					// An empty result only closes the dialog; a non-empty one stores the thread's
					// bytes, then forwards them with the name.
					if(TextUtils.isEmpty(temp.resultStr)){
						mUleTPM.onEndDialog();
					}
					else{
						mPicByte = pst.tempBytes;
						subPic2Service(temp.resultStr);
					}
				}
			}
		}
	};
	
	/**
	 * Samples by the smaller of (short side / screen width) and (long side / screen height), never
	 * less than 1. For example, 3000x4000 on a 1080x1920 screen gives 3000/1080=2 and 4000/1920=2,
	 * so the rate is 2; 2000x4000 gives 1 and 2, so the rate is 1.
	 */
	private Bitmap getImageBitmap(String imagePath){
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imagePath, options);
	    // Determine how much to scale down the image
	    options.inJustDecodeBounds = false;
	    int bitX,bitY,rateX,rateY,rate;
	    if(options.outHeight>options.outWidth){
	    	bitX = options.outWidth;
	    }
	    else{
	    	bitX = options.outHeight;
	    }
	    
	    if(options.outHeight>options.outWidth){
	    	bitY = options.outHeight;
	    }
	    else{
	    	bitY = options.outWidth;
	    }
	    rateX = bitX/pixelX;
 		rateY = bitY/pixelY;
		if(rateX > rateY){
			rate = rateY;
		}
		else{
			rate = rateX;
		}
		if(rate<=0){
			rate = 1;
		}
	    if(pixelX==0||pixelY==0){
	    	bitmap = BitmapFactory.decodeFile(imagePath, options);
	    }
	    else{
	    	options.inSampleSize = rate;
	    	bitmap = BitmapFactory.decodeFile(imagePath, options);
	    } 
		return bitmap;
	}
	
	private Bitmap getImageBitmap(Uri mAlbumUri) throws FileNotFoundException, IOException{
		Bitmap bitmap;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    InputStream input = getContentResolver().openInputStream(mAlbumUri);
	    BitmapFactory.decodeStream(input, null, options);
	    options.inJustDecodeBounds = false;
	    int rateX = options.outWidth/pixelX;
		int rateY = options.outHeight/pixelY;
		int rate;
		if(rateX > rateY){
			rate = rateY;
		}
		else{
			rate = rateX;
		}
		if(rate<=0){
			rate = 1;
		}
		if(pixelX==0||pixelY==0){
			bitmap = BitmapFactory.decodeStream(input, null, options);
	    }
	    else{
	    	options.inSampleSize = rate;
	    	bitmap = BitmapFactory.decodeStream(input, null, options);
	    }
		input.close();
		return bitmap;
	}
	
	/**
	 * Returns the MediaStore data column for the URI, or the URI's raw path when there is no
	 * cursor, no such column or no row.
	 */
	public String getPath(Uri uri){
		String[] projection = { MediaStore.Images.Media.DATA }; 
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null); 
		if (cursor == null) {
            return uri.getPath();
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return uri.getPath();
            }
            return cursor.getString(column_index);
        } 
	}
	
	/**
	 * 根据文档路径，加载图片到ImageView中
	 */
	private void loadImageBySite(){
		// Scales the view so the bitmap fits the frame. For a 1600x1200 bitmap with a frame 600
		// high, the view is 800x600; that stays, since 800 is within a content width of 1080. With
		// a frame 900 high, the width would be 1200, so the height becomes 1080*1200/1600=810 and
		// the width fills the parent. Portrait bitmaps work the same way, matching the frame width
		// and capping the height at the content height.
		Bitmap bitmapIamge = null;
		if(mType==1000){
			bitmapIamge = getImageBitmap(mImagePath);
		}
		else if(mType==1001){
			bitmapIamge = getImageBitmap(getPath(mAlbumUri));
		}
		if(bitmapIamge!=null){
			float zoom;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mShowImage.getLayoutParams();
			if(bitmapIamge.getWidth()>=bitmapIamge.getHeight()){
				params.height = mFetchImage.getHeight();
				params.width = params.height*bitmapIamge.getWidth()/bitmapIamge.getHeight();
				zoom = (float)params.width/mContent.getWidth();
				if(zoom>1){
					params.height = mContent.getWidth()*bitmapIamge.getHeight()/bitmapIamge.getWidth();
					params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				}
				mShowImage.setImageBitmap(bitmapIamge);
			}
			else{
				params.width = mFetchImage.getWidth();
				params.height = params.width*bitmapIamge.getHeight()/bitmapIamge.getWidth();
				zoom = (float)params.height/mContent.getHeight();
				if(zoom>1){
					params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					params.width = mContent.getHeight()*bitmapIamge.getWidth()/bitmapIamge.getHeight();
				}
				mShowImage.setImageBitmap(bitmapIamge);
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only on the first focus gain, when mFetchImage and mContent have been laid out and
		// report real sizes.
		if(hasFocus&&(!isFirst)){
			loadImageBySite();
			isFirst = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Small unit conversion
	 * @param ctx
	 * @param dip
	 * @return pix value
	 */
	public int dip2Px(Context ctx,float dip){
		// Rounds by adding 0.5 before truncating; for example, 3 dip at density 1.5 gives
		// 4.5+0.5=5 px.
		float density = ctx.getResources().getDisplayMetrics().density;
		dip *= density;
		float px = dip+0.5f;
		return (int)px;
	}
	
	private void deleteImgFromLoacl(){
		// Only camera photos are deleted; album files belong to the user's gallery.
		if(mType!=1001){
			File fileImage = new File(mImagePath);
			if(fileImage.isFile()){
				fileImage.delete();
			}
		}
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// The tag on mFetchImage records whether the geometry has been sent, so the zoom view
		// receives it only once.
		Boolean isInit = (Boolean)mFetchImage.getTag();
		if(isInit==null){
			isInit = false;
		}
		if(!isInit){
			// Top and bottom come from the enclosing layout; left, right, width and height come
			// from the frame image.
			mTop = mParcelLLy.getTop();
			mLeft = mFetchImage.getLeft();
			mWidth = mFetchImage.getWidth();
			mHeight = mFetchImage.getHeight();
			mRight = mFetchImage.getRight();
			mBottom = mParcelLLy.getBottom();
			mShowImage.loadFetchPictureIMG(mTop, mLeft, mWidth, mHeight, mRight, mBottom);
			isInit = true;
		}
		mFetchImage.setTag(isInit);
	}
	
	@Override
	protected void onDestroy() {
		if(mShowImage!=null){
			// Detaches the bitmap from the view when the activity is destroyed.
			mShowImage.setImageBitmap(null);
		}
		super.onDestroy();
	}
	
	/**
	 * mHandler accepts only messages whose what equals this value.
	 */
	public static int MSGWHAT = 10001;
}
