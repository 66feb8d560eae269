package com.branoro.api;

import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Looper;

import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up: the stand-in cloud with an account that owns an air conditioner, the SDK pointed at
 * it and initialised with the project's settings, the user logged in through the SDK's user
 * manager and the appliance list loaded, as the app's start does. The SDK calls back on the main
 * looper, which await runs until an answer came.
 */
public final class SignedInCloud {

	static final String EMAIL = "user@example.com";
	static final String PASSWORD = "secret12";

	public final CloudHost cloud;
	public final AirConditioner airConditioner;
	public final ApplianceInfo applianceInfo = new ApplianceInfo();

	public SignedInCloud() throws Exception {
		cloud = new CloudHost(0);
		cloud.registerAccount(EMAIL, PASSWORD, "user");
		airConditioner = new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417");
		applianceInfo.setApplianceId(cloud.bindAppliance(EMAIL, airConditioner, "Living room"));
		applianceInfo.setApplianceType("0xAC");

		MSmartSDK.getInstance().setServerHost(cloud.host());
		MSmartSDK.getInstance().initSDKWithAppID(RuntimeEnvironment.getApplication(), "1017",
				"7c2e5b9a41d84f0e8a63b1d5c9e2f407", "17");
		final AtomicReference<Object> login = new AtomicReference<Object>();
		MSmartSDKHelper.getUserManager().loginWithAccount(EMAIL, PASSWORD, new Bundle(), new MSmartCallback() {
			@Override
			public void onComplete() {
				login.set("logged in");
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				login.set(error);
			}
		});
		if (await(login) instanceof MSmartErrorMessage) {
			fail("login failed: " + login.get());
		}
		final AtomicReference<Object> devices = new AtomicReference<Object>();
		MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
			@Override
			public void onComplete(List<Bundle> bundles) {
				devices.set(bundles);
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				devices.set(error);
			}
		});
		if (await(devices) instanceof MSmartErrorMessage) {
			fail("device list failed: " + devices.get());
		}
	}

	public void close() {
		cloud.close();
	}

	/** Runs the main looper until the callback has put its answer in the box. */
	public static <T> T await(AtomicReference<T> box) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (box.get() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("no answer");
			}
			Thread.sleep(5);
		}
		return box.get();
	}
}
