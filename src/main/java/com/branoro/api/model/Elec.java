package com.branoro.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An electricity report: the total use, the hours it covers and one cell per day or month.
 */
public class Elec {

	private double totalValue;
	private double totalHour;
	/**
	 * Starts empty, so getCells is not null unless setCells(null) is called.
	 */
	private List<QueryElecCell> cells = new ArrayList<QueryElecCell>();

	/**
	 * Returns the list itself, so a caller's changes to it change this report.
	 */
	public List<QueryElecCell> getCells() {
		return cells;
	}

	public void setCells(List<QueryElecCell> cells) {
		this.cells = cells;
	}

	public double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}

	public double getTotalHour() {
		return totalHour;
	}

	public void setTotalHour(double totalHour) {
		this.totalHour = totalHour;
	}

	@Override
	public String toString() {
		return "Elec [totalValue=" + totalValue + ", totalHour=" + totalHour + ", cells=" + cells + "]";
	}
}
