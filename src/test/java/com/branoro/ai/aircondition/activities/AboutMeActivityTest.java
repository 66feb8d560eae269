/*
 * Each test starts a fresh CloudHost with one registered account and signs in before any screen
 * opens, then drives the profile screen through Robolectric and checks the result on the cloud's
 * side. The nickname test reaches the screen from HomeActivity; the photo tests build it directly
 * and go through the choose helper, which taps the picture and a dialog choice. Both photo tests
 * end in assertUploaded, which waits until the cloud and the app's Content.userInfo agree on the
 * picture's URL and compares the downloaded bytes with the file the screen saved. The album test
 * also registers the Gallery provider so the picked content URI resolves to a real file.
 */
package com.branoro.ai.aircondition.activities;

import static com.branoro.ai.aircondition.activities.ProgramScreens.await;
import static com.branoro.ai.aircondition.activities.ProgramScreens.awaitToast;
import static com.branoro.ai.aircondition.activities.ProgramScreens.clickFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.mideatest.network.Content;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.CloudHost;

/**
 * The profile screen from home's user icon: a new nickname reaches the stand-in cloud, and a photo
 * taken with the camera or picked from the album is uploaded as the user's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AboutMeActivityTest {

	/**
	 * Started in setUp and closed in tearDown, so every test gets its own cloud and account.
	 */
	private CloudHost cloud;
	/**
	 * The intent that signIn gives back; only the nickname test opens HomeActivity with it.
	 */
	private Intent home;

	@Before
	public void setUp() throws Exception {
		cloud = ProgramScreens.startCloud();
		cloud.registerAccount("user@example.com", "secret12", "user");
		// The sign-in happens here, so screens built later without an intent already have a
		// signed-in user.
		home = ProgramScreens.signIn("user@example.com", "secret12");
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void nicknameIsSavedInTheCloud() throws Exception {
		Activity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// Tapping the user icon must start AboutMeActivity; that started intent then opens the
		// screen, as the app would.
		Intent intent = clickFor(homeScreen, R.id.user_head_icon, AboutMeActivity.class);
		Activity aboutMe = Robolectric.buildActivity(AboutMeActivity.class, intent).setup().get();
		EditText nickname = aboutMe.findViewById(R.id.et_nicheng);
		// The field starts with "user", the nickname given at registration.
		assertEquals("user", nickname.getText().toString());

		nickname.setText("Anna");
		aboutMe.findViewById(R.id.right_part).performClick();
		// The success toast comes only after the cloud answers, so the wait also covers the
		// network round trip.
		awaitToast(aboutMe.getString(R.string.UpdateSuccess));
		assertTrue(aboutMe.isFinishing());
		// Read from the cloud, not from the screen, so the assertion proves the new name was sent.
		assertEquals("Anna", cloud.profile("user@example.com").get("nickname"));
	}

	@Test
	public void cameraPhotoIsUploaded() throws Exception {
		Activity aboutMe = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		ShadowActivity.IntentForResult capture = choose(aboutMe, R.id.Take_picture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera app writes the photo through the content URI it is given.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A content URI lets the test write through the app's content resolver, as the camera app
		// would, instead of needing a shared file path.
		assertEquals("content", output.getScheme());
		try (OutputStream out = aboutMe.getContentResolver().openOutputStream(output)) {
			writePhoto(out);
		}

		// The data intent is empty because the camera result travels through EXTRA_OUTPUT, not
		// through the returned intent.
		shadowOf(aboutMe).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		assertUploaded();
	}

	@Test
	public void albumPhotoIsUploaded() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			writePhoto(out);
		}
		// Set before the provider is registered, because every query the provider answers returns
		// this path.
		Gallery.path = photo.getPath();
		// Registers Gallery under the authority "gallery.test", which is what makes the picked URI
		// below resolve.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");

		Activity aboutMe = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		ShadowActivity.IntentForResult pick = choose(aboutMe, R.id.From_the_album);
		// A chooser wraps the real pick intent, so only the action is checked here.
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		Intent picked = new Intent().setData(Uri.parse("content://gallery.test/images/1"));
		shadowOf(aboutMe).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertUploaded();
	}

	/** Taps the photo, then the choice in the dialog it shows, and gives the screen asked for. */
	private static ShadowActivity.IntentForResult choose(Activity aboutMe, int choice) {
		aboutMe.findViewById(R.id.userIcon).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		// The screen is expected to start exactly one activity for a result after the dialog
		// choice.
		return shadowOf(aboutMe).getNextStartedActivityForResult();
	}

	/** The picture the cloud now serves for the user is the one the screen saved for upload. */
	private void assertUploaded() throws Exception {
		// Both conditions are needed: a non-empty URL alone could be an old one the app has not
		// yet picked up.
		await(() -> !"".equals(cloud.profile("user@example.com").get("profilePicUrl"))
				&& Content.userInfo.getProfilePicUrl().equals(cloud.profile("user@example.com").get("profilePicUrl")));
		String url = Content.userInfo.getProfilePicUrl();
		assertTrue(url, url.startsWith("http://" + cloud.host() + "/pic/"));
		// The file the screen writes before uploading; both photo paths are expected to end in
		// this same file.
		File sent = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.photo_file_name) + "/test2.jpg");
		try (InputStream in = new URL(url).openStream()) {
			// Byte equality shows the cloud serves exactly the saved file, whatever the screen did
			// to the photo before saving.
			assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
		}
	}

	private static void writePhoto(OutputStream out) {
		// Any valid JPEG works; a flat 640 by 480 image at quality 90 keeps the file small.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(30, 120, 200));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}

	/** The phone's picture gallery: one picture, with its file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself, so the test cannot hand
		 * it the path directly.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The uri, projection and selection are ignored: every query returns one row whose
			// DATA column holds the path.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
