/*
 * Checks the app's update checks through XPGApplianceApi against a CloudHost that publishes
 * version 7, named 1.6, with force update set. setUp writes the host and app credentials into
 * BaseAPI's static fields and then takes the API instance; each API call is made against those
 * fields. Replies come back through callbacks into a blocking queue, and next() hands them to the
 * test thread with a timeout. The settings check chains two calls: the version list, then the
 * details of its first version. The login check reads the nested JSON result.
 */
package com.example.mideaoem.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.AppInfo;
import com.branoro.api.model.VersionInfo;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.response.CheckForUpdateResponse;
import com.example.mideaoem.api.response.GetLastestAppInfoResponse;
import com.example.mideaoem.api.security.SecurityBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudHost;

/**
 * Version A's update checks through XPGApplianceApi, answered by the stand-in cloud: the settings
 * screen's check (version list, then the newest version's details) and the check at login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AppUpdateTest {

	private CloudHost cloud;
	private XPGApplianceApi api;

	@Before
	public void setUp() throws Exception {
		// The cloud is started on port 0 and host() gives the address the URLs are built from, so
		// each test uses a new cloud.
		cloud = new CloudHost(0);
		cloud.publishAppVersion(7, "1.6", "Group control", 1);
		// BaseAPI's fields are static and shared by every test, so each setUp sets them again for
		// its own cloud.
		BaseAPI.server_url = "http://" + cloud.host() + "/v1";
		BaseAPI.update_url_version = BaseAPI.server_url;
		BaseAPI.appId = "1017";
		BaseAPI.appKey = "7c98b6919c40775d492ca97191aced5e";
		BaseAPI.src = "17";
		api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
	}

	@After
	public void tearDown() {
		cloud.close();
	}

	@Test
	public void settingsCheckFindsTheNewestVersionAndWhereToGetIt() throws Exception {
		// Holds the two replies from each of the two calls; add() throws if the queue is already
		// full.
		final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(4);
		api.checkForUpdate(new CheckForUpdateResponse() {
			@Override
			public void getVersionList(BaseMessage message, List<VersionInfo> list) {
				replies.add(message);
				replies.add(list);
			}
		});
		assertEquals(0, ((BaseMessage) next(replies)).getCode());
		@SuppressWarnings("unchecked")
		List<VersionInfo> versions = (List<VersionInfo>) next(replies);
		assertEquals("7", versions.get(0).getVersionCode());

		// The version code read from the list is what the details request asks for, so this call
		// only works after the list has arrived.
		api.getLastestAppInfo(versions.get(0).getVersionCode(), new GetLastestAppInfoResponse() {
			@Override
			public void notifyData(BaseMessage message, AppInfo appInfo) {
				replies.add(message);
				replies.add(appInfo);
			}
		});
		assertEquals(0, ((BaseMessage) next(replies)).getCode());
		// The download URL is expected to be built from the cloud's host and the published version
		// name, 1.6.
		assertEquals("http://" + cloud.host() + "/app/1.6.apk", ((AppInfo) next(replies)).getDownloadURL());
	}

	@Test
	public void loginCheckPromptsForANewerVersion() throws Exception {
		final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(2);
		// The current version passed is 3, lower than the published 7, so the cloud is expected to
		// prompt for an update.
		api.updateVersionInfo(RuntimeEnvironment.getApplication(), "1017", "com.inventor", 3, new ResponseHandler() {
			@Override
			public void DataReceive(String data) {
				replies.add(data);
			}
		});
		// The reply is raw JSON, and its result field is a JSON string in turn, so it is parsed
		// twice.
		ResultModel result = JSON.parseObject((String) next(replies), ResultModel.class);

		assertEquals("0", result.getErrCode());
		JSONObject update = JSON.parseObject(result.getResult());
		// "1" matches the force flag that setUp published.
		assertEquals("1", update.getString("forceUpdate"));
		assertEquals("7", update.getString("versionCode"));
		assertTrue(update.getString("description").length() > 0);
	}

	/**
	 * Waits up to 20 s for a reply; poll returns null on timeout, which is turned into a failure.
	 */
	private static Object next(BlockingQueue<Object> replies) throws InterruptedException {
		Object reply = replies.poll(20, TimeUnit.SECONDS);
		if (reply == null) {
			throw new AssertionError("no reply from the cloud");
		}
		return reply;
	}
}
