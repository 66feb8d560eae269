package com.branoro.iot.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Runs the device steps of a DeviceConfigFlow for an appliance configured over BLE: connects to
 * it by its MAC, reads its id and serial number, hands it the router, and waits until it joined;
 * finding it on the LAN or in the cloud and binding it are the steps of the normal configurator.
 * <p>
 * The appliance's configuration service SERVICE has two characteristics: INFO, read, holds the
 * six id bytes (lowest first) and the 32-character serial number; WIFI is written with the router
 * as the AP flow's Wi-Fi configuration (a ConfigPayload) and read for the appliance's answer:
 * JOINED, PASSWORD_WRONG, or any other value while it still tries the router.
 * <p>
 * The step indexes are the seven of ConfigNetDialog, whose labels show at 1, 3, 5 and 7; 4 has no
 * step of its own.
 */
public final class BleConfigurator extends DeviceConfigFlow.NormalConfigurator {

    public static final UUID SERVICE = UUID.fromString("0000ff90-0000-1000-8000-00805f9b34fb");
    public static final UUID INFO = UUID.fromString("0000ff91-0000-1000-8000-00805f9b34fb");
    public static final UUID WIFI = UUID.fromString("0000ff92-0000-1000-8000-00805f9b34fb");
    /**
     * These are values of the first byte read from WIFI; any other value means the appliance is
     * still trying the router.
     */
    public static final byte JOINED = 0;
    public static final byte PASSWORD_WRONG = 1;

    static final int TOTAL_STEPS = 7;

    /**
     * This applies only until the GATT connection comes up; after that the flow's own timeout
     * takes over.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;

    /**
     * This is the delay between reads of the WIFI answer while the appliance is still joining.
     */
    private static final int ANSWER_WAIT_MS = 1000;

    BleConfigurator(DeviceConfigFlow flow) {
        flow.super((byte) 0);
    }

    @Override
    final void run(DeviceConfigFlow.ConfigStepMessage step) {
        switch (step.step) {
            case CONNECT_DEVICE: {
                Context context = flow.apParams.getContext();
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                // The timeout is posted before connecting, so a connect that never calls back
                // still ends the flow.
                flow.handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
                // With autoConnect false the connection is direct. From here the GATT callbacks
                // drive the following steps.
                flow.bleGatt = manager.getAdapter().getRemoteDevice(flow.apParams.bleMac).connectGatt(context, false, gattCallback);
                break;
            }
            case GET_DEVICE_BASIC_INFO:
                // This only starts discovery. onServicesDiscovered reads INFO, and its read result
                // moves the flow to step 3.
                flow.bleGatt.discoverServices();
                break;
            case WRITE_WIFI_CONFIGURATION: {
                // The ordinal of the security type is sent to the appliance as a single byte.
                byte security = (byte) DeviceConfigFlow.securityOf(flow.apParams.routerSecurityParams, flow.apParams.routerPassword).ordinal();
                BluetoothGattCharacteristic wifi = flow.bleGatt.getService(SERVICE).getCharacteristic(WIFI);
                wifi.setValue(new ConfigPayload(flow.apParams.routerSSID, flow.apParams.routerPassword, security).toBytes());
                flow.bleGatt.writeCharacteristic(wifi);
                break;
            }
            case SWITCH_STA:
                // This starts polling the WIFI answer. Each answer that is not final posts another
                // read after ANSWER_WAIT_MS.
                readAnswer.run();
                break;
            default:
                // The remaining steps, finding the device and binding it, run as in the normal
                // configurator.
                super.run(step);
                break;
        }
    }

    private void next(int index, int retries, MSmartDeviceConfigStep step) {
        flow.handler.sendMessage(flow.new ConfigStepMessage(index, retries, step).toMessage());
    }

    private void notReachable(String message) {
        // An error is reported only while the flow runs, so a late timeout or a failed connection
        // after the flow ended reports nothing.
        if (DeviceConfigTask.ConfigState.RUNNING == flow.state) {
            flow.reportError(DeviceConfigFlow.buildError(MSmartErrorCode.CODE_CONNECT_DEVICE_FAILED, message));
        }
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            notReachable("Device not reachable over BLE!");
        }
    };

    private final Runnable readAnswer = new Runnable() {
        @Override
        public void run() {
            // Polling stops once the flow is no longer running.
            if (DeviceConfigTask.ConfigState.RUNNING == flow.state) {
                flow.bleGatt.readCharacteristic(flow.bleGatt.getService(SERVICE).getCharacteristic(WIFI));
            }
        }
    };

    /**
     * Each answer of the appliance moves the flow to its next step; a connection lost or refused
     * before the appliance joined ends the flow.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A failed status or any state other than connected ends the flow while it is running.
            if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED) {
                notReachable("Device BLE connection failed!");
                return;
            }
            // Once connected, the BLE connect timeout gives way to the flow's overall timeout.
            flow.handler.removeCallbacks(connectTimeout);
            DeviceConfigFlow.startTimeout(flow);
            // Index 2 is the basic-info step; step 1 was connecting.
            next(2, 0, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE);
            if (service == null) {
                notReachable("Device has no configuration service!");
                return;
            }
            gatt.readCharacteristic(service.getCharacteristic(INFO));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            // INFO needs the 6 id bytes plus 32 serial characters; a WIFI answer needs one byte.
            if (status != BluetoothGatt.GATT_SUCCESS || value == null
                    || value.length < (INFO.equals(characteristic.getUuid()) ? 6 + 32 : 1)) {
                notReachable("Device BLE read failed!");
                return;
            }
            if (INFO.equals(characteristic.getUuid())) {
                long id = 0;
                // The id bytes come lowest first, so they are folded from index 5 down. For
                // example, 01 02 00 00 00 00 gives 0x0201 = 513.
                for (int i = 5; i >= 0; i--) {
                    id = (id << 8) | (value[i] & 0xFF);
                }
                flow.device.deviceID = Long.toString(id);
                // The serial number is the 32 bytes after the id, read as ASCII.
                flow.device.deviceSN = new String(value, 6, 32, StandardCharsets.US_ASCII);
                next(3, 0, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION);
            } else if (value[0] == JOINED) {
                // It left BLE for the router, where the normal steps look for it.
                flow.disconnectChannel();
                // Index 6 is reached with 2 passed as retries; index 4 has no step of its own.
                next(6, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER);
            } else if (value[0] == PASSWORD_WRONG) {
                flow.reportError(DeviceConfigFlow.buildError(MSmartErrorCode.CODE_CONNECT_ROUTER_FAILED,
                        MSmartErrorCode.CODE_CONNECT_ROUTER_PWD_WRONG, "Router password wrong!"));
            } else {
                // The appliance is still joining, so the answer is read again after
                // ANSWER_WAIT_MS.
                flow.handler.postDelayed(readAnswer, ANSWER_WAIT_MS);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The flow moves on whatever the write status was.
            next(5, 0, MSmartDeviceConfigStep.SWITCH_STA);
        }
    };
}
