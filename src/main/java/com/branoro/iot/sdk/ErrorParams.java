/*
 * Error-report parameter set: overwrites the inherited "type" entry with "0" and adds setters for
 * the error code, sub-code and message.
 */
package com.branoro.iot.sdk;

public final class ErrorParams extends DeviceConfigParams {
	public ErrorParams() {
		this.params.put("type", "0");
	}

	public final void setErrCode(String code) {
		this.params.put("errCode", code);
	}

	public final void setErrSubCode(String subCode) {
		this.params.put("errSubCode", subCode);
	}

	public final void setErrMsg(String msg) {
		this.params.put("errMsg", msg);
	}
}
