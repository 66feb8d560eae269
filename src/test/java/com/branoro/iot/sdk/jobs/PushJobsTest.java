/*
 * Checks that a share-request push, fed to handlePushMessage, reaches an SDK event listener. The
 * guest logs in and applies for the owner's air conditioner, which makes the cloud queue a push
 * for the owner. The owner then logs in and each queued push is handed to the SDK. awaitEvent runs
 * the main looper until an event with code 12291 appears in the list the listener fills, and its
 * extras must name the guest and the device.
 */
package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;

/**
 * A push of the stand-in cloud, handed to MSmartSDK.handlePushMessage as MyFirebaseMessagingService
 * does, reaches the app's SDK event listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PushJobsTest {

    private CloudHost cloud;
    /**
     * A copy-on-write list lets the listener add events while awaitEvent iterates over them,
     * without a ConcurrentModificationException.
     */
    private final List<MSmartEvent> events = new CopyOnWriteArrayList<>();
    /**
     * One listener instance is kept, so tearDown removes the same object that setUp registered.
     */
    private final MSmartEventListener listener = events::add;

    @Before
    public void setUp() throws Exception {
        cloud = SdkJobs.startCloud();
        MSmartSDK.getInstance().registerSDKEventListener(listener);
    }

    @After
    public void tearDown() {
        MSmartSDK.getInstance().removeSDKEventListener(listener);
        cloud.close();
    }

    @Test
    public void shareRequestPushReachesTheOwnersListener() {
        AirConditioner airConditioner = new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417");
        String ownerId = cloud.registerAccount("owner@example.com", "secret1", "Owner");
        cloud.bindAppliance("owner@example.com", airConditioner, "Living room");
        String guestId = cloud.registerAccount("guest@example.com", "secret2", "Guest");
        SdkJobs.login("guest@example.com", "secret2").ok();
        // The apply call runs in the guest's session; the owner is its target.
        SdkJobs.<Void>call(o -> SdkJobs.devices().applyDevice(airConditioner.id, ownerId, o)).ok();
        SdkJobs.login("owner@example.com", "secret1").ok();
        // Drops events left from the logins and the apply call, so only events caused by the
        // pushes below can match.
        events.clear();

        for (String push : cloud.takePushes(ownerId)) {
            MSmartSDK.getInstance().handlePushMessage(push);
        }

        // PollingService turns 12291 into the share application the owner answers.
        Bundle request = awaitEvent(12291).getExtraData();
        assertEquals(guestId, request.getString("userID"));
        assertEquals("guest@example.com", request.getString("userAccount"));
        assertEquals(airConditioner.id, request.getString("deviceID"));
        assertEquals(airConditioner.sn, request.getString("deviceSN"));
    }

    /**
     * Scans the collected events for the code, and between scans advances the main looper 10 ms
     * and sleeps 10 ms of real time. After 30 s of real time it fails and lists every event seen.
     */
    private MSmartEvent awaitEvent(int code) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (MSmartEvent event : events) {
                if (event.getEventCode() == code) {
                    return event;
                }
            }
            SdkJobs.runFor(10);
            SdkJobs.sleep(10);
        }
        throw new AssertionError("no event " + code + " in " + events);
    }
}
