/*
 * Reads one recruitment posting from a JSON object into public fields, using empty strings and
 * zero for missing keys.
 */
package com.meldabex.message;

import org.json.JSONObject;

public class RecruitEntity {

	public String unitName;
	public String deptName;
	public String jobName;
	public String jobResponsibility;
	public String jobRequirements;
	public int competePopulation;
	public String competePlanLevel;
	public String psnClName;
	public String education;
	public String politics;
	public String competeDate;
	public String otherRequire;
	public String partName;
	public boolean isEnrolled;

	public RecruitEntity(JSONObject obj) {
		this.unitName = obj.optString("unitname", "");
		this.deptName = obj.optString("deptname", "");
		this.jobName = obj.optString("jobname", "");
		this.jobResponsibility = obj.optString("job_responsibility", "");
		this.jobRequirements = obj.optString("job_requirements", "");
		// optInt also accepts a numeric string, and yields 0 when the key is missing or not a
		// number.
		this.competePopulation = obj.optInt("compete_population", 0);
		this.competePlanLevel = obj.optString("compete_plan_level", "");
		this.psnClName = obj.optString("psnclname", "");
		this.education = obj.optString("education", "");
		this.politics = obj.optString("politics", "");
		this.competeDate = obj.optString("compete_date", "");
		this.otherRequire = obj.optString("other_require", "");
		this.partName = obj.optString("partname", "");
		// Only the exact string "1" counts as enrolled. "0", a missing key or any other value
		// gives false.
		this.isEnrolled = obj.optString("is_enroll", "0").equals("1");
	}
}
