/*
 * Fields of a login result: user id, access token, nickname, email, session id and version code.
 */
package com.branoro.iot.sdk;

public class LoginResult2 {
    public String userId;
    public String accessToken;
    public String nickname;
    public String email;
    public String sessionId;
    public String versionCode;

}
