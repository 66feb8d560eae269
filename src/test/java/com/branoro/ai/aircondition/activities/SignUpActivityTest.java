/*
 * Drives SignUpActivity, opened from LoginActivity's create_account button, against a fresh
 * CloudHost for each test. The cloud has no account until a test registers one. The sign-up button
 * starts disabled and is enabled once the terms are agreed to. Agreement comes either from the
 * layout_agree row or from the GDPR screen's result, handed back through receiveResult. A
 * successful registration is checked on the started home intent, the cloud's accounts and the
 * saved preferences. A taken address is checked by the cloud's toast and by no screen starting.
 */
package com.branoro.ai.aircondition.activities;

import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitStart;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.CloudHost;

/**
 * Creating an account from the launcher's "Create account": the terms are accepted on the GDPR
 * screen, the e-mail account is registered in the stand-in cloud, signed in at once and the home
 * screen opens; an address the cloud already knows keeps the form with the cloud's reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignUpActivityTest {

	private CloudHost cloud;

	@Before
	public void setUp() throws Exception {
		// No account is registered here: the new-account test needs an unknown address, and
		// registeredAddressKeepsTheForm adds its own.
		cloud = ProgramScreens.startCloud();
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void newAccountIsRegisteredSignedInAndOpensHome() throws Exception {
		Activity signUp = openSignUp();
		// The form starts with the button off, so the agree click below is what allows
		// registering.
		assertFalse(signUp.findViewById(R.id.sign_up).isEnabled());
		signUp.findViewById(R.id.layout_agree).performClick();
		Intent home = register(signUp, "new@example.com", "secret12");

		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("0", home.getStringExtra("index_page"));
		assertNotNull(cloud.userId("new@example.com"));
		// After sign-up the address is saved as the login name and automatic sign-in is switched
		// on.
		assertEquals("new@example.com", SharedPreferencesTool.getStringBySharedPreferences(signUp, "userLogin", "0"));
		assertTrue(SharedPreferencesTool.getBooleanBySharedPreferences(signUp, "login_auto", "0"));
	}

	@Test
	public void termsAcceptedOnTheGdprScreenAllowSignUp() throws Exception {
		Activity signUp = openSignUp();
		signUp.findViewById(R.id.textView1).performClick();
		// The terms are opened for a result, so the intent is read from the for-result record.
		ShadowActivity.IntentForResult terms = shadowOf(signUp).getNextStartedActivityForResult();
		assertEquals(GdprActivity.class.getName(), terms.intent.getComponent().getClassName());
		// has_login is false on this path, since no user is signed in yet; the about page passes
		// true.
		assertFalse(terms.intent.getBooleanExtra("has_login", true));

		Activity gdpr = Robolectric.buildActivity(GdprActivity.class, terms.intent).setup().get();
		gdpr.findViewById(R.id.btn_accept_privacy).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gdpr).getResultCode());
		assertTrue(gdpr.isFinishing());
		// The two screens are built separately, so the result is handed back under the same
		// request intent.
		shadowOf(signUp).receiveResult(terms.intent, shadowOf(gdpr).getResultCode(), shadowOf(gdpr).getResultIntent());

		// The OK result selects the agree mark and enables sign-up, just as the layout_agree click
		// does.
		assertTrue(signUp.findViewById(R.id.iv_agree).isSelected());
		assertTrue(signUp.findViewById(R.id.sign_up).isEnabled());
	}

	@Test
	public void registeredAddressKeepsTheForm() throws Exception {
		// The address is taken in the cloud before the form is used; the form then tries it with a
		// different password.
		cloud.registerAccount("user@example.com", "secret12", "user");
		Activity signUp = openSignUp();
		signUp.findViewById(R.id.layout_agree).performClick();
		((EditText) signUp.findViewById(R.id.sign_up_mail)).setText("user@example.com");
		((EditText) signUp.findViewById(R.id.sign_up_password)).setText("other123");
		signUp.findViewById(R.id.sign_up).performClick();

		// awaitToast fails after 10 s and reports the latest toast, so a different message from
		// the cloud shows up in the failure.
		awaitToast("Email is already registered");
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertFalse(signUp.isFinishing());
	}

	/** LoginActivity's "Create account" and the screen it opens. */
	private static Activity openSignUp() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.create_account).performClick();
		// Read right after the click with no looper run: create_account starts SignUpActivity at
		// once.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
	}

	/**
	 * Fills both fields, submits and waits up to 10 s for a started screen; the result is null if
	 * none starts.
	 */
	private static Intent register(Activity signUp, String email, String password) throws Exception {
		((EditText) signUp.findViewById(R.id.sign_up_mail)).setText(email);
		((EditText) signUp.findViewById(R.id.sign_up_password)).setText(password);
		signUp.findViewById(R.id.sign_up).performClick();
		return awaitStart(signUp);
	}
}
