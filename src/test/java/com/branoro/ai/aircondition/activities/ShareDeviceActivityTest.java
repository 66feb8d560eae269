/*
 * Reaches ShareDeviceActivity through DehumidifierActivity and MoreDHActivity as the signed-in
 * owner from SignedInHome. The first test decodes the shown QR bitmap with ZXing and reads the
 * base64 JSON that follows ShareDeviceActivity.SHARE_SCHEME. The second test has a guest ask for
 * the device through the SDK and starts PollingService from the intent the app asked for. It then
 * feeds each push the cloud queued for the owner into MyFirebaseMessagingService. Finally it
 * accepts the dialog that follows and reads the guest's queued answer.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The share page of the dehumidifier, reached through its "more" page: its QR code names the user
 * and the device, and a share request that arrives as a push (the cloud's message through
 * MyFirebaseMessagingService, the SDK and PollingService's broadcast) is accepted on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareDeviceActivityTest {

	private SignedInHome signedIn;

	@Before
	public void setUp() throws Exception {
		// A new SignedInHome for each test, closed in tearDown; the owner signs in only inside
		// openShare.
		signedIn = new SignedInHome();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void qrCodeNamesTheUserAndTheDevice() throws Exception {
		ShareDeviceActivity share = openShare();

		// The image must be a BitmapDrawable for its pixels to be read.
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The ARGB pixels pass through a luminance source and a binarizer, which gives the form
		// QRCodeReader decodes; decode throws if no code is found.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertTrue(text, text.startsWith(ShareDeviceActivity.SHARE_SCHEME));
		// After the scheme comes base64 of a JSON object whose USER_ID and DEVICE_ID fields name
		// the owner and the device.
		JSONObject content = JSON.parseObject(EncryptUtil.base64decode(text.substring(ShareDeviceActivity.SHARE_SCHEME.length())));
		assertEquals(signedIn.userId, content.getString(ShareDeviceActivity.USER_ID));
		assertEquals(signedIn.dehumidifier.id, content.getString(ShareDeviceActivity.DEVICE_ID));
	}

	@Test
	public void pushedShareRequestIsAccepted() throws Exception {
		// another user asks the owner for the dehumidifier (through this SDK, before the owner signs in)
		String guestId = signedIn.cloud.registerAccount("guest@example.com", "secret34", "guest");
		// Each sdk call waits for its callback and asserts success, so applyDevice runs with the
		// guest signed in.
		sdk(done -> MSmartSDKHelper.getUserManager().loginWithAccount("guest@example.com", "secret34", new Bundle(), done));
		sdk(done -> MSmartSDKHelper.getUserDeviceManager().applyDevice(signedIn.dehumidifier.id, signedIn.userId, done));
		ShareDeviceActivity share = openShare();
		// the service the home screen started
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Only the first started service is read, and it must be PollingService.
		assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
		// Robolectric records a service start but does not run it, so the service is created and
		// given a start command here.
		Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);

		// Each push queued for the owner goes in as a data message, with the push's message field
		// under the key message.
		for (String push : signedIn.cloud.takePushes(signedIn.userId)) {
			RemoteMessage message = new RemoteMessage("cloud",
					Collections.singletonMap("message", JSON.parseObject(push).getString("message")), null);
			// A new service instance handles each message.
			Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
		}
		// The request dialog shows only after the looper has delivered the broadcast, hence the
		// wait.
		SignedInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog request = ShadowDialog.getLatestDialog();
		request.findViewById(R.id.custom_dialog_positive).performClick();

		SignedInHome.waitFor(() -> share.getString(R.string.accept_share_device).equals(ShadowToast.getTextOfLatestToast()));
		// takePushes gives the pushes queued for the guest; exactly one answer is expected.
		List<String> answers = signedIn.cloud.takePushes(guestId);
		assertEquals(1, answers.size());
		String answer = JSON.parseObject(answers.get(0)).getString("message");
		// The answer starts with the response topic and the guest's id, separated by semicolons,
		// and carries accept as 1.
		assertTrue(answer, answer.startsWith("appliance/user/ask/share/response;" + guestId + ";"));
		assertTrue(answer, answer.contains("\"accept\":\"1\""));
	}

	/**
	 * Signs the owner in and opens the Cellar dehumidifier, then its more page, then the share
	 * page, each built from the intent the previous screen started.
	 */
	private ShareDeviceActivity openShare() throws InterruptedException {
		DehumidifierActivity page = Robolectric.buildActivity(DehumidifierActivity.class,
				signedIn.signIn().open("Cellar")).setup().get();
		page.findViewById(R.id.right_part).performClick();
		MoreDHActivity more = Robolectric.buildActivity(MoreDHActivity.class,
				SignedInHome.nextPage(page)).setup().get();
		more.findViewById(R.id.rl_share_device).performClick();
		return Robolectric.buildActivity(ShareDeviceActivity.class, SignedInHome.nextPage(more)).setup().get();
	}

	/** Runs an SDK call until it answers, and checks that it succeeded. */
	private static void sdk(java.util.function.Consumer<MSmartCallback> call) throws InterruptedException {
		// Holds done on success or the error object on failure, so the wait ends either way and
		// the assertion tells which.
		AtomicReference<Object> answer = new AtomicReference<>();
		call.accept(new MSmartCallback() {
			@Override
			public void onComplete() {
				answer.set("done");
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				answer.set(error);
			}
		});
		SignedInHome.waitFor(() -> answer.get() != null);
		assertEquals("done", answer.get());
	}
}
