package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CloudHost;

/**
 * The account jobs through the SDK's user manager, called as the app's screens call them,
 * against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AccountJobsTest {

    private CloudHost cloud;

    @Before
    public void setUp() throws Exception {
        cloud = SdkJobs.startCloud();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Registers through the SDK rather than cloud.registerAccount, so the account is the one the
     * SDK's own registration request created.
     */
    @Test
    public void registeredByEmailLogsInAndHasItsUserInfo() {
        // SignUpActivity.registerSLK: the e-mail address doubles as the nickname.
        SdkJobs.<Void>call(o -> SdkJobs.users().registerWithEmail("ann@example.com", "secret1",
                "ann@example.com", o)).ok();
        SdkJobs.login("ann@example.com", "secret1").ok();

        // The id the SDK reports after login must be the one the cloud gave the account.
        assertEquals(cloud.userId("ann@example.com"), SdkJobs.users().getUserID());
        Bundle user = userInfo();
        assertEquals("ann@example.com", user.getString("userEmail"));
        assertEquals("ann@example.com", user.getString("userNickName"));
    }

    @Test
    public void wrongPasswordComesBackAsTheCloudsError() {
        cloud.registerAccount("bob@example.com", "secret2", "Bob");

        // The outcome is kept rather than passed to ok(), since the error is what this test
        // checks.
        SdkJobs.Outcome<Void> login = SdkJobs.login("bob@example.com", "wrong");

        assertNotNull(login.error);
        // The cloud's sub code must reach the SDK's error unchanged; the top-level code is not
        // checked.
        assertEquals(CloudHost.WRONG_PASSWORD, login.error.getSubErrorCode());
        // A failed login must leave the SDK without a user id.
        assertNull(SdkJobs.users().getUserID());
    }

    @Test
    public void logoutEndsTheSession() {
        cloud.registerAccount("cid@example.com", "secret3", "Cid");
        SdkJobs.login("cid@example.com", "secret3").ok();

        SdkJobs.users().logout();

        assertNull(SdkJobs.users().getUserID());
        // The proxy answers a session call itself now: not logged in.
        assertEquals(4353, SdkJobs.<Void>call(o -> SdkJobs.users().updateUserSession(o)).error.getErrorCode());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        cloud.registerAccount("dee@example.com", "old-pass", "Dee");
        SdkJobs.login("dee@example.com", "old-pass").ok();

        // Old password first, new one second; the call runs under the session of the login just
        // made.
        SdkJobs.<Void>call(o -> SdkJobs.users().modifyPassword("old-pass", "new-pass", o)).ok();

        // The old password must now fail with the wrong-password code, not just with any error.
        assertEquals(CloudHost.WRONG_PASSWORD, SdkJobs.login("dee@example.com", "old-pass").error.getSubErrorCode());
        SdkJobs.login("dee@example.com", "new-pass").ok();
    }

    @Test
    public void passwordResetByEmailIsAccepted() {
        cloud.registerAccount("eve@example.com", "secret5", "Eve");

        // Only the cloud's acceptance is checked, not what the reset does afterwards.
        SdkJobs.<Void>call(o -> SdkJobs.users().resetPwdByEmail("eve@example.com", o)).ok();
    }

    @Test
    public void changedUserInfoIsWhatTheCloudReturnsAtTheNextLogin() {
        cloud.registerAccount("fay@example.com", "secret6", "Fay");
        SdkJobs.login("fay@example.com", "secret6").ok();

        // AboutMeActivity: the nickname alone.
        SdkJobs.<Void>call(o -> SdkJobs.users().modifyUserInfo("Fay Day", true, "", "", "", "", o)).ok();
        // A second login makes the SDK fetch the user info again, so the nickname read below is
        // the one the cloud stored.
        SdkJobs.login("fay@example.com", "secret6").ok();

        assertEquals("Fay Day", userInfo().getString("userNickName"));
    }

    @Test
    public void uploadedProfilePictureGetsTheCloudsUrl() throws Exception {
        String userId = cloud.registerAccount("gus@example.com", "secret7", "Gus");
        SdkJobs.login("gus@example.com", "secret7").ok();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test2.jpg");
        // The file's content is not checked; only the upload and the URL it yields are.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});

        Bundle data = SdkJobs.<Bundle>call(o -> SdkJobs.users().uploadUserProfilePhoto(photo.getPath(), o)).ok().data;

        String url = data.getString("profilePicUrl");
        // The URL must name this cloud's host and carry the user's id after /pic/; what follows
        // the id is free. The URL is the failure message.
        assertTrue(url, url.startsWith("http://" + cloud.host() + "/pic/" + userId));
        // getUserInfo must report the new picture without a new login.
        assertEquals(url, userInfo().getString("profilePicUrl"));
    }

    @Test
    public void sessionAndPushTokenUpdatesAreAccepted() {
        cloud.registerAccount("hal@example.com", "secret8", "Hal");
        SdkJobs.login("hal@example.com", "secret8").ok();

        // PollingService and MyFirebaseInstanceIDService.
        SdkJobs.<Void>call(o -> SdkJobs.users().updateUserSession(o)).ok();
        SdkJobs.<Void>call(o -> SdkJobs.users().updatePushToken("push-token-2", o)).ok();
    }

    @Test
    public void lostSessionComesBackAsTheCloudsError() {
        cloud.registerAccount("ivy@example.com", "secret9", "Ivy");
        SdkJobs.login("ivy@example.com", "secret9").ok();
        // Only the cloud forgets the sessions; the SDK still counts as logged in, so the call
        // reaches the cloud.
        cloud.expireSessions();

        SdkJobs.Outcome<Void> update = SdkJobs.call(o -> SdkJobs.users().updateUserSession(o));

        assertEquals(CloudHost.LOST_SESSION, update.error.getSubErrorCode());
    }

    @Test
    public void cancelledAccountNoLongerExists() {
        cloud.registerAccount("jon@example.com", "secret10", "Jon");
        SdkJobs.login("jon@example.com", "secret10").ok();

        // SettingActivity: the saved login and password.
        SdkJobs.<Void>call(o -> SdkJobs.users().unRegisterAccount("jon@example.com", "secret10", o)).ok();

        // A cancelled account must fail at login with the no-account code, not the wrong-password
        // one.
        assertEquals(CloudHost.NO_ACCOUNT, SdkJobs.login("jon@example.com", "secret10").error.getSubErrorCode());
    }

    @Test
    public void thirdPartyTokenLogsIn() {
        // LoginActivity.loginWithThirdAccessToken: token, the provider's user id, the source.
        Bundle extras = new Bundle();
        extras.putString("thirdNickName", "Kim");
        extras.putString("pushToken", "push-token-3");
        extras.putString("pushType", "4");

        // No account is registered first, so this call alone must create the user, with its
        // nickname from thirdNickName.
        SdkJobs.<Void>call(o -> SdkJobs.users().loginWithThirdAccessToken("fb-token", "fb-uid-1", 2, extras, o)).ok();

        assertNotNull(SdkJobs.users().getUserID());
        assertEquals("Kim", userInfo().getString("userNickName"));
    }

    /**
     * Waits for getUserInfo and fails the test on an SDK error.
     */
    private static Bundle userInfo() {
        return SdkJobs.<Bundle>call(o -> SdkJobs.users().getUserInfo(o)).ok().data;
    }
}
