package com.branoro.ai.aircondition.activities;

import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitStart;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.inventor.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudHost;

/**
 * "Forgot password" on the launcher: the stand-in cloud sends the reset mail to a registered
 * address and the sign-in screen opens again; an unknown address is named as such; the screen's
 * other button sends the activation mail again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RetrievePasswordActivityTest {

	/**
	 * A new cloud for each test, closed in tearDown so no account or sent mail carries over.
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
	public void resetMailIsSentAndSignInOpens() throws Exception {
		Activity retrieve = openRetrievePassword();
		((EditText) retrieve.findViewById(R.id.findemail)).setText("user@example.com");
		retrieve.findViewById(R.id.button_send).performClick();

		// The reset succeeded only if the screen went on to start another activity, and that must
		// be LoginActivity.
		Intent next = awaitStart(retrieve);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		awaitToast(retrieve.getString(R.string.Passwordresetsuccessfullypleaseloginemailchangepassword));
	}

	@Test
	public void unknownAddressIsNamed() throws Exception {
		Activity retrieve = openRetrievePassword();
		((EditText) retrieve.findViewById(R.id.findemail)).setText("nobody@example.com");
		retrieve.findViewById(R.id.button_send).performClick();

		awaitToast(retrieve.getString(R.string.smart_code_error_3102));
		// After an unknown address the screen stays put and starts nothing.
		assertNull(shadowOf(retrieve).getNextStartedActivity());
	}

	@Test
	public void activationMailIsSentAgain() throws Exception {
		Activity retrieve = openRetrievePassword();
		((EditText) retrieve.findViewById(R.id.findemail)).setText("user@example.com");
		retrieve.findViewById(R.id.resend_active_email).performClick();

		awaitToast(retrieve.getString(R.string.activeemailsendsuccessfullypliaseloginemailtoactiveaccout));
		// Exactly one activation mail was recorded, for the typed address, so the button sent it
		// once.
		assertEquals(Collections.singletonList("user@example.com"), cloud.activationMails());
	}

	/** LoginActivity's "Forgot password" and the screen it opens. */
	private static Activity openRetrievePassword() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgot_password).performClick();
		// The link must start RetrievePasswordActivity; its intent is reused so the screen opens
		// with whatever extras the login screen put in.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RetrievePasswordActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RetrievePasswordActivity.class, intent).setup().get();
	}
}
