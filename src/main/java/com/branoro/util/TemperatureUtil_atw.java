package com.branoro.util;

/**
 * The heat pump's whole-degree conversions, as TemperatureUtil makes them.
 */
public class TemperatureUtil_atw {

	/**
	 * Whole degrees both ways: "26" gives "79", and "79" gives "26".
	 */
	public static String atwC2F(String centigrade) {
		return TemperatureUtil.atwC2F(centigrade);
	}

	public static String atwF2C(String fahrenheit) {
		return TemperatureUtil.atwF2C(fahrenheit);
	}
}
