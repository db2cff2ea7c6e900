/*
 * Parses a user profile JSON object into a flat record of identity, organisation, role and spare
 * bak fields, and mirrors the raw object into the global BaseApplication.configMap. When the
 * server gives no person type, fromJson derives pkPsnType from the bak1 code. hasRole and
 * isDeptRole answer role checks from roleCorp and roleCode.
 */
package app.auth;

import com.meldabex.global.BaseApplication;

import java.util.Iterator;

import org.json.JSONObject;

public class UserInfo {
    public String idnum;
    public String imie;
    public String token;
    public String lastLoginTime;
    public int lastMsgId;
    public String psnCode;
    public String psnName;
    public String status;
    public String stuid;
    public String unitName;
    public String deptName;
    public String pkCorp;
    public String pkDeptDoc;
    public String pkPsnBasDoc;
    public String pkPsnDoc;
    public String phone;
    public String roleCorp;
    public String roleCode;
    public String roleCorpCode;
    public String roleCorpName;
    public String bak1;
    public String bak15;
    public String bak16;
    /**
     * 0 when no type was given or derived; otherwise the server's value or one set by the bak1
     * mapping in fromJson.
     */
    public int pkPsnType;
    public String bak2;
    public String bak3;
    public String bak4;
    public String bak5;
    public String bak6;
    public String bak7;
    public String bak8;
    public String bak9;
    public String bak10;
    public String bak11;
    public String bak12;
    public String bak13;

    /**
     * lastMsgId starts at -1 here, but fromJson uses 0 when lastmsgid is absent, so -1 appears
     * only on instances built directly.
     */
    public UserInfo() {
        this.idnum = "";
        this.psnCode = "";
        this.lastMsgId = -1;
        this.imie = "";
        this.token = "";
        this.lastLoginTime = "";
        this.psnName = "";
        this.status = "";
        this.stuid = "";
        this.unitName = "";
        this.deptName = "";
        this.pkCorp = "";
        this.pkDeptDoc = "";
        this.pkPsnBasDoc = "";
        this.pkPsnDoc = "";
        this.phone = "";
        this.roleCorp = "";
        this.roleCode = "";
        this.roleCorpCode = "";
        this.roleCorpName = "";
        this.bak1 = "";
        this.bak15 = "";
        this.pkPsnType = 0;
        this.bak2 = "";
        this.bak3 = "";
        this.bak4 = "";
        this.bak5 = "";
        this.bak6 = "";
        this.bak7 = "";
        this.bak8 = "";
        this.bak9 = "";
        this.bak10 = "";
        this.bak11 = "";
        this.bak12 = "";
        this.bak13 = "";
        this.bak16 = "";
    }

    /**
     * Missing keys become empty strings or 0; the result is null only if copying into configMap
     * throws, which happens after every field is filled.
     */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        userInfo.idnum = json.optString("idnum", "");
        userInfo.imie = json.optString("imie", "");
        userInfo.token = json.optString("token", "");
        userInfo.lastLoginTime = json.optString("lastlogintm", "");
        userInfo.lastMsgId = json.optInt("lastmsgid", 0);
        userInfo.psnCode = json.optString("psncode", "");
        userInfo.psnName = json.optString("psnname", "");
        userInfo.status = json.optString("status", "");
        userInfo.stuid = json.optString("stuid", "");
        userInfo.unitName = json.optString("unitname", "");
        userInfo.deptName = json.optString("deptname", "");
        userInfo.pkCorp = json.optString("pkcorp", "");
        userInfo.pkDeptDoc = json.optString("pkdeptdoc", "");
        userInfo.pkPsnBasDoc = json.optString("pkpsnbasdoc", "");
        userInfo.pkPsnDoc = json.optString("pkpsndoc", "");
        userInfo.phone = json.optString("phone", "");
        userInfo.roleCorp = json.optString("rolecorp", "");
        userInfo.roleCode = json.optString("rolecode", "");
        userInfo.roleCorpCode = json.optString("rolecorpcode", "");
        userInfo.roleCorpName = json.optString("rolecorpname", "");
        userInfo.pkPsnType = json.optInt("pkpsntype", 0);
        userInfo.bak1 = json.optString("bak1", "");
        // derive the person type from bak1 when the server did not send one
        if (userInfo.pkPsnType == 0) {
            if (userInfo.bak1.equalsIgnoreCase("00011110000000000U6B") || userInfo.bak1.equalsIgnoreCase("00011110000000000U6C")) {
                userInfo.pkPsnType = 1;
            } else if (userInfo.bak1.equalsIgnoreCase("00011110000000000U6D")) {
                userInfo.pkPsnType = 2;
            } else if (userInfo.bak1.equalsIgnoreCase("00011110000000000U6E")) {
                userInfo.pkPsnType = 3;
            } else if (userInfo.bak1.equalsIgnoreCase("00011110000000000U6F")) {
                userInfo.pkPsnType = 5;
            } else if (userInfo.bak1.equalsIgnoreCase("0001AA100000000MUNQS")) {
                userInfo.pkPsnType = 4;
            } else {
                userInfo.pkPsnType = 0;
            }
        }
        userInfo.bak2 = json.optString("bak2", "");
        userInfo.bak3 = json.optString("bak3", "");
        userInfo.bak4 = json.optString("bak4", "");
        userInfo.bak5 = json.optString("bak5", "");
        userInfo.bak6 = json.optString("bak6", "");
        userInfo.bak7 = json.optString("bak7", "");
        userInfo.bak8 = json.optString("bak8", "");
        userInfo.bak9 = json.optString("bak9", "");
        userInfo.bak10 = json.optString("bak10", "");
        userInfo.bak11 = json.optString("bak11", "");
        userInfo.bak12 = json.optString("bak12", "");
        userInfo.bak13 = json.optString("bak13", "");
        userInfo.bak15 = json.optString("bak15", "");
        userInfo.bak16 = json.optString("bak16", "");
        try {
            // Every key is copied as a string; imie is stored as cphr_imei and token as
            // cphr_token, other names stay unchanged, e.g. a token value t1 sets cphr_token to t1.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                String configKey = key.equals("imie") ? "cphr_imei" : key;
                if (configKey.equals("token")) {
                    configKey = "cphr_token";
                }
                BaseApplication.configMap.put(configKey, value);
            }
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when both roleCorp and roleCode are non-empty; a null field would throw rather
     * than return false.
     */
    public boolean hasRole() {
        if (this.roleCorp.isEmpty() || this.roleCode.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Requires the same two role fields as hasRole, then a case-insensitive match of roleCode
     * against YW_DEPT_ROLE.
     */
    public boolean isDeptRole() {
        if (this.roleCorp.isEmpty() || this.roleCode.isEmpty()) {
            return false;
        }
        return this.roleCode.equalsIgnoreCase("YW_DEPT_ROLE");
    }

    public void reset() {
    }
}
