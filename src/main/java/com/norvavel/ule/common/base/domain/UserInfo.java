/*
 * Holds a user's identity, contact, binding and account data, and is serialisable. Different
 * constructors fill different subsets: one for an employee lookup, one from plain values, and
 * three from JSON with different key sets. A field the chosen constructor does not touch keeps its
 * declared initializer, so which fields are null depends on the constructor used.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable{

    /** serialVersionUID */
    private static final long serialVersionUID = 3168310794325063626L;
    public String userToken = "";
    public String userEmail = "";
    public String userName = "";
    public String userID = "";
    /**
     * Has no initializer, so it stays null unless a constructor assigns it; the JSON constructors
     * do so only when userMobile is present.
     */
    public String userMobile;
    public String userIconUrl = "";
    public String cardId;
    public String isBind = "false"; // 手机绑定
    public String Phone = "";
    public String bindMobile = "";
    /**
     * Only staffId and staffName get an empty string; employeeId has no initializer and stays null
     * unless the employee constructor sets it.
     */
    public String employeeId, staffId = "", staffName = "";
    public String loginMobileNum = "";
    public String openId = "";
    public String dgFlag = "0";//多货源标识（0：否 1： 是）
  
    public String availableStampNum;
    public String point = "";
    public String picUrl = "";
    public String signature = "";
    public String mobileNo = "";
    public String isupLoad = "0";
    
    public String pwd;
    public String cpwd;
    public String mobileValidateCode;
    public String mobileNumber;
    
    public String openfireName;
    public String openfirePwd;
    
        
    
    /**
     * Private and assigned only by the employee constructor, which sets from to "100" and
     * helloSecretKey to an empty string; the other constructors leave both null.
     */
    private String from ;
    private String helloSecretKey;
    
    public Long createTime;
    
    public String gender;
    
    /**
     * Mostly restates the initializers, but also sets userMobile, which has none, to an empty
     * string.
     */
    public UserInfo(){
        this.userToken = "";
        this.userEmail = "";
        this.userName = "";
        this.userID = "";
        this.userMobile = "";
        this.dgFlag = "0";
    }
    
    /**
     * Uses mobileNumber for both userMobile and mobileNumber, so the two fields match after this
     * constructor.
     */
    public UserInfo(String employeeId,String cardId, String mobileNumber, String username){
        this.employeeId = employeeId;
        this.cardId = cardId;
        this.userMobile = mobileNumber;
        this.userName = username;
        this.mobileNumber = mobileNumber;
        this.from = "100";//来源
        this.helloSecretKey = "";
        
    }
    
    /**
     * Stores the arguments as given; a null argument replaces the field's empty-string default
     * with null.
     */
    public UserInfo(String userID,String userEmail, String username, String userMobile, String userToken){
        this.userID = userID;
        this.userEmail = userEmail;
        this.userName = username;
        this.userMobile = userMobile;
        this.userToken = userToken;
    }
    
    /**
     * Copies the has-guarded keys only when present; bindMobile, openfireName and openfirePwd use
     * optString, so they end up as empty strings, not null, when absent.
     */
    public UserInfo(JSONObject jsn) throws JSONException{
        if (jsn.has("userID")) {
            this.userID = jsn.getString("userID");
        }
        if (jsn.has("userName")) {
            this.userName = jsn.getString("userName");
        }
        if (jsn.has("userMobile")) {
            this.userMobile = jsn.getString("userMobile");
        }
        if (jsn.has("userToken")) {
            this.userToken = jsn.getString("userToken");
        }
        if (jsn.has("userEmail")) {
            this.userEmail = jsn.getString("userEmail");
        }
        if (jsn.has("isBind")) {
            this.isBind = jsn.getString("isBind");
        }
        if (jsn.has("dgFlag")) {
            this.dgFlag = jsn.getString("dgFlag");
        }
        this.bindMobile = jsn.optString("bindMobile");
        this.openfireName = jsn.optString("openfireName");
        this.openfirePwd = jsn.optString("openfirePwd");
    }
    
    /**
     * The int argument is not read and only selects this overload, which maps a different key set:
     * userId (lower-case d) goes to userID and photoUrl to picUrl, plus point, signature,
     * mobileNo, isupLoad and availableStampNum.
     */
    public UserInfo(JSONObject tempObj, int d) throws JSONException{
        if (tempObj.has("point"))
            this.point = tempObj.getString("point");
        if (tempObj.has("userId"))
            this.userID = tempObj.getString("userId");

        if (tempObj.has("photoUrl"))
            this.picUrl = tempObj.getString("photoUrl");
        if (tempObj.has("userToken")) {
            this.userToken = tempObj.getString("userToken");
        }
        if (tempObj.has("userName")) {
            this.userName = tempObj.getString("userName");
        }
        if (tempObj.has("signature")) {
            this.signature = tempObj.getString("signature");
        }
        if (tempObj.has("mobileNo")) {
            this.mobileNo = tempObj.getString("mobileNo");
        }
        if (tempObj.has("isupLoad")) {
            this.isupLoad = tempObj.getString("isupLoad");
        }
        if (tempObj.has("availableStampNum")) {
            this.availableStampNum = tempObj.getString("availableStampNum");
        }
        if (tempObj.has("dgFlag")) {
            this.dgFlag = tempObj.optString("dgFlag");
        }
    }

	/**
	 * Does the same as the single-argument JSON constructor and also reads openId; the isSdk value
	 * itself is not read, it only selects this overload.
	 */
	public UserInfo(JSONObject jsn, boolean isSdk) throws JSONException {
		if (jsn.has("userID")) {
			this.userID = jsn.getString("userID");
		}
		if (jsn.has("userName")) {
			this.userName = jsn.getString("userName");
		}
		if (jsn.has("userMobile")) {
			this.userMobile = jsn.getString("userMobile");
		}
		if (jsn.has("userToken")) {
			this.userToken = jsn.getString("userToken");
		}
		if (jsn.has("userEmail")) {
			this.userEmail = jsn.getString("userEmail");
		}
		if (jsn.has("isBind")) {
			this.isBind = jsn.getString("isBind");
		}
		if (jsn.has("openId")) {
			this.openId = jsn.getString("openId");
		}
		if (jsn.has("dgFlag")) {
			this.dgFlag = jsn.getString("dgFlag");
		}
		this.bindMobile = jsn.optString("bindMobile");
		this.openfireName = jsn.optString("openfireName");
		this.openfirePwd = jsn.optString("openfirePwd");
	}
	/**
	 * Writes the openId declared in this class; on a UlePayUserInfo, the subclass's own openId
	 * field is left unchanged.
	 */
	public void setYuSiUser(String openId){
	    this.openId = openId;
	}
    
}
