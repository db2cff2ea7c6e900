/*
 * Holds a psnname and bdmc pair that counts as bound only when both strings are non-null and
 * non-empty. The pair round-trips through SharedPreferences under the keys bind_psnname and
 * bind_bdmc. Loading with nothing saved yields empty strings, so isBind then returns false.
 */
package com.meldabex.login;

import android.content.SharedPreferences;

public class LoginBindEntity {
	public String psnname = "";
	public String bdmc = "";

	public LoginBindEntity() {

	}

	public LoginBindEntity(LoginBindEntity info) {
		this.psnname = info.psnname;
		this.bdmc = info.bdmc;
	}

	public LoginBindEntity(String psnname, String bdmc) {
		this.psnname = psnname;
		this.bdmc = bdmc;
	}

	public void bind(String psnname, String bdmc) {
		this.psnname = psnname;
		this.bdmc = bdmc;
	}

	public boolean isBind() {
		return (this.psnname != null && this.bdmc != null
				&& !this.psnname.isEmpty() && !this.bdmc.isEmpty());
	}

	public boolean savePreferences(SharedPreferences sharedPreferences) {
		SharedPreferences.Editor ed = sharedPreferences.edit();
		ed.putString("bind_psnname", psnname);
		ed.putString("bind_bdmc", bdmc);
		// commit writes synchronously; its result is ignored and true is returned either way.
		ed.commit();
		return true;
	}

	public boolean loadPreferences(SharedPreferences sharedPreferences) {
		this.psnname = sharedPreferences.getString("bind_psnname", "");
		this.bdmc = sharedPreferences.getString("bind_bdmc", "");
		return true;
	}
}
