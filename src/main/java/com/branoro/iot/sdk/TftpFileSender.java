/*
 * Uploads one file to a device over TFTP. sendFile reads the file in 512-byte blocks, writes each
 * one after a 4-byte header (opcode 3 and the big-endian block number) in sendBuffer, and passes
 * the packet to sendAndAwaitAck, which waits for an ACK (opcode 4) naming that block. The result
 * steers sendFile: zero moves on to the next block, a positive block number rewinds the file to
 * that block, and a negative value ends the transfer. Both methods share blockNumber, sendBuffer,
 * recvBuffer and socket; blockNumber is set to 1 only in the constructor, so a second sendFile on
 * the same instance continues numbering from where the first stopped.
 */
package com.branoro.iot.sdk;

import android.util.Log;

import com.branoro.iot.sdk.access.local.DataUpdateVersion;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * 通过TFTP协议向设备发送文件。
 */
public class TftpFileSender {

    /**
     * The device's port: every data packet goes there, and a reply from any other port is answered
     * with an error packet.
     */
    public int port;

    public FileInputStream fileInput = null;
    public DataInputStream dataInput = null;
    public DatagramSocket socket;
    public InetAddress address = null;

    /**
     * Standard TFTP data and ack packet sizes
     */
    private static final int DATASize = 512;         //default block size
    private static final int PACKETSize = 4;         //TFTP header size

    /**
     * it's timeout for TFTP (2.5s)
     */
    private final int timeout = 2500;

    /**
     * sendBuffer holds one whole data packet, the 4-byte header plus 512 data bytes; recvBuffer
     * receives ACK and ERROR packets.
     */
    public byte[] sendBuffer;
    public byte[] recvBuffer;

    public int blockNumber;                          //current block number

    private String filePath;

    public int bytesRead = 0;

    private static final String TAG = "aK";

    /**
     * Set by openFile to fileSize / 512 + 1 and used as the progress divisor; a 1300-byte file
     * gives 3, and so does a 1024-byte file, because its last block is empty.
     */
    private int maxBlock = 0;

