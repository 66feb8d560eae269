package com.branoro.ai.aircondition.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.branoro.ai.aircondition.service.PollingService;

/**
 * Starts PollingService: repeatedly through an alarm, and with the commands that start or stop
 * its refresh of the user session.
 */
public class PollingUtils {

    /**
     * Starts the service with the action every given number of seconds, from now on; a second
     * call replaces the first alarm.
     */
    public static void startPolling(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Same class, action and request code 0 match an existing PendingIntent, so a repeated
        // call replaces that alarm. A different action adds a separate one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME does not wake the device. The first run is due at once. The interval is
        // multiplied as a long, so large second counts cannot overflow an int.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, pendingIntent);
    }

    public static void startUpdateSession(Context context) {
        sendCommand(context, PollingService.START_UPDATE_USER_SESSION);
    }

    public static void stopUpdateSession(Context context) {
        sendCommand(context, PollingService.STOP_UPDATE_USER_SESSION);
    }

    /**
     * The command travels as an int extra under COMMAND_KEY.
     */
    private static void sendCommand(Context context, int command) {
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra(PollingService.COMMAND_KEY, command);
        context.startService(intent);
    }
}
