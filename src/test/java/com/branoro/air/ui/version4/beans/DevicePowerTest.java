/*
 * Loads the account's devices through MyApplication.updateSDKDeviceList, takes the first Device
 * from the app's list and listens for its status changes. A status query must report power 0.
 * After switchPowerStatus, power must read 1 both in the listener and through getStatus.
 */
package com.branoro.air.ui.version4.beans;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.api.SignedInCloud;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The power switch of a device on version B's home list: the user's devices read into the app's
 * device list, the status queried (0x41) and the switch sent as a control (0x40) through Device
 * and Manager to the stand-in air conditioner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DevicePowerTest {

	private SignedInCloud signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInCloud();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void powerSwitchTurnsTheListedAirConditionerOn() throws Exception {
		// Data and error both fill the box, so await returns either way. The outcome is not
		// checked here; only the list read next is.
		final AtomicReference<Object> listed = new AtomicReference<Object>();
		MyApplication.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
			@Override
			public void onComplete(List<Bundle> bundles) {
				listed.set(bundles);
			}

			@Override
			public void onError(MSmartErrorMessage errorMessage) {
				listed.set(errorMessage);
			}
		});
		SignedInCloud.await(listed);
		// Index 0 relies on the account owning the single air conditioner that SignedInCloud
		// binds.
		Device device = MyApplication.getInstance().getDeviceList().get(0);
		final AtomicReference<DeviceBean> status = new AtomicReference<DeviceBean>();
		device.addStatusChangeListener(new OnStatusChangeListener() {
			@Override
			public void onStatusChange(DeviceBean bean) {
				status.set(bean);
			}
		});

		device.queryStatusData();
		assertEquals(0, ((DeviceStatus) SignedInCloud.await(status)).powerStatus);
		// Without clearing the box, the next await would return the query's status at once instead
		// of waiting for the reply to the switch.
		status.set(null);
		device.switchPowerStatus();

		assertEquals(1, ((DeviceStatus) SignedInCloud.await(status)).powerStatus);
		assertEquals(1, ((DeviceStatus) device.getStatus()).powerStatus);
	}
}
