package com.branoro.ai.aircondition.activities;

import static com.branoro.ai.aircondition.activities.ProgramScreens.await;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitStartOf;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.Constant;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CloudHost;

/**
 * The launcher's automatic sign-in at the program's start: with the login saved by an earlier
 * sign-in it signs in without the form and opens home; a saved password the stand-in cloud no
 * longer accepts brings the form back with the cloud's reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AutoLoginTest {

	private CloudHost cloud;

	@Before
	public void setUp() throws Exception {
		// Registering and signing in once stores the login, including the password kept as
		// "userLoginpass", which the launcher later reads back.
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
		ProgramScreens.signIn("user@example.com", "secret12");
		// The empty loop drains every screen the earlier sign-in started, so later checks only see
		// what the launch in the test starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens of the earlier sign-in
		}
		// a new start of the program
		Constant.isReLogIn = true;
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void savedLoginSignsInAndOpensHome() throws Exception {
		// Launched as from the program's icon, the page shows only the automatic sign-in view at
		// first and keeps the form hidden.
		Activity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.auto_login_page).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_page).getVisibility());

		// Home opens at its first page, index "0", and the login page finishes behind it.
		Intent home = awaitStartOf(login, HomeActivity.class);
		assertEquals("0", home.getStringExtra("index_page"));
		await(login::isFinishing);
	}

	@Test
	public void rejectedSavedPasswordShowsTheForm() throws Exception {
		// the password was changed on another phone
		SharedPreferencesTool.saveStringBySharedPreferences(RuntimeEnvironment.getApplication(), "userLoginpass", "oldpass1");
		// Only the saved password changes, so the returned form is expected to show the saved user
		// name.
		Activity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();

		awaitToast("[3101]:Account or password error");
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_page).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.auto_login_page).getVisibility());
		assertEquals("user@example.com", ((EditText) login.findViewById(R.id.login_text)).getText().toString());
		// A rejected automatic sign-in must start no screen at all.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * ACTION_MAIN with CATEGORY_LAUNCHER is how the system starts the program from its icon.
	 */
	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
	}
}
