/*
 * Serializable job-level choice returned in the "condition" extra; toString returns postname.
 */
package com.meldabex.work;

import java.io.Serializable;

public class WorkQueryJobEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String postcode = "";
	String postname = "";
	String pk_post = "";
	
	public WorkQueryJobEntity(){
	}
	
	@Override
	public String toString() {
		return postname;
	}
	
	public WorkQueryJobEntity(String postname, String postcode, String pk_post){
		this.postcode = postcode;
		this.postname = postname;
		this.pk_post = pk_post;
	}
}
