/*
 * Holds one passenger's identity and contact details, filled from a JSON object. Equality is keyed
 * on personId, and the hash code is a constant that agrees with that equality.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 乘机人实体类
 * 
 */
public class ClientInfo implements Serializable {

	private static final long serialVersionUID = -8036360065818271762L;
	public String cstmName; // 客户姓名
	public String certType; // 证件类型
	public String certNo; // 证件号码
	public String type; // 客户类型
	public String birthDate; // 出生日期
	public String gender; // 性别
	public String personId; // 客户人ID
	public String usrId; // 机构用户ID
	public String createTime; // 创建时间
	public String mobile; // 手机号

	/**
	 * Only keys present in the JSON are copied, so an absent key leaves its field null rather than
	 * taking optString's empty default; a present non-string value is stored in its string form.
	 */
	public ClientInfo(JSONObject jsn) {
		if (jsn.has("cstmName")) {
			this.cstmName = jsn.optString("cstmName");
		}

		if (jsn.has("certType")) {
			this.certType = jsn.optString("certType");
		}
		if (jsn.has("certNo")) {
			this.certNo = jsn.optString("certNo");
		}

		if (jsn.has("type")) {
			this.type = jsn.optString("type");
		}
		if (jsn.has("birthDate")) {
			this.birthDate = jsn.optString("birthDate");
		}
		if (jsn.has("gender")) {
			this.gender = jsn.optString("gender");
		}

		if (jsn.has("personId")) {
			this.personId = jsn.optString("personId");
		}
		if (jsn.has("usrId")) {
			this.usrId = jsn.optString("usrId");
		}

		if (jsn.has("createTime")) {
			this.createTime = jsn.optString("createTime");
		}
		if (jsn.has("mobile")) {
			this.mobile = jsn.optString("mobile");
		}

	}
	
	@Override
	public int hashCode() {
		// Every instance hashes to 1, so hash sets and maps put all clients in one bucket and
		// decide by equals, which stays consistent with personId equality; each call also prints a
		// marker line.
		System.out.println("------hashCode----");
		return 1;
	}
	
	/**
	 * Two clients are equal only when their personId values match; a null personId on this
	 * instance matches only the same instance.
	 */
	@Override
    public boolean equals(Object obj) {
		System.out.println("------equals----");
        if (obj instanceof ClientInfo) {
        	ClientInfo user = (ClientInfo) obj;
            // A null personId on the other object never matches a non-null one here.
            if (this == user || (this.personId != null && this.personId.equals(user.personId))) {
                return true;
            }
        }
        return false;
    }
	
	@Override
	public String toString() {
		// Labels and values are joined with no separators, null fields print as "null", and usrId
		// is left out.
		return "客户人姓名:"+cstmName+"证件类型"+certType+"证件号码"+certNo+"客户类型"+type+"出生日期"+birthDate+"性别"+gender+"客户人ID"+personId+"手机号"+mobile+"创建时间"+createTime;
	}
}
