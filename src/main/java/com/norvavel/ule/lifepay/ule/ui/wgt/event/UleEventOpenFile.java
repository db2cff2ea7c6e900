/*
 * Carries a Uri in an event whose id the caller chooses.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import android.net.Uri;

public class UleEventOpenFile extends UleEvent {
	/**
	 * 打开文件
	 */
	private static final long serialVersionUID = 1L;
	public Uri mUri;
	public UleEventOpenFile(int Event_id, Uri uri) {
		super(Event_id);
		mUri = uri;
	}
}
