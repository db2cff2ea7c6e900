/*
 * Holds the full detail record of one downloadable product and formats it as multi-line text.
 * Every key is required: any absent key makes construction fail with JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class PrdDetail {

	public String productId;
	public String productType;
	public String subType;
	public String title;
	public String free;
	public String price;
	public String desc;
	public String iconUrl;
	public String imgUrl;
	public String copyRight;
	public String releaseTime;
	public String version;
	public String fileSize;
	public String fileUrl;
	public String supportSystem;
	public String packageName;
	public String language;
	public String downloadCount;
	public String versionCode;
	/**
	 * Every value, including price, fileSize and versionCode, is stored as a string. Converting to
	 * numbers is left to callers.
	 */
	public PrdDetail(JSONObject jObj) throws JSONException{
		//    "productId"      : "1002","productType"    : "2","subType"        : "2003","title"          : "第一件",
		// "free"           : "1","price"          : "0.00","desc"           : "负责清仓直降的",
		// "iconUrl"        : "/20080502/u643.jpg","imgUrl"         : "/20080502/u643.jpg",
		// "copyRight"      : "u乐","releaseTime"    : "2011-11-11","version"        : "1.1",
		// "fileSize"       : "400","fileUrl"        : "...","supportSystem" : "Android 2.3",
		// "packageName"    : "com.bbb.qew","language"       : "1",   
		//"downloadCount"  : "1010","versionCode"    : "1001"
		productId = jObj.getString("productId");
		// The reads happen in a fixed order, and a missing key stops construction at that point by
		// throwing. Fields assigned earlier are lost with the half-built object.
		productType = jObj.getString("productType");
		subType = jObj.getString("subType");
		title = jObj.getString("title");
		free = jObj.getString("free");
		price = jObj.getString("price");
		desc = jObj.getString("desc");
		iconUrl = jObj.getString("iconUrl");
		imgUrl = jObj.getString("imgUrl");
		copyRight = jObj.getString("copyRight");
		releaseTime = jObj.getString("releaseTime");
		version = jObj.getString("version");
		fileSize = jObj.getString("fileSize");
		fileUrl = jObj.getString("fileUrl");
		supportSystem = jObj.getString("supportSystem");
		packageName = jObj.getString("packageName");
		language = jObj.getString("language");
		downloadCount = jObj.getString("downloadCount");
		versionCode = jObj.getString("versionCode");
	}
	 /**
	  * Each field goes on its own line prefixed by a newline, so the text starts with a blank
	  * line. For example, productId 1002 gives "\nproductId: 1002\nproductType: ...".
	  * PrdDetailViewModle wraps this text in braces.
	  */
	 public String toString(){
		 return "\nproductId: "+productId +
				"\nproductType: "+productType +
				"\nsubType: "+subType +
				"\ntitle: "+title +
				"\nfree: "+free +
				"\nprice: "+price +
				"\ndesc: "+desc +
				"\niconUrl: "+iconUrl +
				"\nimgUrl: "+imgUrl +
				"\ncopyRight: "+copyRight +
				"\nreleaseTime: "+releaseTime +
				"\nversion: "+version +
				"\nfileSize: "+fileSize +
				"\nfileUrl: "+fileUrl +
				"\nsupportSystem: "+supportSystem +
				"\npackageName: "+packageName +
				"\nlanguage: "+language +
				"\ndownloadCount: "+downloadCount +
				"\nversionCode: "+versionCode;
	 }
}
