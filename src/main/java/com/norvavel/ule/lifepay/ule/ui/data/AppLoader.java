/*
 * Builds product items from index entries and hands them to a background PackageInfoLoaderTask
 * that works out each item's install state. It skips the running app's own package and any entry
 * already in a static map shared by every AppLoader. Each new item in that map is paired with a
 * listener built on the change handler. The result returns as a what=1 message, and the handler
 * passes the list to the listener, or null if nothing was left to check.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.IndexItem;
import com.norvavel.ule.lifepay.PostLifeApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/*
 * 功能描述 	应用程序安装状态管理
 */
public class AppLoader implements IPackageInfoLoadHandler {
	
	private Context _context;
	/**
	 * Read only when a message is handled, so a listener set after addData still gets a result
	 * that has not yet been delivered.
	 */
	PackageInfoStatelistener statelistener;
	
	public AppLoader(Context context)
	{
		this._context = context;
	}
	
	/**
	 * Keyed by IndexItem.hashCode(), so an entry seen in an earlier addData call, by this or any
	 * other AppLoader, is not checked again until clearData empties the map.
	 */
	public static HashMap<Integer, PrdListItemListen> applistenerStore = new HashMap<Integer, PrdListItemListen> ();
	
	static public void clearData() {
		applistenerStore.clear();
	}
	
	/**
	 * An empty input, or one where every entry is filtered out, still reports back: the empty
	 * what=1 message reaches the listener as OnPackageInfoloaded(null).
	 */
	public void addData(List<IndexItem> _list){
		if(_list.size() <= 0){
			GetPackageInfoHandler().sendEmptyMessage(1);
		}
		else{
			List<PrdListItem> temp = packageData(_list);
			if(temp.size() > 0){
				checkData(temp);
			}
			else{
				GetPackageInfoHandler().sendEmptyMessage(1);
			}
		}
	}
	
	private void checkData(List<PrdListItem> temp) {		
		try {
			// If the task constructor throws, the exception is only printed and the listener is
			// never called.
			new PackageInfoLoaderTask(PostLifeApplication.dev.deviceInfo, temp, this.GetPackageInfoHandler()).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private List<PrdListItem> packageData(List<IndexItem> _list) {
		List<PrdListItem> appArray = new LinkedList<PrdListItem>();
		UleLog.debug("IndexItem number is :", ""+_list.size());
		for(int i=0; i<_list.size(); i++)
		{
			if(_context.getPackageName().equalsIgnoreCase(_list.get(i).attribute3)){
			   //自己应用不显示状态	
			}else{
				PrdListItem item = new PrdListItem();
				inflatePrdistItemInfo(item, _list.get(i));
				// An already-registered item is skipped; the items after it are still processed.
				if(applistenerStore.containsKey(_list.get(i).hashCode()))
					continue;
				UleLog.debug("indexItem hashcode value :", _list.get(i).hashCode()+"");
				applistenerStore.put(_list.get(i).hashCode(), new PrdListItemListen(item, GetPackageInfoChangeHandler()));
				appArray.add(item);
			}
		}
		UleLog.debug("PreListItem number is: ",appArray.size()+"");
		return appArray;
	}

	private void inflatePrdistItemInfo(PrdListItem prd_item, IndexItem index_item) {

		prd_item.appDescription = index_item.attribute1;
		prd_item.appName = index_item.title;
		prd_item.ImageUrl = index_item.imgUrl;
		prd_item.packageName = index_item.attribute3;
		prd_item.downloadUrl = index_item.attribute2;
		prd_item.versionCode = index_item.attribute4;
	}
	@Override
	public Handler GetPackageInfoHandler() {
		// The no-argument Handler binds to the calling thread's Looper, so addData needs a thread
		// that has one.
		Handler mhandle = new Handler(){
			   @SuppressWarnings("unchecked")
			   public void handleMessage(Message msg) {
			         super.handleMessage(msg);
			         if(msg.what == 1){
			        	 if(msg.obj != null)
			        	 {
			        		 if(statelistener != null)
        					 {   	
			        			 statelistener.OnPackageInfoloaded((List<PrdListItem>)msg.obj);   			        			 
        					 }
			        	 }
			        	 else{
			        		 if(statelistener != null)
        					 {
			        			 statelistener.OnPackageInfoloaded(null);   			        			 
        					 }
			        	 }
			        }
			   }
		};
		return mhandle;
	}
	
	public void setOnPackageInfoStatelistener(PackageInfoStatelistener _onLinstenr){
		this.statelistener = _onLinstenr;
	}
	
	public interface PackageInfoStatelistener{
		void OnPackageInfoloaded(List<PrdListItem> ListItem);
		void OnPackageInfoChange();
	}

	@Override
	public Handler GetPackageInfoChangeHandler() {
		Handler mhandle = new Handler()
		{
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 2)
				{
					if(statelistener != null)
					{   	
						statelistener.OnPackageInfoChange();
					}
				}
			}
		   
		};
		return mhandle;
	}
}
