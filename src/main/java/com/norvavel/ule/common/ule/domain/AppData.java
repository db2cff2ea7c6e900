package com.norvavel.ule.common.ule.domain;

/**
 * Plain holder for a package name, a version code and a version name set by the constructor.
 */
public class AppData {
	public String packagename;
	public int versioncode;
	public String versionname;
  public AppData(String Packagename,int Versioncode,String Versionname){
  	this.packagename=Packagename;
  	this.versioncode=Versioncode;
  	this.versionname=Versionname;
  }
}
