/*
 * Sends Wi-Fi credentials by packing them into a repeating series of multicast destination
 * addresses of the form 239.x.y.z, each hit by a one-byte UDP datagram on port 5500. The
 * SendPacketTask constructor turns the SSID and password into unsigned UTF-8 byte codes with their
 * CRC-16 values and reads the current BSSID. It then builds the address list and a second, framed
 * value list and reports through callback. runTask cycles through the addresses every 10 ms until
 * it is cancelled. stop cancels the future held in sendTask, which interrupts that loop.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class MulticastSender implements ConfigCallback {

    /**
     * Destination port of every datagram; the sending socket binds locally to port 1234 instead.
     */
    static final int PORT = 5500;
    static final String tag = "fa";
    ExecutorHolder executor;

    /**
     * stop reads its future and done flag to decide whether a cancel is still needed.
     */
    TaskHandle sendTask;
    /**
     * Must be set before a SendPacketTask is built, because the constructor reports errors and
     * completion through it.
     */
    MSmartDataCallback<Void> callback;

    public MulticastSender() {
        executor = new ExecutorHolder();
    }

    @Override
    public final void stop() {
        Logger.debug(tag, "stop send multicast ");
        // Cancels only a live task: the future exists, is not already cancelled, and done is
        // false. cancel(true) interrupts the thread, which ends runTask during its sleep.
        if (sendTask != null && sendTask.future != null &&
                !sendTask.future.isCancelled() && !sendTask.done) {
            sendTask.future.cancel(true);
        }
    }

    /**
     * MSB-first CRC-16 with initial value 0 and polynomial 0x1021, over the first len bytes.
     * Signed bytes do no harm: bits above 15 never feed back into lower bits, and the final mask
     * drops them.
     */
    static int[] crc16(byte[] data, int len) {
        int crc = 0;
        for (int j = 0; j < len; j++) {
            crc = crc ^ (data[j] << 8);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
        }
        crc &= 0xFFFF;
        // Low byte comes first: 0x1234 gives {0x34, 0x12}. Callers put index 1 in the third octet
        // and index 0 in the fourth.
        return new int[]{(crc & 0xFF), ((crc >> 8) & 0xFF)};
    }

    /**
     * LSB-first CRC-8 with polynomial 0x8C over exactly the first five bytes; every caller passes
     * a five-byte array.
     */
    static int crc8(byte[] data) {
        int crc = 0;
        for (int i = 0; i < 5; i++) {
            crc ^= (data[i] & 0xFF);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0x8C;
                } else {
                    crc >>= 1;
                }
            }
        }
        // Bit 0 is forced on, so the result is always odd and in the range 1 to 255; for example,
        // a raw 0x42 becomes 0x43.
        return ((crc & 0xFE) | 1);
    }

    /**
     * 发送任务类
     */
    final class SendPacketTask extends BaseTask {
        private InetAddress address;
        /**
         * runTask rewinds this when it runs out, so the address list repeats endlessly.
         */
        private Iterator addressIterator;
        private Iterator broadcastIterator;
        private MulticastSocket socket;
        /**
         * Set by onCancel and polled once per send, so cancelling ends the loop after the current
         * datagram.
         */
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        private ArrayList<String> addresses;
        private ArrayList<Integer> broadcastData;
        /**
         * UTF-8 bytes mapped to 0..255, so each one fits an address octet.
         */
        private int[] ssidCodes;
        private int[] passwordCodes;
        private int ssidLength;
        private int passwordLength;
        /**
         * Holds {low, high} from crc16, or an empty array when the SSID is empty.
         */
        private int[] ssidCrc;
        private int[] passwordCrc;
        private int[] bssidBytes;
        private int[] randomBytes;

        @Override
        public final Object call() {
            return runTask();
        }

        /**
         * 创建发送多播包的任务
         *
         * @param password wifi 密码
         * @param ssid     wifi ssid
         * @param random   随机数
         */
        public SendPacketTask(String password, String ssid, int[] random) {
            try {
                // A null or empty SSID leaves ssidLength at 0 and the arrays empty; both list
                // builders then skip the SSID data.
                if (!TextUtils.isEmpty(ssid)) {
                    byte[] ssidBytes = ssid.getBytes("UTF-8");
                    int len = ssidBytes.length;
                    ssidCodes = new int[len];
                    for (int i = 0; i < ssidBytes.length; i++) {
                        ssidCodes[i] = toUnsigned(ssidBytes[i]);
                    }
                    ssidLength = ssidBytes.length;
                    ssidCrc = crc16(ssidBytes, ssidLength);
                } else {
                    ssidCodes = new int[0];
                    ssidCrc = new int[0];
                }

                // The password must be non-null; an empty one gives length 0 and a CRC of {0, 0}.
                byte[] passwordBytes = password.getBytes("UTF-8");
                int len = passwordBytes.length;
                passwordCodes = new int[len];
                for (int i = 0; i < passwordBytes.length; i++) {
                    passwordCodes[i] = toUnsigned(passwordBytes[i]);
                }
                passwordLength = passwordBytes.length;
                passwordCrc = crc16(passwordBytes, passwordLength);
            } catch (UnsupportedEncodingException e) {
                // The error goes out through callback, and construction continues with the BSSID
                // step.
                callback.onError(new MSmartErrorMessage(15360, "UnsupportedEncodingException", null));
                Logger.error(tag, "create SendPacketTask failed : " + e.toString());
            }

            // Expected as six colon-separated hex bytes.
            String bssid = NetworkManager.getInstance().getWifiHelper().getConnectionInfo().getBSSID();
            if (TextUtils.isEmpty(bssid)) {
                Logger.error(tag, "SendPacketTask create failed ! bssid is null! please check the network!");
                callback.onError(new MSmartErrorMessage(15360, "bssid is null,please check the network", null));
                // Returns before any list is built, and onComplete is never called.
                return;
            }

            bssidBytes = parseMac(bssid);
            this.randomBytes = random;
            // bssidBytes and randomBytes must be set first, because both builders read them;
            // random needs at least two entries.
            buildPacketStrings();
            initBroadcastList();
            // Reports success as soon as the lists exist, before any datagram is sent.
            callback.onComplete(null);
            Logger.debug(tag, "start send MLC packet :  random: " + ByteUtils2.arrayToString(randomBytes));
        }

        /**
         * The header has nine values: four lead values, then the password length, SSID length and
         * two random bytes, each ORed with 0x100, then a CRC-8. Data values therefore lie in
         * 0x100..0x1FF, while lead values and CRCs stay below 0x100.
         */
        private void initBroadcastList() {
            //初始化广播数据内容并确定顺序，初始化迭代器
            broadcastData = new ArrayList<>();
            broadcastData.add(0x06);//0x06为引导码
            broadcastData.add(0x0E);
            broadcastData.add(0x04);
            broadcastData.add(0x04);
            broadcastData.add(passwordLength | 0x100);//密码长度
            broadcastData.add(ssidLength | 0x100);//ssid长度
            broadcastData.add(randomBytes[0] | 0x100);//随机数0
            broadcastData.add(randomBytes[1] | 0x100);//随机数1

            // Covers the header's four data values in their low 8 bits, prefixed by 0x04 to match
            // the fourth lead value.
            int headCrc = crc8(new byte[]{0x04,
                                          ((byte) passwordLength),
                                          ((byte) ssidLength),
                                          ((byte) randomBytes[0]),
                                          ((byte) randomBytes[1])});//crc

            broadcastData.add(headCrc);

            ArrayList<ArrayList<Integer>> ssidBroadcastPacket = new ArrayList<>();
            if (ssidLength != 0) {
                // Gives ceil(len / 4), with a minimum of 1: a length of 3 gives 1 packet, 5 gives
                // 2 and 8 gives 2. The `|` is a boolean OR that evaluates both sides.
                int packets = ssidLength / 4 == 0 | ssidLength % 4 != 0 ? ssidLength / 4 + 1 : ssidLength / 4;

                for (int n = 0; n < packets; n++) {
                    ArrayList<Integer> packetContent = new ArrayList<>();
                    packetContent.add(0x06);
                    packetContent.add(0x0E);
                    // Packet types run 0x08, 0x18, 0x28 for n = 0, 1, 2.
                    int dataType = 8 | (n << 4);
                    packetContent.add(dataType);
                    packetContent.add(dataType);
                    byte[] crcBytes = new byte[5];
                    crcBytes[0] = (byte) dataType;

                    for (int j = 0; j < 4; j++) {
                        // Full chunks copy four codes. Only the last, partial chunk pads with
                        // 0x100 and a CRC byte of 0; for a length of 5, packet 1 holds code[4]
                        // followed by three 0x100 values.
                        if (ssidLength % 4 == 0 || n != packets - 1) {
                            //当ssid长度为4的倍数或者不为最后一个包的数据时 直接添加数据
                            packetContent.add(ssidCodes[n * 4 + j] | 0x100);
                            crcBytes[j + 1] = ((byte) ssidCodes[n * 4 + j]);
                        } else {
                            //在最后一个包无数据时置零
                            if ((n * 4 + j) >= ssidLength) {
                                packetContent.add(0x100);
                                crcBytes[j + 1] = 0;
                            } else {
                                packetContent.add(ssidCodes[n * 4 + j] | 0x100);
                                crcBytes[j + 1] = ((byte) ssidCodes[n * 4 + j]);
                            }
                        }
                    }

                    // Each packet has nine values: 0x06, 0x0E, the type twice, four data values,
                    // and a CRC-8 over the type and the four raw bytes.
                    packetContent.add(crc8(crcBytes));
                    ssidBroadcastPacket.add(packetContent);
                }
            }

            ArrayList<ArrayList<Integer>> passwordBroadcastPacket = new ArrayList<>();
            // There is always at least one password packet; an empty password gives one packet of
            // four 0x100 values.
            int packets = passwordLength / 4 == 0 | passwordLength % 4 != 0 ? passwordLength / 4 + 1 : passwordLength / 4;

            for (int n = 0; n < packets; n++) {
                ArrayList<Integer> packetContent = new ArrayList<>();
                packetContent.add(0x06);
                packetContent.add(0x0E);
                // Types start at 0x14 because of n + 1, then run 0x24, 0x34.
                int dataType = 4 | ((n + 1) << 4);
                packetContent.add(dataType);
                packetContent.add(dataType);
                byte[] crcBytes = new byte[5];
                crcBytes[0] = (byte) dataType;

                for (int j = 0; j < 4; j++) {
                    // The length check sends an empty password to the padding branch, so the empty
                    // passwordCodes array is never indexed.
                    if (passwordLength != 0 && (passwordLength % 4 == 0 || n != packets - 1)) {
                        packetContent.add(passwordCodes[n * 4 + j] | 0x100);
                        crcBytes[j + 1] = ((byte) passwordCodes[n * 4 + j]);
                    } else {
                        if ((n * 4 + j) >= passwordLength) {
                            packetContent.add(0x100);
                            crcBytes[j + 1] = 0;
                        } else {
                            packetContent.add(passwordCodes[n * 4 + j] | 0x100);
                            crcBytes[j + 1] = ((byte) passwordCodes[n * 4 + j]);
                        }
                    }
                }
                packetContent.add(crc8(crcBytes));
                passwordBroadcastPacket.add(packetContent);
            }

            int count = ssidBroadcastPacket.size() > passwordBroadcastPacket.size() ?
                        ssidBroadcastPacket.size() : passwordBroadcastPacket.size();

            ArrayList<ArrayList<Integer>> mergePackets = new ArrayList<>();
            // Interleaves SSID and password packets and then appends the rest of the longer list;
            // with 2 SSID packets and 1 password packet the order is ssid0, pw0, ssid1.
            for (int i = 0; i < count; i++) {
                if (i < ssidBroadcastPacket.size()) {
                    mergePackets.add(ssidBroadcastPacket.get(i));
                }
                if (i < passwordBroadcastPacket.size()) {
                    mergePackets.add(passwordBroadcastPacket.get(i));
                }
            }

            for (ArrayList<Integer> arr : mergePackets) {
                broadcastData.addAll(arr);
            }

            broadcastIterator = broadcastData.iterator();

            Logger.debug(tag, "init broadcast data list success ");
        }

        private void buildPacketStrings() {
            addresses = new ArrayList<>();

            // Each pair is reversed; a BSSID beginning aa:bb gives 239.8.187.170.
            addresses.add(buildMulticastAddress(0x08, bssidBytes[1], bssidBytes[0]));
            addresses.add(buildMulticastAddress(0x09, bssidBytes[3], bssidBytes[2]));
            addresses.add(buildMulticastAddress(0x0a, bssidBytes[5], bssidBytes[4]));
            addresses.add(buildMulticastAddress(0, ssidLength, ssidLength));

            if (ssidLength != 0) {
                int len = ssidLength;
                // Pair count is ceil(len / 2), with a minimum of 1; a length of 5 gives 3 pairs.
                boolean not_two = len % 2 != 0 | len / 2 == 0;
                int size = not_two ? len / 2 + 1 : len / 2;

                for (int i = 0; i < size; i++) {
                    int y = i + 32;
                    int z = 0, w = 0;
                    for (int j = 0; j < 2; j++) {
                        if (not_two && i == size - 1) {
                            if ((i * 2 + j) >= len) {
                                w = 0;
                            } else {
                                z = ssidCodes[(i * 2) + j];
                            }
                        } else {
                            w = ssidCodes[(i * 2) + j];
                            z = ssidCodes[i * 2];
                        }
                    }
                    addresses.add(buildMulticastAddress(y, w, z));
                }

                addresses.add(buildMulticastAddress(0x60, ssidCrc[1], ssidCrc[0]));
            } else {
                // An empty SSID still sends a CRC address of 239.96.0.0.
                addresses.add(buildMulticastAddress(0x60, 0, 0));
            }

            addresses.add(buildMulticastAddress(0x08, bssidBytes[1], bssidBytes[0]));
            addresses.add(buildMulticastAddress(0x09, bssidBytes[3], bssidBytes[2]));
            addresses.add(buildMulticastAddress(0x0a, bssidBytes[5], bssidBytes[4]));
            addresses.add(buildMulticastAddress(0x10, passwordLength, passwordLength));
            addresses.add(buildMulticastAddress(0x11, 0, 0));
            addresses.add(buildMulticastAddress(0x12, randomBytes[0], randomBytes[0]));
            addresses.add(buildMulticastAddress(0x13, randomBytes[1], randomBytes[1]));

            // Unlike the SSID, an empty password adds neither pair addresses nor a CRC address.
            if (passwordLength != 0) {
                int len = passwordLength;
                boolean not_two = len % 2 != 0 | len / 2 == 0;
                int size = not_two ? len / 2 + 1 : len / 2;

                for (int i = 0; i < size; i++) {
                    int w = 0, y = i + 0x40;
                    int z = 0;
                    for (int j = 0; j < 2; j++) {
                        if (not_two && i == size - 1) {
                            if ((i * 2 + j) >= len) {
                                w = 0;
                            } else {
                                z = passwordCodes[(i * 2) + j];
                            }
                        } else {
                            w = passwordCodes[(i * 2) + j];
                            z = passwordCodes[i * 2];
                        }
                    }
                    addresses.add(buildMulticastAddress(y, w, z));
                }

                addresses.add(buildMulticastAddress(0x70, passwordCrc[1], passwordCrc[0]));
            }

            addressIterator = addresses.iterator();
        }

        /**
         * No range check is made; callers pass values from 0 to 255, apart from the second octet,
         * which is 0x08..0x70 plus a pair index.
         */
        private static String buildMulticastAddress(int x, int y, int z) {
            return "239." + x + "." + y + "." + z;
        }

        /**
         * "aa:bb:cc:dd:ee:ff" gives {170, 187, 204, 221, 238, 255}. Fewer than six parts leave
         * trailing zeros, and more than six throw ArrayIndexOutOfBoundsException.
         */
        private static int[] parseMac(String mac) {
            int[] macBytes = new int[6];
            String[] macStr = mac.split(":");
            for (int i = 0; i < macStr.length; i++) {
                macBytes[i] = Integer.parseInt(macStr[i], 16);
            }
            return macBytes;
        }

        /**
         * Same as b & 0xFF; for example, -1 becomes 255.
         */
        private static int toUnsigned(byte b) {
            int value = b;
            return value < 0 ? value + 256 : value;
        }

        @Override
        public final TaskResult<Void> runTask() {
            try {
                while (!cancelled.get()) {
                    if (!addressIterator.hasNext()) {
                        addressIterator = addresses.iterator();
                    }
                    String str = (String) addressIterator.next();
                    // The payload is always the single byte of "a"; only the destination address
                    // changes between sends.
                    byte[] buf = "a".getBytes();
                    try {
                        address = InetAddress.getByName(str);
                        // Opened lazily and reused for every send; after an error it is null
                        // again, so the next pass opens a fresh one.
                        if (socket == null) {
                            socket = new MulticastSocket(1234);
                        }
                        DatagramPacket packet =
                                new DatagramPacket(buf, buf.length, address, PORT);
                        socket.send(packet);
                    } catch (UnknownHostException e) {
                        // The failed address is skipped and the loop goes on to the next one.
                        closeSocket();
                        Logger.error(tag, "send multicast failed : " + e.toString());
                    } catch (SocketException e) {
                        closeSocket();
                        Logger.error(tag, "send multicast failed : " + e.toString());
                    } catch (IOException e) {
                        closeSocket();
                        Logger.error(tag, "send multicast failed : " + e.toString());
                    }
                    // Limits sending to about 100 datagrams a second; an interrupt here, from
                    // stop, leaves the loop.
                    Thread.sleep(10L);
                }
            } catch (InterruptedException e) {
            }
            // The result always reports code 0, whether the loop ended through the flag or through
            // an interrupt.
            TaskResult<Void> task = new TaskResult<>();
            task.code = 0;
            task.message = "Task Success";
            task.data = null;
            task.extra = null;
            return task;
        }

        @Override
        protected final void onCancel() {
            super.onCancel();
            // Sets the flag that runTask checks at the top of each pass, so a send already in
            // progress still completes.
            cancelled.set(true);
        }


        /**
         * 关闭 socket，释放资源
         */
        private void closeSocket() {
            if (socket != null) {
                // Disconnects only if connected; the log line is written even when there was no
                // socket.
                if (socket.isConnected()) {
                    socket.disconnect();
                }
                socket.close();
                socket = null;
            }
            Logger.info(tag, "close multicast socket");
        }
    }
}
