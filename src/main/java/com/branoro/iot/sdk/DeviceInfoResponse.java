package com.branoro.iot.sdk;

/**
 * 设备信息响应
 */
public class DeviceInfoResponse extends Decoder {

    //信息类型
    public byte infoType;

    //信息值
    public short infoValue;

    @Override
    public final Decoder decode(final ControlPacket datagram) {
        DeviceInfoResponse info = null;
        // Byte 0 of the frame payload is skipped; byte 1 is the info type and bytes 2 and 3 form a
        // little-endian value.
        MessageFrame msgFrame = MessageFrame.parseFrame(datagram.payload);
        if (msgFrame != null && msgFrame.payload != null
                && msgFrame.payload.length >= 3) {
            info = new DeviceInfoResponse();
            info.infoType = msgFrame.payload[1];
            info.infoValue = (short) (msgFrame.payload[2] & 0xFF);
            if (msgFrame.payload.length > 3) {
                // payload[2] is taken as an unsigned byte, so only the OR with the high byte
                // sets the high bits.
                info.infoValue |= msgFrame.payload[3] << 8;
            }
        }
        return info;
    }
}
