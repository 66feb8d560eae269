package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.Random;

/**
 * Drives the scan loop: while the scanner is scanning, each message 1 sends a broadcast and then
 * schedules the next message after scanIntervalMs.
 */
final class ScanHandlerCallback implements Handler.Callback {

    final DeviceScanner scanner;

    ScanHandlerCallback(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (scanner.scanning && msg.what == 1) {
            //send scan devices
            Logger.debug("Send scan device broadcast.........." + scanner.scanIntervalMs);
            DeviceScanner.sendScanBroadcast();

            //schedule next scan
            Handler handler = scanner.scanHandler;
            if (handler != null) {
                handler.removeMessages(1);
                int delay = scanner.scanIntervalMs;
                if (delay != DeviceScanner.INTERVAL_SCAN_SHORT) {
                    // Other than at 2 s, the delay shifts by -10 to +9 whole seconds, so 60000
                    // becomes 50000 to 69000.
                    delay += (new Random().nextInt(20) - 10) * 1000;
                    Logger.debug("Next broadcast delayed time.........." + delay);
                }
                handler.sendEmptyMessageDelayed(1, delay);
            }
        }

        // Returns true even for ignored messages, so none fall through to the Handler's own
        // handling.
        return true;
    }

}
