package com.branoro.api.model;

/**
 * A parsed cloud reply: its errCode ("0" is success) and msg, and in beanInfo the object parsed
 * from its result (an Elec, a CurveSleep[], a List of DeviceAppoint, ...).
 */
public class MessageInfo {

	/**
	 * A string, so success is errCode.equals("0"), not a numeric test.
	 */
	private String errCode;
	private String msg;
	/**
	 * Callers cast it to the type they expect from the request they made.
	 */
	private Object beanInfo;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getBeanInfo() {
		return beanInfo;
	}

	public void setBeanInfo(Object beanInfo) {
		this.beanInfo = beanInfo;
	}

	@Override
	public String toString() {
		return "MessageInfo [errCode=" + errCode + ", msg=" + msg + ", beanInfo=" + beanInfo + "]";
	}
}
