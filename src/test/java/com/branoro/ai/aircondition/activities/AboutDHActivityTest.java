/*
 * Each test builds a fresh SignedInHome in setUp and closes it in tearDown, so the device named
 * Cellar starts out bound and with its old name every time. openAbout follows the real navigation.
 * It builds the dehumidifier page from the intent that opening Cellar yields and clicks
 * right_part. It passes the started intent from SignedInHome.nextPage to the next Robolectric
 * build, and repeats this through the more page to the about page. The tests then act on that page
 * and check the outcome through toasts and SignedInHome.deviceNames.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dehumidifier's about page, reached through its "more" page: it shows the serial number, a new
 * name reaches the stand-in cloud, and deleting the device unbinds it and returns home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AboutDHActivityTest {

	private SignedInHome signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInHome();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void showsTheSerialNumberAndRenames() throws Exception {
		AboutDHActivity about = openAbout();
		// The SN label must equal the serial number held by SignedInHome's dehumidifier object.
		assertEquals(signedIn.dehumidifier.sn, ((TextView) about.findViewById(R.id.about_dh_SN)).getText().toString());

		((EditText) about.findViewById(R.id.about_dh_name)).setText("Basement");
		about.findViewById(R.id.right_part).performClick();

		// The rename only completes when the cloud replies, so the test polls for the success
		// toast before reading the device names.
		SignedInHome.waitFor(() -> "Update Success".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SignedInHome.deviceNames().contains("Basement"));
		// The old name must also be gone, which shows the device was renamed rather than listed
		// twice.
		assertFalse(SignedInHome.deviceNames().contains("Cellar"));
	}

	@Test
	public void deletedDeviceIsUnboundAndHomeOpens() throws Exception {
		AboutDHActivity about = openAbout();

		about.findViewById(R.id.deletedh).performClick();
		// Deleting goes through a confirmation dialog, and only its Sure_to_delete button carries
		// the deletion on.
		ShadowDialog.getLatestDialog().findViewById(R.id.Sure_to_delete).performClick();

		Intent home = SignedInHome.nextPage(about);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(about.getString(R.string.DeleteSuccessfully), ShadowToast.getTextOfLatestToast());
		assertFalse(SignedInHome.deviceNames().contains("Cellar"));
	}

	/**
	 * Robolectric records started intents instead of launching them, so each page is built by hand
	 * from the intent its predecessor started, in the order a user would tap.
	 */
	private AboutDHActivity openAbout() throws InterruptedException {
		DehumidifierActivity page = Robolectric.buildActivity(DehumidifierActivity.class,
				signedIn.signIn().open("Cellar")).setup().get();
		page.findViewById(R.id.right_part).performClick();
		MoreDHActivity more = Robolectric.buildActivity(MoreDHActivity.class,
				SignedInHome.nextPage(page)).setup().get();
		more.findViewById(R.id.more_dh_layout).performClick();
		return Robolectric.buildActivity(AboutDHActivity.class, SignedInHome.nextPage(more)).setup().get();
	}
}
