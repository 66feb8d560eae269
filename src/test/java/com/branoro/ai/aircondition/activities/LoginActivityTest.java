/*
 * Drives LoginActivity through Robolectric against a CloudHost that each test starts and closes,
 * and checks which screen each sign-in path leads to. setUp starts the cloud through
 * ProgramScreens.startCloud, which points the SDK and BaseAPI at its free port. It then registers
 * one account and binds an air conditioner named Living room to it. The tests wait through
 * ProgramScreens' helpers, which run the main looper until a screen starts or a condition holds,
 * and fail or give null after 10 s.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

	/**
	 * A new cloud for each test; the account and its appliance must exist on it before any sign-in
	 * is tried.
	 */
	private CloudHost cloud;

	@Before
	public void setUp() throws Exception {
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
		// The binding's name, Living room, is the text that emailSignInOpensHomeWithTheAppliance
		// waits for on the home screen.
		cloud.bindAppliance("user@example.com", new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417"),
				"Living room");
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void emailSignInOpensHomeWithTheAppliance() throws Exception {
		// signIn asserts that the started screen is HomeActivity and waits until Content.userInfo
		// is set, so the intent comes back only once the profile has arrived.
		Intent home = ProgramScreens.signIn("user@example.com", "secret12");
		Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// shows walks the whole decor view tree, so this passes as soon as any text view shows the
		// appliance's name.
		ProgramScreens.await(() -> ProgramScreens.shows(activity.getWindow().getDecorView(), "Living room"));
	}

	@Test
	public void firstStartShowsAnEmptyForm() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.login_text)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.password_text)).getText().toString());
	}

	@Test
	public void wrongPasswordKeepsTheSignInForm() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_text)).setText("user@example.com");
		((EditText) login.findViewById(R.id.password_text)).setText("wrong123");
		login.findViewById(R.id.sign_in).performClick();
		// awaitStart gives null only after 10 s with no started screen, so a correct run of this
		// test takes that long.
		assertNull(ProgramScreens.awaitStart(login));
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookSignInOpensHome() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.facebook_layout).performClick();
		// awaitStartOf passes over other screens started on the way and fails if no HomeActivity
		// starts within 10 s.
		ProgramScreens.awaitStartOf(login, HomeActivity.class);
	}
}
