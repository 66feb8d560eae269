package com.branoro.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.iot.sdk.openapi.MSmartSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands data payloads to the SDK and only logs notification payloads.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "JUNE";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "MyFirebase From: " + remoteMessage.getFrom());

        // Messages without data entries skip the SDK entirely.
        if (remoteMessage.getData().size() > 0) {

            Log.i(TAG, "MyFirebase Message data payload: " + remoteMessage.getData());

            scheduleJob();

            // Only the "message" entry is forwarded, wrapped as {"message": ...}; other data keys
            // are dropped. A missing key gives null, and put removes the key, so the SDK then
            // receives "{}".
            JSONObject msg = new JSONObject();
            try {
                msg.put("message", remoteMessage.getData().get("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 将推送内容交给 SDK 处理
            MSmartSDK.getInstance().handlePushMessage(msg.toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only the body is logged; no notification is shown from this path.
            Log.i(TAG, "MyFirebase Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Placeholder for scheduling a background job; does nothing.
     */
    private void scheduleJob() {
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.i(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // The tap opens the login screen; CLEAR_TOP reuses an existing instance by clearing
        // activities above it.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT mean every notification shares one pending intent that
        // works only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0, so each new notification replaces the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
