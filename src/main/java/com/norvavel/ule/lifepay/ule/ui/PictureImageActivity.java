/*
 * Shows one picture, given either as a file path or as a content Uri, inside a square crop frame,
 * then uploads the cropped result as the user's avatar. onCreate reads the source from the intent,
 * builds the views and sizes the frame, decodes a downsampled bitmap and wires the listeners. On
 * the first user interaction, the frame bounds are handed to the zoom view. Submitting passes the
 * cropped bitmap through submitPicture, which lowers JPEG quality toward 30 KB, Base64- and
 * URL-encodes the bytes into resultStr and sends them to the avatar service. The activity closes
 * only after a successful upload or on return.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyUsrAvatarService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AvatarModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.personal.FetchZoomImage;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class PictureImageActivity extends Base {

	public static final String BYTEARRAY = "ByteArray";
	public static final String PICKEY = "PicKey";

	public static int MSGWHAT = 10001;
	private Context mContext;
	private Button mReturnBtn;
	private Button mSubmitBtn;
	private FetchZoomImage mShowImage;
	private ImageView mFetchImage;

	private int mType;
	private String mImagePath;
	private Uri mAlbumUri;

	private View mUpView;

	private View mDownView;

	private LinearLayout mParcelLLy;
	/**
	 * Frame bounds in pixels. They stay -1 until onUserInteraction first reads them from the
	 * laid-out views.
	 */
	private int mTop = -1;

	private int mLeft = -1;

	private int mWidth = -1;

	private int mHeight = -1;

	private int mRight = -1;

	private int mBottom = -1;

	public Bitmap mBitmap;

	public byte[] mPicByte;

	/**
	 * Side of the square frame in pixels. setFetchView replaces the 200 default, and
	 * loadImageBySite fits the image's shorter side to it.
	 */
	private int mTempW = 200;

	private int mTempH = 200;

	private int pixelX;// 屏幕的尺寸

	private int pixelY;
	
	public byte[] tempBytes;
	
	/**
	 * JPEG quality from 100 down to 10, stepped down by CompressPic.
	 */
	private int ratio = 100;
	
	/**
	 * Encoded upload payload, filled by fileToString. submitPicture sends nothing while it is null
	 * or empty.
	 */
	public String resultStr = "";

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Return removes the path-type source file before closing.
			if (v == mReturnBtn) {
				deleteImgFromLoacl();
				finish();

			} else if (v == mSubmitBtn) {
				// Submitting does not close the screen here; finish happens only in the upload
				// success callback.
				mShowImage.fetchPic2Bitmap();
				deleteImgFromLoacl();

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so mType and the image source are set first. initView must
		// precede loadImageBySite, which needs the screen size and frame side, and setHanlder,
		// which needs the views.
		getIntentInfo();
		super.onCreate(savedInstanceState);
		initView();
		loadImageBySite();
		setHanlder();

	}

	private void getIntentInfo() {
		Intent initIntent = getIntent();
		Bundle bundle = initIntent.getExtras();
		if (bundle != null) {
			// Without Picture_Type the type is -1, neither source field is set and no image is
			// loaded.
			mType = bundle.getInt("Picture_Type", -1);
			if (mType == 1000) {
				mImagePath = bundle.getString("ImageValue");
			} else if (mType == 1001) {
				mAlbumUri = bundle.getParcelable("ImageValue");
			}
			bundle.clear();
		}
	}

	private void initView() {
		mContext = this.getApplicationContext();
		pixelX = mContext.getResources().getDisplayMetrics().widthPixels;
		pixelY = mContext.getResources().getDisplayMetrics().heightPixels;
		setContentView(R.layout.ulife_pictureimage_layout);
		mReturnBtn = (Button) findViewById(R.id.pictureActivity_return_BN);
		mSubmitBtn = (Button) findViewById(R.id.pictureAcitivity_submit_BN);

		mShowImage = (FetchZoomImage) findViewById(R.id.pictureActivity_zoom_img);

		mFetchImage = (ImageView) findViewById(R.id.pictureActivity_frame_img);

		mUpView = findViewById(R.id.pictureActivity_up_V);

		mDownView = findViewById(R.id.pictureActivity_down_V);

		mParcelLLy = (LinearLayout) findViewById(R.id.pictureActivity_parcel_lly);

		setFetchView();

	}

	private void setFetchView() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFetchImage
				.getLayoutParams();
		int mW = UtilTools.getDisplayWidth(mContext);
		int mH = UtilTools.getDisplayHeight(mContext);
		// Screen height less two 50 dp bands. The frame side is the smaller of this and the screen
		// width; for example, 1080x1920 with bands of 150 px gives 1620, so the frame is
		// 1080x1080.
		int tempH = mH - UtilTools.dip2Px(mContext, 50) - UtilTools.dip2Px(mContext, 50);
		if (mW <= tempH) {
			layoutParams.width = mW;
			layoutParams.height = mW;
			mTempW = mW;
			mTempH = mW;
		} else {
			layoutParams.width = tempH;
			layoutParams.height = tempH;
			mTempW = tempH;
			mTempH = tempH;
		}
		UleLog.error("mTempW", String.valueOf(mTempW));
		UleLog.error("mTempH", String.valueOf(mTempH));
		mFetchImage.setLayoutParams(layoutParams);

	}

	private void setHanlder() {
		mShowImage.setOnFetchBitmapEvent(new FetchZoomImage.onFetchBitmapEvent() {

			@Override
			public void onFetchBimapEvent(Bitmap fetchBitmap) {
				submitPicture(fetchBitmap);
			}
		});

		mReturnBtn.setOnClickListener(onclick);
		mSubmitBtn.setOnClickListener(onclick);

	}

	private void submitPicture(Bitmap bitmap) {
		mBitmap = bitmap;
		ratio = 100;
		
		CompressPic();

		// An empty result, for example after an encoding exception, skips the upload entirely.
		if(resultStr!=null && !resultStr.equals("")){
			AsyncShoppingModifyUsrAvatarService avatarService = new AsyncShoppingModifyUsrAvatarService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "PERSONAL_CENTER",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID,
					PostLifeApplication.domainUser.userID,resultStr);
			avatarService.setHttps(true);
			avatarService
					.setModifyUsrAvatarServiceLinstener(new AsyncShoppingModifyUsrAvatarService.ModifyUsrAvatarServiceLinstener() {

						@Override
						public void Success(httptaskresult result,
								AvatarModle avatar) {
							app.endLoading();
							// Closes only when the code is "0000" and an image URL came back. The
							// server message is toasted on every Success, whether or not the
							// screen closes.
							if (avatar.returnCode.equals("0000")) {
								if(avatar.imgUrl!=null && !avatar.imgUrl.equals("")){
									finish();
								}
							}
							app.openToast(mContext, avatar.returnMessage);
						}

						@Override
						public void Start(httptaskresult result) {
							app.startLoading(PictureImageActivity.this);
						}

						@Override
						public void Failure(httptaskresult result) {
							// Failure only hides the loading indicator, so the user stays on this
							// screen and can submit again.
							app.endLoading();
						}
					});
			try {
				// Exceptions here are printed and swallowed; no toast is shown for them.
				avatarService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		
	}

	
	/**
	 * This recurses and lowers the JPEG quality by 10 each time while the output is over 30KB,
	 * down to quality 10. For example, 100, 90, and so on down to 10 is at most 10 passes. At 10
	 * the result is used whatever its size. ratio is reset before each submit, so every submit
	 * starts from quality 100.
	 */
	public void CompressPic(){
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, ratio, bas);
		UleLog.debug("PictureSubmit length :", bas.size()+"");
		
		// 30 * 1024 = 30720 bytes is the size threshold.
		if(bas.size()>30*1024)
			try {
				if(ratio>10){//压缩后图片大于30kb时降低质量继续压缩
					bas.close();
					ratio -= 10 ;
	                CompressPic();
	            }else{
	            	fileToString(bas);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		else{
			fileToString(bas);
		}
		
	}
	
	private void fileToString(ByteArrayOutputStream bos) {
		// After recycling, this bitmap cannot be drawn or compressed again; each submit supplies a
		// new one through submitPicture.
		mBitmap.recycle();
		 String temp = "";
		  try {
		   // 转化为base64
		   String t = Base64.encodeToString(bos.toByteArray(), android.util.Base64.DEFAULT);
		   // Base64.DEFAULT inserts line breaks, which the one-argument URLEncoder.encode turns
		   // into escapes along with '+', '/' and '='.
		   temp = URLEncoder.encode(t);
		   bos.close();
		   
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  resultStr =temp;
		 }

	// 获取本地图片调用此方法
	private Bitmap getImageBitmap(String imagePath) {

		// A first bounds-only pass reads the size without allocating pixels, and a second pass
		// decodes with inSampleSize. The sample rate is the smaller of shorter side / screen width
		// and longer side / screen height, in integer division with a floor of 1. For example,
		// 3000x4000 on a 1080x1920 screen gives 3000/1080 = 2 and 4000/1920 = 2, so it decodes at
		// 1500x2000.
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 只读取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;

		// 得到X，Y哪个小
		int bitX;
		if (options.outHeight > options.outWidth) {
			bitX = options.outWidth;
		} else {
			bitX = options.outHeight;
		}

		// 得到X,Y哪个大
		int bitY;
		if (options.outHeight > options.outWidth) {
			bitY = options.outHeight;
		} else {
			bitY = options.outWidth;
		}

		int rateX = bitX / pixelX;
		int rateY = bitY / pixelY;
		int rate = 1;
		if (rateX > rateY) {
			rate = rateY;
		} else {
			rate = rateX;
		}

		if (rate <= 0) {
			rate = 1;
		}
		Bitmap bitmap;

		if (pixelX != 0 && pixelY != 0) {
			options.inSampleSize = rate;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} else {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}

		if (bitmap != null) {
			// EXIF rotation is applied only on this file-path route; the Uri overload returns the
			// image as stored.
			int degree = readPictureDegree(imagePath);
			bitmap = rotaingImageView(degree, bitmap);
		}
		
		return bitmap;
	}
	
	/**
	 * Maps only the three rotate tags to 90, 180 or 270. Any other orientation, including flips,
	 * or an unreadable file, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates the whole bitmap around its origin with filtering; at 90 or 270 the result's width
	 * and height swap.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Unlike the path overload, the ratios here use raw width against screen width and raw height
	 * against screen height. For example, 4000x3000 on 1080x1920 gives rateX 3 and rateY 1, so
	 * rate is 1 and it decodes at full size.
	 */
	private Bitmap getImageBitmap(Uri mAlbumUri) throws FileNotFoundException,
			IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片尺寸
		options.inJustDecodeBounds = true;
		InputStream input = this.getContentResolver().openInputStream(
				mAlbumUri);
		BitmapFactory.decodeStream(input, null, options);
		options.inJustDecodeBounds = false;
		// 读取尺寸后流已被消耗，重新打开
		input.close();
		input = this.getContentResolver().openInputStream(mAlbumUri);

		int rateX = options.outWidth / pixelX;
		int rateY = options.outHeight / pixelY;
		int rate = 1;

		if (rateX > rateY) {
			rate = rateY;
		} else {
			rate = rateX;
		}
		if (rate <= 0) {
			rate = 1;
		}
		Bitmap bitmap;

		if (pixelX != 0 && pixelY != 0) {
			options.inSampleSize = rate;
			bitmap = BitmapFactory.decodeStream(input, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(input, null, options);
		}
		input.close();
		return bitmap;

	}


	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// If the query returns no cursor, the Uri's own path is used as the file path. With a
		// cursor, the first row's DATA column is used. The result is null when that value is null
		// or when there is no row or no DATA column.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String image_path;
		if (cursor == null) {
			image_path = uri.getPath();
		} else {
			int image_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			image_path = null;
			if (image_column_index >= 0 && cursor.moveToFirst()) {
				image_path = cursor.getString(image_column_index);
			}
		}
		return image_path;// 根据Uri找到具体图片存储路径
	}

	private void loadImageBySite() {
		Bitmap bitmapIamge = null;

		if (mType == 1000) {

			bitmapIamge = getImageBitmap(mImagePath);

		} else if (mType == 1001) {

			// Album images are also decoded through the file-path overload, using the resolved
			// path so that EXIF rotation applies. Without a path, the Uri is decoded directly.
			String albumPath = getPath(mAlbumUri);
			if (albumPath != null) {
				bitmapIamge = getImageBitmap(albumPath);
			} else {
				try {
					bitmapIamge = getImageBitmap(mAlbumUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The shorter image side is set to the frame side and the longer side is scaled by the
		// aspect ratio. For example, a 1500x2000 bitmap with a 1080 frame gets 1080x1440.
		if (bitmapIamge != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShowImage.getLayoutParams();
			if (bitmapIamge.getWidth() >= bitmapIamge.getHeight()) {
				params.height = mTempH;
				params.width = params.height * bitmapIamge.getWidth()
						/ bitmapIamge.getHeight();
			} else {
				params.width = mTempW;
				params.height = params.width * bitmapIamge.getHeight()
						/ bitmapIamge.getWidth();
			}

			mShowImage.setImageBitmap(bitmapIamge);
		}
	}

	private void deleteImgFromLoacl() {
		// Only path-type input is deleted; album images are left on disk.
		if (mType != 1001) {
			File fileImage = new File(mImagePath);
			if (fileImage.isFile()) {
				fileImage.delete();
			}
		}

	}

	@Override
	protected void jumpInner(Action act) {

	}

	@Override
	protected void notifyNetworkChange(boolean isConnected) {

	}


	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// The frame view's tag is a one-time flag. Bounds are read at the first touch, after
		// layout has given the views real positions, and are then passed to the zoom view once.
		// The top and bottom come from the enclosing layout, while left, right and size come from
		// the frame.
		Boolean isInit = (Boolean) mFetchImage.getTag();
		if (isInit == null) {
			isInit = false;
		}
		if (!isInit) {
			mTop = mParcelLLy.getTop();
			mLeft = mFetchImage.getLeft();
			mWidth = mFetchImage.getWidth();
			mHeight = mFetchImage.getHeight();
			mRight = mFetchImage.getRight();
			mBottom = mParcelLLy.getBottom();
			mShowImage.loadFetchPictureIMG(mTop, mLeft, mWidth, mHeight, mRight,
					mBottom);
            isInit = true;
		}

		mFetchImage.setTag(isInit);
	}

	@Override
	public void onDestroy() {
		// Detaches the displayed bitmap from the zoom view before the activity is torn down.
		if (mShowImage != null) {
			mShowImage.setImageBitmap(null);
		}
		super.onDestroy();
	}

}
