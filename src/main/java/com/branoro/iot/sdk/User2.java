/*
 * Serializable user profile whose ten string fields, from id to picture URL, are the values
 * UserTable writes to and reads from its user table columns. Age and sex are kept as text rather
 * than numbers, so no parsing happens here. toString builds a User{...} text for logging.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * 用户.
 */

public final class User2 implements Serializable {

    /** 用户ID */
    public String userID;

    /** 用户昵称 */
    public String userNickName;

    /** 用户签名 */
    public String userSignature;

    /** 用户性别 */
    public String userSex;

    /** 用户年龄 */
    public String userAge;

    /** 用户地址 */
    public String userAddress;

    /** 用户手机号码 */
    public String userTelephone;

    /** 用户邮箱地址 */
    public String userEmail;

    /** 用户移动手机号码 */
    public String userMobile;

    /** 用户头像 */
    public String userPicUrl;

    @Override
    public final String toString() {
        return "User{" +
                "userAddress='" + userAddress + '\'' +
                ", userID='" + userID + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", userName='" + userSignature + '\'' +
                ", userSex='" + userSex + '\'' +
                ", userAge='" + userAge + '\'' +
                ", userTelephone='" + userTelephone + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userMobile='" + userMobile + '\'' +
                '}';
    }

}
