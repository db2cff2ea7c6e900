/*
 * Carries one URL string, stored as given, in an event with a fixed id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventAvatar extends UleEvent {

	private static final long serialVersionUID = 1L;
	public String mAvatarUrl;

	public UleEventAvatar(String url) {
		super(5380);
		mAvatarUrl = url;
	}
}
