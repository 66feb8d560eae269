/*
 * Stand-in for the entry of the absent in-house chat module (meisdk): keeps the user, family and
 * city the chat screen is set up with. The chat feature is off (R.bool.isMeiChatEnable).
 */
package com.branoro.ac.meisdk.common;

import com.branoro.ac.meisdk.model.FamilyBean;
import com.branoro.ac.meisdk.model.UserBean;

public class MideaMeiSDK {
    private static final MideaMeiSDK INSTANCE = new MideaMeiSDK();

    private UserBean user;
    private FamilyBean family;
    private String city;

    public static MideaMeiSDK getInstance() {
        return INSTANCE;
    }

    public void setupWithUserInfo(UserBean user, FamilyBean family, String city) {
        this.user = user;
        this.family = family;
        this.city = city;
    }
}
