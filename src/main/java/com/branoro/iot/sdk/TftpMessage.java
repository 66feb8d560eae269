/*
 * Wraps a TFTP request packet together with a file path and a progress listener. Its static
 * helpers read the filename and mode from a request laid out as a 2-byte opcode, a zero-terminated
 * filename and a zero-terminated mode, and build ERROR packets. notifyProgress forwards a state to
 * the listener with progress 0.
 */
package com.branoro.iot.sdk;

import java.net.DatagramPacket;

/**
 * Tftp消息体，用于提供Tftp包的消息封装。
 */
public class TftpMessage {

    /**
     * Tftp包的承载数据
     */
    public DatagramPacket packet;

    public DatagramPacket responsePacket;

    public String fileName = null;

    public TftpMessage.ProgressListener listener;

    public static final String TAG = "aL";

    /**
     * @param packet   请求报文
     * @param path     文件路径
     * @param listener 进度监听器
     */
    public TftpMessage(DatagramPacket packet, String path, ProgressListener listener) {
        this.packet = packet;
        this.fileName = path;
        this.listener = listener;
    }

    /**
     * parseMode(解析请求模式)
     *
     * @param packet 请求报文
     * @return 请求模式
     */
    public static String parseMode(byte[] packet) {
        // The first loop skips past the zero that ends the filename and the second counts the mode
        // bytes: for {0,1,'a',0,'o','c','t','e','t',0}, begin is 4 and the mode is "octet". With
        // no zero after the filename, the mode is empty.
        int index = Math.min(2, packet.length);
        while (index < packet.length && packet[index++] != 0)
            ;
        int begin = index;
        int length = 0;
        while (index < packet.length && packet[index++] != 0) {
            length++;
        }
        String modeString = new String(packet, begin, length);
        return modeString;
    }

    /**
     * parseFileName(解析请求的文件名)
     *
     * @param packet 请求报文
     * @return 请求报文所申请的文件名
     */
    public static String parseFileName(byte[] packet) {
        String fileName = "";
        int i = 2;
        // Each byte is cast straight to char, so only bytes 0-127 come through as the same
        // character; a name with no terminating zero runs to the end of the array.
        while (i < packet.length && packet[i] != 0) {
            fileName += (char) packet[i];
            i++;
        }

        return fileName;
    }

    /**
     * buildErrorPacket(错误报文生成方法)
     * 生成ERROR报文(0,5+错误码+描述+0)
     *
     * @param ErrorNum 错误码
     * @param ErrorMsg 错误描述
     * @return ERROR报文
     */
    public static byte[] buildErrorPacket(int ErrorNum, String ErrorMsg) {
        // Fixed 516-byte buffer; byte 2 is always 0 and only the low 8 bits of ErrorNum are kept,
        // so codes above 255 wrap.
        byte[] errorBuffer = new byte[516];
        errorBuffer[0] = 0;
        errorBuffer[1] = 5;
        errorBuffer[2] = 0;
        errorBuffer[3] = (byte) ErrorNum;
        int pos;
        for (pos = 0; pos < ErrorMsg.length(); pos++) {     //生成描述
            errorBuffer[pos + 4] = (byte) ErrorMsg.charAt(pos);
        }
        pos += 4;
        errorBuffer[pos] = 0;
        return errorBuffer;
    }

    /**
     * 通知监听器当前状态。
     */
    public final void notifyProgress(int mode) {
        if (listener != null) {
            listener.onProgress(mode, 0);
        }
    }


    /**
     * mode carries the state: TftpFileSender passes 1 with a percentage, or 4 for failure.
     */
    public interface ProgressListener {
        void onProgress(int mode, int progress);
    }
}
