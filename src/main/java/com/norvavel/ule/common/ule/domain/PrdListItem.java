/*
 * Holds one entry of a product list and formats it as multi-line text. Every key is required, so
 * any absent key makes construction fail with JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表中的一个单元（真正的产品）
 *
 */

public class PrdListItem {

	public String productId;
	public String title;
	public String type;
	public String free;//(1:免费，）
	public String price;
	public String iconUrl;
	public String desc;
	public String downloadCount;
	public String fileUrl;
	public String fileSize;
	public String version;
	public String updateTime;
	public String copyRight;
	public String language;
	public String packageName;
	public String versionCode;
	public PrdListItem(JSONObject jso)
		throws JSONException{
		// The identifier is read from the key id, while the detail record reads productId. Here,
		// updateTime takes the place of the detail record's releaseTime.
		productId = jso.getString("id");
		title = jso.getString("title");
		type = jso.getString("type");
		free = jso.getString("free");
		price = jso.getString("price");
		iconUrl = jso.getString("iconUrl");
		desc = jso.getString("desc");
		downloadCount = jso.getString("downloadCount");
		fileUrl = jso.getString("fileUrl");
		fileSize = jso.getString("fileSize");
		version = jso.getString("version");
		updateTime = jso.getString("updateTime");
		copyRight = jso.getString("copyRight");
		language = jso.getString("language");
		packageName = jso.getString("packageName");
		versionCode = jso.getString("versionCode");
	}

	 /**
	  * Unlike the detail record's text, this output starts directly with productId and has no
	  * leading newline.
	  */
	 public String toString(){
		 return "productId: "+productId+
				"\ntitle: "+title+
				"\ntype: "+type+
				"\nfree: "+free+
				"\nprice: "+price+
				"\niconUrl: "+iconUrl+
				"\ndesc: "+desc+
				"\ndownloadCount: "+downloadCount+
				"\nfileUrl: "+fileUrl+
				"\nfileSize: "+fileSize+
				"\nversion: "+version+
				"\nupdateTime: "+updateTime+
				"\ncopyRight: "+copyRight+
				"\nlanguage: "+language+
				"\npackageName: "+packageName+
				"\nversionCode: "+versionCode;
	 }
}
