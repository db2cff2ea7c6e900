package com.veltalio.mobile.push.topic;

/**
 * The app's credentials at the HeyTap push server (meta-data oppo.appkey / oppo.masterSecret),
 * used to sign topic requests.
 */
public class AppSecretKey {
    private String appKey = "";
    private String masterSecret = "";

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMasterSecret() {
        return masterSecret;
    }

    public void setMasterSecret(String masterSecret) {
        this.masterSecret = masterSecret;
    }
}
