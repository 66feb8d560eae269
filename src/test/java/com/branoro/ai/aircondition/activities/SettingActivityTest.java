/*
 * Covers SettingActivity and the screens it opens, each test signed in on a fresh CloudHost.
 * Screens are chained by clickFor, which clicks a view and waits for a started screen of the given
 * class while passing over others. The intent clickFor gives is used to build the next activity.
 * The update, delete and logout tests build SettingActivity directly, without the home screen.
 * They check the started LoginActivity or download intent, and the cloud's records through
 * CloudHost's queries.
 */
package com.branoro.ai.aircondition.activities;

import static com.branoro.ai.aircondition.activities.ProgramScreens.await;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitStart;
import static com.branoro.ai.aircondition.activities.ProgramScreens.clickFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.group.GroupInfoActivity;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudHost;

/**
 * The settings screen from home's settings button: its pages (about, with the terms; introduction;
 * group information) open, the update check offers the newest version's download, and deleting the
 * account or logging out ends the session at the stand-in cloud and opens the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingActivityTest {

	private CloudHost cloud;
	/**
	 * The home intent from signIn, used only by itsPagesOpen.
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
	public void itsPagesOpen() throws Exception {
		Activity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// clickFor passes over screens the home screen starts by itself and returns only the
		// SettingActivity intent.
		Activity setting = Robolectric.buildActivity(SettingActivity.class,
				clickFor(homeScreen, R.id.right_part, SettingActivity.class)).setup().get();
		assertEquals(setting.getString(R.string.setting), title(setting));

		Activity about = Robolectric.buildActivity(AboutActivity.class,
				clickFor(setting, R.id.about, AboutActivity.class)).setup().get();
		assertEquals(about.getString(R.string.about), title(about));
		assertTrue(((TextView) about.findViewById(R.id.version_about)).getText().toString()
				.startsWith(about.getString(R.string.app_name)));
		Intent terms = clickFor(about, R.id.to_terms_and_privacy, GdprActivity.class);
		// Opened from about, the terms screen is told the user is signed in and has accepted; the
		// sign-up path passes has_login as false.
		assertTrue(terms.getBooleanExtra("has_login", false));
		assertTrue(terms.getBooleanExtra("has_accept", false));

		Activity introduction = Robolectric.buildActivity(IntroductionActivity.class,
				clickFor(setting, R.id.layout_intruduction, IntroductionActivity.class)).setup().get();
		assertEquals(introduction.getString(R.string.intruduction), title(introduction));
		// Only the start of GroupInfoActivity is checked; that screen is not built.
		clickFor(setting, R.id.layout_group_information, GroupInfoActivity.class);

		// reached from sign-up and about when the GDPR screens are switched off
		Activity termsPage = Robolectric.buildActivity(TermsAndPrivacyActivity.class).setup().get();
		assertEquals(termsPage.getString(R.string.TermsandPrivacy), title(termsPage));
	}

	@Test
	public void updateCheckOpensTheNewestDownload() throws Exception {
		// The version name 1.6 reappears in the download link checked below.
		cloud.publishAppVersion(7, "1.6", "Group control", 1);
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.layout_checkforupdate).performClick();
		// The offer comes only after the check's answer, so the looper runs until an AlertDialog
		// shows.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent download = awaitStart(setting);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The link is built on the cloud's host, so the view intent points at the download the
		// cloud published.
		assertEquals(Uri.parse("http://" + cloud.host() + "/app/1.6.apk"), download.getData());
	}

	@Test
	public void deletedAccountIsGoneAndSignInOpens() throws Exception {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.layout_written_off).performClick();
		// Read right after the click with no looper run: the confirmation dialog shows at once,
		// before any request.
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.custom_dialog_positive).performClick();

		Intent next = awaitStart(setting);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// userId gives null once the cloud no longer has the account.
		assertNull(cloud.userId("user@example.com"));
		// The saved login name is cleared to an empty string.
		assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(setting, "userLogin", "0"));
	}

	@Test
	public void logoutEndsTheSessionAndOpensSignIn() throws Exception {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The one session comes from setUp's sign-in, so a later drop to 0 can only come from the
		// logout.
		assertEquals(1, cloud.sessions("user@example.com"));
		setting.findViewById(R.id.logout).performClick();

		Intent next = awaitStart(setting);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(setting, "login_auto", "0"));
		// The session ends only after the sign-in screen has started, so the test waits for it
		// rather than checking at once.
		await(() -> cloud.sessions("user@example.com") == 0);
	}

	/**
	 * Reads the top-bar title, layout_top_title, that each of these pages uses.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.layout_top_title)).getText().toString();
	}
}
