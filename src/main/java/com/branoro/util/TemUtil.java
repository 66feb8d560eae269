package com.branoro.util;

/**
 * Whole-degree conversions for the schedules, as TemperatureUtil makes them.
 */
public class TemUtil {

	/**
	 * Degrees Celsius to whole degrees Fahrenheit, rounded half up: "26.0" gives "79".
	 */
	public static String centigrade2Fahrenheit(String centigrade) {
		return TemperatureUtil.centigrade2Fahrenheit(centigrade);
	}

	/**
	 * Degrees Fahrenheit to whole degrees Celsius, rounded half up.
	 */
	public static String fahrenheit2CentigradeInt(String fahrenheit) {
		return TemperatureUtil.atwF2C(fahrenheit);
	}
}
