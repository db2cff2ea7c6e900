/*
 * Launches either the system camera or the system image picker, depending on an int extra in the
 * starting intent. The camera writes to a timestamped JPEG in a directory passed in the intent. On
 * the result, the picture is checked: a camera photo must exist as a file, and an album URI must
 * resolve to a path that decodes with a positive height. If it passes, its path or URI, the
 * request code as Picture_Type and the optional frame size go to PictureImgActivity, and this
 * activity finishes. Every failed check finishes without forwarding anything. The photo path is
 * kept in the saved instance state, so the result handler can still find the file after the
 * activity is recreated.
 */
package com.norvavel.ule.liberary.UleTakePic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PicBridgeActivity extends Activity{
	
	/**
	 * Selects PICCAMERA or PICALBUM; any other value, including the 0 getInt returns when the key
	 * is absent, launches nothing.
	 */
	public static final String PICTYPE = "pic_type";
	public static final int PICCAMERA = 1;
	public static final int PICALBUM = 2;
	/**
	 * Used twice: as the intent key for the directory where camera photos go, and as the
	 * saved-state key for the full photo path.
	 */
	public static final String PICTEMPSTR = "pictempStr";
	
	public static final String PICWIDTH = "pic_width";
	public static final String PICHEIGH = "pic_heigh";
	/**
	 * PICWIDTH and PICHEIGH are read only when this flag is true; otherwise both sizes are -1.
	 */
	public static final String ISSETFRAME = "is_set_frame";
	
	/**
	 * Full path of the camera output file, built from mPathFile, the directory taken from the
	 * intent.
	 */
	private String mPicTempName;
	private String mPathFile;
	
	private boolean isSetFrame;
	private int width;
	private int heigh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Must run before any content is set, so it comes before super.onCreate.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 if(savedInstanceState!=null){
			 // Restored before getIntentInfo, so a camera result that arrives after recreation
			 // still knows which file to check.
			 mPicTempName = savedInstanceState.getString(PICTEMPSTR);
		 }
		 getIntentInfo();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PICTEMPSTR, mPicTempName);
	}
	
	@Override
	protected void onDestroy() {
		// Resets the frame settings so stale values cannot be forwarded.
		width = -1;
		heigh = -1;
		isSetFrame = false;
		super.onDestroy();
	}
	
	private void getIntentInfo(){
		Bundle bd = getIntent().getExtras();
		if(bd!=null){
			int type = bd.getInt(PICTYPE);
			isSetFrame = bd.getBoolean(ISSETFRAME);
			if(isSetFrame){
				width = bd.getInt(PICWIDTH,-1);
				heigh = bd.getInt(PICHEIGH,-1);
			}
			else{
				width = -1;
				heigh = -1;
			}
			switch(type){
			case PICCAMERA:
				// mPathFile must be set before openCamera4Pic, because getImagePicTempName builds
				// the file name from it.
				mPathFile  = bd.getString(PICTEMPSTR);
				openCamera4Pic();
				break;
			case PICALBUM:
				openAlbum4Pic();
				break;
			}
			// The request type is cleared after use so a recreated activity does not read the same
			// picture request a second time; the frame settings stay in the intent, the photo name in
			// the saved state.
			getIntent().removeExtra(PICTYPE);
		}
	}
	
	/**
	 * 启动系统照相机
	 */
	private void openCamera4Pic(){
		getImagePicTempName();
		openCaramLayout();
	}
	
	/**
	 * 设置照片相对路径
	 */
	private void getImagePicTempName(){
		SimpleDateFormat   dateFormat   =   new   SimpleDateFormat("yyyyMMddHHmmssssssssssss");   
		String  timeStr  =  dateFormat.format(new   Date(System.currentTimeMillis()));   
		// For example, a directory "dir" gives "dir/Ule<timestamp>.jpg".
		mPicTempName = new StringBuilder(mPathFile).append("/Ule").append(timeStr).append(".jpg").toString();
		Log.d(toString(),"mPic value is :"+mPicTempName);
	}
	
	/**
	 * 启动系统照相机界面
	 */
	private void openCaramLayout(){
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file URI, so the result is judged by checking
		// the file, not the returned intent.
		Uri imageUri = Uri.fromFile(new File(mPicTempName));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Request codes 1000 (camera) and 1001 (album) are matched in onActivityResult and also
		// passed on as Picture_Type.
		startActivityForResult(openCameraIntent, 1000);
	}
	
	/**
	 * 启动系统相册
	 */
	private void openAlbum4Pic(){
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(openAlbumIntent, 1001);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success is judged by whether the output is a regular file, not by resultCode; a
		// cancelled capture leaves no file, and the activity finishes.
		if(requestCode==1000){
			File filePic = new File(mPicTempName);
			if(!filePic.isFile()){
				finish();
			}
			else{
				Bundle	pictureBundle = new Bundle();
				pictureBundle.putString("ImageValue", mPicTempName);
				pictureBundle.putInt("Picture_Type", 1000);
				if(isSetFrame){
					pictureBundle.putBoolean(PicBridgeActivity.ISSETFRAME, isSetFrame);
					pictureBundle.putInt(PicBridgeActivity.PICWIDTH, width);
					pictureBundle.putInt(PicBridgeActivity.PICHEIGH, heigh);
				}
				// pageSwitch starts PictureImgActivity and finishes this activity; the frame
				// fields are then reset to their defaults.
				pageSwitch(PictureImgActivity.class, pictureBundle);
				width = -1;
				heigh = -1;
				isSetFrame = false;
			}
		}
		else if(requestCode==1001){
			if(data!=null){
				Uri uri = data.getData();
				if(uri!=null){
					// Only URIs whose resolved path decodes as an image are forwarded; all other
					// cases finish.
					if(isAblumPicture(uri)){
						Bundle pictureBundle = new Bundle();
						pictureBundle.putInt("Picture_Type", 1001);
						// The URI is stored as a Parcelable under the same "ImageValue" key that
						// holds the camera path, and PictureImgActivity reads it back by
						// Picture_Type.
						pictureBundle.putParcelable("ImageValue", uri);
						if(isSetFrame){
							pictureBundle.putBoolean(PicBridgeActivity.ISSETFRAME, isSetFrame);
							pictureBundle.putInt(PicBridgeActivity.PICWIDTH, width);
							pictureBundle.putInt(PicBridgeActivity.PICHEIGH, heigh);
						}
						pageSwitch(PictureImgActivity.class,pictureBundle);
						width = -1;
						heigh = -1;
						isSetFrame = false;
					}
					else{
						finish();
					}
				}
				else{
					finish();
				}
			}
			else{
				finish();
			}
		}
	}
	
	/**
	 * 判断是否为照片
	 * @param uri
	 * @return
	 */
	private boolean isAblumPicture(Uri uri){
		String path = getPath(uri);
		boolean isAlbum;
		if(TextUtils.isEmpty(path)){
			isAlbum = false;
		}
		else{
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // Only the image header is read, which sets outHeight without allocating pixels; if
		    // decoding fails, outHeight is not positive.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(path, options);
		    if(options.outHeight>0){
		    	isAlbum = true;
		    }
		    else{
		    	isAlbum = false;
		    }
		}
		return isAlbum;
	}
	
	/**
	 * 换取路径
	 * @param uri
	 * @return
	 */
	private String getPath(Uri uri){
		String path = uri.getPath();
		String[] projection = { MediaStore.Images.Media.DATA }; 
		// If the query returns no cursor, no data column or no row, the raw URI path is kept.
		Cursor cursor = managedQuery(uri, projection, null, null, null); 
		if(cursor!=null){
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if(column_index>=0 && cursor.moveToFirst()){
				path = cursor.getString(column_index); 
			}
		}
		return path;
	}
	
	protected void pageSwitch(Class<? extends Activity> clsName,Bundle bn){
		// Nothing is started from an activity that is already finishing.
		if(!isFinishing()){
			Intent i = new Intent(this,clsName);
			if(bn!=null){
				i.putExtras(bn);
			}
			// If PictureImgActivity is already in the task, the activities above it are cleared.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}
}
