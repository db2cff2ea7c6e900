/*
 * Holds one ad-bar entry; its strings start empty and lastVersion starts at -1.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

/*
 * 功能描述 	广告栏数据管理
 */
public class AdDataItem {	
	public String		picURL;
	public String		totalCls;
	public String		contentValue;
	public String		title;
	public int			lastVersion;
	
	public AdDataItem()
	{
		picURL="";
		totalCls="";
		contentValue="";
		title="";
		lastVersion=-1;
	}
}
