/*
 * Holds a user's binding details and round-trips them through SharedPreferences under the
 * bind_stuid, bind_idnum, bind_uname and bind_phone keys, so load reads back exactly the four
 * values save wrote.
 */
package app.auth;

import android.content.SharedPreferences;

public class BindingInfo {
    public String stuid;
    public String idnum;
    public String uname;
    public String phone;

    public BindingInfo() {
        this.idnum = "";
        this.stuid = "";
        this.uname = "";
        this.phone = "";
    }

    public BindingInfo(String stuid, String idnum, String uname, String phone) {
        this.idnum = idnum;
        this.stuid = stuid;
        this.uname = uname;
        this.phone = phone;
    }

    /**
     * Only the name and student id count, so idnum and phone may stay empty; a null or empty name
     * or student id gives false.
     */
    public boolean isComplete() {
        return this.uname != null && this.stuid != null && !uname.isEmpty() && !stuid.isEmpty();
    }

    /**
     * Missing keys become empty strings; returns true unconditionally.
     */
    public boolean load(SharedPreferences sharedPreferences) {
        this.stuid = sharedPreferences.getString("bind_stuid", "");
        this.idnum = sharedPreferences.getString("bind_idnum", "");
        this.uname = sharedPreferences.getString("bind_uname", "");
        this.phone = sharedPreferences.getString("bind_phone", "");
        return true;
    }

    public boolean save(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("bind_stuid", this.stuid);
        edit.putString("bind_idnum", this.idnum);
        edit.putString("bind_uname", this.uname);
        edit.putString("bind_phone", this.phone);
        edit.commit();
        return true;
    }
}
