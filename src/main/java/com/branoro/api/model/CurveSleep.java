package com.branoro.api.model;

import java.io.Serializable;

/**
 * A sleep curve: its type (1 to 4), its status (2 means running), the mode it applies to and the
 * ten set temperatures value0 to value9, one per hour of the night.
 */
public class CurveSleep implements Serializable {

	private int curveType;
	private int curveStatus;
	private int curveMode;
	private int value0;
	private int value1;
	private int value2;
	private int value3;
	private int value4;
	private int value5;
	private int value6;
	private int value7;
	private int value8;
	private int value9;

	public int getCurveType() {
		return curveType;
	}

	/**
	 * The cloud sends the type as a string; it must hold a number.
	 */
	public void setCurveType(String curveType) {
		// Integer.parseInt throws NumberFormatException on null or non-numeric text; "3" gives 3.
		this.curveType = Integer.parseInt(curveType);
	}

	public int getCurveStatus() {
		return curveStatus;
	}

	public void setCurveStatus(int curveStatus) {
		this.curveStatus = curveStatus;
	}

	/**
	 * Parses the same way as setCurveType.
	 */
	public void setCurveStatus(String curveStatus) {
		this.curveStatus = Integer.parseInt(curveStatus);
	}

	public int getCurveMode() {
		return curveMode;
	}

	public void setCurveMode(int curveMode) {
		this.curveMode = curveMode;
	}

	/**
	 * Sets value0, value1, ... from the points in order; a shorter array leaves the later values
	 * as they are.
	 */
	public void setValues(float[] values) {
		// All ten values are built first from the old ones, so a short array keeps the rest.
		int[] v = new int[10];
		int[] old = {value0, value1, value2, value3, value4, value5, value6, value7, value8, value9};
		for (int i = 0; i < v.length; i++) {
			// The cast truncates toward zero: 22.7 becomes 22 and -0.5 becomes 0. Points after the
			// tenth are ignored, and a null array throws.
			v[i] = i < values.length ? (int) values[i] : old[i];
		}
		value0 = v[0];
		value1 = v[1];
		value2 = v[2];
		value3 = v[3];
		value4 = v[4];
		value5 = v[5];
		value6 = v[6];
		value7 = v[7];
		value8 = v[8];
		value9 = v[9];
	}

	public int getValue0() {
		return value0;
	}

	public void setValue0(int value0) {
		this.value0 = value0;
	}

	public int getValue1() {
		return value1;
	}

	public void setValue1(int value1) {
		this.value1 = value1;
	}

	public int getValue2() {
		return value2;
	}

	public void setValue2(int value2) {
		this.value2 = value2;
	}

	public int getValue3() {
		return value3;
	}

	public void setValue3(int value3) {
		this.value3 = value3;
	}

	public int getValue4() {
		return value4;
	}

	public void setValue4(int value4) {
		this.value4 = value4;
	}

	public int getValue5() {
		return value5;
	}

	public void setValue5(int value5) {
		this.value5 = value5;
	}

	public int getValue6() {
		return value6;
	}

	public void setValue6(int value6) {
		this.value6 = value6;
	}

	public int getValue7() {
		return value7;
	}

	public void setValue7(int value7) {
		this.value7 = value7;
	}

	public int getValue8() {
		return value8;
	}

	public void setValue8(int value8) {
		this.value8 = value8;
	}

	public int getValue9() {
		return value9;
	}

	public void setValue9(int value9) {
		this.value9 = value9;
	}

	/**
	 * A copy to edit without changing this curve.
	 */
	public CurveSleep newOne() {
		CurveSleep copy = new CurveSleep();
		copy.curveType = curveType;
		copy.curveStatus = curveStatus;
		copy.curveMode = curveMode;
		// The round trip through float is exact, since every int up to 16777216 is exact as a
		// float.
		copy.setValues(new float[]{value0, value1, value2, value3, value4, value5, value6, value7, value8, value9});
		return copy;
	}

	/**
	 * Whether the other curve has the same type, status, mode and temperatures.
	 */
	public boolean isTheSameAs(CurveSleep other) {
		// Equality rests on toString, so a new field must be added there too, or two curves that
		// differ only in it compare equal.
		return other != null && toString().equals(other.toString());
	}

	@Override
	public String toString() {
		// Lists every field, because isTheSameAs depends on that.
		return "CurveSleep [type=" + curveType + ", status=" + curveStatus + ", mode=" + curveMode + ", values=" + value0
				+ "," + value1 + "," + value2 + "," + value3 + "," + value4 + "," + value5 + "," + value6 + "," + value7
				+ "," + value8 + "," + value9 + "]";
	}
}
