package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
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
import com.example.mideatest.network.Content;
import com.inventor.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.CloudHost;

/**
 * Test set-up for the program's screens: the stand-in cloud with the SDK and version A's API
 * pointed at it, the main looper run until something happened, and a sign-in through the
 * launcher's form where a screen needs a signed-in user.
 */
public final class ProgramScreens {

	private ProgramScreens() {
	}

	/** A stand-in cloud on a free port, with the program pointed at it. */
	public static CloudHost startCloud() throws IOException {
		// Port 0 lets the system pick a free port.
		CloudHost cloud = new CloudHost(0);
		// The SDK host and BaseAPI's URLs are global, so the cloud must be started before any
		// screen is built, and each new cloud re-points them.
		MSmartSDK.getInstance().setServerHost(cloud.host());
		BaseAPI.server_url = "http://" + cloud.host() + "/v1";
		// The update check is sent to the same cloud as the rest of the API.
		BaseAPI.update_url_version = BaseAPI.server_url;
		return cloud;
	}

	/** Signs in through LoginActivity's form, as the user does, and gives the home screen's intent. */
	public static Intent signIn(String email, String password) throws InterruptedException {
		// A profile left by an earlier sign-in would end the wait below at once.
		Content.userInfo = null;
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_text)).setText(email);
		((EditText) login.findViewById(R.id.password_text)).setText(password);
		login.findViewById(R.id.sign_in).performClick();
		Intent home = awaitStart(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// the profile (Content.userInfo) arrives after the home screen was asked for
		await(() -> Content.userInfo != null);
		return home;
	}

	/** The next screen the activity starts, or null when it starts none within 10 s. */
	public static Intent awaitStart(Activity activity) throws InterruptedException {
		// Each turn runs the main looper, so callbacks posted by network threads get to run.
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Clicks the view and gives the intent of the screen of that class it starts. */
	public static Intent clickFor(Activity activity, int viewId, Class<?> screen) throws InterruptedException {
		activity.findViewById(viewId).performClick();
		return awaitStartOf(activity, screen);
	}

	/**
	 * The intent of the next screen of that class started; other screens started meanwhile (a
	 * home screen's prompts, permission requests) are passed over. Fails after 10 s.
	 */
	public static Intent awaitStartOf(Activity activity, Class<?> screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// A started intent of another class is taken from the queue and dropped.
			if (next != null && next.getComponent() != null
					&& screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		fail("no " + screen.getSimpleName() + " started");
		// Never reached after fail; the return is only there for the compiler.
		return null;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// A condition that already holds returns without running the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			idle();
		}
	}

	/** Runs the main looper until the toast with that text was shown. */
	public static void awaitToast(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!ShadowToast.showedToast(text)) {
			if (System.currentTimeMillis() > end) {
				fail("no toast \"" + text + "\"; latest: " + ShadowToast.getTextOfLatestToast());
			}
			idle();
		}
	}

	/**
	 * Runs what is posted on the main looper, then sleeps 10 ms so background threads can post
	 * their answers before the next run.
	 */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}

	/** Whether the view, or one inside it, is a text view showing exactly that text. */
	public static boolean shows(View view, String text) {
		// contentEquals compares the displayed CharSequence exactly; a view holding only part of
		// the text does not match.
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
