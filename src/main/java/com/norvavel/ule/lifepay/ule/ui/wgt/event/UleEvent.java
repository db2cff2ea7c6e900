package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import java.io.Serializable;

/**
 * An event a widget raises through WGTContainer.alertUleEvent; the stacked widgets and the hosting
 * activity receive it and tell it apart by its id in Event.
 */
public class UleEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 收藏商品变化 */
	public static final int EVENT_MYCOLLECTION_HEARGOOD = 20481;
	/** 收藏店铺变化 */
	public static final int ENENT_MYCOLLECTION_FAVORITESTORE = 20482;

	public int Event;

	public UleEvent(int event) {
		this.Event = event;
	}
}
