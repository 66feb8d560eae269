/*
 * Describes one appliance: its id, a previous id, serial number and type, a display name and
 * description, and flags for online, active, ownership and firmware-update state. It implements
 * Serializable with a fixed serialVersionUID, so instances can go through standard Java
 * serialization. Each field is either a String or a primitive boolean, and the accessors store and
 * return values with no checks.
 */
package com.branoro.api.model;

import java.io.Serializable;

public class ApplianceInfo implements Serializable {

	/**
	 * Keeping this fixed at 1L lets data serialized earlier still deserialize after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String ApplianceId;
	private String OldApplianceId;
	private String ApplianceSN;
	private String ApplianceType;
	private String Name;
	private String Des;
	private boolean OnlineStatus;
	private boolean ActiveStatus;
	private boolean isDeviceOwner;
	private boolean FirmwareCanUpdate;
	private boolean FirmwareUpdateNeedRemind;


	@Override
	public String toString() {
		// Only the ids, type, name, description and the online and active flags appear here; the
		// ownership and firmware flags are left out.
		return "ApplianceInfo [ApplianceId=" + ApplianceId
				+ ", ApplianceSN=" + ApplianceSN + ", OnlineStatus="
				+ OnlineStatus + ", ApplianceType=" + ApplianceType
				+ ", Name=" + Name + ", Des=" + Des + ", ActiveStatus="+ActiveStatus+"]";
	}
	public String getApplianceId() {
		return ApplianceId;
	}
	public void setApplianceId(String applianceId) {
		ApplianceId = applianceId;
	}
	public String getApplianceSN() {
		return ApplianceSN;
	}
	public void setApplianceSN(String applianceSN) {
		ApplianceSN = applianceSN;
	}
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
	/**
	 * Whether the appliance belongs to the current account (not shared with it).
	 */
	public boolean isDeviceOwner() {
		return isDeviceOwner;
	}
	public void setDeviceOwner(boolean deviceOwner) {
		isDeviceOwner = deviceOwner;
	}
	public void setFirmwareCanUpdate(boolean firmwareCanUpdate) {
		FirmwareCanUpdate = firmwareCanUpdate;
	}
	public boolean isFirmwareUpdateNeedRemind() {
		return FirmwareUpdateNeedRemind;
	}
	public void setFirmwareUpdateNeedRemind(boolean firmwareUpdateNeedRemind) {
		FirmwareUpdateNeedRemind = firmwareUpdateNeedRemind;
	}
}
