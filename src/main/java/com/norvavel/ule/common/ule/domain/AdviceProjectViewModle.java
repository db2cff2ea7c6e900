/*
 * Parses an optional "projectInfo" array into `ProjectInfo` objects, each with an optional nested
 * "moduleInfo" array of `ModuleInfo` objects. Both loops catch and print failures per element. For
 * example, with three projects where the second is not an object, the list ends up holding the
 * first and third.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceProjectViewModle extends ResultViewModle {
	private static final long serialVersionUID = -6845732096181333095L;

	public AdviceProjectViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("projectInfo")) {
			JSONArray ja = jsn.getJSONArray("projectInfo");
			for (int i = 0; i < ja.length(); i++) {
				// The per-item catch skips a bad element and keeps parsing the rest.
				try {
					projectInfo.add(new ProjectInfo(ja.getJSONObject(i)));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class ProjectInfo
	{
		public String projectId;
		public String projectName;
		
		public List<ModuleInfo> moduleInfo ;

		public ProjectInfo(JSONObject jsn)throws JSONException {
			
			// Created before any key check, so `moduleInfo` is an empty list, never null, even
			// when "moduleInfo" is absent.
			moduleInfo= new ArrayList<AdviceProjectViewModle.ModuleInfo>();

			if(jsn.has("projectId"))
			{
				projectId = jsn.getString("projectId");

			}
			if(jsn.has("projectName"))
			{
				projectName = jsn.getString("projectName");

			}
			if(jsn.has("moduleInfo"))
			{
				JSONArray ja = jsn.getJSONArray("moduleInfo");

				for (int i = 0; i < ja.length(); i++) {

					try {
						moduleInfo.add(new ModuleInfo(ja.getJSONObject(i)));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}
	}
	
	public class ModuleInfo
	{
		public String moduleId;
		public String moduleName;

		/**
		 * Both keys are optional; a missing key leaves its field null.
		 */
		public ModuleInfo(JSONObject jsn)throws JSONException {
			if(jsn.has("moduleId"))
				moduleId = jsn.getString("moduleId");
			if(jsn.has("moduleName"))
				moduleName = jsn.getString("moduleName");
		}		
		
	}
	/**
	 * Instance initializers run right after `super(jsn)` and before the rest of the constructor
	 * body, so this list already exists when the constructor adds to it, even though it is
	 * declared last.
	 */
	public List<ProjectInfo> projectInfo = new ArrayList<ProjectInfo>();
	
}
