package com.branoro.air.ui.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.R;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.model.ApplianceInfo;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * Helpers of version B's screens: the sleep curve and its switches kept on the phone, number and
 * resource lookups, the status bar, simple message dialogs and the privacy consent request; and
 * version A's month lengths, appliance beans and names of newly configured devices.
 */
public class Utils {

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public Utils(Context context) {
        mContext = context;
        // One private file, "utils", holds the sleep switches and the stored curve. Every Utils
        // instance shares it.
        mPreferences = context.getSharedPreferences("utils", Context.MODE_PRIVATE);
    }

    public boolean getSleepStatus() {
        return mPreferences.getBoolean("sleep_status", false);
    }

    public void saveSleepStatus(boolean on) {
        mPreferences.edit().putBoolean("sleep_status", on).apply();
    }

    /**
     * Whether the user edits the sleep curve himself.
     */
    public boolean getCustomStatus() {
        return mPreferences.getBoolean("custom_status", false);
    }

    public void saveCustomStatus(boolean custom) {
        mPreferences.edit().putBoolean("custom_status", custom).apply();
    }

    /**
     * The sleep curve last stored with setLocalSleepCurve, or null.
     */
    public CurveSleep getLocalSleepCurve() {
        // A missing key gives a null string, which Gson turns into a null curve.
        return new Gson().fromJson(mPreferences.getString("local_sleep_curve", null), CurveSleep.class);
    }

    public void setLocalSleepCurve(CurveSleep curve) {
        // Storing null removes the key, so getLocalSleepCurve then returns null.
        mPreferences.edit().putString("local_sleep_curve", curve == null ? null : new Gson().toJson(curve)).apply();
    }

    public DisplayMetrics getMetric() {
        return mContext.getResources().getDisplayMetrics();
    }

    /**
     * The value with the given number of decimals.
     */
    public static String format(float value, int decimals) {
        // Uses the default locale, so the decimal separator can be a comma. E.g. 2.46 with 1
        // decimal gives "2.5", or "2,5" in German.
        return String.format("%." + decimals + "f", value);
    }

    /**
     * The id of the resource of that name in the given R class (e.g. R.drawable.class), or 0.
     */
    public static int getResId(String name, Class<?> resClass) {
        try {
            // Reflection on the static field of that name. A missing or non-int field gives 0,
            // which is never a valid resource id.
            return resClass.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The name of a device found by its access point, e.g. "net_ac_1234": its kind followed by the
     * last four characters of the SSID.
     */
    public static String obtainDeviceName(Context context, String ssid) {
        if (ssid == null) {
            return context.getString(R.string.air_device_ac);
        }
        int kind;
        // The prefix is matched without regard to case, so "NET_A1_ABCD" names a dehumidifier
        // "…_ABCD".
        if (ssid.toLowerCase().startsWith("net_a1_")) {
            kind = R.string.air_device_dehum;
        } else if (ssid.toLowerCase().startsWith("net_fd_")) {
            kind = R.string.air_device_hum;
        } else {
            kind = R.string.air_device_ac;
        }
        // An SSID of four characters or fewer adds no suffix and gives the bare kind name.
        return context.getString(kind) + (ssid.length() > 4 ? "_" + ssid.substring(ssid.length() - 4) : "");
    }

    /**
     * dark gives dark status bar icons, for a light background.
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // Both choices keep the layout under the status bar. LIGHT_STATUS_BAR turns the icons
            // dark and takes effect only from API 23.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void showErrorDialog(Activity activity, String msg, View.OnClickListener listener) {
        // A null title shows the dialog without a title.
        showMessageDialog(activity, null, msg, listener);
    }

    public static void showSuccessDialog(Activity activity, String msg, View.OnClickListener listener) {
        showMessageDialog(activity, activity.getString(R.string.success), msg, listener);
    }

    /**
     * The OK button closes the dialog and then calls the listener.
     */
    private static void showMessageDialog(Activity activity, String title, String msg, View.OnClickListener listener) {
        // The button gets no listener here. The listener is set after show(), because getButton
        // returns null until the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.ok, null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            // listener must not be null. It runs after the dialog has been dismissed.
            listener.onClick(v);
        });
    }

    /**
     * Sends the user's privacy consent (or refusal) of the signed-in account to the cloud; the
     * callback gets the reply JSON, or null when the request failed.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree, ResponseHandler callback) {
        String appInfo = AppUtil.getAppName(context) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(context);
        GDPR gdpr = new GDPR();
        // Consent is sent as "1" and refusal as "2".
        gdpr.setIsAgree(isAgree ? "1" : "2");
        gdpr.setAppId(Constant.APPID);
        // The signed-in account name is read from preferences, or "0" when none is stored.
        gdpr.setUserName(SharedPreferencesTool.getStringBySharedPreferences(context, "userLogin", "0"));
        // userInfo joins the app name, app id, version name, device model, SDK level and build
        // display id.
        gdpr.setUserInfo(appInfo + ", " + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY);
        gdpr.setPrivacyVersion("2.0");
        RequestUtils.request("/privacy/insertAgree", gdpr, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                // The raw "data" JSON is passed on unparsed. Its error code is left to the
                // callback.
                callback.DataReceive(result.getString("data"));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // A failed request gives null, so callers must check for it before parsing.
                callback.DataReceive(null);
            }
        });
    }

    /**
     * The number of days in the 1-based month of this year: setting the 0-based month to the
     * given number selects the month after it, whose first day minus one is the last day.
     */
    public static int getLastDay(int month) {
        Calendar calendar = Calendar.getInstance();
        // Month runs from 1 to 12. E.g. 2 sets MONTH to March, and the day before March 1 gives 28
        // or 29. For 12 the lenient calendar rolls over to next January, and the result is 31.
        calendar.set(Calendar.MONTH, month);
        // DATE is set to 1 before anything is recomputed, so today's day (e.g. the 31st) cannot
        // push the month on.
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * The same appliance as the API layer's bean, for BusinessApi.
     */
    public static com.branoro.api.model.ApplianceInfo applianceInfo2ApiApplianceInfo(ApplianceInfo info) {
        // Only these seven fields are copied. Every other field of the API bean keeps its default.
        com.branoro.api.model.ApplianceInfo apiInfo = new com.branoro.api.model.ApplianceInfo();
        apiInfo.setApplianceId(info.getApplianceId());
        apiInfo.setApplianceSN(info.getApplianceSN());
        apiInfo.setApplianceType(info.getApplianceType());
        apiInfo.setName(info.getName());
        apiInfo.setDes(info.getDes());
        apiInfo.setOnlineStatus(info.isOnlineStatus());
        apiInfo.setActiveStatus(info.isActiveStatus());
        return apiInfo;
    }

    /**
     * The name of a device that was just configured: the name the SDK reports, or else its kind
     * followed by the last four characters of its serial number.
     */
    public static String obtainDeviceName(Bundle bundle, Context context) {
        String name = bundle.getString("deviceName");
        // An empty name from the SDK counts as missing.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String type = bundle.getString("deviceType", "");
        int kind;
        // Type codes are compared as text without regard to case, so "0xa1" also matches.
        if ("0xA1".equalsIgnoreCase(type)) {
            kind = R.string.air_device_dehum;
        } else if ("0xFD".equalsIgnoreCase(type)) {
            kind = R.string.air_device_hum;
        } else {
            kind = R.string.air_device_ac;
        }
        String sn = bundle.getString("deviceSN", "");
        // With no serial number, or one of four characters or fewer, the name is the bare kind.
        return context.getString(kind) + (sn.length() > 4 ? "_" + sn.substring(sn.length() - 4) : "");
    }
}
