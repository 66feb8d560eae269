package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.api.BaseAPI;
import com.example.mideatest.network.Content;
import com.inventor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;
import standin.Dehumidifier;
import standin.Humidifier;

/**
 * Test set-up: the stand-in cloud with an account that owns an air conditioner, a dehumidifier and
 * a humidifier; {@link #signIn} signs the user in on LoginActivity as the program starts and waits
 * until the home screen it opens lists them. {@link #open} taps a device's row as the user does and
 * gives the control page the home screen starts for it.
 */
final class SignedInHome {

	static final String EMAIL = "user@example.com";
	static final String PASSWORD = "secret12";

	final CloudHost cloud;
	final String userId;
	/**
	 * Each appliance has its own serial and id, and the ids also name the preference keys cleared
	 * below.
	 */
	final AirConditioner airConditioner = new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417");
	final Dehumidifier dehumidifier = new Dehumidifier(Appliance.serial((byte) 0xA1, 2), "17592186044418");
	final Humidifier humidifier = new Humidifier(Appliance.serial((byte) 0xFD, 3), "17592186044419");
	ActivityController<HomeActivity> home;

	SignedInHome() throws Exception {
		cloud = new CloudHost(0);
		userId = cloud.registerAccount(EMAIL, PASSWORD, "user");
		cloud.bindAppliance(EMAIL, airConditioner, "Living room");
		cloud.bindAppliance(EMAIL, dehumidifier, "Cellar");
		cloud.bindAppliance(EMAIL, humidifier, "Bedroom");
		// BaseAPI's fields are static and outlive a test, so every set-up points them, and the
		// SDK, at this cloud's host.
		MSmartSDK.getInstance().setServerHost(cloud.host());
		BaseAPI.server_url = "http://" + cloud.host() + "/v1";
		BaseAPI.update_url_version = BaseAPI.server_url;
		// A phone that has not asked these appliances for their capabilities yet, and that plays
		// the control pages' key sound (R.raw.temp).
		MideaSharePerference kept = MideaSharePerference.getInstance(RuntimeEnvironment.getApplication());
		for (String key : new String[]{airConditioner.id + "ac", dehumidifier.id + "dh", humidifier.id + "hu"}) {
			kept.delete(key);
		}
		// Robolectric's MediaPlayer needs media info for each source; here every source plays for
		// 200 ms with no preparing delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// Content's statics outlive a test in the same JVM. They are cleared so the waits below
		// see this sign-in's user and not an earlier one.
		Content.currUser = null;
		Content.currDevice = null;
		Content.acCmdB5 = null;
	}

	/** Signs in on the launcher screen and opens the home screen it starts, listing the devices. */
	SignedInHome signIn() throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_text)).setText(EMAIL);
		((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
		login.findViewById(R.id.sign_in).performClick();
		Intent start = awaitStart(login);
		assertNotNull("sign-in opened nothing", start);
		// The start of home can come before the sign-in stores the user, so home is built only
		// after that.
		waitFor(() -> Content.currUser != null);
		home = Robolectric.buildActivity(HomeActivity.class, start).setup();
		// Waits for the row of the humidifier, which is bound last.
		waitFor(() -> row(list(), "Bedroom") >= 0);
		return this;
	}

	void close() {
		cloud.close();
	}

	ListView list() {
		return home.get().findViewById(R.id.device_list_view);
	}

	/** The list position of the device row of that name, or -1. */
	static int row(ListView list, String name) {
		// The adapter is null until home has loaded its list.
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof HomeDeviceAdapter.DeviceItemData
					&& ((HomeDeviceAdapter.DeviceItemData) item).getApplianceInfo() != null
					&& name.equals(((HomeDeviceAdapter.DeviceItemData) item).getApplianceInfo().getName())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the device's row on the home screen; gives the page it starts. */
	Intent open(String name) throws InterruptedException {
		int position = row(list(), name);
		list().performItemClick(null, position, position);
		return nextPage(home.get());
	}

	/**
	 * The next screen started (Robolectric records the starts of every activity), past the
	 * permission request and the privacy agreement that the home screen asks for when it opens.
	 */
	static Intent nextPage(Activity activity) throws InterruptedException {
		Intent next;
		do {
			next = awaitStart(activity);
		} while (next != null && (next.getComponent() == null
				|| next.getComponent().getClassName().endsWith(".GdprActivity")));
		return next;
	}

	/** The names of the devices the cloud lists to the signed-in user. */
	static List<String> deviceNames() throws InterruptedException {
		AtomicReference<Object> answer = new AtomicReference<>();
		MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
			@Override
			public void onComplete(List<Bundle> devices) {
				answer.set(devices);
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				answer.set(error);
			}
		});
		// waitFor fails after 20 s, so a callback that never comes fails the test instead of
		// hanging it.
		waitFor(() -> answer.get() != null);
		// onError leaves the error message in answer, and the failure shows it.
		if (!(answer.get() instanceof List)) {
			fail("device list: " + answer.get());
		}
		List<String> names = new ArrayList<>();
		for (Object device : (List<?>) answer.get()) {
			names.add(((Bundle) device).getString("deviceName"));
		}
		return names;
	}

	static Intent awaitStart(Activity activity) throws InterruptedException {
		// Gives null after 10 s instead of failing, and the callers assert on it.
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			// Idling the main looper runs what the cloud's threads posted to it, and the sleep
			// gives those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			// Fails after 20 s of real time.
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there");
			}
			Thread.sleep(5);
		}
	}
}
