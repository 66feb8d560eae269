/*
 * Holds the session and identity values of a login reply as plain fields. The result code and
 * message come from BaseMessage, which also makes the object Serializable.
 */
package com.branoro.api.model;

import com.branoro.bean.BaseMessage;

/**
 * The signed-in user as the login reply gives it, with the reply's code and message.
 */
public class User extends BaseMessage {

	private String sessionId;
	private String userId;
	private String nickname;
	private String accessToken;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * The text lists only the session id, user id and nickname; the access token is not part of
	 * it.
	 */
	@Override
	public String toString() {
		return "User [sessionId=" + sessionId + ", userId=" + userId + ", nickname=" + nickname + "]";
	}
}
