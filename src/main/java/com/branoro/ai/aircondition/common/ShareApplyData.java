/*
 * Carries a share request between components as a Parcelable. writeToParcel writes the nine
 * strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. Only the account, user id and device id have getters; the other fields are
 * set by the sender and travel along unread here.
 */
package com.branoro.ai.aircondition.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request of another user for a share of one of the user's devices, as the SDK's push event
 * tells it; passed in broadcasts.
 */
public class ShareApplyData implements Parcelable {
    private String userAccount;
    private String userID;
    private String tips;
    private String deviceDes;
    private String deviceName;
    private String deviceType;
    private String deviceID;
    private String deviceSN;
    private String deviceSubType;

    public ShareApplyData() {
    }

    /**
     * The reads follow the exact order of writeToParcel. Adding, removing or moving a field in
     * only one of the two shifts every later value into the wrong field. A null string written by
     * writeString comes back as null.
     */
    protected ShareApplyData(Parcel in) {
        userAccount = in.readString();
        userID = in.readString();
        tips = in.readString();
        deviceDes = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        deviceID = in.readString();
        deviceSN = in.readString();
        deviceSubType = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel, so
     * it must keep that name and stay public and static.
     */
    public static final Creator<ShareApplyData> CREATOR = new Creator<ShareApplyData>() {
        @Override
        public ShareApplyData createFromParcel(Parcel in) {
            return new ShareApplyData(in);
        }

        @Override
        public ShareApplyData[] newArray(int size) {
            return new ShareApplyData[size];
        }
    };

    /**
     * 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the order that the Parcel constructor reads: account, user id, tips,
     * description, name, type, device id, serial number, sub type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userAccount);
        dest.writeString(userID);
        dest.writeString(tips);
        dest.writeString(deviceDes);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceID);
        dest.writeString(deviceSN);
        dest.writeString(deviceSubType);
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setDeviceDes(String deviceDes) {
        this.deviceDes = deviceDes;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }
}
