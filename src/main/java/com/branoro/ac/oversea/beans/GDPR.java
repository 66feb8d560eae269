/*
 * Carries a user's privacy-consent record as plain strings, each with its own getter and setter:
 * agreement flags for part A, part B and overall, the app id, the privacy version, a user
 * identifier and a user name. No value is checked or converted here, so any string can be stored.
 */
package com.branoro.ac.oversea.beans;

public class GDPR {

    /**
     * Codes for the agree flags; they match the field note on isAgree, where 1 means agree and 2
     * means disagree.
     */
    public static final String AGREE = "1";
    public static final String DISAGREE = "2";
    /**
     * The privacy version is a fixed string, kept as text like every other field here.
     */
    public static final String PRIVACY_VERSION = "2.0";

    // 隐私条款A
    private String isAgreePartA;

    // 隐私条款B
    private String isAgreePartB;

    // APP ID
    private String appId;

    // 版本
    private String privacyVersion;

    // 用户识别号
    private String userInfo;

    // 是否同意隐私协议，1-同意 2-不同意
    private String isAgree;

    // 用户名
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIsAgreePartB() {
        return isAgreePartB;
    }

    public void setIsAgreePartB(String isAgreePartB) {
        this.isAgreePartB = isAgreePartB;
    }

    public String getIsAgreePartA() {
        return isAgreePartA;
    }

    public void setIsAgreePartA(String isAgreePartA) {
        this.isAgreePartA = isAgreePartA;
    }
}
