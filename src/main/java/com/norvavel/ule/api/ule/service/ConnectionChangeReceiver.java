/*
 * Tracks network connectivity in static fields and notifies registered handlers when the device
 * goes from disconnected to connected. Each CONNECTIVITY_ACTION broadcast re-reads the active
 * network through getNetConnectType, which updates the network type, the proxy flag and the extra
 * info. When no network is active, it also looks up the preferred APN.
 * ConnectionChangeReceiverFactory keeps one lazily created instance, which is the one it registers
 * with the system and adds handlers to. That instance has to exist before
 * regConnectionChangeReceiver runs. Handlers are stored by hash code, and a handler whose hash
 * code is already present is ignored.
 */
package com.norvavel.ule.api.ule.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	/**
	 * This value is static and shared by every instance. It is written by the private constructor
	 * and by each connectivity broadcast.
	 */
	public static boolean netconnected = false;
	/**
	 * Holds a ConnectivityManager type constant such as TYPE_WIFI, or -1 when no network is
	 * active.
	 */
	public static int networktype = -1;
	public static boolean isProxy = false;
	public static String APN = "";
    public static String extranetworkinfo;
    public static boolean IsFrontend = false;

	/**
	 * Keys are the handlers' boxed hash codes, so two distinct handlers with equal hash codes
	 * share one slot.
	 */
	private Map<Object,INetStateChangeHandler> _handlers = new HashMap<Object,INetStateChangeHandler>();
	
	/**
	 * Unlike the private constructor, this one does not read the network, so netconnected keeps
	 * whatever value it last had.
	 */
	public ConnectionChangeReceiver(){
		_handlers = new  HashMap<Object,INetStateChangeHandler>();
	}
	private ConnectionChangeReceiver(Context context){
		_handlers = new  HashMap<Object,INetStateChangeHandler>();
		netconnected = getNetConnectType(context);
	}
	
	private void setOnStateChangeHandler(INetStateChangeHandler handler)
    {
        // If the hash code is already registered, the call does nothing and the first handler
        // stays.
        if (_handlers != null && !_handlers.containsKey(handler.hashCode()))
        {
            try {
            	_handlers.put(handler.hashCode(),handler);
			} catch (Exception e) {
			}            
        }
    }
	
	private void removeOnStateChangeHandler(INetStateChangeHandler handler)
	{
		if(_handlers != null && _handlers.containsKey(handler.hashCode()))
		{
			_handlers.remove(handler.hashCode());
		}
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			Log.i(getClass().getName(), "*******CONNECTIVITY_CHANGE**********");
			// Holds the state from before this broadcast, and handlers run only when the new state
			// differs.
			boolean statechanged = netconnected;
			netconnected = getNetConnectType(context);
			
			if(_handlers != null && statechanged!=netconnected)
				loopandinvokelistener(netconnected);
		}
	}
	
	// Handlers are only notified when the connection comes back
	private void loopandinvokelistener(boolean connected)
	{
		if(connected)
		{
			Iterator<Map.Entry<Object, INetStateChangeHandler>> iter =  _handlers.entrySet().iterator();
			while(iter.hasNext())
			{
				// Handlers run on the thread that delivers the broadcast, in the HashMap's
				// unspecified order.
				iter.next().getValue().OnStateChanged(connected);
				
			}
		}
		
	}
	
	public static boolean isWifiNet(){
		if (networktype == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	
	private boolean getNetConnectType(Context context) {
		// Any active NetworkInfo counts as connected, even one that is still connecting, and only
		// a null active network gives false.
		boolean isConnect =true;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);	
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo != null){
			networktype = activeNetInfo.getType();
			if (isWifiNet()) {
				isProxy = false;
			}else{
				// Extra info is refreshed only on non-wifi networks, and isProxy is left unchanged
				// on them.
				extranetworkinfo = activeNetInfo.getExtraInfo();
			}	
		}else{
			networktype = -1;
			// The APN lookup runs only when no network is active and a mobile NetworkInfo exists.
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			isProxy = false;
			if(mobileInfo !=null){
				getCurrentUsedAPNType(context);					
			}
			isConnect = false;
			
			
		}	
		
		return isConnect;		
	}
	
	private void getCurrentUsedAPNType(Context context) {
		Cursor mCursor = null;
		try {
			final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
			ContentResolver cr = context.getContentResolver();
			// Column 1 of this projection is apn, which getString(1) below reads.
			mCursor = cr.query(PREFERRED_APN_URI, new String[] { "_id", "apn", "type" }, null, null, null);
			mCursor.moveToFirst();
			// An empty result sets isProxy to true. Any exception also ends in the catch with
			// isProxy true, for example a null cursor or a query the app is not allowed to make.
			if (mCursor.isAfterLast()) {
				isProxy = true;
			} else {
				APN = mCursor.getString(1);
				Log.i(this.toString(), "net status apn===========" + APN);
				// The match ignores case through toUpperCase. An APN not listed here leaves
				// isProxy at the false set by the caller.
				if (APN.toUpperCase().equals("CMWNET")) {
					Log.i(this.toString(), "net status CMWNET===========");
					isProxy = false;
				} else if (APN.toUpperCase().equals("CMWAP")) {
					Log.i(this.toString(), "net status CMWAP===========");
					isProxy = true;
				} else if(APN.toUpperCase().equals("INTERNET")) {
					Log.i(this.toString(), "net status INTERNET===========");
					isProxy = false;
			     } else if(APN.toUpperCase().equals("EPC.TMOBILE.COM")) {
				Log.i(this.toString(), "net status TMOBILE===========");
				isProxy = false;
			     }				
			}

		} catch (Exception ex) {
			isProxy = true;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}
	
	/**
	 * Returns the first non-loopback address found on any interface, which may be IPv4 or IPv6. It
	 * returns null when there is none or when listing the interfaces fails.
	 */
	public String getLocalIpAddress() { 
        try { 
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
                 en.hasMoreElements();) { 
                NetworkInterface intf = en. nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); 
                        enumIpAddr.hasMoreElements();) { 
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress()) { 
                    	return inetAddress.getHostAddress().toString();
                    } 
                } 
            } 
        } catch (SocketException ex) { 

        }
		return null; 
    }


	public static interface INetStateChangeHandler{
		void OnStateChanged(boolean isconnect);
	}
	
	public static class ConnectionChangeReceiverFactory
	{
		/**
		 * Creation and access are not synchronized, so the single instance holds only if all calls
		 * come from one thread.
		 */
		private static ConnectionChangeReceiver instanse = null;
		
		public static final ConnectionChangeReceiver createConnectionChangeReceiver(Context context)
		{	
			if(instanse == null){
				instanse = new ConnectionChangeReceiver(context);
			}
			return instanse;
		}
		
		public static void regConnectionChangeReceiver(Context context){			
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registers whatever instanse holds, so createConnectionChangeReceiver or
			// setOnStateChangeHandler has to run first.
			context.registerReceiver(instanse, filter);
		}
		
		public static void unRegConnectionChangeReceiver(Context context){
			// Android throws IllegalArgumentException when unregistering a receiver that is not
			// registered, so this call must pair with a successful registration.
			context.unregisterReceiver(instanse);
		}
		
		public static void setOnStateChangeHandler(INetStateChangeHandler handler,Context context){
			if(instanse == null){
				// Creating the instance here reads the current network state, so netconnected is
				// set before any broadcast arrives.
				createConnectionChangeReceiver(context);
			}
			instanse.setOnStateChangeHandler(handler);
			Log.i(ConnectionChangeReceiverFactory.class.toString(), "setOnStateChangeHandler!count:" +instanse._handlers.size());
		}
		
		public static void removeOnStateChangeHandler(INetStateChangeHandler handler)
		{
			if(instanse != null)
			{
				instanse.removeOnStateChangeHandler(handler);
				Log.i(ConnectionChangeReceiverFactory.class.toString(), "removeOnStateChangeHandler!count:" +instanse._handlers.size());
			}
			
		}
		
	}
	
	

		
	
}
