package com.example.mideaoem.data;

import com.branoro.api.command.BaseDevice;
import com.branoro.bean.base.DeviceBean;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiQuery;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiResponse;
import com.example.mideaoem.data.humidification.DataBodyHumiQuery;
import com.example.mideaoem.data.humidification.DataBodyHumiRequest;
import com.example.mideaoem.data.humidification.DataBodyHumiResponse;

/**
 * Base and factory of version A's frame bodies. The frame itself (header, sequence number, CRC8,
 * checksum, protocol version) is built as for version B's bodies; these bodies take version A's
 * states (BaseDevice) and the factory uses version A's appliance codes: 0 air conditioner,
 * 1 dehumidifier, 2 humidifier, 3 the power readings of an air conditioner.
 */
public abstract class FactoryDataBody extends com.branoro.api.command.FactoryDataBody {

	/**
	 * These are the appliance codes of cmdRequest, queryRequest and cmdResponse. AIR_CONDITIONER
	 * and POWER have reply parsers there but no request bodies.
	 */
	public static final int AIR_CONDITIONER = 0;
	public static final int DEHUMIDIFIER = 1;
	public static final int HUMIDIFIER = 2;
	public static final int POWER = 3;

	/**
	 * This is the version A counterpart of setDataBodyStatus(DeviceBean), which does nothing in
	 * this class.
	 */
	public abstract void setDataBodyStatus(BaseDevice baseDevice);

	/**
	 * The second frame of a command sent in two parts.
	 */
	public abstract byte[] toBytesSecond();

	/**
	 * Version A's bodies take BaseDevice states; a version B DeviceBean carries none of their
	 * fields.
	 */
	@Override
	public void setDataBodyStatus(DeviceBean bean) {
	}

	/**
	 * Bodies that only build frames parse nothing.
	 */
	@Override
	public Object toObject(byte[] data) {
		return null;
	}

	/**
	 * 0x40 gives the air conditioner control body, 0x41 the power-usage query; other values give
	 * null.
	 */
	public static FactoryDataBody createFactoryDataBody(int cmd) {
		// Both codes give the same class, constructed with the code itself.
		if (cmd == 0x40 || cmd == 0x41) {
			return new DataBodyDevOld(cmd);
		}
		// Callers must check for null, since no other command has a body here.
		return null;
	}

	public static FactoryDataBody createQueryB5Request() {
		return new DataBodyQueryBFive();
	}

	public static FactoryDataBody createQueryB5Request(byte type) {
		return new DataBodyQueryBFive(type);
	}

	/**
	 * The power query body whose constructor takes the flag.
	 */
	public static FactoryDataBody createQueryPowerRequest(boolean what) {
		return new DataBodyQueryPower(what);
	}

	public static FactoryDataBody createQueryEnergyRequest() {
		return new DataBodyDevQueryEnergy();
	}

	/**
	 * A property frame: the blowing (0x32) and avoid (0x33) query for 177 (0xB1), the setting of
	 * that property to status otherwise.
	 */
	public static FactoryDataBody createNewDataBodyDev(int what, byte status, byte soundByte) {
		return new DataBodyDevNew(what, status, soundByte);
	}

	/**
	 * The control body of the dehumidifier or the humidifier, or null.
	 */
	public static FactoryDataBody cmdRequest(int device) {
		// AIR_CONDITIONER and POWER fall to default and give null.
		switch (device) {
			case DEHUMIDIFIER:
				return new DataBodyDeHumiRequest();
			case HUMIDIFIER:
				return new DataBodyHumiRequest();
			default:
				return null;
		}
	}

	/**
	 * The status query of the dehumidifier or the humidifier, or null (the air conditioner's is
	 * createQueryRequest).
	 */
	public static FactoryDataBody queryRequest(int device) {
		switch (device) {
			case DEHUMIDIFIER:
				return new DataBodyDeHumiQuery();
			case HUMIDIFIER:
				return new DataBodyHumiQuery();
			default:
				return null;
		}
	}

	/**
	 * The parser of the replies of the appliance given, or null.
	 */
	public static FactoryDataBody cmdResponse(int device) {
		// Every appliance code has a parser, so only an unknown code gives null.
		switch (device) {
			case AIR_CONDITIONER:
				return new DataResponseOld();
			case DEHUMIDIFIER:
				return new DataBodyDeHumiResponse();
			case HUMIDIFIER:
				return new DataBodyHumiResponse();
			case POWER:
				return new DataResponseOldEnergy();
			default:
				return null;
		}
	}
}
