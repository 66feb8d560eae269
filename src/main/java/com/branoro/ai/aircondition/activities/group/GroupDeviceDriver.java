/*
 * Controls one appliance in a group by building a status query or a control command as bytes,
 * sending it through the SDK user device manager and reporting success or failure to a
 * GroupControl.ControlReporter. setDeviceStatus is the shared state: groupControl writes the
 * group's settings into it, createCommand serialises it, and a valid reply replaces it with the
 * parsed device status. Because of that, isStateUniformity compares the device's last reported
 * state with the group settings. A query or control request is sent at most three times before
 * failure is reported.
 */
package com.branoro.ai.aircondition.activities.group;

import android.util.Log;

import com.example.mideaoem.data.DataResponseOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.util.DataUtils;
import com.branoro.util.TemperatureUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 设备控制类
 *
 */
public class GroupDeviceDriver {
    private static final String TAG = "GroupDeviceDriver";

    private final ApplianceInfo currDevice;
    /**
     * Protocol byte that createCommand writes into every control body through updateProtocol.
     */
    private final byte protocol = (byte) 0x03;
    /**
     * Holds the desired state before a send and is replaced by the parsed reply after a valid
     * response, so later commands build on the last reported state.
     */
    private DeviceStatus setDeviceStatus = new DeviceStatus();


    public GroupDeviceDriver(ApplianceInfo currDevice) {
        this.currDevice = currDevice;
    }

    public DeviceStatus getDeviceStatus() {
        return setDeviceStatus;
    }

    public ApplianceInfo getCurrDevice() {
        return currDevice;
    }

    //判断组统一
    public boolean isStateUniformity(GroupInfo groupInfo) {
        /**
         * int mode;//模式
         * int wind;//风速
         * double ts;//温度
         * int tsDisplay;//温度类型。0：摄氏度 1：华氏度
         */
        return setDeviceStatus.mode == (byte) groupInfo.getMode() && setDeviceStatus.fanSpeed == (byte) groupInfo.getWind()
                && setDeviceStatus.tempUnit == (groupInfo.getTsDisplay() == 1 ? (byte) 0x01 : (byte) 0x00)
                && setDeviceStatus.setTemperature == (groupInfo.getTsDisplay() == 1 ? ValueHelper.parseInt(TemperatureUtil.centigrade2Fahrenheit((int) groupInfo.getTs() + ".0")) : (int) groupInfo.getTs());
    }

    /**
     * Starts a query with zero previous failed attempts.
     */
    public void queryStatus(GroupControl.ControlReporter reporter) {
        queryStatus(reporter, 0);
    }

    /**
     * count is the number of failed attempts so far. With count 0, 1 and 2 a failure retries, and
     * at count 2 the test count + 1 < 3 fails, so a third failure reports false. On success the
     * parsed status has already been stored by sendCommend before true is reported.
     */
    public void queryStatus(final GroupControl.ControlReporter controlReporter, final int count) {
        byte[] queryReq = FactoryDataBody.createQueryRequest().toBytes();
        sendCommend(currDevice, queryReq, new DriverControlCallback() {
            @Override
            public void onSuccess(DeviceStatus response) {
                controlReporter.reportResult(GroupDeviceDriver.this, true);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.w(TAG, "queryStatus.onError:" + (count + 1));
                if (count + 1 < 3) {
                    queryStatus(controlReporter, count + 1);
                } else {
                    controlReporter.reportResult(GroupDeviceDriver.this, false);
                }
            }
        });
    }

    /**
     * 关机
     *
     * @param controlReporter
     */
    public void powerOff(GroupControl.ControlReporter controlReporter) {
        // Turns the device off, starting from zero failed attempts.
        groupControl(false, controlReporter, 0);
    }

    public void groupControl(GroupControl.ControlReporter controlReporter) {
        // A group status of 2 powers the device on with the group settings, and any other value
        // powers it off.
        groupControl(controlReporter.controlGroupInfo.getGroupStatus() == 2, controlReporter, 0);
    }

