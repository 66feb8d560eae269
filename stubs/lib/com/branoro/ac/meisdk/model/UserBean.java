/*
 * Stand-in for the user bean of the absent in-house chat module (meisdk): the user the chat
 * is set up with.
 */
package com.branoro.ac.meisdk.model;

public class UserBean {
    private String userId;
    private String userPicUrl;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }
}
