/*
 * Carries the owner's answer to a share request between components as a Parcelable. writeToParcel
 * writes nine strings and then the accept flag, and the Parcel constructor, reached through
 * CREATOR, reads them back in that order. Only setters are shown, so the object is filled by the
 * sender and read back elsewhere after unparcelling.
 */
package com.branoro.ai.aircondition.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner's answer to the user's request for a share of a device (accepted or not), as the
 * SDK's push event tells it; passed in broadcasts.
 */
public class ShareApplyResponse implements Parcelable {
    private String ownerAccount;
    private String ownerID;
    private String tips;
    private String deviceDes;
    private String deviceName;
    private String deviceType;
    private String deviceID;
    private String deviceSN;
    private String deviceSubType;
    private boolean accept;

    public ShareApplyResponse() {
    }

    /**
     * The reads follow the exact order of writeToParcel. A field moved or added on one side only
     * puts every later value, including the accept flag, in the wrong place.
     */
    protected ShareApplyResponse(Parcel in) {
        ownerAccount = in.readString();
        ownerID = in.readString();
        tips = in.readString();
        deviceDes = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        deviceID = in.readString();
        deviceSN = in.readString();
        deviceSubType = in.readString();
        // Parcel has no boolean read here, so the flag travels as a byte; any non-zero byte reads
        // as true.
        accept = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object, so it must keep
     * that name and stay public and static.
     */
    public static final Creator<ShareApplyResponse> CREATOR = new Creator<ShareApplyResponse>() {
        @Override
        public ShareApplyResponse createFromParcel(Parcel in) {
            return new ShareApplyResponse(in);
        }

        @Override
        public ShareApplyResponse[] newArray(int size) {
            return new ShareApplyResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerAccount);
        dest.writeString(ownerID);
        dest.writeString(tips);
        dest.writeString(deviceDes);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceID);
        dest.writeString(deviceSN);
        dest.writeString(deviceSubType);
        // Written as 1 for true and 0 for false, which the constructor's non-zero test turns back
        // into the boolean. It must stay the last write, matching the last read.
        dest.writeByte((byte) (accept ? 1 : 0));
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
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

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }
}
