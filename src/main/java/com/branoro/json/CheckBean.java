/*
 * Holds a parsed device check response: an error code and message, plus a result whose counts and
 * advice fields are all kept as strings.
 */
package com.branoro.json;

import java.io.Serializable;

public class CheckBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errCode;
	public String errMsg;
	public CheckInner result;

	/**
	 * Count fields such as checkNum and normNum are strings, so callers must parse them before
	 * doing arithmetic; toString prints every field.
	 */
	public class CheckInner {

		public String checkNum;
		public String generalFailure;
		public String minorFault;
		public String normNum;
		public String proposeAction;
		public String proposeDes;
		public String seriousFault;

		@Override
		public String toString() {
			return "CheckInner [checkNum=" + checkNum + ", generalFailure=" + generalFailure + ", minorFault="
					+ minorFault + ", normNum=" + normNum + ", proposeAction=" + proposeAction + ", proposeDes="
					+ proposeDes + ", seriousFault=" + seriousFault + "]";
		}
	};

	@Override
	public String toString() {
		return "CheckBean [errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "]";
	}
}
