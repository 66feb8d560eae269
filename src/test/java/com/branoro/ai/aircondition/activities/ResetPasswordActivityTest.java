/*
 * Exercises ResetPasswordActivity, reached from AboutMeActivity's password row, with a signed-in
 * user on a fresh CloudHost for each test. setUp registers the account, sets Constant.isReLogIn
 * and signs in through ProgramScreens.signIn. Each test then fills the three password fields and
 * presses ok. On success the started LoginActivity is followed and the user signs in with the new
 * password. On failure the test checks that no screen starts and the screen stays open.
 */
package com.branoro.ai.aircondition.activities;

import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitStart;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.branoro.air.ui.tools.Constant;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudHost;

/**
 * Changing the password from the profile: the stand-in cloud takes the new password, the sign-in
 * screen opens with the old password no longer kept, and the user signs in with the new one; a
 * wrong current password keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResetPasswordActivityTest {

	private CloudHost cloud;

	@Before
	public void setUp() throws Exception {
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
		// as the program's start leaves it
		Constant.isReLogIn = true;
		// signIn returns only once Content.userInfo is set, so the screens built afterwards run
		// for a signed-in user; the returned intent is not needed here.
		ProgramScreens.signIn("user@example.com", "secret12");
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void changedPasswordSignsInAgain() throws Exception {
		Activity reset = openResetPassword();
		fill(reset, "secret12", "newpass34");
		reset.findViewById(R.id.ok).performClick();

		Intent next = awaitStart(reset);
		// A successful change leads to LoginActivity and not back to the profile.
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		awaitToast(reset.getString(R.string.Passwordchangeissuccessfulpleaseloginagain));

		// The sign-in screen is built from the started intent so that any extras the reset screen
		// put on it reach LoginActivity.
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		EditText password = login.findViewById(R.id.password_text);
		assertEquals("", password.getText().toString());
		// no automatic sign-in with the old password: the form shows
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_page).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.auto_login_page).getVisibility());
		// Only the password is typed; the e-mail field is left as the screen fills it, so a home
		// start shows the account was kept.
		password.setText("newpass34");
		login.findViewById(R.id.sign_in).performClick();
		assertEquals(HomeActivity.class.getName(), awaitStart(login).getComponent().getClassName());
	}

	@Test
	public void wrongCurrentPasswordKeepsTheScreen() throws Exception {
		Activity reset = openResetPassword();
		fill(reset, "wrong123", "newpass34");
		reset.findViewById(R.id.ok).performClick();

		awaitToast("Account or password error");
		// No screen starts and the reset screen stays open, so the user can try again.
		assertNull(shadowOf(reset).getNextStartedActivity());
		assertFalse(reset.isFinishing());
	}

	/** The profile's password row and the screen it opens. */
	private static Activity openResetPassword() {
		Activity aboutMe = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		aboutMe.findViewById(R.id.layout_pwd).performClick();
		// Read right after the click with no looper run: the row starts the screen at once.
		Intent intent = shadowOf(aboutMe).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
	}

	/**
	 * The confirmation is set to the new password, so only the current password decides the
	 * outcome.
	 */
	private static void fill(Activity reset, String current, String next) {
		((EditText) reset.findViewById(R.id.current_password)).setText(current);
		((EditText) reset.findViewById(R.id.new_password)).setText(next);
		((EditText) reset.findViewById(R.id.confirm_password)).setText(next);
	}
}
