/*
 * Serializable name and code pair returned as the source picker's "condition" extra; toString
 * returns the name.
 */
package com.meldabex.work;

import java.io.Serializable;

public class WorkQuerySourceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String name = "";
	String code = "";
	
	public WorkQuerySourceEntity(){
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public WorkQuerySourceEntity(String name, String code){
		this.name = name;
		this.code = code;
	}
}
