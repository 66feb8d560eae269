/*
 * Starts PollingService directly with the START_UPDATE_USER_SESSION command after signing in
 * through ProgramScreens, and reads the cloud's session end time to detect each refresh.
 * advanceUntil moves simulated time in 1 s looper steps, so the 10 s interval passes without real
 * waiting while short real sleeps let network replies arrive. After expireSessions, the
 * LoginActivity intent is caught on the application and built, to check the state of the sign-in
 * form.
 */
package com.branoro.ai.aircondition.service;

import static com.branoro.ai.aircondition.activities.ProgramScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.ProgramScreens;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.CloudHost;

/**
 * The polling service as home starts it (PollingUtils.startUpdateSession): it refreshes the
 * user's session at the stand-in cloud every 10 s, and when the cloud no longer knows the session
 * (error 3106) it sends the user to the sign-in form, which then does not sign in by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PollingServiceTest {

	private CloudHost cloud;
	/**
	 * Kept so tearDown can destroy the service; it stays null if the test fails before starting
	 * it.
	 */
	private ServiceController<PollingService> service;

	@Before
	public void setUp() throws Exception {
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
		ProgramScreens.signIn("user@example.com", "secret12");
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		cloud.close();
	}

	@Test
	public void sessionIsRefreshedAndALostSessionOpensSignIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The end time before the service runs is the baseline; a larger value later proves a
		// refresh reached the cloud.
		long signedIn = cloud.sessionEnd("user@example.com");
		Thread.sleep(5);
		Intent start = new Intent(app, PollingService.class)
				.putExtra(PollingService.COMMAND_KEY, PollingService.START_UPDATE_USER_SESSION);
		// Flags 0 and start id 1, as for a first start.
		service = Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
		await(() -> cloud.sessionEnd("user@example.com") > signedIn);
		long first = cloud.sessionEnd("user@example.com");
		// uptimeMillis is Robolectric's simulated clock, so the check below measures simulated
		// time between the first and second refresh, which must be at least the 10 s interval.
		long firstAt = SystemClock.uptimeMillis();
		Thread.sleep(5);
		advanceUntil(() -> cloud.sessionEnd("user@example.com") > first);
		assertTrue(SystemClock.uptimeMillis() - firstAt >= 10000);

		cloud.expireSessions();
		// Drains intents started earlier, so the next one peeked can only come from the service
		// reacting to the lost session.
		while (shadowOf(app).peekNextStartedActivity() != null) {
			shadowOf(app).getNextStartedActivity();
		}
		advanceUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent signIn = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
		// The auto sign-in flag must now be false, so the form built next shows itself instead of
		// signing in.
		assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(app, "login_auto", "0"));

		Activity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_page).getVisibility());
		// The email is kept for the user while the password field is left empty.
		assertEquals("user@example.com", ((EditText) login.findViewById(R.id.login_text)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.password_text)).getText().toString());
	}

	/** Lets the phone's clock run on, a second at a time, until the condition holds; fails after 10 s. */
	private static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
		// The limit is wall-clock time while each step advances simulated time by a second, so the
		// 10 s refresh interval takes about ten steps and roughly 100 ms of real sleeps.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(10);
		}
	}
}
