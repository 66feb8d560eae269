/*
 * Plain holder for an update url and a wifiUpdateInfo string.
 */
package com.branoro.iot.sdk;

public class UpdateInfo2 {

    public String url;

    public String wifiUpdateInfo;

}