    /**
     * Closes any open streams first so that a reopen starts again at byte 0, which the rewind in
     * sendFile relies on; available() is taken as the file size. If the first open fails,
     * dataInput stays null, which sendFile checks.
     */
    private void openFile() {
        closeFile();
        if (filePath != null) {
            try {
                fileInput = new FileInputStream(filePath);
                dataInput = new DataInputStream(fileInput);
                int fileSize = dataInput.available();
                maxBlock = fileSize / DATASize + 1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    private void closeFile() {
        try {
            if (dataInput != null) {
                dataInput.close();
            }
            if (fileInput != null) {
                fileInput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public DatagramPacket sendPacket;

    public DatagramPacket receivePacket;

    TftpMessage.ProgressListener listener;

    /**
     * The socket is not configured here; sendAndAwaitAck sets its timeout and may replace it.
     */
    public TftpFileSender(TftpMessage.ProgressListener listener, InetAddress address, int port, String filePath, DatagramSocket socket) {

        this.socket = socket;
        this.filePath = filePath;
        this.port = port;
        this.address = address;
        sendBuffer = new byte[DATASize + PACKETSize];
        recvBuffer = new byte[DATASize];
        blockNumber = 1;
        this.listener = listener;
    }


    /**
     * buildErrorPacket(错误报文生成方法)
     * 生成ERROR报文(0,5+错误码5+描述+0)
     *
     * @param ErrorMsg 错误描述
     * @return ERROR报文
     */
    private static byte[] buildErrorPacket(String ErrorMsg) {
        // Writes opcode 5 and error code 5, then the message at one byte per char, then a zero:
        // for "Unknown transfer ID." (20 chars) the text fills bytes 4-23 and the zero lands at
        // 24. The message must stay under 512 chars to fit the 516-byte buffer.
        byte[] errorBuffer = new byte[DATASize + PACKETSize];
        errorBuffer[0] = 0;
        errorBuffer[1] = 5;
        errorBuffer[2] = 0;
        errorBuffer[3] = 5;
        int pos;
        for (pos = 0; pos < ErrorMsg.length(); pos++) {     //生成描述
            errorBuffer[pos + PACKETSize] = (byte) ErrorMsg.charAt(pos);
        }
        pos += 4;
        errorBuffer[pos] = 0;
        return errorBuffer;
    }

    /**
     * sendAndAwaitAck(发送报文和接收应答方法)
     * 1.发送报文并等待应答，超时则重建Socket后重发，最多三次
     * 2.应答操作码错误时重发当前数据报文，错误报文则直接失败
     * 3.应答块序号既不是当前块也不是上一块时，返回该块序号以便从该块重传
     *
     * @param data 要传的报文
     * @return 0表示成功，负数表示失败，正数表示需要从该块序号重传
     */
    private int sendAndAwaitAck(DatagramPacket data) throws IOException {
        int actual;                                    //Actual block # received
        int attempt = 0;                               //Attempts to send the current block
        int acks = 0;                                  //Number of incorrect ACKS received back from server

        // The receive packet wraps recvBuffer, so each receive overwrites that array in place.
        receivePacket = new DatagramPacket(recvBuffer, recvBuffer.length);
        socket.setSoTimeout(timeout);
        DatagramPacket outPacket = data;

        // Only timeouts advance attempt; the continue after a reply from a foreign port resends
        // outPacket without counting an attempt.
        while (attempt < 3) {                           //Max send attempts = 3
            try {
                socket.send(outPacket);
                socket.receive(receivePacket);

                //Host + port error  isn't fatal
                if (receivePacket.getPort() != port) {
                    Logger.i(TAG, "get response from port " + receivePacket.getPort());
                    // The whole 516-byte buffer is sent, including the zeros after the message.
                    byte[] errorBuffer = buildErrorPacket("Unknown transfer ID.");
                    DatagramPacket errorPacket = new DatagramPacket(errorBuffer, DATASize + PACKETSize, receivePacket.getAddress(), receivePacket.getPort());
                    socket.send(errorPacket);
                    continue;
                }

                recvBuffer = receivePacket.getData();
                // The block number is bytes 2 and 3, big-endian: 0x01 and 0x2C give 300.
                actual = ((0xff & recvBuffer[2]) << 8) | (0xff & recvBuffer[3]);   //Get the block # that came back
                // The acks limit guards both halves of the condition, bad opcodes and wrong
                // blocks alike.
                while (((recvBuffer[0] != 0 || recvBuffer[1] != 4) ||  (actual != blockNumber)) && (acks < 3)) {          //While there's an error with the received data.

                    Logger.d(TAG, "Expecting block # " + blockNumber);
                    Logger.d(TAG, "Actual block # is " + actual);
                    Logger.d(TAG, "act[0] = " + recvBuffer[0]);
                    Logger.d(TAG, "act[1] = " + recvBuffer[1]);

                    //Check for an incorrect ACK opcode
                    if (recvBuffer[0] != 0 || recvBuffer[1] != 4) {
                        // An ERROR packet (opcode 5) ends the transfer at once with -1; any other
                        // wrong opcode causes the current data packet to be sent again.
                        if (recvBuffer[0] == 0 && recvBuffer[1] == 5) {
                            logError(recvBuffer);
                            return -1;
                        } else {
                            // The resend uses the length of the packet just sent.
                            outPacket = new DatagramPacket(sendBuffer, data.getLength(), address, port);
                            socket.send(outPacket);
                            socket.receive(receivePacket);
                            if (receivePacket.getPort() != port) {
                                byte[] errorBuffer = buildErrorPacket("Unknown transfer ID.");
                                DatagramPacket errorPacket = new DatagramPacket(errorBuffer, DATASize + PACKETSize, receivePacket.getAddress(), receivePacket.getPort());
                                socket.send(errorPacket);
                            } else {
                                recvBuffer = receivePacket.getData();
                                actual = ((0xff & recvBuffer[2]) << 8) | (0xff & recvBuffer[3]);
                                // acks counts only replies from the device's port, so the inner
                                // loop gives up after three such replies that are still in error.
                                acks++;
                            }
                        }
                        continue;
                    }
                    //Otherwise, it's a wrong ack! (it's ok if the ackNum # was the last block)
                    else if (actual != blockNumber - 1) {

                        // Any other block number is returned so that sendFile rewinds to it: when
                        // block 5 is expected, an ACK for 2 returns 2, while an ACK for 4 is
                        // accepted.
                        return actual;
                    }

                    //An ack for the previous block is accepted.
                    else {
                        break;
                    }
                }


                // Returns -2 once three wrong replies have been counted.
                if (acks == 3) {
                    Logger.d(TAG, "3 INCORRECT ACKS -- EXITING");
                    return -2;
                }

                return 0;
            } catch (SocketTimeoutException e) {
                Logger.d(TAG, "TIMEOUT FROM SENDER  " + e);
                // After a timeout the socket is replaced with a fresh one on the same local port, and
                // the remaining sends go through it.
                int localPort = socket.getLocalPort();
                socket.close();

                // The socket passed to the constructor is closed at this point, and the field
                // holds the new socket from now on.
                socket = new DatagramSocket(localPort);

                socket.setSoTimeout(timeout);
                attempt++;
                // The third timeout returns -3.
                if (attempt >= 3) {
                    Logger.d(TAG, "\u8d85\u65f6\u6b21\u6570\u8fbe\u5230\u4e09\u6b21\uff0c\u5347\u7ea7\u5931\u8d25");
                    return -3;
                }
            }
        }

        return 0;
    }

    /**
     * logError(接收错误信息日志输出)
     *
     * @param data ERROR报文
     */
    private static void logError(byte[] data) {
        // Reads the zero-terminated message that starts at offset 4; Math.min keeps begin inside
        // arrays shorter than 4 bytes, which gives an empty message.
        int loc = Math.min(4, data.length);
        int begin = loc;
        int length = 0;
        while (loc < data.length && data[loc++] != 0) {
            length++;
        }
        String mes = new String(data, begin, length);
        Logger.d(TAG, "ERROR MESSAGE: " + mes);

    }

    public void sendFile() {

        // Opcode 3 (DATA) is written once; only bytes 2 and 3 change from block to block.
        sendBuffer[0] = 0;
        sendBuffer[1] = 3;

        DataUpdateVersion deviceResponseBean = new DataUpdateVersion();
        openFile();
        deviceResponseBean.updateTime = 0;
        {
            if (dataInput == null) {
                Logger.d(TAG, "cannot find file");
                return;
            }
            try {
                deviceResponseBean.fileSize = dataInput.available();
            } catch (IOException e) {
                Logger.d(TAG, "cannot find file");
                return;
            }
            Logger.i(TAG, "send length: " + deviceResponseBean.fileSize);
            // The loop repeats while the last read filled a whole block, so the first short or
            // empty block is the last one sent.
            do {

                try {
                    // Two big-endian bytes: block 300 gives 1 and 44.
                    sendBuffer[2] = (byte) (blockNumber >>> 8);
                    sendBuffer[3] = (byte) (blockNumber % 256);
                    Logger.i(TAG, "sending block:" + blockNumber + " maxBloc is:" + maxBlock);
                    bytesRead = dataInput.read(sendBuffer, PACKETSize, DATASize);        //Read the data.
                    // A full read sends 516 bytes and a short read sends the header plus
                    // bytesRead. At end of file (-1) only the 4-byte header is sent, which gives a
                    // file whose size is a multiple of 512 its closing empty block.
                    if (bytesRead == DATASize) {
                        sendPacket = new DatagramPacket(sendBuffer, DATASize + PACKETSize, address, port);
                    } else if (bytesRead == -1) {
                        sendPacket = new DatagramPacket(sendBuffer, PACKETSize, address, port);
                    } else {
                        sendPacket = new DatagramPacket(sendBuffer, bytesRead + PACKETSize, address, port);
                    }

                    int ackBlock = sendAndAwaitAck(sendPacket);

                    // Reopening the file and reading ackBlock - 1 blocks leaves the stream at
                    // block ackBlock; for example, two reads are skipped before block 3 is sent
                    // again. continue goes to the while test, which uses bytesRead from the last
                    // of those reads.
                    if (ackBlock > 0) {
                        openFile();
                        Logger.d(TAG, "tftp transfer 出现跳帧");
                        for (int i = 1; i < ackBlock; i++) {
                            bytesRead = dataInput.read(sendBuffer, PACKETSize, DATASize);
                        }
                        blockNumber = ackBlock;
                        Logger.d(TAG, "bytesRead ：" + bytesRead);
                        continue;
                    } else if (ackBlock < 0) {
                        Logger.d(TAG, "tftp transfer error");
                        notifyProgress(4, 0);
                        return;
                    }
                    deviceResponseBean.updateTime = blockNumber;
                    // Integer percentage: block 2 with maxBlock 3 gives 66.
                    notifyProgress(1, blockNumber * 100 / maxBlock);
                    blockNumber++;                     //Go to the next block
                } catch (Exception e) {
                    Logger.d(TAG, Log.getStackTraceString(e));
                    notifyProgress(4, 0);
                    return;
                }
            } while (bytesRead == 512);
        }
        Logger.d(TAG, "传输执行完毕");
        closeFile();
    }

    /**
     * Forwards state and progress to the listener when one was given; this class uses state 1 for
     * progress and 4 for failure.
     */
    private void notifyProgress(int state, int progress) {
        if (listener != null) {
            listener.onProgress(state, progress);
        }
    }
}
