package com.branoro.iot.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Updates a device's Wi-Fi firmware, or reads its current version, over TFTP with the phone as
 * the server: the phone (on the device's hotspot, joined first when asked to) listens on UDP port
 * OTA_PORT for the device's read request. The requested file name is the device's current
 * version; in update mode the file at filePath is then sent in 512-byte blocks (TftpFileSender).
 * <p>
 * Handler messages: 1 joins the device's hotspot and then starts, 3 starts at once.
 */
public final class OtaUpdater {

    public static final String TAG = "OtaUpdater";

    /**
     * The UDP port the phone's TFTP server listens on.
     */
    public static final int OTA_PORT = 6969;

    /**
     * Socket timeout for the device's read request, in milliseconds (60 s); a timeout ends the run
     * with 0x2204.
     */
    private static final int REQUEST_TIMEOUT_MS = 60000;

    private static final OtaUpdater instance = new OtaUpdater();

    /**
     * finish clears this on every outcome.
     */
    public volatile boolean isRunning;
    /**
     * 1 reads the device's version, 2 updates its firmware.
     */
    public volatile int otaMode;
    public Context context;
    public volatile MSmartStepDataCallback<Bundle> callback;
    public String deviceSsid;
    public boolean reboot;
    public String filePath;
    /**
     * Runs on the main looper. The TFTP server is moved to a pooled thread because receive blocks
     * for up to REQUEST_TIMEOUT_MS.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                joinDeviceAp();
            } else if (msg.what == 3) {
                ThreadPools.getCachedThreadPool().execute(new TftpServerTask());
            }
            return true;
        }
    });

    public static OtaUpdater getInstance() {
        return instance;
    }

    private OtaUpdater() {
    }

    private void joinDeviceAp() {
        Bundle extras = new Bundle();
        // The hotspot password comes from a newly built DeviceApConfigParams.
        extras.putString("password", new DeviceApConfigParams().devicePassword);
        WifiConnectTask task = new WifiConnectTask(context, deviceSsid, WifiController.SecurityType.SECURITY_TYPE_PSK, extras);
        task.reconnect = false;
        task.callback = new MSmartCallback() {
            @Override
            public void onComplete() {
                // The server starts only after the hotspot join reports success.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                finish(null, new MSmartErrorMessage(0x3300, "Connect device AP failed!", null));
            }
        };
        task.run();
    }

    /**
     * Ends the run and tells the callback on the main thread: the result, or the error when it is
     * not null.
     */
    private void finish(final Bundle result, final MSmartErrorMessage error) {
        // The callback is taken and cleared in one pass, so only the first finish call reaches it.
        final MSmartStepDataCallback<Bundle> callback = this.callback;
        this.isRunning = false;
        this.callback = null;
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onComplete(result);
                }
            }
        });
    }

    /**
     * Waits for the device's read request and answers it.
     */
    final class TftpServerTask implements Runnable, TftpMessage.ProgressListener {
        private volatile boolean failed;

        @Override
        public final void run() {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket(OTA_PORT);
                socket.setSoTimeout(REQUEST_TIMEOUT_MS);
                // 516 bytes is a 4-byte TFTP header plus a 512-byte data block, the largest TFTP
                // packet.
                byte[] buffer = new byte[516];
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                // Trimmed to the received length, so parsing never sees stale bytes from the
                // buffer.
                byte[] data = Arrays.copyOf(request.getData(), request.getLength());
                // Opcode 1 is a TFTP read request.
                if (data.length < 2 || data[0] != 0 || data[1] != 1) {
                    finish(null, new MSmartErrorMessage(0x2200, "Unknown message!", null));
                    return;
                }
                // The file name the device requests is its current version.
                String version = TftpMessage.parseFileName(data);
                Logger.i(TAG, "Device requests " + version + " mode " + TftpMessage.parseMode(data));
                Bundle result = new Bundle();
                result.putString("version", version);
                if (otaMode == 1) {
                    // Only the version was asked for, so the device is told there is no file.
                    byte[] reply = TftpMessage.buildErrorPacket(1, "File not found");
                    // The reply goes back to the address and port the request came from.
                    socket.send(new DatagramPacket(reply, reply.length, request.getAddress(), request.getPort()));
                    finish(result, null);
                    return;
                }
                if (!new File(filePath).isFile()) {
                    finish(null, new MSmartErrorMessage(0x2201, "Upgrade file lost", null));
                    return;
                }
                TftpFileSender sender = new TftpFileSender(this, request.getAddress(), request.getPort(), filePath, socket);
                sender.sendFile();
                // The sender may end with its own socket, so that one is taken back here for the
                // close in finally.
                socket = sender.socket;
                // onProgress sets failed during sendFile when the transfer fails (mode 4).
                if (failed) {
                    finish(null, new MSmartErrorMessage(0x2204, "TFTP server timeout", null));
                } else {
                    finish(result, null);
                }
            } catch (SocketTimeoutException e) {
                finish(null, new MSmartErrorMessage(0x2204, "TFTP server timeout", null));
            } catch (IOException e) {
                finish(null, new MSmartErrorMessage(0x2202, e.toString(), null));
            } finally {
                // Runs on every path, so port OTA_PORT is released even after an error.
                if (socket != null) {
                    socket.close();
                }
            }
        }

        /**
         * Mode 1 is a sent block with its progress in percent, mode 4 a failed transfer.
         */
        @Override
        public final void onProgress(int mode, final int progress) {
            if (mode == 4) {
                failed = true;
                return;
            }
            // Read once, because finish may clear the field on another thread.
            final MSmartStepDataCallback<Bundle> callback = OtaUpdater.this.callback;
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", progress);
                        // Progress is reported as a step out of 100.
                        callback.onStepChanged(progress, 100, bundle);
                    }
                });
            }
        }
    }
}
