package com.branoro.ai.aircondition.tools;

public class WifiTools {

    /**
     * True for a channel in the 5 GHz band (4.9 to 5.9 GHz), given in MHz as ScanResult.frequency.
     */
    public static boolean isWifi5G(int frequency) {
        // Both bounds are exclusive: exactly 4900 or 5900 MHz counts as not 5 GHz.
        return frequency > 4900 && frequency < 5900;
    }
}
