/*
 * Serializable holder for the employee search filters, passed as the "condition" extra. The
 * employee list copies every field into its request, with pk_source sent under the key
 * "emp_source".
 */
package com.meldabex.work;

import java.io.Serializable;

public class WorkQueryEmployeeCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public WorkQueryEmployeeCondition(){
	}
	
	/**
	 * The parameters come in a different order from the field declarations; psnname is last here.
	 */
	public WorkQueryEmployeeCondition(String pk_corp,
									  String pk_dept,
									  String pk_jobseq,
									  String pk_psncl,
									  String pk_post,
									  String pk_source,
									  String psnname) {
		this.pk_corp = pk_corp;
		this.pk_dept = pk_dept;
		this.pk_jobseq = pk_jobseq;
		this.pk_psncl = pk_psncl;
		this.pk_post = pk_post;
		this.pk_source = pk_source;
		this.psnname = psnname;
	}
	
	public String pk_corp;
	public String pk_dept;
	public String pk_jobseq;
	public String psnname;
	public String pk_psncl;
	public String pk_post;
	public String pk_source;
}
