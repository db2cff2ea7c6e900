/*
 * Carries a UserInfo in an event whose id the caller picks.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.base.domain.UserInfo;

public class UleEventUserLogin extends UleEvent {
	private static final long serialVersionUID = 5778909374254095348L;

	public UleEventUserLogin(int event_id, UserInfo user) {
		super(event_id);
		this.user = user;
	}

	/**
	 * The null initializer runs before the constructor body, so the passed user always replaces
	 * it.
	 */
	public UserInfo user = null;
	
}
