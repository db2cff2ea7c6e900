/*
 * Parses a reply whose nested directory object becomes a DirectoryInfo once the base model has
 * read the top level.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1046623935994805582L;
	public DirectoryInfo directory;

	public DirectoryViewModle(JSONObject jso) throws JSONException {
		super(jso);
		// Any failure here, such as a missing directory key or field, is printed and swallowed,
		// leaving directory null while construction still succeeds.
		try {
			JSONObject j = jso.getJSONObject("directory");
			directory = new DirectoryInfo(j);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		return "directory: {" + directory.toString() + " }";
	}

}
