/*
 * Carries a single string field, the login id.
 */
package com.branoro.iot.sdk;

public class LoginInfo {
    public String loginId;

}
