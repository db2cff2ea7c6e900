/*
 * A serializable person-category value holding a name, a code and a key. toString returns only the
 * name, so wherever the object is turned into text, only the name appears.
 */
package com.meldabex.work;

import java.io.Serializable;

/****************************************************************
 *  描述：人员类别。
 *****************************************************************/

public class WorkQueryCategoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public WorkQueryCategoryEntity() { } 

	String psnclassname = "";//人员类别名称
	String psnclasscode = "";//人员类别编码
	String pk_psncl = "";//人员类别主键
	
	@Override
    public String toString() {
		return psnclassname;
	}
	
	public WorkQueryCategoryEntity(String psnclassname, String psnclasscode,
			String pk_psncl) {
		super();
		this.psnclassname = psnclassname;
		this.psnclasscode = psnclasscode;
		this.pk_psncl = pk_psncl;
	}

}
