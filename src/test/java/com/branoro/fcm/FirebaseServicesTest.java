/*
 * Checks both push services against a cloud started by ProgramScreens. In the token test the user
 * logs in first, the cloud must not yet hold the phone's token, and after onTokenRefresh the two
 * must become equal. In the share test a guest applies for the owner's air conditioner, then the
 * owner signs in and a PollingService is created. Each push the cloud queued for the owner is fed
 * to MyFirebaseMessagingService, and a local receiver collects what arrives. sdk turns one
 * callback-style SDK call into a blocking step.
 */
package com.branoro.fcm;

import static com.branoro.ai.aircondition.activities.ProgramScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.ai.aircondition.activities.ProgramScreens;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;

/**
 * The push services: a refreshed push token reaches the user's account at the stand-in cloud,
 * and a pushed message (a share request for the user's air conditioner) goes through
 * MSmartSDK.handlePushMessage to the app's listener, the polling service, which passes the request
 * on to the share screen's receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FirebaseServicesTest {

	/**
	 * Started fresh with one registered account before each test and closed after it.
	 */
	private CloudHost cloud;

	@Before
	public void setUp() throws Exception {
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void refreshedTokenIsSentToTheCloud() throws Exception {
		// signed in before the phone had a push token
		sdk(c -> MSmartSDKHelper.getUserManager().loginWithAccount("user@example.com", "secret12", new Bundle(), c));
		// Precondition: if the login had already sent the token, the wait below would pass without
		// onTokenRefresh doing anything.
		assertFalse(FirebaseInstanceId.getInstance().getToken().equals(cloud.pushToken("user@example.com")));

		// The service is only created, and onTokenRefresh is called on it directly.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
		await(() -> FirebaseInstanceId.getInstance().getToken().equals(cloud.pushToken("user@example.com")));
	}

	@Test
	public void pushedShareRequestReachesTheApp() throws Exception {
		AirConditioner airConditioner = new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417");
		String ownerId = cloud.userId("user@example.com");
		cloud.bindAppliance("user@example.com", airConditioner, "Living room");
		cloud.registerAccount("guest@example.com", "secret34", "guest");
		sdk(c -> MSmartSDKHelper.getUserManager().loginWithAccount("guest@example.com", "secret34", new Bundle(), c));
		// The guest's apply is what leaves pushes queued for ownerId, which takePushes reads
		// below.
		sdk(c -> MSmartSDKHelper.getUserDeviceManager().applyDevice(airConditioner.id, ownerId, c));

		// The owner signs in after the apply, so the app's session is the owner's when the pushes
		// are handled.
		ProgramScreens.signIn("user@example.com", "secret12");
		ServiceController<PollingService> polling = Robolectric.buildService(PollingService.class).create();
		// The receiver adds and the wait condition reads. A CopyOnWriteArrayList lets both happen
		// without a ConcurrentModificationException.
		List<ShareApplyData> requests = new CopyOnWriteArrayList<>();
		BroadcastReceiver shareScreen = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				requests.add(intent.<ShareApplyData>getParcelableExtra(PollingService.SHARE_APPLY_KEY));
			}
		};
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(shareScreen,
				new IntentFilter(PollingService.SDK_DEVICE_SHARE_APPLICATION));
		try {
			MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
			// Each queued push is JSON text. Only its "message" field is passed on, under the same
			// key, in the data of a RemoteMessage.
			for (String push : cloud.takePushes(ownerId)) {
				String message = new JSONObject(push).getString("message");
				fcm.onMessageReceived(new RemoteMessage("cloud", Collections.singletonMap("message", message), null));
			}
			await(() -> !requests.isEmpty());
		} finally {
			// Runs even when the wait fails, so neither the receiver nor the polling service
			// outlives the test.
			LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(shareScreen);
			polling.destroy();
		}
		// Checked after cleanup. The first request must name the guest and the appliance applied
		// for.
		assertEquals("guest@example.com", requests.get(0).getUserAccount());
		assertEquals(airConditioner.id, requests.get(0).getDeviceID());
	}

	/**
	 * One SDK call that reports through an MSmartCallback, so sdk can pass in its own.
	 */
	private interface Call {
		void run(MSmartCallback callback);
	}

	/** Runs an SDK call and waits for its answer; fails on an error. */
	private static void sdk(Call call) throws InterruptedException {
		// Completion and error both fill the box, so the wait ends either way. The assert then
		// fails with the error shown when the call did not complete.
		AtomicReference<Object> answer = new AtomicReference<>();
		call.run(new MSmartCallback() {
			@Override
			public void onComplete() {
				answer.set("done");
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				answer.set(error);
			}
		});
		await(() -> answer.get() != null);
		assertEquals("done", answer.get());
	}
}
