package com.branoro.api.command;

import java.util.Arrays;

/**
 * The status (0xC0) of an air-to-water heat pump (0xC3): its heating side as an air conditioner's
 * status (DataResponseOld: power, mode, set and water temperature, turbo, save, unit), and its hot
 * water side: the set temperature in byte 17, the tank temperature in byte 12 ((raw - 50) / 2, as
 * the outdoor reading), and the turbo (bit 0) and half degree (bit 1) in byte 13.
 */
public class DataResponseForC3 extends DataResponseOld {

    @Override
    public Object toObject(byte[] rawData) {
        // The heating side is filled by the air conditioner parser first; a null rawData stops
        // there with that result.
        DeviceStatus deviceStatus = (DeviceStatus) super.toObject(rawData);
        if (rawData == null) {
            return deviceStatus;
        }
        // Drops the 10-byte header and the trailing checksum, so index 0 is the body's first byte;
        // reading index 17 needs a frame of at least 29 bytes.
        byte[] pureBytes = Arrays.copyOfRange(rawData, 10, rawData.length - 1);
        deviceStatus.atwDhwSetTemperature = pureBytes[17] & 0xFF;
        // The double cast keeps the half degree: raw 101 gives (101 - 50) / 2 = 25.5.
        deviceStatus.atwDhwIndoor_temp = ((double) ((pureBytes[12] & 0xFF) - 50)) / 2;
        deviceStatus.atwDhwTurbo = (pureBytes[13] & 0x01) != 0;
        deviceStatus.atwDhwSetTemperature_dot = (pureBytes[13] & 0x02) != 0;
        return deviceStatus;
    }
}
