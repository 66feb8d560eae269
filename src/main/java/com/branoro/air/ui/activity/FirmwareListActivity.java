/*
 * Lists the application's devices with their firmware version and update state, and starts an
 * over-the-air update on a device flagged as needing one. loadData asks every online device for
 * its firmware again, and each answer redraws the list through the handler. The adapter reads the
 * application's device list on every call and keeps no copy. After an update has started, the
 * device's reminder flag is cleared, the list is redrawn and ACTION_RED_POINT_UPDATE is broadcast
 * locally so other screens can update their markers.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

/**
 * Firmware update of the me tab: the user's devices with their firmware version; a device with a
 * newer firmware offers the update, which the SDK starts on the device. The red dots of the home
 * screen follow (ACTION_RED_POINT_UPDATE).
 */
public class FirmwareListActivity extends JBaseActivity {

    /**
     * Created in initView; refresh checks for null because it can run before then.
     */
    private FirmwareAdapter mAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_firmware_list;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.firmware_update);
    }

    @Override
    public void initView() {
        ListView listView = findViewById(R.id.firmware_list);
        mAdapter = new FirmwareAdapter();
        listView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // The firmware of each online device is asked for again; the list is redrawn as answers
        // come.
        for (Device device : getDeviceList()) {
            if (device.isOnline()) {
                // The answer is posted through the activity's handler, so the list is redrawn on
                // the handler's thread rather than the thread that delivered the answer.
                device.queryFirmwareVersion(() -> getHandler().post(this::refresh));
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The application's live list: rows follow whatever it holds at the moment the adapter is
     * asked.
     */
    private List<Device> getDeviceList() {
        return MyApplication.getInstance().getDeviceList();
    }

    private void startUpdate(Device device) {
        // Both callbacks call hideLoad, so the loading indicator ends whether the start succeeds
        // or fails.
        showLoad();
        MSmartSDKHelper.getUserDeviceManager().startDeviceOTA(device.getDeviceId(), new MSmartCallback() {
            @Override
            public void onComplete() {
                hideLoad();
                showToast(R.string.firmware_update_started);
                // Clearing the flag makes the row read "up to date" after refresh and removes the
                // device from the update reminders.
                device.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
                refresh();
                LocalBroadcastManager.getInstance(FirmwareListActivity.this).sendBroadcast(new Intent("ACTION_RED_POINT_UPDATE"));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                hideLoad();
                // On failure the flag stays set, so the row still offers the update and the user
                // can try again.
                showToast(StringUtils.handleErrorMessage(errorMessage));
            }
        });
    }

    private class FirmwareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null device list gives an empty list view instead of an exception.
            return getDeviceList() == null ? 0 : getDeviceList().size();
        }

        @Override
        public Object getItem(int position) {
            return getDeviceList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FirmwareListActivity.this).inflate(R.layout.item_firmware, parent, false);
            }
            Device device = getDeviceList().get(position);
            ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getName());
            ((TextView) convertView.findViewById(R.id.tv_firmware_version)).setText(device.getFirmware() == null ? "" : device.getFirmware().getVersion());
            TextView stateTxt = convertView.findViewById(R.id.tv_firmware_state);
            // The reminder flag alone decides whether a row offers the update.
            if (device.isFirmwareUpdateNeedRemind()) {
                stateTxt.setText(R.string.firmware_update_available);
                stateTxt.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
                stateTxt.setOnClickListener(v -> startUpdate(device));
            } else {
                stateTxt.setText(R.string.firmware_up_to_date);
                stateTxt.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
                // A recycled row may still hold the click listener of an updatable device, so it
                // is removed here.
                stateTxt.setOnClickListener(null);
            }
            return convertView;
        }
    }
}
