/*
 * Represents a group of appliances controlled together: a master appliance id, the member
 * appliance ids, and shared settings such as set temperature, wind speed, mode, status and
 * priority mode. It implements Parcelable so groups can pass between Android components, and
 * writeToParcel and the Parcel constructor must keep the same field order. copyTo gives another
 * instance its own copy of every field. setDefault fills in starting settings without touching
 * identity or members.
 */
package com.branoro.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Parcelable {
    private String groupId; // 设备组ID
    private String masterApplianceId;   // 主机ID
    private String groupName; // 设备组名
    private int groupStatus; // 设备组状态
    private float ts; // 设置温度
    private int tsDisplay;  // 温度是否展示
    private int wind;   // 风速
    private int mode;   // 模式
    private int groupType;  // 设备组类型
    private int priorityMode;  // 优先模式
    private List<String> applianceIds;  // 只保留设备ID

    public GroupInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: groupId, groupName,
     * priorityMode, masterApplianceId, groupType, groupStatus, ts, tsDisplay, wind, mode, then the
     * id list. Changing the order on only one side would shift every later value into the wrong
     * field.
     */
    protected GroupInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        priorityMode = in.readInt();
        masterApplianceId = in.readString();
        groupType = in.readInt();
        groupStatus = in.readInt();
        ts = in.readFloat();
        tsDisplay = in.readInt();
        wind = in.readInt();
        mode = in.readInt();
        // readStringList fills a list that already exists, so an empty one is created first.
        applianceIds = new ArrayList<>();
        in.readStringList(applianceIds);
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this public static field, which
     * must be named CREATOR.
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPriorityMode() {
        return priorityMode;
    }

    public void setPriorityMode(int priorityMode) {
        this.priorityMode = priorityMode;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this group.
     */
    public List<String> getApplianceIds() {
        return applianceIds;
    }

    public void setApplianceIds(List<String> applianceIds) {
        this.applianceIds = applianceIds;
    }

    public String getMasterApplianceId() {
        return masterApplianceId;
    }

    public void setMasterApplianceId(String masterApplianceId) {
        this.masterApplianceId = masterApplianceId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public float getTs() {
        return ts;
    }

    public void setTs(float ts) {
        this.ts = ts;
    }

    public int getTsDisplay() {
        return tsDisplay;
    }

    public void setTsDisplay(int tsDisplay) {
        this.tsDisplay = tsDisplay;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets only the six settings fields; groupId, groupName, masterApplianceId, groupType and
     * applianceIds keep their current values. For example, a new group gets ts 22, wind 80, mode
     * 2, and 1 for priorityMode, groupStatus and tsDisplay.
     */
    public void setDefault() {
        /** 默认值 */
        priorityMode = 1;
        groupStatus = 1;
        ts = 22;
        tsDisplay = 1;
        wind = 80;
        mode = 2;
    }

    /**
     * Overwrites every field of the target. The strings are shared, but the id list is copied into
     * a new ArrayList, so adding or removing ids on either object later does not affect the other.
     * A null list stays null on the target.
     */
    public void copyTo(GroupInfo groupInfo) {
        groupInfo.setGroupId(groupId);
        groupInfo.setGroupName(groupName);
        groupInfo.setPriorityMode(priorityMode);

        if(applianceIds != null) {
            List<String> applianceIds = new ArrayList<>();
            applianceIds.addAll(this.applianceIds);
            groupInfo.setApplianceIds(applianceIds);
        }
        else {
            groupInfo.setApplianceIds(null);
        }
        groupInfo.setMasterApplianceId(masterApplianceId);
        groupInfo.setGroupType(groupType);
        groupInfo.setGroupStatus(groupStatus);
        groupInfo.setTs(ts);
        groupInfo.setTsDisplay(tsDisplay);
        groupInfo.setWind(wind);
        groupInfo.setMode(mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(priorityMode);
        dest.writeString(masterApplianceId);
        dest.writeInt(groupType);
        dest.writeInt(groupStatus);
        dest.writeFloat(ts);
        dest.writeInt(tsDisplay);
        dest.writeInt(wind);
        dest.writeInt(mode);
        dest.writeStringList(applianceIds);
    }
}
