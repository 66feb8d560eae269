/*
 * Checks that a LAN scan through the SDK's device manager finds an appliance served on loopback.
 * setUp must start the cloud first, because startCloud initialises the SDK and lanOnLoopback
 * writes into the context that init leaves in SdkConfig. The test then adds a Dehumidifier to the
 * LanHost and logs in. It runs the scan and expects exactly one Bundle, carrying the appliance's
 * id, serial, type, SSID and the loopback address.
 */
package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Appliance;
import standin.CloudHost;
import standin.Dehumidifier;
import standin.LanHost;

/**
 * The LAN scan through the SDK's device manager finds the stand-in appliance on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LanJobsTest {

    private CloudHost cloud;
    private LanHost lan;

    @Before
    public void setUp() throws Exception {
        cloud = SdkJobs.startCloud();
        lan = new LanHost(LanHost.SCAN_PORT);
        SdkJobs.lanOnLoopback();
    }

    @After
    public void tearDown() {
        lan.close();
        cloud.close();
    }

    @Test
    public void scanFindsTheApplianceOnTheLan() throws Exception {
        Dehumidifier dehumidifier = new Dehumidifier(Appliance.serial((byte) 0xA1, 2), "17592186044418");
        lan.add(dehumidifier);
        cloud.registerAccount("owner@example.com", "secret1", "Owner");
        SdkJobs.login("owner@example.com", "secret1").ok();

        // call passes the SDK a fresh Outcome as its callback and runs the main looper until the
        // callback arrives; ok() fails on any SDK error, and data holds the list of found devices.
        List<Bundle> found = SdkJobs.<List<Bundle>>call(o -> SdkJobs.devices().startScanLanDevice(3000, o)).ok().data;

        assertEquals(1, found.size());
        Bundle device = found.get(0);
        assertEquals(dehumidifier.id, device.getString("deviceID"));
        assertEquals(dehumidifier.sn, device.getString("deviceSN"));
        // The type is expected as the hex text of the type byte given to Appliance.serial above.
        assertEquals("0xA1", device.getString("deviceType"));
        assertEquals(dehumidifier.ssid, device.getString("deviceSSID"));
        assertEquals("127.0.0.1", device.getString("deviceIP"));
    }
}
