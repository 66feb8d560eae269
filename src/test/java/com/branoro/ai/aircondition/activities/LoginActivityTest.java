package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.example.mideaoem.api.BaseAPI;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;

/**
 * The launcher's sign-in as a user does it, against the stand-in cloud: with the e-mail and
 * password of a registered account the home screen opens and lists its appliance, a wrong
 * password keeps the sign-in form, and the Facebook button signs in through the cloud's
 * third-party login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginActivityTest {

	private CloudHost cloud;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudHost(0);
		cloud.registerAccount("user@example.com", "secret12", "user");
		cloud.bindAppliance("user@example.com", new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417"),
				"Living room");
		MSmartSDK.getInstance().setServerHost(cloud.host());
		BaseAPI.server_url = "http://" + cloud.host() + "/v1";
		BaseAPI.update_url_version = BaseAPI.server_url;
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void emailSignInOpensHomeWithTheAppliance() throws Exception {
		Intent home = signIn("user@example.com", "secret12");
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (!shows(activity.getWindow().getDecorView(), "Living room") && System.currentTimeMillis() < end) {
			idle();
		}
		assertTrue(shows(activity.getWindow().getDecorView(), "Living room"));
	}

	@Test
	public void wrongPasswordKeepsTheSignInForm() throws Exception {
		assertNull(signIn("user@example.com", "wrong123"));
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookSignInOpensHome() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.facebook_layout).performClick();
		Intent home = awaitStart(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	/** Types the account into the form, taps sign in, and gives the screen it opens, if any. */
	private static Intent signIn(String email, String password) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_text)).setText(email);
		((EditText) login.findViewById(R.id.password_text)).setText(password);
		login.findViewById(R.id.sign_in).performClick();
		return awaitStart(login);
	}

	private static Intent awaitStart(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
