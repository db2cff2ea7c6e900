/*
 * Works out, on a worker thread, what each product item needs. Installed apps become UPDATE or
 * OPEN by version code. Apps that are not installed become DOWNLOADING, INSTALL or DOWNLOAD,
 * depending on an active download and on a local file whose size matches the server's
 * Content-Length. Items are changed in place, and after every item is done the same list goes to
 * the constructor's handler as a what=1 message.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.lifepay.ui.appmore.download.DownloadTask;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.file.fileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/*
 * 功能描述 	判断当前应用安装在手机上的状态
 */
public class PackageInfoLoaderTask implements Runnable{
	
	/**
	 * Starts null and is not assigned in this class, so start runs the task on a new Thread.
	 */
	private  ThreadsPool executor = null;
	private  List<PrdListItem> PrdArray = null;
	private Handler _handler;
	private ulifeandroiddevice dev = null;
	public PackageInfoLoaderTask(ulifeandroiddevice  mdev,List<PrdListItem> Array, Handler handler) throws Exception
	{
		if(Array == null && Array.size()<=0)
			throw new Exception("you must specify a Package name");
		
		if(handler == null)
			throw new Exception("you must specify a  Handler");
		PrdArray=Array;
		dev = mdev;
		_handler = handler;
	}
	
	@Override
	public void run() {
		packageInfo();
		completed();
		}
	
	/**
	 * The Handler is created on the calling thread, which then needs a Looper; it is used only to
	 * post the push when a pool is present.
	 */
	public void start(){
		Handler h = new Handler();

		if(executor!=null){
			        
			        h.post(new Runnable() {
			                
			                @Override
			                public void run() {
			                        try {
			                                executor.push(PackageInfoLoaderTask.this);
			                        } catch (Exception e) {
			                                e.printStackTrace();
			                        } 
			                }
			        });
		}else{
			new Thread(PackageInfoLoaderTask.this).start();
		}
		        
	}
	
	private  void packageInfo() {
			for(int i=0; i<PrdArray.size(); i++)
				checkAppInfo(PrdArray.get(i));
	}

	private void checkAppInfo(PrdListItem item){
		PackageInfo packageinfo = PackageInfoManager.LoadPackageInfoByName(item.packageName);
		if(packageinfo != null)
		{
			Log.d("package version info :_____________", packageinfo.versionCode+"");
			// The expected version is a string parsed to an int, so installed 3 against "5" gives
			// UPDATE, while 5 or 6 against "5" gives OPEN.
			if(packageinfo.versionCode < Integer.valueOf(item.versionCode)){
				item.appType = PrdListItem.APP_TYPE.UPDATE;
			}
			else{
		    	item.appType = PrdListItem.APP_TYPE.OPEN;
			}
		}
		else{
			// A download already under way for this URL takes priority, so any file on disk is
			// neither checked nor deleted.
			if(DownloadTask.alreadycreated(item.downloadUrl)){
				item.appType = PrdListItem.APP_TYPE.DOWNLOADING;
				return;
			}
		     	String filename= fileUtility.createFileName(item.downloadUrl);
		    	File file = fileUtility.findLocalFileInDownloadFolder(dev, filename);
				
		    	if(file!=null && compareLocalNetFile(file, item.downloadUrl)){
		    		item.fileUrl = file.getPath();
		    		item.appType = PrdListItem.APP_TYPE.INSTALL;
		    	}
		    	else{
		    		// A local file whose size differs from the server's is deleted before the item
		    		// is marked DOWNLOAD.
		    		if(file!=null)
		    			file.delete();
		    		item.appType = PrdListItem.APP_TYPE.DOWNLOAD;
		    	}			   	
		}		
	}
	
	private void completed()
	{
		// The message carries the caller's own list, now with appType and, for INSTALL items,
		// fileUrl filled in.
		Message message = _handler.obtainMessage(1,PrdArray);
		_handler.sendMessage(message);
	}
	
	private boolean compareLocalNetFile(File file,String fileUrl)
	{
		int filesize = 0;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				// available() is used as the file size. Files of 2 GB or more overflow the int.
				filesize = (int)fis.available();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			} finally {
				try {
					fis.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}
			
		// getContentLength gives -1 when the server sends no length, which never equals the
		// non-negative local size, so the result is false; a 1048576-byte file against
		// Content-Length 1048576 gives true.
		int urlsize = 0;
		HttpURLConnection urlcon = null;
		try{
			URL url = new URL(fileUrl); //对一个文件创建一个URL对象

			try { 
				urlcon = (HttpURLConnection) url.openConnection();
				urlsize = urlcon.getContentLength();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			if(urlcon != null)
				urlcon.disconnect();
		}
		if(filesize == urlsize)
			return true;
		return false;
	}
}
