package com.branoro.api.model;

import java.io.Serializable;

/**
 * One timer of an appliance: its id at the cloud, the local time "HH:mm", the week days as a
 * string of digits (empty for a one-off timer), whether it repeats, whether it is on (status) and
 * whether it switches the appliance on (switcher true) or off.
 */
public class DeviceAppoint implements Serializable {

	private String applianceAppointId;
	private String applianceId;
	/**
	 * Stored as given; the "HH:mm" form is not checked here.
	 */
	private String time;
	private String week;
	private boolean repeat;
	private boolean status;
	/**
	 * Independent of status: a timer can be on (status) and still switch the appliance off.
	 */
	private boolean switcher;

	public String getApplianceAppointId() {
		return applianceAppointId;
	}

	public void setApplianceAppointId(String applianceAppointId) {
		this.applianceAppointId = applianceAppointId;
	}

	public String getApplianceId() {
		return applianceId;
	}

	public void setApplianceId(String applianceId) {
		this.applianceId = applianceId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isSwitcher() {
		return switcher;
	}

	public void setSwitcher(boolean switcher) {
		this.switcher = switcher;
	}

	/**
	 * A timer is started when its status is on.
	 */
	public boolean isStart() {
		// Returns the same field as isStatus; a started timer may switch the appliance either on
		// or off.
		return status;
	}

	@Override
	public String toString() {
		return "DeviceAppoint [applianceAppointId=" + applianceAppointId + ", applianceId=" + applianceId + ", time="
				+ time + ", week=" + week + ", repeat=" + repeat + ", status=" + status + ", switcher=" + switcher + "]";
	}
}
