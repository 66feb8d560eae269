/*
 * Static holder for session tokens, a home group id and four string-to-string lookup maps, all
 * mutable and shared across the process; none is initialized here, so each stays null until other
 * code assigns it.
 */
package com.example.mideaoem;

import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.FamilyInfo;
import com.branoro.api.model.User;

import java.util.Map;

public class Content {
    public static String AccessToken;
    public static String SessionID;
    public static String homeGroupID;

    public static Map<String,String> shushui_degree_H_S;
    public static Map<String,String> shushui_degree_S_H;

    public static Map<String,String> degree;
    public static Map<String,String> degree2;

    private static String loginId;
    private static User currUser;
    private static ApplianceInfo currDevice;
    private static FamilyInfo currFamily;
}
