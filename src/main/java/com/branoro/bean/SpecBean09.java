/*
 * Turns byte 9 into eight boolean settings and back again, one bit each, through the pattern codec
 * of ByteUtils with one letter per field. toByte and getBean must keep the same field order for a
 * byte to decode into the settings it was built from.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

/**
 * Byte 9 of the 0x40 body: eco, comfort-sleep change, clean-up, PTC button, PTC assist, dry clean, air exchange and wise-eye flags.
 */
public class SpecBean09 extends BaseBean {
	public boolean eco;
	public boolean changeCosySleep;
	public boolean cleanUp;
	public boolean ptcButton;
	public boolean ptcAssis;
	public boolean dryClean;
	public boolean exchangeAir;
	public boolean wiseEye;

	@Override
	public byte toByte() {
		// The arguments follow the letters A to H, with eco first and wiseEye last. Reordering
		// them here without the same change in getBean would swap settings between bits.
		return ByteUtils.encode("ABCDEFGH", Utils.parseBoolean2Byte(eco), Utils.parseBoolean2Byte(changeCosySleep), Utils.parseBoolean2Byte(cleanUp), Utils.parseBoolean2Byte(ptcButton), Utils.parseBoolean2Byte(ptcAssis), Utils.parseBoolean2Byte(dryClean), Utils.parseBoolean2Byte(exchangeAir), Utils.parseBoolean2Byte(wiseEye));
	}

	/**
	 * Fills this bean in place and returns it, so a caller that holds it sees the new values. Any
	 * decoded value other than 1 reads as false.
	 */
	@Override
	public SpecBean09 getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCDEFGH", data);
		eco = arr[0] == 1;
		changeCosySleep = arr[1] == 1;
		cleanUp = arr[2] == 1;
		ptcButton = arr[3] == 1;
		ptcAssis = arr[4] == 1;
		dryClean = arr[5] == 1;
		exchangeAir = arr[6] == 1;
		wiseEye = arr[7] == 1;
		return this;
	};

	@Override
	public String toString() {
		return "SpecBean09 [eco=" + eco + ", changeCosySleep=" + changeCosySleep + ", cleanUp=" + cleanUp + ", ptcButton=" + ptcButton + ", ptcAssis=" + ptcAssis + ", dryClean=" + dryClean + ", exchangeAir=" + exchangeAir + ", wiseEye=" + wiseEye + "]";
	}
}
