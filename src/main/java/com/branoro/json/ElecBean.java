/*
 * Holds a parsed electricity usage response: total hours and total value for a date, plus
 * per-period details as a list of string-to-integer maps.
 */
package com.branoro.json;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ElecBean implements Serializable {

	private static final long serialVersionUID = 6687713770073409873L;

	public int errCode;
	public String errMsg;
	public ElecInner result;

	public class ElecInner {

		public String date;
		/**
		 * Map values are Integer, so fractional readings cannot be held here, unlike the float
		 * totals.
		 */
		public List<Map<String, Integer>> elecDetails;
		public float totalHour;
		public float totalValue;
		
		public int type;

		@Override
		public String toString() {
			return "ElecInner [totalValue=" + totalValue + ", totalHour=" + totalHour + ", elecDetails=" + elecDetails
					+ "]";
		}
	}

	@Override
	public String toString() {
		return "ElecBean [errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "]";
	}
}
