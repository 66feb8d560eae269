/*
 * Singleton that broadcasts device-discovery packets on a dedicated handler thread and passes
 * parsed replies to scan listeners. start creates the thread, registers packetListener with
 * BroadcastManager and triggers message 1, whose callback sends a broadcast and reschedules itself
 * every scanIntervalMs. Each listener change recomputes that interval: 2 s while any fast listener
 * exists, 60 s while any listener exists, 120 s otherwise. stop reverses start and also removes
 * the two port listeners added by registerReceiver.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import java.net.DatagramPacket;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * <p>Desc:扫描设备 </p>
 */
public final class DeviceScanner {
    /**
     * 扫描间隔默认120s
     */
    private static final int SCAN_INTERVAL = 120_000;
    /**
     * 存在快速扫描监听时的扫描间隔2s
     */
    static final int INTERVAL_SCAN_SHORT = 2_000;
    /**
     * 存在扫描监听时的扫描间隔60s
     */
    private static final int INTERVAL_THREAD_SCAN_SHORT = 60_000;

    private static final DeviceScanner INSTANCE = new DeviceScanner();

    public static DeviceScanner getInstance() {
        return INSTANCE;
    }

    private DeviceScanner() {
    }

    /**
     * 扫描数据接收
     */
    private final BroadcastManager.PacketListener packetListener = new ScanPacketReceiver(this);

    /**
     * 扫描线程回调监听
     */
    private final Handler.Callback handlerCallback = new ScanHandlerCallback(this);

    /**
     * 扫描回调集合
     */
    final Set<ScanListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 缓存快速扫描集合
     */
    private final Set<ScanListener> fastListeners = new CopyOnWriteArraySet<>();

    private HandlerThread scanThread;
    volatile Handler scanHandler;

    volatile boolean scanning;

    /**
     * 当前扫描时间间隔默认120s
     */
    volatile int scanIntervalMs = SCAN_INTERVAL;

    /**
     * 添加扫描监听
     */
    public synchronized boolean addListener(ScanListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
            // Adding one plain listener with no fast listeners present gives 60000 ms.
            if (fastListeners.size() > 0) {
                scanIntervalMs = INTERVAL_SCAN_SHORT;
            } else if (this.listeners.size() > 0) {
                scanIntervalMs = INTERVAL_THREAD_SCAN_SHORT;
            } else {
                scanIntervalMs = SCAN_INTERVAL;
            }
            return true;
        }

        return false;
    }

    /**
     * 添加扫描监听，扫描间隔时间2s
     */
    public synchronized boolean addFastListener(ScanListener listener) {
        if (listener != null) {
            // A fast listener goes into both sets, so it is notified like any other and
            // removeListener clears it from both.
            this.listeners.add(listener);
            this.fastListeners.add(listener);
            if (fastListeners.size() > 0) {
                scanIntervalMs = INTERVAL_SCAN_SHORT;
            } else if (this.listeners.size() > 0) {
                scanIntervalMs = INTERVAL_THREAD_SCAN_SHORT;
            } else {
                scanIntervalMs = SCAN_INTERVAL;
            }
            return true;
        }

        return false;
    }

    /**
     * 删除监听
     */
    public synchronized boolean removeListener(ScanListener listener) {
        if (listener != null) {
            // Returns true for any non-null listener, even one never added; removing the last fast
            // listener while plain ones remain sets 60000 ms.
            this.listeners.remove(listener);
            this.fastListeners.remove(listener);
            if (fastListeners.size() > 0) {
                scanIntervalMs = INTERVAL_SCAN_SHORT;
            } else if (this.listeners.size() > 0) {
                scanIntervalMs = INTERVAL_THREAD_SCAN_SHORT;
            } else {
                scanIntervalMs = SCAN_INTERVAL;
            }
            return true;
        }

        return false;
    }

    /**
     * 启动扫描
     */
    public synchronized void start() {
        // Only the first start since the last stop builds the thread and registrations; later
        // calls just trigger an immediate scan.
        if (!scanning) {
            scanThread = new HandlerThread("ScanDeviceThread");
            scanThread.start();
            scanHandler = new Handler(scanThread.getLooper(), handlerCallback);
            BroadcastManager.getInstance().addListener(packetListener);
            BroadcastManager.getInstance().executor = ThreadPools.getCachedThreadPool();
            scanning = true;
        }

        // 消息1：发送扫描广播
        scanHandler.removeMessages(1);
        scanHandler.sendEmptyMessage(1);
    }

    /**
     * 停止扫描
     */
    public synchronized void stop() {
        if (scanning) {
            // Cleared before scanHandler is nulled; the callback checks both, so a scan already in
            // progress does not reschedule.
            scanning = false;
            unregisterReceiver();
            BroadcastManager.getInstance().stop();
            scanHandler.removeMessages(1);
            scanThread.interrupt();
            scanThread.quit();
            scanHandler = null;
        }
    }

    /**
     * 注册端口监听
     */
    public synchronized void registerReceiver() {
        // start does not call this; stop removes these registrations through unregisterReceiver.
        BroadcastManager.getInstance().addPortListener(7083, packetListener);
        BroadcastManager.getInstance().addPortListener(15000, packetListener);
    }

    /**
     * 注销端口监听
     */
    public synchronized void unregisterReceiver() {
        BroadcastManager.getInstance().removePortListener(7083, packetListener);
        BroadcastManager.getInstance().removePortListener(15000, packetListener);
    }

    /**
     * 发送扫描广播
     */
    @SuppressWarnings("UnusedReturnValue")
    static boolean sendScanBroadcast() {
        // Runs on the scan thread, so its sleeps hold only that thread; an interrupt such as
        // stop's makes it return false.
        try {
            Logger.debug("Send device scan broadcast...");
            byte[] payload;
            TaggedValue tagged = new TaggedValue();
            // The payload is the tag type, a length byte and the name bytes, so name "ab" gives
            // type, 2, 'a', 'b'; a null or blank name sends type and 0 only.
            if (tagged.name != null && tagged.name.trim().length() > 0) {
                payload = new byte[2 + tagged.name.getBytes().length];
                payload[0] = tagged.type;
                payload[1] = (byte) tagged.name.getBytes().length;
                System.arraycopy(tagged.name.getBytes(), 0, payload, 2, tagged.name.getBytes().length);
            } else {
                payload = new byte[]{tagged.type, (byte) 0x00};
            }

            ControlPacket packet = ControlPacket.createPacket(payload, (short) 146, 0, WifiSsidUtils.buildDeviceCode(null, null), true, true);
            // IllegalArgumentException is not among the caught exceptions, so it reaches the
            // caller.
            if (packet == null) {
                throw new IllegalArgumentException("Create broadcast datagram parse failed!");
            }

            packet.productId = ByteUtils2.fromInt(10000);
            DatagramPacket datagramPacket = BroadcastManager.createPacket(packet.getRawBytes(), BroadcastManager.getBroadcastAddress(SdkConfig.getInstance().context));
            // The same datagram is sent three times, 200 ms and then 400 ms apart.
            BroadcastManager.getInstance().send(datagramPacket);
            TimeUnit.MILLISECONDS.sleep(200);
            BroadcastManager.getInstance().send(datagramPacket);
            TimeUnit.MILLISECONDS.sleep(400);
            BroadcastManager.getInstance().send(datagramPacket);
            return true;
        } catch (InterruptedException | UnknownHostException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * <p>Desc:扫描回调监听 </p>
     */
    public interface ScanListener {
        /**
         * 扫描发现设备回调
         */
        void onDeviceFound(BroadcastDevice device);
    }
}
