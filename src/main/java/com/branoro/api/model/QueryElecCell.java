/*
 * Pairs an integer date key with an electricity value; QueryElecResponse builds these with keys
 * counting up from 1, and SortElecCell orders them by value.
 */
package com.branoro.api.model;

import com.branoro.bean.BaseMessage;

public class QueryElecCell extends BaseMessage {

	private double elecValue;
	private int dateKey;

	@Override
	public String toString() {
		return "dateKey=" + dateKey + ", elecValue=" + elecValue;
	}

	public double getElecValue() {
		return elecValue;
	}

	public void setElecValue(double elecValue) {
		this.elecValue = elecValue;
	}

	public int getDateKey() {
		return dateKey;
	}

	public void setDateKey(int dateKey) {
		this.dateKey = dateKey;
	}

}
