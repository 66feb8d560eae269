/*
 * Stand-in for the Facebook SDK, a sign-in service: the token of a sign-in, with the user id it
 * belongs to and its expiry; the current one is that of the last sign-in until logout.
 */
package com.facebook;

public final class AccessToken {
    /**
     * Kept in memory only; the SDK also stores it across restarts.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
