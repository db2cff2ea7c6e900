/*
 * Holds one work-certificate record as public, mutable fields, all strings except the integer
 * approve_status. An instance is built in one of three ways: empty, from a JSON object, or by
 * copying another instance. In the JSON path each field is read from the key of the same name,
 * except id. Both non-default constructors assign the same set of fields, so a new field needs a
 * line in each of them.
 */
package com.meldabex.work;

import java.io.Serializable;

import org.json.JSONObject;

public class WorkProveEntity implements Serializable {
	public WorkProveEntity() { }
	/**
	 * Every key is optional. optString and optInt return the given fallback (an empty string or 0)
	 * for a missing key instead of throwing as getString would, so a partial reply still produces
	 * an object.
	 */
	public WorkProveEntity(JSONObject object) {
		// The id comes from the work_id key, not id, so JSON that carries the record key under id
		// leaves this field empty.
		id = object.optString("work_id", "");
		certificate_date = object.optString("certificate_date", "");
		salary_type = object.optString("salary_type", "");
		certificate_type = object.optString("certificate_type", "");
		
		job_now = object.optString("job_now", "");
		surname = object.optString("surname", "");
		personal_name = object.optString("personal_name", "");
		entry_country = object.optString("entry_country", "");
		entry_country_en = object.optString("entry_country_en", "");
		travel_start_date = object.optString("travel_start_date", "");
		travel_end_date = object.optString("travel_end_date", "");
		passport_no = object.optString("passport_no", "");
		
		user_name = object.optString("user_name", "");
		sex = object.optString("sex", "");
		birthday = object.optString("birthday", "");
		idcard = object.optString("idcard", "");
		entry_org_date = object.optString("entry_org_date", "");
		post_name = object.optString("post_name", "");
		job_name = object.optString("job_name", "");
		monthly_income_pretax = object.optString("monthly_income_pretax", "");
		monthly_income_aftertax = object.optString("monthly_income_aftertax", "");
		annual_income_pretax = object.optString("annual_income_pretax", "");
		annual_income_aftertax = object.optString("annual_income_aftertax", "");
		
		// gender and date_of_birth are read from their own keys, separately from sex and birthday,
		// so the two pairs can hold different values in one record.
		gender = object.optString("gender", "");
		date_of_birth = object.optString("date_of_birth", "");
		position = object.optString("position", "");
		
		org_code = object.optString("org_code", "");
		org_name = object.optString("org_name", "");
		org_address = object.optString("org_address", "");
		postal_code = object.optString("postal_code", "");
		tel = object.optString("tel", "");
		org_name_en = object.optString("org_name_en", "");
		org_address_en = object.optString("org_address_en", "");
		// optInt yields 0 when approve_status is absent or cannot be read as a number. That is
		// indistinguishable from a real status of 0.
		approve_status = object.optInt("approve_status", 0);
		approve_memo = object.optString("approve_memo", "");

		contacts = object.optString("contacts", "");
		contact_number = object.optString("contact_number", "");
	}
	
	/**
	 * Field-by-field copy. Every field is a String or an int, so later assignments to the copy's
	 * fields never change the original. A null argument throws NullPointerException on the first
	 * read.
	 */
	public WorkProveEntity(WorkProveEntity e) {
		id = e.id;
		certificate_date = e.certificate_date;
		salary_type = e.salary_type;
		certificate_type = e.certificate_type;
		
		job_now = e.job_now;
		surname = e.surname;
		personal_name = e.personal_name;
		entry_country = e.entry_country;
		entry_country_en = e.entry_country_en;
		travel_start_date = e.travel_start_date;
		travel_end_date = e.travel_end_date;
		passport_no = e.passport_no;
		
		user_name = e.user_name;
		sex = e.sex;
		birthday = e.birthday;
		idcard = e.idcard;
		entry_org_date = e.entry_org_date;
		post_name = e.post_name;
		job_name = e.job_name;
		monthly_income_pretax = e.monthly_income_pretax;
		monthly_income_aftertax = e.monthly_income_aftertax;
		annual_income_pretax = e.annual_income_pretax;
		annual_income_aftertax = e.annual_income_aftertax;
		
		gender = e.gender;
		date_of_birth = e.date_of_birth;
		position = e.position;
		
		org_code = e.org_code;
		org_name = e.org_name;
		org_address = e.org_address;
		postal_code = e.postal_code;
		tel = e.tel;
		org_name_en = e.org_name_en;
		org_address_en = e.org_address_en;
		approve_status = e.approve_status;
		approve_memo = e.approve_memo;

		contacts = e.contacts;
		contact_number = e.contact_number;
	}
	
	/**
	 * Field initializers run before either constructor body. The empty-string and 0 defaults are
	 * therefore what the no-argument constructor leaves, and the other two constructors overwrite
	 * them.
	 */
	public String id = "";
	public String certificate_date = "";
	public String salary_type = ""; //薪资类型
	public String certificate_type = "";//证明类型
	
	public String job_now = "";
	public String surname = "";
	public String personal_name = "";
	public String entry_country = "";
	public String entry_country_en = "";
	public String travel_start_date = "";
	public String travel_end_date = "";
	public String passport_no = "";
	
	public String user_name = "";//员工姓名
	public String sex = "";
	public String birthday = "";
	public String idcard = "";
	public String entry_org_date = "";
	public String post_name = "";//职务
	public String job_name = "";//岗位
	public String monthly_income_pretax = "";//税前月收入
	public String monthly_income_aftertax = "";//税后月收入
	public String annual_income_pretax = "";//税前年收入
	public String annual_income_aftertax = "";//税后年收入
	
	public String gender = "";// 性别
	public String date_of_birth = "";// 出生日期
	public String position = "";
	
	public String org_code = "";
	public String org_name = "";
	public String org_address = "";
	public String postal_code = "";
	public String tel = "";
	
	public String org_name_en = "";
	public String org_address_en = "";
	public int approve_status = 0;
	public String approve_memo = "";
	
	public String contacts = "";//联系人
	public String contact_number = "";//联系电话
	
}
