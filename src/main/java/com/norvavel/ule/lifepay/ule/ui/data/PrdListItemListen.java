/*
 * Pairs a list item with the Handler that redraws it. sendMsg posts the empty message 2 and does
 * nothing when the Handler is null.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import android.os.Handler;

public class PrdListItemListen {
	public PrdListItem mitem;
	public Handler mHandler;
	public PrdListItemListen(PrdListItem _item, Handler _handler) {
		mitem=_item;
		mHandler=_handler;
	}
	
	public void sendMsg()
	{
		if(mHandler!=null){
			mHandler.sendEmptyMessage(2);
		}
	}
}
