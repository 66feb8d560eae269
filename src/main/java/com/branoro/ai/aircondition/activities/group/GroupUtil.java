package com.branoro.ai.aircondition.activities.group;

import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.ai.aircondition.activities.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group that are still among the user's devices.
 */
public class GroupUtil {

    /**
     * The user's devices whose ids are in the group, in the order of the device list; ids of
     * devices that were removed are left out.
     */
    public static List<ApplianceInfo> getGroupExistDevices(List<String> applianceIds) {
        List<ApplianceInfo> devices = new ArrayList<>();
        List<ApplianceInfo> all = MyApplication.getInstance().getApplianceInfoList();
        // A null argument or a null device list gives an empty list, never null.
        if (applianceIds == null || all == null) {
            return devices;
        }
        for (ApplianceInfo device : all) {
            // The order follows the device list, not applianceIds. A duplicate id does not add a
            // device twice.
            if (applianceIds.contains(device.getApplianceId())) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * The user's air conditioners that are in no group yet, in the order of the device list; only
     * air conditioners, since GroupDeviceDriver controls a member with the air conditioner's
     * frames.
     */
    public static List<ApplianceInfo> getNoGroupDevices() {
        List<ApplianceInfo> devices = new ArrayList<>();
        List<String> groupDeviceIds = MyApplication.getInstance().getAllGroupDeviceIds();
        for (ApplianceInfo device : MyApplication.getInstance().getApplianceInfoList()) {
            // The type is compared ignoring case, so "0xac" also matches.
            if ("0xAC".equalsIgnoreCase(device.getApplianceType()) && !groupDeviceIds.contains(device.getApplianceId())) {
                devices.add(device);
            }
        }
        return devices;
    }

    public static int getDevicesCount(List<String> applianceIds) {
        // Only members still among the user's devices are counted, e.g. 3 ids with 1 device
        // removed gives 2.
        return getGroupExistDevices(applianceIds).size();
    }

    /**
     * The ids of the devices ticked in a multiple-choice list whose rows are the given devices.
     */
    public static List<String> getCheckedApplianceIds(ListView list, List<ApplianceInfo> devices) {
        List<String> applianceIds = new ArrayList<>();
        // The list must be in multiple-choice mode. Positions that were never ticked read as
        // false.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < devices.size(); i++) {
            if (checked.get(i)) {
                applianceIds.add(devices.get(i).getApplianceId());
            }
        }
        return applianceIds;
    }
}
