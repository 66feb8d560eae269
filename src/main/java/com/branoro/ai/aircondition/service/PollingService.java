/*
 * Runs as a started Android service that listens to SDK events and re-broadcasts them inside the
 * app, and keeps the user session alive by refreshing it every ten seconds. onCreate registers the
 * event listener. The listener turns device status, online, ID-change and sharing events into
 * parcelable objects and broadcasts them, or sends the user to the login screen when the account
 * is logged in elsewhere. Callers start and stop the refresh loop by sending
 * START_UPDATE_USER_SESSION or STOP_UPDATE_USER_SESSION under COMMAND_KEY. The loop runs as a
 * queued message on mHandler, which the commands and the refresh callbacks share. onDestroy
 * unregisters the listener and drops any queued refresh.
 */
package com.branoro.ai.aircondition.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.R;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.common.ShareApplyResponse;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

public class PollingService extends Service {
    public static final String TAG = "JUNE";

    /**
     * These action strings are built from the application's package name when the class is first
     * loaded, so MyApplication.getInstance() must already return the running application at that
     * point; senders and receivers must use these constants to match.
     */
    public static final String ACTION = MyApplication.getInstance().getPackageName().toString() + ".service.pollingservice";
    public static final String SDK_UPDATE = MyApplication.getInstance().getPackageName().toString() + ".sdkupdate";
    public static final String SHARE_APPLY_KEY = "ShareApplyData";
    public static final String SHARE_APPLY_RESPONSE_KEY = "ShareApplyResponse";
    public static final String SDK_DEVICE_SHARE_APPLICATION = MyApplication.getInstance().getPackageName().toString() + ".apply_device";
    public static final String SDK_DEVICE_SHARE_APPLICATION_RESPONSE = MyApplication.getInstance().getPackageName().toString() + ".apply_device_response";
    public static final String SESSION_TIMEOUT_TOAST = "session_timeout_toast";
    public static final String CODE_KEY = "code";
    public static final String APPLIANCE_INFO_KEY = "applianceInfo";
    public static final String COMMAND_KEY = "Command";
    /**
     * Command values carried under COMMAND_KEY in the start intent; they are separate from
     * UPDATE_USER_SESSION, which is only a Handler message code.
     */
    public static final int START_UPDATE_USER_SESSION = 2110;
    public static final int STOP_UPDATE_USER_SESSION = 2111;
    public static final int UPDATE_USER_SESSION = 1112;
    public static final int IS_NOT_TOAST = 0;
    public static final int IS_TOAST = 1;
    public static final int SERVICE_ID = 102;
    private NotificationManager mManager;
    private Notification mNotification;
    private MSmartEventListener mEventListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven through startService intents.
        return null;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each handled message triggers one session refresh, and the refresh callbacks post
            // the next message, which forms the ten-second loop.
            if (msg.what == UPDATE_USER_SESSION) {
                updateUserSession();
            }
        }
    };

    NotificationCompat.Builder mNotificationCompatBuilder;

    @Override
    public void onCreate() {
        Log.i(TAG, "PollingService onCreate ------------------");
        // The channel is created first so that the builder gets a valid channel id on Android 8
        // and later.
        mNotificationCompatBuilder = new NotificationCompat.Builder(
                getApplicationContext(), createNotificationChannel(this));
        // The listener is registered here for the lifetime of the service and is removed in
        // onDestroy.
        registerSDKUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or a missing command leaves the refresh loop untouched and just returns
        // the default start mode.
        if (intent == null || intent.getIntExtra(COMMAND_KEY, -1) == -1) {
            return super.onStartCommand(intent, flags, startId);
        }
        int command = intent.getIntExtra(COMMAND_KEY, -1);
        if (command == START_UPDATE_USER_SESSION) {
            // Clearing first keeps a single pending refresh: without it, two START commands in a
            // row would leave two messages and two parallel ten-second chains.
            mHandler.removeMessages(UPDATE_USER_SESSION);
            mHandler.sendEmptyMessage(UPDATE_USER_SESSION);
        } else if (command == STOP_UPDATE_USER_SESSION) {
            // Dropping the queued message leaves no refresh waiting to run.
            mHandler.removeMessages(UPDATE_USER_SESSION);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotifyManager() {
        // Fills the shared builder into mNotification; showNotification reads that field, so this
        // must run before it.
        mNotification = mNotificationCompatBuilder
                .setContentTitle("标题")
                .setContentText("内容")
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)//设置提示音、闪灯等组合
                .setCategory(Notification.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    /**
     * Static so that it can be called with any Context; it returns the channel id to pass to a
     * NotificationCompat builder, or null on versions without channels.
     */
    public static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < 26) {  // android 8 以前不需要
            return null;
        }
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        //默认渠道ID
        String channelId = "channelId";
        //默认渠道名称
        String channelName = "channelName";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        //默认渠道描述
        channel.setDescription("channelDescription");
        channel.enableVibration(true);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The platform allows this call to be repeated with the same id, so it can run on each
        // service creation.
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    private void showNotification() {
        // Only stamps the current time on the built notification; mNotification is null until
        // initNotifyManager has run.
        mNotification.when = System.currentTimeMillis();
    }

    private class PollingThread extends Thread {

        @Override
        public void run() {
            Log.i(TAG, "PollingService PollingThread polling ------------------");
            // Runs the same listener registration as onCreate, but on this separate thread.
            registerSDKUpdate();
        }
    }

    public void registerSDKUpdate() {
        Log.i(TAG, "PollingService registerSDKUpdate ----------");
        // The field is overwritten on each call, and onDestroy removes only the listener it holds
        // at that time.
        mEventListener = new MSmartEventListener() {
            @Override
            public void onSDKEventNotify(MSmartEvent mSmartEvent) {
                int code = mSmartEvent.getEventCode();
                Log.i(TAG, "PollingService code = " + code + " EventMessage = " + mSmartEvent.getEventMessage());
                // Bundle getters fall back to null for absent string keys and to false for absent
                // boolean keys, so a partial event still yields an object with those defaults.
                Bundle extraData = mSmartEvent.getExtraData();
                Log.i(TAG, "PollingService code = " + code + " extraData = " + extraData);
                // Status reports and online/offline changes produce the same payload and go out as
                // broadcasts on SDK_UPDATE limited to this app's package; receivers tell them apart by CODE_KEY.
                if (code == 4100) {
                    //设备运行状态上报
                    Log.i(TAG, "PollingService RUNNING_STATUS_REPORT------");
                    ApplianceInfo device = new ApplianceInfo();
                    device.setApplianceId(extraData.getString("deviceID"));
                    device.setName(extraData.getString("deviceName"));
                    device.setApplianceType(extraData.getString("deviceType"));
                    device.setOnlineStatus(extraData.getBoolean("isOnline"));
                    device.setOldApplianceId("");
                    Intent intent = new Intent(SDK_UPDATE);
                    intent.setPackage(getPackageName());
                    intent.putExtra(CODE_KEY, code);
                    intent.putExtra(APPLIANCE_INFO_KEY, device);
                    sendBroadcast(intent);
                } else if (code == 4101) {
                    //设备上线/下线
                    Log.i(TAG, "PollingService online ----  offline ------");
                    ApplianceInfo device = new ApplianceInfo();
                    device.setApplianceId(extraData.getString("deviceID"));
                    device.setName(extraData.getString("deviceName"));
                    device.setApplianceType(extraData.getString("deviceType"));
                    device.setOnlineStatus(extraData.getBoolean("isOnline"));
                    device.setOldApplianceId("");
                    Intent intent = new Intent(SDK_UPDATE);
                    intent.setPackage(getPackageName());
                    intent.putExtra(CODE_KEY, code);
                    intent.putExtra(APPLIANCE_INFO_KEY, device);
                    sendBroadcast(intent);
                } else if (code == 4104) {
                    //设备ID变更
                    Log.i(TAG, "PollingService update id ----   ------");

                    // A device ID change carries only the previous and current IDs; name, type and
                    // online status are left unset on this ApplianceInfo.
                    ApplianceInfo device = new ApplianceInfo();
                    device.setOldApplianceId(extraData.getString("preDeviceId"));
                    device.setApplianceId(extraData.getString("curDeviceId"));
                    Intent intent = new Intent(SDK_UPDATE);
                    intent.setPackage(getPackageName());
                    intent.putExtra(CODE_KEY, code);
                    intent.putExtra(APPLIANCE_INFO_KEY, device);
                    sendBroadcast(intent);
                } else if (code == 4099) {
                    //被踢下线
                    Log.i(TAG, "PollingService user_multiple_login ----   ------");
                    // Being logged in elsewhere shows the error text mapped from this event code,
                    // then opens the sign-in screen from the service context.
                    ToastUtil.show(getBaseContext(), StringUtils.errorCodeToString(code));
                    LoginActivity.toSignInActivityByService(getBaseContext());
                } else if (code == 12291) {
                    //设备分享申请
                    Log.i(TAG, "PollingService SHARE_APPLICATION ----   ------");

                    ShareApplyData shareApplyData = new ShareApplyData();
                    shareApplyData.setUserAccount(extraData.getString("userAccount"));
                    shareApplyData.setUserID(extraData.getString("userID"));
                    shareApplyData.setTips(extraData.getString("tips"));
                    shareApplyData.setDeviceDes(extraData.getString("deviceDes"));
                    shareApplyData.setDeviceName(extraData.getString("deviceName"));
                    shareApplyData.setDeviceType(extraData.getString("deviceType"));
                    shareApplyData.setDeviceID(extraData.getString("deviceID"));
                    shareApplyData.setDeviceSN(extraData.getString("deviceSN"));
                    shareApplyData.setDeviceSubType(extraData.getString("deviceSubType"));

                    // Share requests and their replies go through LocalBroadcastManager, so only
                    // receivers registered with it in this process get them; a receiver registered
                    // with the system for this action would miss them.
                    Intent intent = new Intent(SDK_DEVICE_SHARE_APPLICATION);
                    intent.putExtra(SHARE_APPLY_KEY, shareApplyData);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                } else if (code == 12292) {
                    //设备分享申请的回复
                    Log.i(TAG, "PollingService SHARE_APPLICATION_RESPONSE ----   ------");
                    ShareApplyResponse shareApplyResponse = new ShareApplyResponse();
                    shareApplyResponse.setOwnerAccount(extraData.getString("ownerAccount"));
                    shareApplyResponse.setOwnerID(extraData.getString("ownerID"));
                    shareApplyResponse.setTips(extraData.getString("tips"));
                    shareApplyResponse.setDeviceDes(extraData.getString("deviceDes"));
                    shareApplyResponse.setDeviceName(extraData.getString("deviceName"));
                    shareApplyResponse.setDeviceType(extraData.getString("deviceType"));
                    shareApplyResponse.setDeviceID(extraData.getString("deviceID"));
                    shareApplyResponse.setDeviceSN(extraData.getString("deviceSN"));
                    shareApplyResponse.setDeviceSubType(extraData.getString("deviceSubType"));
                    // A missing accept key reads as false, the same value a refusal gives.
                    shareApplyResponse.setAccept(extraData.getBoolean("accept"));

                    Intent intent = new Intent(SDK_DEVICE_SHARE_APPLICATION_RESPONSE);
                    intent.putExtra(SHARE_APPLY_RESPONSE_KEY, shareApplyResponse);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    public void updateUserSession() {
        // Asks the SDK to refresh the session; whichever callback fires decides whether the loop
        // continues, so nothing is scheduled here.
        MSmartSDKHelper.getUserManager().updateUserSession(new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                Log.i(TAG, "PollingService updatononeUserSession onError" + msmartErrorMessage);
                //这些错误码需要重新登录, 其余错误10秒后重试
                if (msmartErrorMessage.getSubErrorCode() == 3106
                        || msmartErrorMessage.getSubErrorCode() == 3105
                        || msmartErrorMessage.getSubErrorCode() == MSmartErrorCode.CODE_USER_NOT_LOGGED) {
                    // Sending the user to sign in posts no new message, which ends the refresh
                    // loop until a new START command arrives.
                    LoginActivity.toSignInActivityByService(PollingService.this);
                } else {
                    // Any other sub code retries: an error at t=0 queues the next attempt for t=10
                    // s, and repeated errors keep retrying at that pace.
                    mHandler.sendEmptyMessageDelayed(UPDATE_USER_SESSION, 10000L);
                }
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "PollingService updateUserSession onComplete");
                // Success reschedules with the same 10000 ms delay, so refreshes at 0, 10 and 20
                // seconds continue until they are stopped.
                mHandler.sendEmptyMessageDelayed(UPDATE_USER_SESSION, 10000L);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so the SDK stops calling into this instance, then the null
        // token removes every pending message and callback, which ends the refresh loop.
        MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Log.i(TAG, "PollingService:onDestroy ------------------");
    }

    /**
     * Builds a notification that opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
     * login screen is brought forward and the activities above it are closed.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(com.inventor.R.drawable.icon)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each call replace the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
