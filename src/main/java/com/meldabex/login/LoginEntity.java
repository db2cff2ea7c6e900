/*
 * Carries a logged-in user's profile as public string fields plus an int lastmsgid. CreateFromJson
 * fills it from a server JSON object, loadPreferences fills it from SharedPreferences, and
 * savePreferences writes it back. Each field is stored under its own name prefixed with login_, so
 * save and load must keep the same key list in step. isBind tests idnum and psncode, and isLeader
 * tests the two role fields. The copy constructor duplicates every field, letting a caller keep a
 * snapshot apart from a later reload.
 */
package com.meldabex.login;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class LoginEntity {
	/**
	 * Every string starts as an empty string rather than null, so isLeader's isEmpty calls work on
	 * a freshly constructed instance.
	 */
	public String idnum = "", imie = "", lastlogintm = "", psncode = "",
			psnname = "", status = "", stuid = "", unitname = "", deptname = "",
			pkcorp = "", pkdeptdoc = "", pkpsnbasdoc = "", pkpsndoc = "",
			phone = "", rolecorp = "", rolecode = "", rolecorpcode = "",
			rolecorpname = "", pkpsncl = "", bak2 = "", bak3 = "", bak4 = "",
			bak5 = "", bak6 = "", bak7 = "", bak8 = "", bak9 = "", bak10 = "",
			bak11 = "", bak12 = "", bak13 = "";
	/**
	 * Defaults to -1 here and in loadPreferences, but CreateFromJson uses 0 when the JSON lacks
	 * lastmsgid, so a missing value reads differently depending on the source.
	 */
	public int lastmsgid = -1;

	/**
	 * Builds a new instance from a server reply, reading each key with optString or optInt so that
	 * a missing key gives an empty string or 0 instead of throwing.
	 */
	public static LoginEntity CreateFromJson(JSONObject jsonObj) {
		LoginEntity info = new LoginEntity();

		info.idnum = jsonObj.optString("idnum", "");
		info.imie = jsonObj.optString("imie", "");
		info.lastlogintm = jsonObj.optString("lastlogintm", "");
		info.lastmsgid = jsonObj.optInt("lastmsgid", 0);
		info.psncode = jsonObj.optString("psncode", "");
		info.psnname = jsonObj.optString("psnname", "");
		info.status = jsonObj.optString("status", "");
		info.stuid = jsonObj.optString("stuid", "");
		info.unitname = jsonObj.optString("unitname", "");
		info.deptname = jsonObj.optString("deptname", "");
		info.pkcorp = jsonObj.optString("pkcorp", "");
		info.pkdeptdoc = jsonObj.optString("pkdeptdoc", "");
		info.pkpsnbasdoc = jsonObj.optString("pkpsnbasdoc", "");
		info.pkpsndoc = jsonObj.optString("pkpsndoc", "");
		info.phone = jsonObj.optString("phone", "");
		info.rolecorp = jsonObj.optString("rolecorp", "");
		info.rolecode = jsonObj.optString("rolecode", "");
		info.rolecorpcode = jsonObj.optString("rolecorpcode", "");
		info.rolecorpname = jsonObj.optString("rolecorpname", "");
		// pkpsncl is read from the JSON key bak1, while savePreferences and loadPreferences use
		// login_pkpsncl; the class has no bak1 field.
		info.pkpsncl = jsonObj.optString("bak1", "");
		info.bak2 = jsonObj.optString("bak2", "");
		info.bak3 = jsonObj.optString("bak3", "");
		info.bak4 = jsonObj.optString("bak4", "");
		info.bak5 = jsonObj.optString("bak5", "");
		info.bak6 = jsonObj.optString("bak6", "");
		info.bak7 = jsonObj.optString("bak7", "");
		info.bak8 = jsonObj.optString("bak8", "");
		info.bak9 = jsonObj.optString("bak9", "");
		info.bak10 = jsonObj.optString("bak10", "");
		info.bak11 = jsonObj.optString("bak11", "");
		info.bak12 = jsonObj.optString("bak12", "");
		info.bak13 = jsonObj.optString("bak13", "");

		return info;
	}

	public LoginEntity() {

	}

	/**
	 * Strings are immutable, so copying references gives a snapshot that later assignments on
	 * either object do not affect.
	 */
	public LoginEntity(LoginEntity info) {
		this.idnum = info.idnum;
		this.imie = info.imie;
		this.lastlogintm = info.lastlogintm;
		this.lastmsgid = info.lastmsgid;
		this.psncode = info.psncode;
		this.psnname = info.psnname;
		this.status = info.status;
		this.stuid = info.stuid;
		this.unitname = info.unitname;
		this.deptname = info.deptname;
		this.pkcorp = info.pkcorp;
		this.pkdeptdoc = info.pkdeptdoc;
		this.pkpsnbasdoc = info.pkpsnbasdoc;
		this.pkpsndoc = info.pkpsndoc;
		this.phone = info.phone;
		this.rolecorp = info.rolecorp;
		this.rolecode = info.rolecode;
		this.rolecorpcode = info.rolecorpcode;
		this.rolecorpname = info.rolecorpname;
		this.pkpsncl = info.pkpsncl;
		this.bak2 = info.bak2;
		this.bak3 = info.bak3;
		this.bak4 = info.bak4;
		this.bak5 = info.bak5;
		this.bak6 = info.bak6;
		this.bak7 = info.bak7;
		this.bak8 = info.bak8;
		this.bak9 = info.bak9;
		this.bak10 = info.bak10;
		this.bak11 = info.bak11;
		this.bak12 = info.bak12;
		this.bak13 = info.bak13;
	}

	/**
	 * Both rolecorp and rolecode must be non-empty; if either is empty, for example after a reply
	 * lacking that key, this returns false.
	 */
	public boolean isLeader() {
		return (!this.rolecorp.isEmpty() && !this.rolecode.isEmpty());
	}

	/**
	 * Bound means idnum and psncode are both non-null and non-empty; after loadPreferences on
	 * empty preferences both are empty, which gives false.
	 */
	public boolean isBind() {
		return (this.idnum != null && !this.idnum.isEmpty()
				&& this.psncode != null && !this.psncode.isEmpty());
	}

	/**
	 * Writes every field through one editor and commits synchronously; the commit result is
	 * ignored and true is always returned.
	 */
	public boolean savePreferences(SharedPreferences sharedPreferences) {
		SharedPreferences.Editor ed = sharedPreferences.edit();

		ed.putString("login_idnum", idnum);
		ed.putString("login_imie", imie);
		ed.putString("login_lastlogintm", lastlogintm);
		// lastmsgid is the only int, saved with putInt and read back with getInt; changing its
		// type needs both sides updated.
		ed.putInt("login_lastmsgid", lastmsgid);
		ed.putString("login_psncode", psncode);
		ed.putString("login_psnname", psnname);
		ed.putString("login_status", status);
		ed.putString("login_stuid", stuid);
		ed.putString("login_unitname", unitname);
		ed.putString("login_deptname", deptname);
		ed.putString("login_pkcorp", pkcorp);
		ed.putString("login_pkdeptdoc", pkdeptdoc);
		ed.putString("login_pkpsnbasdoc", pkpsnbasdoc);
		ed.putString("login_pkpsndoc", pkpsndoc);
		ed.putString("login_phone", phone);
		ed.putString("login_rolecorp", rolecorp);
		ed.putString("login_rolecode", rolecode);
		ed.putString("login_rolecorpcode", rolecorpcode);
		ed.putString("login_rolecorpname", rolecorpname);
		ed.putString("login_pkpsncl", pkpsncl);
		ed.putString("login_bak2", bak2);
		ed.putString("login_bak3", bak3);
		ed.putString("login_bak4", bak4);
		ed.putString("login_bak5", bak5);
		ed.putString("login_bak6", bak6);
		ed.putString("login_bak7", bak7);
		ed.putString("login_bak8", bak8);
		ed.putString("login_bak9", bak9);
		ed.putString("login_bak10", bak10);
		ed.putString("login_bak11", bak11);
		ed.putString("login_bak12", bak12);
		ed.putString("login_bak13", bak13);

		ed.commit();
		return true;
	}

	/**
	 * Missing keys fall back to empty strings and to -1 for lastmsgid, matching the field
	 * defaults. Loading from empty preferences therefore gives the same state as the no-argument
	 * constructor. The method always returns true.
	 */
	public boolean loadPreferences(SharedPreferences sharedPreferences) {
		this.idnum = sharedPreferences.getString("login_idnum", "");
		this.imie = sharedPreferences.getString("login_imie", "");
		this.lastlogintm = sharedPreferences.getString("login_lastlogintm", "");
		this.lastmsgid = sharedPreferences.getInt("login_lastmsgid", -1);
		this.psncode = sharedPreferences.getString("login_psncode", "");
		this.psnname = sharedPreferences.getString("login_psnname", "");
		this.status = sharedPreferences.getString("login_status", "");
		this.stuid = sharedPreferences.getString("login_stuid", "");
		this.unitname = sharedPreferences.getString("login_unitname", "");
		this.deptname = sharedPreferences.getString("login_deptname", "");
		this.pkcorp = sharedPreferences.getString("login_pkcorp", "");
		this.pkdeptdoc = sharedPreferences.getString("login_pkdeptdoc", "");
		this.pkpsnbasdoc = sharedPreferences.getString("login_pkpsnbasdoc", "");
		this.pkpsndoc = sharedPreferences.getString("login_pkpsndoc", "");
		this.phone = sharedPreferences.getString("login_phone", "");
		this.rolecorp = sharedPreferences.getString("login_rolecorp", "");
		this.rolecode = sharedPreferences.getString("login_rolecode", "");
		this.rolecorpcode = sharedPreferences
				.getString("login_rolecorpcode", "");
		this.rolecorpname = sharedPreferences.getString("login_rolecorpname",
				"");
		this.pkpsncl = sharedPreferences.getString("login_pkpsncl", "");
		this.bak2 = sharedPreferences.getString("login_bak2", "");
		this.bak3 = sharedPreferences.getString("login_bak3", "");
		this.bak4 = sharedPreferences.getString("login_bak4", "");
		this.bak5 = sharedPreferences.getString("login_bak5", "");
		this.bak6 = sharedPreferences.getString("login_bak6", "");
		this.bak7 = sharedPreferences.getString("login_bak7", "");
		this.bak8 = sharedPreferences.getString("login_bak8", "");
		this.bak9 = sharedPreferences.getString("login_bak9", "");
		this.bak10 = sharedPreferences.getString("login_bak10", "");
		this.bak11 = sharedPreferences.getString("login_bak11", "");
		this.bak12 = sharedPreferences.getString("login_bak12", "");
		this.bak13 = sharedPreferences.getString("login_bak13", "");

		return true;
	}

}
