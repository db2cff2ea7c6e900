/*
 * Share record for a user, listing and activity code, mapped to a table by ORMLite. The database
 * generates id. ORMLite uses the empty constructor to build rows, and the other constructor stores
 * sharePage into activityCode.
 */
package com.norvavel.ule.lifepay.ule.ui.obj;

import com.j256.ormlite.field.DatabaseField;

public class ShareListingObj {

	@DatabaseField
	public String userId;
	@DatabaseField
	public String listId;
	@DatabaseField
	public String activityCode;
	
	@DatabaseField(generatedId=true)
	public int id;
	
	public ShareListingObj() {
	}
	
	public ShareListingObj(String userId, String listId, String sharePage) {
		this.userId = userId;
		this.listId = listId;
		this.activityCode = sharePage;
	}
}
