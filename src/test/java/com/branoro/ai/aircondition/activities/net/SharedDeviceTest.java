/*
 * Exercises the share-request flow under Robolectric. setUp registers two accounts at a CloudHost,
 * binds an air conditioner to the second, and points both the SDK and BaseAPI at that host. Each
 * test signs in through LoginActivity, follows the intents Home starts to reach ConfigNet3_1, and
 * then feeds scan results into it with receiveResult. It then checks the toast, whether the screen
 * finishes, and the pushes the cloud queued for the owner. The helpers awaitStart, await and idle
 * interleave main-looper steps with short real sleeps, so replies from network threads can land
 * between steps.
 */
package com.branoro.ai.aircondition.activities.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.ShareDeviceActivity;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.example.mideaoem.api.BaseAPI;
import com.inventor.R;
import com.zbar.lib.CaptureActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;

/**
 * Home's "add a shared device": the screen opens the QR scanner and asks the owner named in the
 * scanned code for a share of the device. This build's scanner stand-in returns no scan, which
 * leaves the screen waiting; a scanned code is handed to the screen as a scanner returns it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SharedDeviceTest {

	/**
	 * The signed-in account, whose address must also appear inside the push the owner receives.
	 */
	private static final String EMAIL = "user@example.com";
	private static final String PASSWORD = "secret12";

	private CloudHost cloud;
	/**
	 * The id registerAccount returned for the owner: it goes into the share code and is the key
	 * for reading the owner's pushes.
	 */
	private String ownerId;
	private String applianceId;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudHost(0);
		cloud.registerAccount(EMAIL, PASSWORD, "user");
		ownerId = cloud.registerAccount("owner@example.com", "secret34", "owner");
		// The owner's bound appliance, whose id the share code carries next to the owner's id.
		applianceId = cloud.bindAppliance("owner@example.com",
				new AirConditioner(Appliance.serial((byte) 0xAC, 9), "17592186044425"), "Owner's room");
		// Both client stacks are repointed before any activity is built: the SDK through
		// setServerHost and BaseAPI through its static URL fields, so requests from the screens
		// reach this host.
		MSmartSDK.getInstance().setServerHost(cloud.host());
		BaseAPI.server_url = "http://" + cloud.host() + "/v1";
		BaseAPI.update_url_version = BaseAPI.server_url;
	}

	@After
	public void tearDown() {
		// Each test gets its own host from setUp, so the previous one is closed here.
		cloud.close();
	}

	@Test
	public void scannedShareCodeAsksTheOwner() throws Exception {
		ConfigNet3_1 screen = openFromHome();
		ShadowActivity.IntentForResult scan = startScan(screen);

		// The scanner closes without a scan: the screen stays, and the user may scan again.
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// With no scan to return, the scanner finishes during setup; its result code and intent
		// are then delivered back to the screen as the system would deliver them.
		assertTrue(scanner.isFinishing());
		shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertFalse(screen.isFinishing());

		// The owner's share screen shows the code; once scanned, the owner is asked.
		receiveScan(screen, scan, ShareDeviceActivity.SHARE_SCHEME + EncryptUtil.base64encode(
				new JSONObject().fluentPut(ShareDeviceActivity.USER_ID, ownerId)
						.fluentPut(ShareDeviceActivity.DEVICE_ID, applianceId).toString()));
		// The request goes out asynchronously, so the test polls until the screen finishes itself
		// instead of asserting at once.
		await(screen::isFinishing);
		assertEquals(screen.getString(R.string.share_request_sent), ShadowToast.getTextOfLatestToast());
		// Exactly one push shows the request was neither lost nor sent twice.
		List<String> pushes = cloud.takePushes(ownerId);
		assertEquals(1, pushes.size());
		// The push is checked by substring for its message type and the requester's email, with
		// the whole push as the failure message.
		assertTrue(pushes.get(0), pushes.get(0).contains("appliance/user/ask/share") && pushes.get(0).contains(EMAIL));
	}

	@Test
	public void codeThatIsNoShareCodeIsRefused() throws Exception {
		ConfigNet3_1 screen = openFromHome();
		// This URL lacks the SHARE_SCHEME prefix, so the screen must show the invalid-code toast,
		// stay open and queue nothing for the owner.
		receiveScan(screen, startScan(screen), "https://example.com/?type=0xAC&tsn=0000AC0000000007");

		assertEquals(screen.getString(R.string.qr_code_is_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertTrue(cloud.takePushes(ownerId).isEmpty());
	}

	/** Signs in and taps Home's "add a shared device". */
	private ConfigNet3_1 openFromHome() throws InterruptedException {
		// The login form is filled through its own fields so sign-in takes the real request path.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_text)).setText(EMAIL);
		((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
		login.findViewById(R.id.sign_in).performClick();
		// The intent LoginActivity started is replayed into a new HomeActivity, because
		// Robolectric records started activities but does not launch them.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, awaitStart(login, HomeActivity.class)).setup().get();

		AdapterView<?> list = home.findViewById(R.id.device_list_view);
		// The adapter is scanned rather than a fixed index, because the share row's position
		// depends on the rows before it; items of other types are skipped by the instanceof check.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof HomeDeviceAdapter.DeviceItemData
					&& ((HomeDeviceAdapter.DeviceItemData) item).getType() == HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE) {
				// A null view is allowed here; position and id are both passed as i.
				list.performItemClick(null, i, i);
				return Robolectric.buildActivity(ConfigNet3_1.class, awaitStart(home, ConfigNet3_1.class)).setup().get();
			}
		}
		throw new AssertionError("no share row on Home");
	}

	/** Taps the scan button: the scanner is opened for a result. */
	private static ShadowActivity.IntentForResult startScan(ConfigNet3_1 screen) {
		screen.findViewById(R.id.button).performClick();
		// The request is popped from the shadow, so each call consumes one scanner launch; the
		// returned intent is reused in receiveResult to match that request.
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		return scan;
	}

	/** The scanner returns the decoded text. */
	private static void receiveScan(ConfigNet3_1 screen, ShadowActivity.IntentForResult scan, String code) {
		// RESULT_OK with the text under KEY_QR_CODE is the shape of a successful scan's result.
		shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(ConfigNet3_1.KEY_QR_CODE, code));
	}

	/**
	 * Pops started intents until one targets the wanted class, within 20 s of wall time. Intents
	 * for other classes are dropped without idling, so a backlog drains fast; the looper is
	 * stepped only when none is pending.
	 */
	private static Intent awaitStart(Activity from, Class<?> screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			if (next == null) {
				idle();
			}
		}
		throw new AssertionError(from.getClass().getSimpleName() + " did not open " + screen.getSimpleName());
	}

	/**
	 * Uses the same 20 s wall-clock limit, and checks the condition before each step, so a
	 * condition that already holds returns without running the looper.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
		}
	}

	/**
	 * Advances the main looper by 10 ms of simulated time, running what falls due, then sleeps 10
	 * ms of real time so background threads can post their replies.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Thread.sleep(10);
	}
}
