/*
 * One record from the report list, filled from a JSON item or copied from another instance. Every
 * text field defaults to "" when its key is absent, and status is parsed as an int.
 */
package com.meldabex.work;

import java.io.Serializable;

import org.json.JSONObject;

public class WorkPayreportEntity implements Serializable {private static final long serialVersionUID = 1L;
	public String uuid;
	public String user_code;
    public String province_name;
	public String org_code;
	public String org_name;
	public String dept_name;
	public String transit_seq_name;
	public String informant;
	public String contact;
	public String recovery_time;
	public String recovery_person;
	public String recovery_money;
	public String examination;
	public int status;

	public WorkPayreportEntity(JSONObject json)
	{
		uuid = json.optString("uuid","");
		user_code = json.optString("user_code","");
		province_name = json.optString("province_name","");
		org_code = json.optString("org_code","");
		org_name = json.optString("org_name","");
		dept_name = json.optString("dept_name","");
		transit_seq_name = json.optString("transit_seq_name","");
		informant = json.optString("informant","");
		contact = json.optString("contact","");
		recovery_time = json.optString("recovery_time","");
		recovery_person = json.optString("recovery_person","");
		recovery_money = json.optString("recovery_money","");
		examination = json.optString("examination","");
		// status arrives as a string and defaults to "2" when absent. A value that cannot be
		// parsed makes Integer.valueOf throw out of the constructor.
		status = Integer.valueOf(json.optString("status","2"));
	}
	public WorkPayreportEntity()
	{

	}
	/**
	 * Copies every field; the String fields refer to the same immutable instances as the source.
	 */
	public WorkPayreportEntity(WorkPayreportEntity help)
	{
		uuid = help.uuid;
		user_code = help.user_code;
		province_name = help.province_name;
		org_code = help.org_code;
		org_name = help.org_name;
		dept_name = help.dept_name;
		transit_seq_name = help.transit_seq_name;
		informant = help.informant;
		contact = help.contact;
		recovery_time = help.recovery_time;
		recovery_person = help.recovery_person;
		recovery_money = help.recovery_money;
		examination = help.examination;
		status = help.status;
	}
}
