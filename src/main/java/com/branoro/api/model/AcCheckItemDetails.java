/*
 * Holds one checked parameter: its name, the measured value, the allowed minimum and maximum, and
 * an integer status, all as plain int fields next to the code and message it gets from
 * BaseMessage.
 */
package com.branoro.api.model;

import com.branoro.bean.BaseMessage;

public class AcCheckItemDetails extends BaseMessage {
	private String parameterName;
	private int realValue;
	private int minValue;
	private int maxValue;
	private int status;
	@Override
	public String toString() {
		// The string puts status before maxValue, so it does not follow the declaration order.
		return "AcCheckItemDetails [parameterName=" + parameterName + ", realValue=" + realValue + ", minValue="
				+ minValue + ", status=" + status + ", maxValue=" + maxValue + "]";
	}
	public int getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	public String getParameterName() {
		return parameterName;
	}
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	public int getRealValue() {
		return realValue;
	}
	public void setRealValue(int realValue) {
		this.realValue = realValue;
	}
	public int getMinValue() {
		return minValue;
	}
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
