package com.example.mideaoem.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of version A's cloud API: where the cloud is, the app's id, key and source (set from
 * the resources at start), and the path of each call id. A call goes to server_url + "/" + its
 * path; the calls that go through the transit service (ids 23 to 39) are posted to the path of
 * id 40 with their own path as serviceUrl. Version update checks go to update_url_version.
 */
public class BaseAPI {

    /**
     * The cloud on this machine; a run that starts the cloud on another port sets it.
     */
    public static String server_url = "http://127.0.0.1:10050/v1";
    /**
     * Defaults to the same cloud as server_url.
     */
    public static String update_url_version = "http://127.0.0.1:10050/v1";

    /**
     * These are null until they are set at start.
     */
    public static String appId;
    public static String appKey;
    public static String src;

    /**
     * Maps a call id to its path. The ids 2, 13, 18 to 21, 28, 29, 44 and 45 have no entry, so get
     * returns null for them.
     */
    public static Map<Integer, String> map = new HashMap<Integer, String>();

    static {
        // Only id 1 holds a full url. It is built from server_url when the class loads, so setting
        // server_url later does not change it.
        map.put(1, server_url + "/test/post");
        // Direct call paths have no leading slash, because the call adds "/" after server_url.
        map.put(3, "user/email/register");
        map.put(4, "user/email/check");
        map.put(5, "user/login/id/get");
        map.put(6, "user/login");
        map.put(7, "user/logout");
        map.put(8, "user/info/get");
        map.put(9, "user/password/modify");
        map.put(10, "user/password/email/reset");
        map.put(11, "homegroup/list/get");
        map.put(12, "homegroup/add");
        map.put(14, "appliance/home/list/get");
        map.put(15, "appliance/home/bind");
        map.put(16, "appliance/user/unbind");
        map.put(17, "appliance/transparent/send");
        map.put(22, "user/session/update");
        // Transit paths (23 to 39) start with "/". They are not appended to server_url. Each goes
        // as serviceUrl in a post to the path of id 40.
        map.put(23, "/electricity/queryElec");
        map.put(24, "/sleepcurve/getSleepCurveStatus");
        map.put(25, "/sleepcurve/updateSleepCurve");
        map.put(26, "/sleepcurve/startSleepCurve");
        map.put(27, "/sleepcurve/closeSleepCurve");
        map.put(30, "/acCheck/startACCheck");
        map.put(31, "/acCheck/acCheckDetails");
        map.put(32, "/applianceappoint/addApplianceAppoint");
        map.put(33, "/applianceappoint/updateApplianceAppoint");
        map.put(34, "/applianceappoint/getApplianceAppointList");
        map.put(35, "/applianceappoint/startApplianceAppoint");
        map.put(36, "/applianceappoint/closeApplianceAppoint");
        map.put(37, "/temperatureSchedule/query");
        map.put(38, "/temperatureSchedule/add");
        map.put(39, "/temperatureSchedule/update");
        // Every transit call is posted to this path.
        map.put(40, "app2base/data/transmit");
        map.put(41, "app/version/list/get");
        map.put(42, "app/version/latest/get");
        map.put(43, "user/profile/pic/upload");
        map.put(46, "user/info/modify");
        map.put(47, "appliance/info/modify");
        map.put(48, "user/email/active/send");
        map.put(49, "app/version/update/check");
    }
}
