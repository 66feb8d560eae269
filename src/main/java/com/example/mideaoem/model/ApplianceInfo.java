/*
 * Carries one appliance's identifiers, serial number, type, nickname, description, and its online,
 * activation and ownership flags, as a BaseMessage subclass with a getter and a setter for each
 * field.
 */
package com.example.mideaoem.model;

import com.branoro.bean.BaseMessage;

public class ApplianceInfo extends BaseMessage {

    /**
     * The fields keep capitalised names; each accessor pair exposes them under lower-camel
     * property names such as applianceId.
     */
    private String ApplianceId;       //设备ID
    private String ApplianceSN;       //设备SN
    private boolean OnlineStatus;     //在线情况
    private String ApplianceType;     //设备类型
    private String Name;              //昵称
    private String Des;               //设备简单描述
    private boolean ActiveStatus;     //设备激活状态
    /**
     * The field keeps its is prefix, so its getter reads isDeviceOwner() and its setter drops the
     * prefix as setDeviceOwner.
     */
    private boolean isDeviceOwner;    //设备是否属于当前账号，true：属于当前账号
    private String OldApplianceId;//设备OldApplianceId

    /**
     * Covers every field except OldApplianceId; string values are wrapped in single quotes, so an
     * unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "ApplianceInfo{" +
                "ApplianceId='" + ApplianceId + '\'' +
                ", ApplianceSN='" + ApplianceSN + '\'' +
                ", OnlineStatus=" + OnlineStatus +
                ", ApplianceType='" + ApplianceType + '\'' +
                ", Name='" + Name + '\'' +
                ", Des='" + Des + '\'' +
                ", ActiveStatus=" + ActiveStatus +
                ", isDeviceOwner=" + isDeviceOwner +
                '}';
    }

    public String getApplianceId() {
        return ApplianceId;
    }

    /**
     * The parameter name differs from the capitalised field name, so the assignment needs no this
     * qualifier.
     */
    public void setApplianceId(String applianceId) {
        ApplianceId = applianceId;
    }

    public String getApplianceSN() {
        return ApplianceSN;
    }

    public void setApplianceSN(String applianceSN) {
        ApplianceSN = applianceSN;
    }

    /**
     * Boolean getters use the is prefix, and each flag reads false until its setter is called.
     */
    public boolean isOnlineStatus() {
        return OnlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        OnlineStatus = onlineStatus;
    }

    public String getApplianceType() {
        return ApplianceType;
    }

    public void setApplianceType(String applianceType) {
        ApplianceType = applianceType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    public boolean isActiveStatus() {
        return ActiveStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        ActiveStatus = activeStatus;
    }

    public boolean isDeviceOwner() {
        return isDeviceOwner;
    }

    public void setDeviceOwner(boolean deviceOwner) {
        isDeviceOwner = deviceOwner;
    }

    public String getOldApplianceId() {
        return OldApplianceId;
    }

    public void setOldApplianceId(String oldApplianceId) {
        OldApplianceId = oldApplianceId;
    }
}
