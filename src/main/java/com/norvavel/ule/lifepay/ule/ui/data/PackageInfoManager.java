/*
 * Tracks installed apps for a product list. init stores a PackageManager and Context in static
 * fields that launchPackage, LoadPackageInfoByName and installPackage read, so it must run first.
 * Package add and remove broadcasts, matched by getIntentFilter, reach a receiver that calls
 * changeInstallState. That method finds matching listeners in AppLoader.applistenerStore, sets
 * their item's appType and tells them to refresh. installPackage hands a downloaded archive to the
 * system installer.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.file.fileUtility;
import com.norvavel.ule.lifepay.ule.ui.data.PrdListItem.APP_TYPE;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PackageInfoManager {
	private static PackageManager pm = null;
	private static Context _context = null;
	
	/**
	 * Keyed by the package name's hashCode; soft references let the runtime clear entries under
	 * memory pressure, after which the next lookup reloads from the PackageManager.
	 */
	private static HashMap<Integer, SoftReference<PackageInfo>>PackageInfoCache=new HashMap<Integer, SoftReference<PackageInfo>>();
	/**
	 * The receiver that unRegBroadcastReceiver unregisters: the one getBroadCastReceiver returned
	 * last, once it has been called.
	 */
	private static BroadcastReceiver receiver =	new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {// 接收安装广播
				// A data string such as "package:com.example.app" becomes "com.example.app" once
				// the prefix is removed.
				String packagename = intent.getDataString()
						.replaceFirst("package:", "");// 可以得到包名
				changeInstallState(APP_TYPE.OPEN, packagename);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {// 接收卸载广播
				String packagename = intent.getDataString()
						.replaceFirst("package:", "");
				changeInstallState(APP_TYPE.INSTALL, packagename);
			}
		}
	};

	public static synchronized void init(Context context) {
		// Only the first call stores the manager and context; later calls keep the first context.
		if (pm == null) {
			pm = context.getPackageManager();
			_context=context;
		}
	}

	public static void launchPackage(String packagename) {
		try {
			Intent intent = pm.getLaunchIntentForPackage(packagename);
			// The stored context may not be an Activity, so a new task is requested; a package
			// with no launch activity gives a null intent, and the resulting exception is caught
			// and printed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static PackageInfo LoadPackageInfoByName(String pkgname) {
		if (pkgname == null) {
			return null;
		}
		PackageInfo pif=null;
		Log.e(PackageInfoManager.class.toString(),pkgname);
		SoftReference<PackageInfo> refpkgif=PackageInfoCache.get(pkgname.hashCode());
		if(refpkgif!=null){
			Log.e(PackageInfoManager.class.toString(),pkgname+":from catche");
			// A cleared soft reference returns null here, which sends the lookup on to the
			// PackageManager below.
			pif=refpkgif.get();
		}
		if(pif==null)
		{
			try {
				// Flags 0 requests only the basic package details.
				pif = pm.getPackageInfo(pkgname, 0);
				if (pif != null) {
					Log.e(PackageInfoManager.class.toString(),pkgname+":from manager");
					PackageInfoCache.put(pkgname.hashCode(), new SoftReference<PackageInfo>(pif));
				}
			} catch (NameNotFoundException e) {
				pif=null;
				Log.e(PackageInfoManager.class.toString(), "error:"+e.getMessage());
				e.printStackTrace();
			}
		}
		return pif;
	}
	
	public static IntentFilter getIntentFilter(){
		IntentFilter pkf= new IntentFilter(Intent.ACTION_PACKAGE_ADDED);//注册安装广播
		pkf.addAction(Intent.ACTION_PACKAGE_REMOVED);//注册卸载广播
		// The package broadcasts carry a package: data URI, so the filter must name that scheme to
		// match them.
		pkf.addDataScheme("package");
		return pkf;
	}
	
	/**
	 * Each call builds a new receiver and keeps it as the one unRegBroadcastReceiver unregisters.
	 */
	public static BroadcastReceiver getBroadCastReceiver(){
		return receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {// 接收安装广播
					String packagename = intent.getDataString()
							.replaceFirst("package:", "");// 可以得到包名
					UleLog.debug("packageName:-----------", packagename);
					changeInstallState(APP_TYPE.OPEN, packagename);
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {// 接收卸载广播
					String packagename = intent.getDataString()
							.replaceFirst("package:", "");
					changeInstallState(APP_TYPE.INSTALL, packagename);
				}
			}
		};
	}
	public static void changeInstallState(APP_TYPE appType,String packagename){
		// Each listener whose item's packageName equals the broadcast name, ignoring case, is
		// considered; the rest are skipped.
		Iterator<Map.Entry<Integer, PrdListItemListen>> iter = AppLoader.applistenerStore.entrySet().iterator();
		UleLog.debug("appListenerStonr number is :",AppLoader.applistenerStore.size()+"");
		while (iter.hasNext()) {
		    Map.Entry<Integer, PrdListItemListen> entry = iter.next();
		    PrdListItemListen itemListen=entry.getValue();
		    if(!itemListen.mitem.packageName.equalsIgnoreCase(packagename)){
		    	continue;
		    }
		    UleLog.debug("package equals", packagename);
		    // OPEN updates only the first matching listener and stops the scan.
		    if(APP_TYPE.OPEN==appType){
		    	itemListen.mitem.appType=appType;
		    	itemListen.sendMsg();
		    	break;
		    }
		    // DOWNLOAD updates every matching listener; any other type besides INSTALL changes
		    // nothing.
		    if(APP_TYPE.INSTALL!=appType){
		    	if(APP_TYPE.DOWNLOAD==appType){
		    		itemListen.mitem.appType = APP_TYPE.DOWNLOAD;
		    		itemListen.sendMsg();
		    	}
		    	continue;
		    }
		    //fileUrl为空且appType为INSTALL时，回到下载状态
		    if(itemListen.mitem.fileUrl==null){
		    	itemListen.mitem.appType = APP_TYPE.DOWNLOAD;
		    	itemListen.sendMsg();
		    	break;
		    }
		    itemListen.mitem.appType = APP_TYPE.INSTALL;
	    	itemListen.sendMsg();
		}
	}
	public static synchronized void installPackage(final PrdListItem item){
		File file = fileUtility.findLocalFileInDownloadFolder(PostLifeApplication.dev.deviceInfo, fileUtility.createFileName(item.downloadUrl));

		if(file==null){
			Toast.makeText(_context, "文件不存在！", Toast.LENGTH_SHORT).show();
			// A missing file sends matching listeners back to the download state.
			changeInstallState(APP_TYPE.DOWNLOAD, item.packageName);
		}else {
			String filepath=file.getPath();
			
			if(filepath.startsWith("file://")){
				filepath=filepath.replace("file://", "");
			}
			
			File downloadFile = new File(filepath);
			// If the path does not exist on disk, nothing is started and no state changes.
			if (downloadFile.exists()) {

				if(!filepath.startsWith("file://")){
					filepath = "file://" + filepath;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(filepath),"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(intent);
			}
		}
	}
	
	public static void unRegBroadcastReceiver(Context c){
		// Unregisters only the receiver the field holds at this moment.
		c.unregisterReceiver(PackageInfoManager.receiver);
	}
}
