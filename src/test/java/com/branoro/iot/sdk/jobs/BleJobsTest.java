package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Bundle;

import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AirConditioner;
import standin.Appliance;
import standin.BleAppliance;
import standin.CloudHost;

/**
 * The BLE jobs of the SDK's device manager as ConfigManger calls them: the scan for appliances
 * through the phone's BLE radio (here Robolectric's), and the BLE configuration of an appliance
 * that does not answer (the configuration itself runs in AddDeviceTest, from the screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BleJobsTest {

    private CloudHost cloud;

    @Before
    public void setUp() throws Exception {
        cloud = SdkJobs.startCloud();
        cloud.registerAccount("owner@example.com", "secret1", "Owner");
        SdkJobs.login("owner@example.com", "secret1").ok();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void scanReportsAnApplianceAdvertisingItsNetworkName() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // The radio is switched on explicitly, so the scan does not depend on the adapter's
        // initial state.
        shadowOf(adapter).setEnabled(true);
        // The appliance near the phone, heard by the radio once a scan runs.
        AirConditioner appliance = new AirConditioner(Appliance.serial((byte) 0xAC, 1234), "0");
        // In range before the scan starts. The network name and password are the same ones the
        // configuration test below passes.
        BleAppliance.inRange(appliance, null, "Home", "password1");
        List<BleScanInfo> found = new ArrayList<>();
        // onError is left empty: a failed scan shows up as an empty list in the checks below.
        SdkJobs.devices().startScan(180, new MSmartDataCallback<BleScanInfo>() {
            @Override
            public void onComplete(BleScanInfo info) {
                found.add(info);
            }

            @Override
            public void onError(MSmartErrorMessage message) {
            }
        });
        SdkJobs.runFor(10);

        // Exactly one entry: a second report of the same appliance fails this.
        assertEquals(1, found.size());
        // The type comes without the 0x prefix the device lists use; the last four are the 1234 of
        // the serial.
        assertEquals("AC", found.get(0).getDeviceType());
        assertEquals("1234", found.get(0).getLastFourForSn());
        assertEquals(BleAppliance.mac(appliance), found.get(0).getMac());
        assertTrue(found.get(0).isConfigable());
        SdkJobs.devices().stopScan();
        // stopScan must unregister from the LE scanner and leave no scan callback behind.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void applianceThatDoesNotAnswerOverBleFailsTheConnection() {
        // startConfigureDevice takes a step callback, so the steps are ignored and only the end is
        // handed to the Outcome.
        SdkJobs.Outcome<Bundle> outcome = new SdkJobs.Outcome<>();
        SdkJobs.devices().startConfigureDevice("Home", "password1", "[WPA2-PSK-CCMP][ESS]", 6103, "net_ac_1234",
                "AA:BB:CC:DD:EE:01", 2437, 0, new MSmartStepDataCallback<Bundle>() {
                    @Override
                    public void onStepChanged(int current, int total, Bundle extras) {
                    }

                    @Override
                    public void onComplete(Bundle data) {
                        outcome.onComplete(data);
                    }

                    @Override
                    public void onError(MSmartErrorMessage message) {
                        outcome.onError(message);
                    }
                }, new HashMap<>());

        // Nothing takes the connection; the SDK gives up after its connect timeout.
        SdkJobs.runFor(15000);
        // If the error has not come within those 15 s, await keeps running the looper for up to 30
        // s of real time.
        outcome.await();
        assertEquals(MSmartErrorCode.CODE_CONNECT_DEVICE_FAILED, outcome.error.getErrorCode());
    }
}
