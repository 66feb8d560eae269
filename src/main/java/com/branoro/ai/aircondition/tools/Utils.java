package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.mideaoem.model.ApplianceInfo;
import com.inventor.R;

import java.util.Calendar;

public class Utils {

    private final Context mContext;

    public Utils(Context context) {
        this.mContext = context;
    }

    /**
     * The number of days in the 1-based month of this year: setting the 0-based month to the
     * given number selects the month after it, whose first day minus one is the last day.
     */
    public static int getLastDay(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * The same appliance as the API layer's bean, for BusinessApi.
     */
    public static com.branoro.api.model.ApplianceInfo applianceInfo2ApiApplianceInfo(ApplianceInfo info) {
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
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String type = bundle.getString("deviceType", "");
        int kind;
        if ("0xA1".equalsIgnoreCase(type)) {
            kind = R.string.air_device_dehum;
        } else if ("0xFD".equalsIgnoreCase(type)) {
            kind = R.string.air_device_hum;
        } else {
            kind = R.string.air_device_ac;
        }
        String sn = bundle.getString("deviceSN", "");
        return context.getString(kind) + (sn.length() > 4 ? "_" + sn.substring(sn.length() - 4) : "");
    }
}
