package com.branoro.iot.sdk;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 该类用于实现设备网络局域网通信，提供广播发送和接收功能。
 */
public final class BroadcastManager {

    /**
     * 数据接收的回调，当UDP报文到来时，触发接口回调，用于通知上层接收端口收到一个报文。
     */
    public interface PacketListener {

        /**
         * 回调接口，当只当端口接收到一个报文。
         *
         * @param packet the packet
         */
        void onPacket(DatagramPacket packet);
    }

    /**
     * 数据接收的管理器，后台挂起一个线程，当网络的接收端口收到一个UDP数据报文时，
     * 将转发到回调接口PacketListener。
     */
    final class ReceiveLoop implements Runnable {

        /**
         * 接收线程是否停止的标志，用于判断线程是否需要停止。
         */
        private volatile boolean stopped;

        /**
         * 接收线程的消息通知接口，用于在接收到UDP报文时通知上层调用。
         */
        public final Set<PacketListener> listeners = new CopyOnWriteArraySet<PacketListener>();

        /**
         * 用于接收数据报文的Socket。
         */
        public DatagramSocket socket;

        private ReceiveLoop(DatagramSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // A fresh buffer for every receive, since listeners may hold on to the packet
                    // after onPacket returns.
                    byte[] b = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(b, b.length);
                    socket.receive(packet);
                    for (PacketListener listener : listeners) {
                        listener.onPacket(packet);
                    }
                } catch (IOException e) {
                    // Errors while running lead to a 1 s pause so a broken socket does not spin
                    // the loop; after stop(), close() ends receive and the loop exits.
                    e.printStackTrace();
                    if (!stopped) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            if (socket != null) {
                socket.close();
            }
        }

        /**
         * 添加监听器，用来返回收到的UDP报文
         *
         * @param listener the listener
         * @return the boolean
         */
        public boolean addListener(PacketListener listener) {
            return listeners.add(listener);
        }

        /**
         * 停止接收线程。
         */
        public void stop() {
            if (!stopped) {
                stopped = true;
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    /**
     * The Receivers.
     */
    private Map<Integer, ReceiveLoop> receivers = new HashMap<Integer, ReceiveLoop>();

    private BroadcastManager() {
    }


    private static final BroadcastManager INSTANCE
            = new BroadcastManager();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static BroadcastManager getInstance() {
        return INSTANCE;
    }

    private DatagramSocket socket;

    private ReceiveLoop receiveLoop;
    volatile ExecutorService executor;

    /**
     * 发送数据报文。
     *
     * @param datagramPacket the datagram packet
     * @return the boolean
     */
    public boolean send(DatagramPacket datagramPacket) {
        try {
            if (socket == null) {
                synchronized (BroadcastManager.this) {
                    // Double-checked creation: the socket is created lazily on the first send and
                    // shared with the default receive loop.
                    if (socket == null) {
                        socket = createSocket(0);
                        ((EncryptedDatagramSocket)socket).encryptionEnabled = false;
                        // The default loop is started here when a listener was added before the
                        // first send; addListener starts one added later.
                        if (receiveLoop != null) {
                            receiveLoop.socket = socket;
                            receivers.put(socket.getLocalPort(), receiveLoop);
                            getExecutor().execute(receiveLoop);
                        }
                    }
                }
            }
            socket.send(datagramPacket);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加接收数据的监听，当接收缺省的端口上收到数据报文，将触发对应的回调。
     *
     * @param packetListener the packet listener
     * @return the boolean
     */
    public synchronized boolean addListener(PacketListener packetListener) {
        if (receiveLoop == null) {
            // The socket may still be null here; send() fills it in when it creates the socket.
            receiveLoop = new ReceiveLoop(socket);
            if (socket != null) {
                receivers.put(socket.getLocalPort(), receiveLoop);
                getExecutor().execute(receiveLoop);
            }
        }
        receiveLoop.addListener(packetListener);
        return true;
    }

    /**
     * 停止默认接收端口的监听。
     *
     * @return the boolean
     */
    public synchronized boolean stop() {
        if (receiveLoop != null) {
            receiveLoop.stop();
            // Clearing receiveLoop makes the next addListener create a new loop, since a stopped
            // loop cannot be restarted.
            receiveLoop = null;
        }
        if (socket != null) {
            receivers.remove(socket.getLocalPort());
            socket.close();
            socket = null;
        }
        return true;
    }

    /**
     * 添加指定端口的接收监听，当指定端口接收到数据报文，将触发对应的回调。
     *
     * @param port           the port
     * @param packetListener the packet listener
     * @return the boolean
     */
    public synchronized boolean addPortListener(int port, PacketListener packetListener) {
        if (receivers.containsKey(port)) {
            ReceiveLoop receiver = receivers.get(port);
            // A map entry holds a running loop, because removePortListener removes the entry
            // when it stops a loop.
            if (receiver != null) {
                receiver.addListener(packetListener);
                return true;
            }
            return false;
        } else {
            try {
                DatagramSocket newSocket = createSocket(port);
                ReceiveLoop receiveLoop = new ReceiveLoop(newSocket);
                receiveLoop.addListener(packetListener);
                receivers.put(port, receiveLoop);
                getExecutor().execute(receiveLoop);
                return true;
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 移除指定端口的接收监听。
     *
     * @param port           the port
     * @param packetListener the packet listener
     * @return the boolean
     */
    public synchronized boolean removePortListener(int port, PacketListener packetListener) {
        if (receivers.containsKey(port)) {
            ReceiveLoop receiver = receivers.get(port);
            if (receiver != null) {
                receiver.listeners.remove(packetListener);
                if (!(receiver.listeners.size() > 0)) {
                    // Stops the loop once its last listener is gone and drops the map entry, so
                    // later addPortListener calls on this port start a new loop.
                    receiver.stop();
                    receivers.remove(port);
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private static DatagramSocket createSocket(int port) throws SocketException {
        // Port 0 or less means any free local port.
        if (port > 0) {
            return new EncryptedDatagramSocket(port);
        }
        return new EncryptedDatagramSocket();
    }

    /**
     * Gets executor.
     *
     * @return the executor
     */
    private ExecutorService getExecutor() {
        // Lazy creation without a lock; concurrent first calls may create more than one pool.
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new BroadcastThreadFactory(this));
        }
        return executor;
    }

    /**
     * 获取广播地址，该地址通常是通过掩码计算。
     *
     * @param context the context
     * @return the broadcast address
     * @throws UnknownHostException the unknown host exception
     */
    public static InetAddress getBroadcastAddress(Context context)
            throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null) {
            return InetAddress.getByName("255.255.255.255");
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // DhcpInfo ints hold the first octet in the low byte, so the bytes are taken from the
        // lowest up.
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        InetAddress addr = InetAddress.getByAddress(quads);
        if (addr.getHostAddress().equals("0.0.0.0")) {
            addr = InetAddress.getByName("255.255.255.255");
        }
        return addr;
    }

    /**
     * Create packet datagram packet.
     *
     * @param message the message
     * @param address the address
     * @return the datagram packet
     */
    public static DatagramPacket createPacket(byte[] message, InetAddress address) {
        // Every packet made here goes to the fixed UDP port 6445.
        return new DatagramPacket(message, message.length, address, 6445);
    }
}