    /**
     * Writes the target fields into setDeviceStatus and then sends them. A retry writes the same
     * fields again before resending. Fields not touched here keep whatever setDeviceStatus already
     * holds.
     */
    public void groupControl(final boolean powerOn, final GroupControl.ControlReporter controlReporter, final int count) {
        if (powerOn) {
            GroupInfo groupInfo = controlReporter.controlGroupInfo;
            setDeviceStatus.powerStatus = 1;
            setDeviceStatus.tempUnit = (groupInfo.getTsDisplay() == 1 ? (byte) 0x01 : (byte) 0x00);
            // With Fahrenheit display, the group temperature is cut to an int, formatted as a
            // string such as "25.0", converted by TemperatureUtil and parsed back to an int. With
            // Celsius it is only truncated, for example 25.7 becomes 25.
            setDeviceStatus.setTemperature = (groupInfo.getTsDisplay() == 1 ? ValueHelper.parseInt(TemperatureUtil.centigrade2Fahrenheit((int) groupInfo.getTs() + ".0")) : (int) groupInfo.getTs());
            // Mode and wind are cast to byte, the same casts isStateUniformity compares against.
            setDeviceStatus.mode = (byte) groupInfo.getMode();
            setDeviceStatus.fanSpeed = (byte) groupInfo.getWind();
            //开机时这些设置自动关闭功能
            setDeviceStatus.Eight_Hot = 0;
            setDeviceStatus.turbo = 0; //关闭强劲
            setDeviceStatus.sleepFunc = 0; //关闭睡眠
        } else {
            //关机时，设置全部关闭
            setDeviceStatus.powerStatus = 0;
            // Power off clears eco, turbo, both swing directions and cleanUp. Mode, fan speed and
            // temperature stay as held.
            setDeviceStatus.eco = 0;
            setDeviceStatus.turbo = 0; //关闭高速
            setDeviceStatus.leftRightFan = 0; //关闭左右摇头
            setDeviceStatus.updownFan = 0; //关闭上下摇头
            setDeviceStatus.cleanUp = 0;
        }

        // When building the command returns null, nothing is sent and the reporter gets no result.
        byte[] bytes = createCommand(setDeviceStatus);
        if (bytes != null) {
            sendCommend(currDevice, bytes, new DriverControlCallback() {
                @Override
                public void onSuccess(DeviceStatus response) {
                    controlReporter.reportResult(GroupDeviceDriver.this, true);
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    Log.w(TAG, "DriverControlCallback.onError:" + (count + 1));
                    if (count + 1 < 3) {
                        groupControl(powerOn, controlReporter, count + 1);
                    } else {
                        controlReporter.reportResult(GroupDeviceDriver.this, false);
                    }
                }
            });
        }

    }

    /**
     * @param statusBody 设备属性状态对象
     * @return byte[] 当前设置的设备号对应的控制指令
     */
    private byte[] createCommand(DeviceStatus statusBody) {
        if (statusBody == null) {
            return null;
        }
        try {
            // Eight_Hot is forced to 0 on every control command, including power off.
            statusBody.Eight_Hot = 0;
            FactoryDataBody factoryDataBody = FactoryDataBody.createFactoryDataBody(0x40);
            factoryDataBody.updateProtocol(protocol);
            factoryDataBody.setDataBodyStatus(statusBody);

            return factoryDataBody.toBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void sendCommend(ApplianceInfo device, final byte[] bytes, final DriverControlCallback controlCallback) {
        // Both the sent and received bytes are logged as hex.
        Log.i(TAG, "sendCommend：" + DataUtils.getByteArrayToHexString(bytes));
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(device.getApplianceId(), bytes, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] buffer) {
                DataResponseOld dataResponseBody;
                Log.w(TAG, "Receive:" + DataUtils.getByteArrayToHexString(buffer));

                // Only a reply whose byte at index 10 is 0xC0 is parsed. Any other reply goes to
                // onError, which starts the caller's retry.
                if (buffer[10] != (byte) 0xC0 && buffer[10] != (byte) 0xC0) {
                    if (controlCallback != null) {
                        controlCallback.onError(new MSmartErrorMessage(-1, "Receive unknown bytes", null));
                    }
                } else {
                    dataResponseBody = new DataResponseOld();
                    Object bodyObject = dataResponseBody.toObject(buffer);

                    try {
                        // If the parsed object is not a DeviceStatus, the cast throws, the
                        // exception is printed, and neither callback method runs.
                        setDeviceStatus = (DeviceStatus) bodyObject;

                        if (controlCallback != null) {
                            controlCallback.onSuccess(setDeviceStatus);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                Log.w(TAG, "onError:" + mSmartErrorMessage);
                // An SDK error is passed on unchanged, so it counts toward the same retry limit as
                // an unknown reply.
                if (controlCallback != null) {
                    controlCallback.onError(mSmartErrorMessage);
                }
            }
        });
    }

    /**
     * Link between sendCommend and the query and control methods. onSuccess receives the parsed
     * status, and onError receives either the SDK error or a code -1 message for an unrecognised
     * reply.
     */
    interface DriverControlCallback {
        void onSuccess(DeviceStatus setDeviceStatus);

        void onError(MSmartErrorMessage errorMessage);
    }
}
