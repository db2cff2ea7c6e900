/*
 * Data for one app entry in a download list. Its appType starts at DOWNLOAD and is changed by
 * PackageInfoManager.changeInstallState.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

public class PrdListItem {
	
	public enum APP_TYPE{
		DOWNLOAD(),
		DOWNLOADING(),
		INSTALL(),
		UPDATE(),
		OPEN()
	}
	
	public String ImageUrl;
	public String appName;
	public String versionCode;
	public APP_TYPE appType=APP_TYPE.DOWNLOAD;
	public String packageName;
	public String downloadUrl;
	public String appDescription;
	public String fileUrl;
	
}
