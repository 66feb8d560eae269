/*
 * Parameter holder for access-point configuration: public device and router network settings plus
 * package-level values such as family id, tsn and a random code kept both as bytes and as a hex
 * string.
 */
package com.branoro.iot.sdk;

import java.util.Arrays;

public final class DeviceApConfigParams extends ConfigParams {
    public String deviceSSID;
    public String deviceSecurityParams;
    public String routerSSID;
    public String routerSecurityParams;
    byte[] randomCodeArray;
    String deviceFamilyId;
    String deviceTsn;
    String devicePassword = "12345678";
    String randomCodeStr = "";
    String routerBSSID;
    public String routerPassword;
    /**
     * The MAC of an appliance configured over BLE; null for the AP flow.
     */
    String bleMac;

    /**
     * Builds randomCodeStr by joining HexUtils.toHexString of each byte in order; a null array
     * leaves the previous string, initially empty, unchanged.
     */
    public final void setRandomCode(byte[] bArr) {
        this.randomCodeArray = bArr;
        if (this.randomCodeArray != null) {
            StringBuilder stringBuilder1 = new StringBuilder();
            for (byte hexString : this.randomCodeArray) {
                stringBuilder1.append(HexUtils.toHexString(hexString));
            }
            this.randomCodeStr = stringBuilder1.toString();
        }
    }

    /**
     * Lists the network fields and both random-code forms; bleMac, deviceFamilyId and deviceTsn
     * are not included.
     */
    public final String toString() {
        return "DeviceApConfigParams{mDeviceSSID='" + this.deviceSSID + '\'' +
                ", mDevicePassword='" + this.devicePassword + '\'' +
                ", mDeviceSecurityParams='" + this.deviceSecurityParams + '\'' +
                ", mRouterSSID='" + this.routerSSID + '\'' +
                ", mRouterBSSID='" + this.routerBSSID + '\'' +
                ", mRouterPassword='" + this.routerPassword + '\'' +
                ", mRouterSecurityParams='" + this.routerSecurityParams + '\'' +
                ", mRandomCodeArray=" + Arrays.toString(this.randomCodeArray) +
                ", mRandomCodeStr='" + this.randomCodeStr + '\'' +
                '}';
    }
}
