package com.branoro.ai.aircondition.activities.gdpr;

import static com.branoro.ai.aircondition.activities.ProgramScreens.await;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitStartOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.ProgramScreens;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.CloudHost;

/**
 * The privacy consent that home asks for while the stand-in cloud holds no agreement of the user:
 * accepting stores the agreement and home no longer asks; refusing stores the refusal and logs
 * the user out to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GdprActivityTest {

	private CloudHost cloud;
	/**
	 * The intent Home was started with after sign-in; every Home these tests build reuses it.
	 */
	private Intent home;

	@Before
	public void setUp() throws Exception {
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
		home = ProgramScreens.signIn("user@example.com", "secret12");
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void acceptedConsentIsStoredAndNotAskedAgain() throws Exception {
		Activity gdpr = openFromHome();
		gdpr.findViewById(R.id.btn_accept_privacy).performClick();
		await(gdpr::isFinishing);
		Map<String, Object> agreement = cloud.privacyAgreement("user@example.com");
		assertEquals("1", agreement.get("isAgree"));
		assertEquals("user@example.com", agreement.get("userName"));
		assertEquals("1017", agreement.get("appId"));

		// Clearing the application's cached agreement makes the second Home fetch it again, and
		// waiting until it is set means that fetch is over before the recorded starts are read.
		MyApplication.getInstance().setGDPR(null);
		Activity homeAgain = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		await(() -> MyApplication.getInstance().getGDPR() != null);
		// Drains every start the second Home recorded; none may target the consent screen.
		for (Intent next; (next = shadowOf(homeAgain).getNextStartedActivity()) != null; ) {
			assertFalse(next.toString(), next.getComponent() != null
					&& GdprActivity.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	@Test
	public void refusedConsentLogsOut() throws Exception {
		Activity gdpr = openFromHome();
		gdpr.findViewById(R.id.btn_reject_privacy).performClick();

		awaitStartOf(gdpr, LoginActivity.class);
		assertTrue(gdpr.isFinishing());
		assertEquals("2", cloud.privacyAgreement("user@example.com").get("isAgree"));
		assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(gdpr, "login_auto", "0"));
		// Polled, not read once, until the cloud holds no session for the user.
		await(() -> cloud.sessions("user@example.com") == 0);
	}

	/** Home asks the cloud for the user's agreement and opens the consent screen without one. */
	private Activity openFromHome() throws Exception {
		assertNull(cloud.privacyAgreement("user@example.com"));
		Activity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		Intent consent = awaitStartOf(homeScreen, GdprActivity.class);
		// Each default is the opposite of the expected value, so a missing extra fails the
		// assertion.
		assertTrue(consent.getBooleanExtra("has_login", false));
		assertFalse(consent.getBooleanExtra("has_accept", true));
		return Robolectric.buildActivity(GdprActivity.class, consent).setup().get();
	}
}
