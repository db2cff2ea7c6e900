/*
 * Compresses a bitmap to JPEG on a background thread, lowering quality until the output fits in 30
 * KB or quality reaches its floor, then Base64- and URL-encodes the bytes and posts this object to
 * the handler. setParmas must be called before getDate, and the receiver reads resultStr and
 * tempBytes from the message object.
 */
package com.norvavel.ule.liberary.UleTakePic.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.norvavel.ule.common.thread.threadspool;
import com.norvavel.ule.liberary.UleTakePic.PictureImgActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 将提交上来的图片进行压缩并且转码
 */
public class PictureSubmitThread {
	private Handler mHandler=null;
	public Bitmap mBitmap;
    private onResult4PicSumbitEventListener _l;
	/**
	 * JPEG quality; starts at 100, drops by 10 per retry and is not reset, so a reused instance
	 * starts from its last value.
	 */
	private int ratio=100;
	public String resultStr="";
	public byte[] tempBytes;
	public static threadspool mPool=null;
	public PictureSubmitThread() {

	}
	/**
	 * 初始化参数
	 * @param handler
	 * @param bitmap
	 */
	public void setParmas(Handler handler,Bitmap bitmap){
		mBitmap=bitmap;
		mHandler=handler;
	}
	private void CompressSize() {
	}
	/**
	 * 对图片进行压缩
	 */
	public void CompressPic(){
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, ratio, bas);
		// Limit is 30*1024 = 30720 bytes; qualities 100, 90, … 10 are tried, and at 10 the result
		// is encoded whatever its size.
		if (bas.size()>30*1024) {
			try {
				if (ratio>10) {
					bas.close();
					ratio=ratio-10;
					CompressPic();
				}else {
					
				fileToString(bas);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			fileToString(bas);
		}
	}

	/**
	 * 通过Hanlder传递给接口的activity
	 * @param bos
	 */
	private void fileToString(ByteArrayOutputStream bos) {
		// The bitmap is recycled before the message is sent, so the receiver cannot draw mBitmap.
		mBitmap.recycle();
		String temp="";
		try {
			String t=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			// If encoding throws, temp stays "" and resultStr is empty.
			temp=URLEncoder.encode(t);
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultStr=temp;
		// Raw JPEG bytes, not the encoded string.
		tempBytes=bos.toByteArray();
		mHandler.obtainMessage(PictureImgActivity.MSGWHAT, this).sendToTarget();
	}
	/**
	 * 开始进程上传
	 */
	public void getDate(){
		// With no pool each call starts its own thread; with a pool the thread is pushed to it and
		// a push failure is only logged.
		if (mPool==null) {
			 new picThread().start();
		}else {
			try {
				mPool.push(new picThread());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	class picThread extends Thread{
		@Override
		public void run() {
			CompressSize();
			CompressPic();
			super.run();
		}
	}
	public void setOnResult4PicSumbitEventListener(onResult4PicSumbitEventListener listner){
		_l=listner;
	}
	public interface onResult4PicSumbitEventListener{
		public void onSuccess(Bitmap bitmap,String resultStr);
		public void onFailure();
	}
}
