package com.branoro.util;

import java.math.BigDecimal;

/**
 * Converts temperatures given and returned as decimal strings ("26.0", "26.5"). Fahrenheit is
 * whole degrees; Celsius is whole or half degrees, as the appliances set it.
 */
public class TemperatureUtil {

	/**
	 * Degrees Celsius to whole degrees Fahrenheit, rounded half up: "26.0" gives "79".
	 */
	public static String centigrade2Fahrenheit(String centigrade) {
		// BigDecimal keeps 1.8 exact, so a result ending in .5 rounds up as expected: "2.5" gives
		// 36.5, then "37". A string that is not a number throws NumberFormatException.
		BigDecimal f = new BigDecimal(centigrade.trim()).multiply(new BigDecimal("1.8")).add(new BigDecimal(32));
		return f.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * Degrees Fahrenheit to Celsius rounded to the nearest half degree: "79.0" gives "26" and
	 * "80.0" gives "26.5".
	 */
	public static String fahrenheit2Centigrade(String fahrenheit) {
		double c = (Double.parseDouble(fahrenheit.trim()) - 32) / 1.8;
		// Rounding twice the value to a whole number and halving it gives the nearest half degree:
		// 26.67 doubles to 53.33, rounds to 53 and halves to 26.5.
		BigDecimal halves = new BigDecimal(c * 2).setScale(0, BigDecimal.ROUND_HALF_UP);
		BigDecimal result = halves.divide(new BigDecimal(2));
		// Whole results print without a decimal point ("26", not "26.0"). Halves keep one digit
		// ("26.5").
		return result.stripTrailingZeros().scale() <= 0 ? result.setScale(0).toPlainString() : result.toPlainString();
	}

	/**
	 * Gives the same result as fahrenheit2Centigrade.
	 */
	public static String Fahrenheit2centigrade(String fahrenheit) {
		return fahrenheit2Centigrade(fahrenheit);
	}

	/**
	 * Water temperatures of the heat pump are whole degrees on both scales.
	 */
	public static String atwC2F(String centigrade) {
		return centigrade2Fahrenheit(centigrade);
	}

	/**
	 * Whole degrees Celsius, rounded half up: "79" gives 26.11, so "26".
	 */
	public static String atwF2C(String fahrenheit) {
		double c = (Double.parseDouble(fahrenheit.trim()) - 32) / 1.8;
		return new BigDecimal(c).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
