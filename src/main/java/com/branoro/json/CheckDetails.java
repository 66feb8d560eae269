/*
 * Holds a parsed response that lists each checked parameter with its real value, allowed minimum
 * and maximum, and status, all as strings.
 */
package com.branoro.json;

import java.io.Serializable;
import java.util.List;

public class CheckDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public int errCode;
	public String errMsg;
	/**
	 * Holds one DetailsInner per checked parameter. The field stays null until assigned, and
	 * toString then prints null.
	 */
	public List<DetailsInner> result;
	public class DetailsInner{
		public String maxValue;
		public String minValue;
		public String parameterName;
		public String realValue;
		public String status;
		
		@Override
		public String toString() {
			return "DetailsInner [maxValue=" + maxValue + ", minValue=" + minValue + ", parameterName="
					+ parameterName + ", realValue=" + realValue + ", status=" + status + "]";
		}
	}
	@Override
	public String toString() {
		return "CheckDetails [errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "]";
	}

}
