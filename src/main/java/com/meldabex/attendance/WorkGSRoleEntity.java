/*
 * Holds a role's name, type and JSON array of functions, read from "subname", "subtype" and
 * "items" or copied from another role.
 */
package com.meldabex.attendance;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGSRoleEntity implements Serializable {

	private static final long	serialVersionUID = 1L;

	public String				name;
	public String				type;

	public JSONArray			functions		= null;

	public WorkGSRoleEntity() {
	}

	public WorkGSRoleEntity(WorkGSRoleEntity p) {
		this.name		= p.name;
		this.type		= p.type;
		this.functions	= p.functions;
	}

	public WorkGSRoleEntity( JSONObject p )
	{
		this.name		= p.optString( "subname",	"" );
		this.type		= p.optString( "subtype",	"" );

		try {
			// A missing or non-array "items" leaves functions null.
			this.functions = p.getJSONArray( "items" );
		} catch (JSONException e) {
			this.functions = null;
			e.printStackTrace();
		}
	}

}
