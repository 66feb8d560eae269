/*
 * Holds a parsed response for one appointment timer: error fields plus a DeviceAppoint describing
 * the appliance, start time, repeat setting and week days.
 */
package com.branoro.json;

import java.io.Serializable;
import java.util.List;

public class DeviceAppointBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int errCode;
	public String errMsg;
	public DeviceAppoint result;
	
	/**
	 * DeviceAppointList reuses this type for its elements, so changing these fields changes both
	 * responses.
	 */
	public class DeviceAppoint{
		public String applianceId;
		public int switcher;
		public String time;
		public int repeat;
		public int status;
		public boolean isStart;
		/**
		 * applianceAppointId is an int identifier, separate from the String applianceId.
		 */
		public int applianceAppointId;
		public List<String> week;
		
		@Override
		public String toString() {
			return "DeviceAppoint [applianceId=" + applianceId + ", switcher=" + switcher + ", time=" + time
					+ ", repeat=" + repeat + ", status=" + status + ", isStart=" + isStart + ", week=" + week + "]";
		}
	}

	@Override
	public String toString() {
		return "DeviceAppointBean [errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "]";
	}
	
	
	
}
