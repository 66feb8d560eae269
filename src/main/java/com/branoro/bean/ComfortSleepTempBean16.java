/*
 * Packs eight boolean unit flags into one byte, one layout letter per flag, in reverse order from
 * tempEightUnit down to tempOneUnit. Encoding converts each flag with Utils.parseBoolean2Byte, and
 * decoding reads the fields back in the same order. Every flag starts false.
 */
package com.branoro.bean;

import com.branoro.bean.base.BaseBean;
import com.branoro.util.ByteUtils;
import com.branoro.util.Utils;

public class ComfortSleepTempBean16 extends BaseBean {
	public boolean tempEightUnit;
	public boolean tempSevenUnit;
	public boolean tempSixUnit;
	public boolean tempFiveUnit;
	public boolean tempFourUnit;
	public boolean tempThreeUnit;
	public boolean tempTwoUnit;
	public boolean tempOneUnit;
	

	public ComfortSleepTempBean16() {
		tempEightUnit = false;
		tempSevenUnit = false;
		tempSixUnit = false;
		tempFiveUnit = false;
		tempFourUnit = false;
		tempThreeUnit = false;
		tempTwoUnit = false;
		tempOneUnit = false;
	}

	@Override
	public byte toByte() {
		// Argument order must match the index order in getBean: tempEightUnit is field 0 and
		// tempOneUnit field 7, so swapping two arguments swaps those flags on the wire.
		return ByteUtils.encode("ABCDEFGH", Utils.parseBoolean2Byte(tempEightUnit), Utils.parseBoolean2Byte(tempSevenUnit), Utils.parseBoolean2Byte(tempSixUnit), Utils.parseBoolean2Byte(tempFiveUnit), Utils.parseBoolean2Byte(tempFourUnit), Utils.parseBoolean2Byte(tempThreeUnit), Utils.parseBoolean2Byte(tempTwoUnit), Utils.parseBoolean2Byte(tempOneUnit));
	}

	@Override
	public BaseBean getBean(byte data) {
		int[] arr = ByteUtils.decode("ABCDEFGH", data);
		// Any decoded value other than 1, including 0, leaves the flag false.
		tempEightUnit = arr[0] == 1;
		tempSevenUnit = arr[1] == 1;
		tempSixUnit = arr[2] == 1;
		tempFiveUnit = arr[3] == 1; 
		tempFourUnit = arr[4] == 1; 
		tempThreeUnit = arr[5] == 1; 
		tempTwoUnit = arr[6] == 1; 
		tempOneUnit = arr[7] == 1; 

		return this;
	};

	@Override
	public String toString() {
		return "ComfortSleepTempBean16 [tempEightUnit=" + tempEightUnit + ", tempSevenUnit=" + tempSevenUnit
				+ ", tempSixUnit=" + tempSixUnit + ", tempFiveUnit=" + tempFiveUnit + ", tempFourUnit=" + tempFourUnit
				+ ", tempThreeUnit=" + tempThreeUnit + ", tempTwoUnit=" + tempTwoUnit + ", tempOneUnit=" + tempOneUnit
				+ "]";
	}


	
}
