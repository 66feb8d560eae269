/*
 * Serializable value holder for a user's id, account name and password, with public fields that
 * callers set directly and a toString that prints all three.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

public final class Account implements Serializable {

    /**
     * 用户Id.
     */
    public String userId;

    /**
     * 用户账号.
     */
    public String userAccount;

    /**
     * 用户密码.
     */
    public String userPassword;

    @Override
    public final String toString() {
        return "Account{" +
                "userID='" + userId + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", userPassword='" + userPassword + '\'' +
                '}';
    }
}
