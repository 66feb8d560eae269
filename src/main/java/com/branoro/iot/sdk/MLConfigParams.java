/*
 * Holds the parameters for router-based configuration: the router SSID, password, BSSID and
 * security parameters, the device SSID, and a random code kept both as an int array and as its hex
 * string.
 */
package com.branoro.iot.sdk;

import java.util.Arrays;

/**
 * Description：路由器配网配置参数
 */
public final class MLConfigParams extends ConfigParams {

    /**
     * 随机口令数组
     */
    int[] randomCodeArray;
    /**
     * The loop bind task sends this value as the family ID when it is non-empty.
     */
    String randomCodeValue;
    /**
     * 路由器BSSID
     */
    public String routerBssid;
    /**
     * 设备SSID
     */
    public String deviceSsid;
    /**
     * 路由器SSID
     */
    public String routerSsid;
    /**
     * 路由器密码
     */
    public String routerPassword;
    /**
     * 路由器安全参数
     */
    public String routerSecurityParams;

    /**
     * 随机口令字符串
     */
    String randomCodeStr = "";

    /**
     * 设置随机口令
     *
     * @param randomCode 随机口令
     */
    public final void setRandomCodeArray(int[] randomCode) {
        // Keeps the array and its hex string in step; for example, {1, 171} becomes "01ab". A null
        // array yields "", the same as the initial string that scan filters see before any code is
        // set.
        randomCodeArray = randomCode;
        randomCodeStr = RandomCodeGenerator.getInstance().toHexString(randomCodeArray);
    }

    @Override
    public final String toString() {
        return "DeviceMLConfigParams{" +
                "mDeviceSSID='" + deviceSsid + '\'' +
                ", mRouterSSID='" + routerSsid + '\'' +
                ", mRouterPassword='" + routerPassword + '\'' +
                ", mRouterBSSID='" + routerBssid + '\'' +
                ", mRouterSecurityParams='" + routerSecurityParams + '\'' +
                ", mRandomCodeArray=" + Arrays.toString(randomCodeArray) +
                ", mRandomCodeStr='" + randomCodeStr + '\'' +
                '}';
    }
}
