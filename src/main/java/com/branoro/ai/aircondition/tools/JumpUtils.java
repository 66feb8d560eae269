package com.branoro.ai.aircondition.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.air.ui.activity.AirConditionActivity;
import com.branoro.air.ui.version4.activity.atw.ATWActivity;

/**
 * Opens the app's main pages from anywhere; from a context that is not an activity the page
 * starts in a new task.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";

    /**
     * The control page of the air conditioner in Content.currDevice.
     */
    public static void goToAcControlPage(Context context) {
        start(context, new Intent(context, AirConditionActivity.class));
    }

    /**
     * The control page of the air-to-water heat pump (type 0xC3).
     */
    public static void goToC3ControlPage(Context context) {
        start(context, new Intent(context, ATWActivity.class));
    }

    /**
     * The device list, as after a finished configuration.
     */
    public static void goToHomePage(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The index is sent as the string "0", not an int, so the receiving side has to read it
        // with getStringExtra.
        intent.putExtra("index_page", "0");
        start(context, intent);
    }

    /**
     * The phone's Wi-Fi settings, where the home network is chosen.
     */
    public static void goToHomeWifiListPage(Context context) {
        start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * The naming page of a device that was just configured.
     */
    public static void goToDeviceNamePage(Context context, com.branoro.api.model.ApplianceInfo device) {
        // The naming page takes the com.example.mideaoem ApplianceInfo, so the fields are copied
        // across one by one. A field not listed here does not reach that page.
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId(device.getApplianceId());
        info.setApplianceSN(device.getApplianceSN());
        info.setApplianceType(device.getApplianceType());
        info.setName(device.getName());
        info.setDes(device.getDes());
        info.setOnlineStatus(device.isOnlineStatus());
        info.setActiveStatus(device.isActiveStatus());
        Intent intent = new Intent(context, DeviceNameListActivity.class);
        intent.putExtra(DeviceNameListActivity.APPLIANCE_INFO_KEY, info);
        intent.putExtra(DeviceNameListActivity.CONFIG_KEY, true);
        start(context, intent);
    }

    /**
     * The app store page of the package; nothing opens when no store app is installed.
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app store for " + packageName);
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the application
            // or a service, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws. An activity
            // context starts the page in the caller's own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
