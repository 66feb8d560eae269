package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;
import standin.Dehumidifier;

/**
 * The device jobs through the SDK's device manager, as the app's screens call them, against the
 * appliances bound to accounts on the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DeviceJobsTest {

    private CloudHost cloud;
    private final AirConditioner airConditioner =
            new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417");
    private final Dehumidifier dehumidifier =
            new Dehumidifier(Appliance.serial((byte) 0xA1, 2), "17592186044418");
    private String ownerId;

    @Before
    public void setUp() throws Exception {
        cloud = SdkJobs.startCloud();
        ownerId = cloud.registerAccount("owner@example.com", "secret1", "Owner");
        // Only the air conditioner is bound here, so the tests that bind nothing else can read
        // entry 0 of the list.
        cloud.bindAppliance("owner@example.com", airConditioner, "Living room");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void listAfterLoginHoldsTheAppliancesBoundToTheAccount() {
        cloud.bindAppliance("owner@example.com", dehumidifier, "Cellar");
        SdkJobs.login("owner@example.com", "secret1").ok();

        List<Bundle> list = deviceList();

        assertEquals(2, list.size());
        // The order of the list is not fixed, so the air conditioner is picked by its id.
        Bundle ac = list.get(0).getString("deviceID").equals(airConditioner.id) ? list.get(0) : list.get(1);
        assertEquals(airConditioner.sn, ac.getString("deviceSN"));
        assertEquals("Living room", ac.getString("deviceName"));
        // The device list writes types with the 0x prefix.
        assertEquals("0xAC", ac.getString("deviceType"));
        assertTrue(ac.getBoolean("isDeviceOwner"));
        assertTrue(ac.getBoolean("isOnline"));
    }

    @Test
    public void renamedApplianceHasItsNewNameInTheCloud() {
        SdkJobs.login("owner@example.com", "secret1").ok();

        // AboutDHActivity.updateDevName: a new name, no description.
        SdkJobs.<Void>call(o -> SdkJobs.devices().modifyDeviceInfo(airConditioner.id, "Bedroom", "", o)).ok();

        // Both the list and the bind info must show the new name.
        assertEquals("Bedroom", deviceList().get(0).getString("deviceName"));
        assertEquals("Bedroom", bindInfo(airConditioner.id).getString("deviceName"));
    }

    @Test
    public void bindInfoNamesTheApplianceAndItsOwner() {
        SdkJobs.login("owner@example.com", "secret1").ok();

        Bundle info = bindInfo(airConditioner.id);

        assertEquals(airConditioner.sn, info.getString("deviceSN"));
        assertEquals(ownerId, info.getString("ownerID"));
        assertEquals("owner@example.com", info.getString("ownerAccount"));
        assertTrue(info.getBoolean("isOnline"));
    }

    @Test
    public void ownerDeletingUnbindsTheAppliance() {
        SdkJobs.login("owner@example.com", "secret1").ok();

        SdkJobs.<Void>call(o -> SdkJobs.devices().deleteDevice(airConditioner.id, o)).ok();

        // Empty right after the delete and again after a new login, so the unbinding is in the
        // cloud and not only in the SDK's list.
        assertTrue(deviceList().isEmpty());
        SdkJobs.login("owner@example.com", "secret1").ok();
        assertTrue(deviceList().isEmpty());
    }

    @Test
    public void sharedOnRequestAndResponse() {
        String guestId = share();

        SdkJobs.login("guest@example.com", "secret2").ok();
        List<Bundle> list = deviceList();

        assertEquals(1, list.size());
        assertEquals(airConditioner.id, list.get(0).getString("deviceID"));
        // The guest sees the appliance but not as its owner.
        assertFalse(list.get(0).getBoolean("isDeviceOwner"));
        SdkJobs.login("owner@example.com", "secret1").ok();
        // The owner's user list for the appliance names the guest.
        assertEquals(guestId, sharedUsers().get(0).getString("userID"));
    }

    @Test
    public void sharedUserDeletingGivesTheApplianceBack() {
        share();
        SdkJobs.login("guest@example.com", "secret2").ok();

        SdkJobs.<Void>call(o -> SdkJobs.devices().deleteDevice(airConditioner.id, o)).ok();

        // A guest's delete ends only the share: the guest's list is empty and so is the owner's
        // list of shared users.
        assertTrue(deviceList().isEmpty());
        SdkJobs.login("owner@example.com", "secret1").ok();
        assertTrue(sharedUsers().isEmpty());
    }

    /** A guest asks the owner for the air conditioner and the owner accepts; the guest's id. */
    private String share() {
        // The order matters: the guest applies under its own session, then the owner confirms
        // under the owner's session.
        String guestId = cloud.registerAccount("guest@example.com", "secret2", "Guest");
        SdkJobs.login("guest@example.com", "secret2").ok();
        // applyDevice names the owner the request goes to.
        SdkJobs.<Void>call(o -> SdkJobs.devices().applyDevice(airConditioner.id, ownerId, o)).ok();
        SdkJobs.login("owner@example.com", "secret1").ok();
        // ShareDeviceActivity.confirmDeviceApply: the device and the asking user from the push.
        SdkJobs.<Void>call(o -> SdkJobs.devices().confirmDeviceApply(airConditioner.id, guestId, true, o)).ok();
        // The owner is the one logged in when this returns.
        return guestId;
    }

    private static List<Bundle> deviceList() {
        return SdkJobs.<List<Bundle>>call(o -> SdkJobs.devices().getAllDeviceList(o)).ok().data;
    }

    private static Bundle bindInfo(String deviceId) {
        return SdkJobs.<Bundle>call(o -> SdkJobs.devices().getDeiceBindInfo(deviceId, o)).ok().data;
    }

    private List<Bundle> sharedUsers() {
        return SdkJobs.<List<Bundle>>call(o -> SdkJobs.devices().getDeviceUserList(airConditioner.id, o)).ok().data;
    }
}
