/*
 * Carries a single string field, the URL of a user's profile picture.
 */
package com.branoro.iot.sdk;

public class AvatarInfo {
    public String profilePicUrl;

}
