/*
 * Keeps one shared manager that opens PicBridgeActivity to take a photo or pick one from the
 * album, passing the options as Bundle extras, and forwards upload progress to one registered
 * listener. Picture bytes given to onConveyData2Net are held until onSuccessConveyData2Net hands
 * them, with the returned URL, to the listener. The activity stored by onStartDialog is finished
 * on success and then cleared on success or failure. Data is only delivered if onStartDialog
 * supplied a live activity before the success call.
 */
package com.norvavel.ule.liberary.UleTakePic.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.liberary.UleTakePic.PicBridgeActivity;

public class UleTakePicManager {
	/**
	 * Created lazily under the class lock and never replaced, so the listener, held bytes and
	 * activity are shared by every caller.
	 */
	private static UleTakePicManager instance = null;
	private UleTakePicManagerEventLinster _l;
	private byte[] mBye;
	private Activity mAty;
	private UleTakePicManager() {
	}
	/**
	 * 创建一个实例
	 */
	public synchronized static UleTakePicManager newUleTakePicManagerInstance(){
		 if (instance == null) {
			 instance=new UleTakePicManager();
	     }
		 return instance;
	}
	/**
	 * 打开
	 * @param context
	 * @param pathStr 文件夹路径
	 * @param isSetFrame  是否需要识框进行裁剪  TRUE 是，FALSE 不用直接在整张照片进行截取
	 * @param width  图片的宽，0或负值时将判断为不限制
	 * @param heigh  图片的高，0或负值时将判断为不限制
	 */
	public void openCamera4Pic(Context context,String pathStr,boolean isSetFrame,int width,int heigh){
		Bundle bd=new Bundle();
		// pic_type selects the camera path; the other extras carry the folder path, crop choice
		// and size limits under fixed keys.
		bd.putInt("pic_type", PicBridgeActivity.PICCAMERA);
		bd.putString("pictempStr",pathStr);
		bd.putBoolean("is_set_frame", isSetFrame);
		bd.putInt("pic_width", width);
		bd.putInt("pic_heigh", heigh);
		// With a null context nothing is launched and the bundle is dropped.
		if (context!=null) {
			Intent i=new Intent(context, PicBridgeActivity.class);
			i.putExtras(bd);
			context.startActivity(i);
		}
	}
	/**
	 * 从手机磁盘选择
	 * @param context
	 * @param isSetFrame  是否需要识框进行裁剪
	 * @param width  图片的宽，0或负值时将判断为不限制
	 * @param heigh  图片的高，0或负值时将判断为不限制
	 */
	public void openAlbum4Pic(Context context,boolean isSetFrame,int width,int heigh){
		Bundle bd=new Bundle();
		// Same extras as the camera path except that no folder path is sent.
		bd.putInt("pic_type", PicBridgeActivity.PICALBUM);
		bd.putBoolean("is_set_frame", isSetFrame);
		bd.putInt("pic_width", width);
		bd.putInt("pic_heigh", heigh);
		if (context!=null) {
			Intent i=new Intent(context, PicBridgeActivity.class);
			i.putExtras(bd);
			context.startActivity(i);
		}
	}
	/**
	 * Holds the bytes for the later success call and gives the listener the path so it can begin
	 * the upload.
	 */
	public void onConveyData2Net(String tempStr,byte[] picByte){
		mBye=picByte;
		if (_l!=null) {
			_l.onGetData2Net(tempStr);
		}
	}
	/**
	 * 开始联网
	 */
	public void onStartDialog(Activity aty){
		mAty = aty;
		if (_l!=null) {
			_l.onStartDialogEventLinster(aty);	
		}
	}
	/**
	 * 结束联网
	 */
	public void onEndDialog(){
		if (_l!=null) {
			_l.onEndDialogEventLinster();
		}
	}
	public void onSuccessConveyData2Net(String url){
		onEndDialog();
		// If no activity was stored or it is already finishing, the listener gets nothing and the
		// bytes stay held.
		if(mAty != null && !mAty.isFinishing()){
			if (_l!=null) {
				_l.onReturnBackData(url,mBye);
				// Bytes are released only after they have been delivered.
				mBye=null;
			}
			mAty.finish();
		}
		// Cleared in every case so a later success cannot finish a stale activity.
		mAty = null;
	}
	/**
	 * 请求数据失败
	 */
	public void onFailConvyData2Net(){
		// Failure closes the dialog but keeps mBye; the next onConveyData2Net call overwrites it.
		onEndDialog();
		mAty = null;
	}
	public void setUleTakePicManagerEventLinster(UleTakePicManagerEventLinster item){
		_l=item;
	}
	public void removeUleTakePicManagerEventLinster(UleTakePicManagerEventLinster item){
		// Removes only the listener that is currently registered; passing any other one leaves it
		// in place.
		if (_l==item) {
			_l=null;
		}
	}
	public interface UleTakePicManagerEventLinster{
		public void onGetData2Net(String filePathStr);
		/**
		 * 数据返回
		 */
		public void onReturnBackData(String url,byte[] dataBye);
		/**
		 * 开启联网提示框
		 */
		public void onStartDialogEventLinster(Activity aty);
		public void onEndDialogEventLinster();
	}
}
