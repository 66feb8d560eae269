/*
 * Turns the byte stream from DeviceSocket into ControlPacket frames for a DeviceChannel. Each
 * onData call first pushes the channel's heartbeat back to its idle schedule. It then joins the
 * new bytes to the channel's leftover buffer and cuts out complete frames one at a time; an
 * unfinished tail goes back into the buffer for the next call. Frames other than heartbeats go to
 * every data listener through FrameDispatchTask, and a socket disconnect is passed to
 * DeviceChannel.notifyDisconnected.
 */
package com.branoro.iot.sdk;

/**
 * Socket数据接收
 */
final class FrameReceiver implements DeviceSocket.DeviceSocketListener {

    final DeviceChannel owner;

    FrameReceiver(DeviceChannel channel) {
        this.owner = channel;
    }

    @Override
    public final void onData(byte[] bytes) {
        // Any incoming data counts as a sign of life. The burst flag is cleared, pending burst,
        // send and timeout messages are dropped, and the next idle check is set 10 s out.
        if (this.owner.heartbeat != null) {
            HeartbeatManager heartbeat = this.owner.heartbeat;
            if (heartbeat.handler != null) {
                heartbeat.heartbeatActive = false;
                heartbeat.handler.removeMessages(4100);
                heartbeat.handler.removeMessages(4099);
                heartbeat.handler.removeMessages(4098);
                heartbeat.handler.sendEmptyMessageDelayed(4097, 10000L);
            }
        }

        // 合并数据
        byte[] combine = new byte[bytes.length + this.owner.buffer.length];
        System.arraycopy(this.owner.buffer, 0, combine, 0, this.owner.buffer.length);
        System.arraycopy(bytes, 0, combine, this.owner.buffer.length, bytes.length);
        // 清空
        this.owner.buffer = new byte[0];

        while (true) {
            // 查找分隔的起始位点
            int start = combine.length;
            // Searching for the start position.
            for (int i = 0; i < combine.length; i++) {
                // 此处不会越界
                if ((combine[i] == 'Z') && ((i == start - 1) || (combine[i + 1] == 'Z'))) {
                    start = i;
                    break;
                }
            }
            // 复制两个分隔符之间的数据(有首无尾)
            byte[] subBytes = new byte[combine.length - start];
            // With no start marker, start stays at combine.length, so subBytes is empty and the
            // whole input is dropped. Bytes before a marker are dropped as well.
            if (subBytes.length <= 0) {
                break;
            }
            System.arraycopy(combine, start, subBytes, 0, subBytes.length);

            // 数据长度检测
            if (subBytes.length < 40) {
                // Fewer than 40 bytes cannot be checked yet, so they wait in the buffer.
                this.owner.buffer = subBytes;
                break;
            }

            // Bytes 4 and 5 hold the whole frame length counted from the marker, since valid takes
            // dataLen bytes from start.
            final short dataLen = ByteUtils2.bytesToShort(new byte[] {subBytes[4], subBytes[5]});
            // A zero or negative length drops this data, and the buffer stays empty from the reset
            // above.
            if (dataLen <= 0) {
                Logger.error("Found invalid wifi datagram: " + ByteUtils2.toHex(subBytes));
                break;
            }
            if (dataLen > subBytes.length) {
                this.owner.buffer = subBytes;
                break;
            }

            // 提取出可用数据
            byte[] valid = new byte[dataLen];
            // Example: 100 combined bytes, marker at 3, dataLen 60. subBytes holds 97 bytes, valid
            // takes the 60 from offset 3, and the 37 after them start the next pass.
            System.arraycopy(combine, start, valid, 0, valid.length);

            // 解析数据包
            ControlPacket packet = ControlPacket.parsePacket(valid);
            if (packet == null) {
                Logger.error("Found invalid wifi datagram: " + ByteUtils2.toHex(valid));
            } else {
                // Heartbeat replies are only logged and never reach listeners.
                if (packet.messageType == -32645) {
                    Logger.info("Heartbeat data!");
                } else {
                    Logger.info("Frame data: " + ByteUtils2.toHex(valid));
                    // 派发数据给订阅者
                    for (DeviceChannel.DataListener listener : this.owner.dataListeners) {
                        // Each listener gets its own task, so one slow listener does not block
                        // this reader or the other listeners.
                        ThreadPools.getThreadPool().execute(new FrameDispatchTask(this.owner,
                            listener, packet));
                    }
                }
            }
            combine = new byte[subBytes.length - dataLen];
            if (combine.length <= 0) {
                break;
            }
            System.arraycopy(subBytes, dataLen, combine, 0, combine.length);
        }
    }

    @Override
    public final void onDisconnected() {
        DeviceChannel.notifyDisconnected(this.owner);
    }

}
