/*
 * Calls user services and decodes their JSON replies. The group test runs in a fixed order. The
 * add's result is the new group id, which update, list and delete all need. The update changes the
 * status from 1 to 2, the list must hold just that group with status 2, and after delete the list
 * is empty. The device-name test looks for one name in the result array. The privacy test inserts
 * an agreement and queries it back.
 */
package com.branoro.api;

import static com.branoro.api.ApplianceServiceTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The services of the user behind app2base/data/transmit: groups and device names through
 * BusinessApi, the privacy agreement through RequestUtils, answered by the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UserServiceTest {

	private SignedInCloud signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInCloud();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void changedGroupIsListedAndDeletedGroupIsGone() throws Exception {
		// Taken from the SDK's logged-in session, so add and list address the account that
		// SignedInCloud logged in.
		final String userId = MSmartSDKHelper.getUserManager().getUserID();
		String applianceId = signedIn.applianceInfo.getApplianceId();
		final GroupInfo group = new GroupInfo();
		group.setGroupName("Upstairs");
		group.setGroupType(1);
		group.setMasterApplianceId(applianceId);
		group.setApplianceIds(Collections.singletonList(applianceId));
		group.setGroupStatus(1);
		group.setTs(24);
		// answer runs the call with its handler h, and the reply is parsed here as a JSON object.
		// The add's "result" is the new group id that every later call depends on.
		group.setGroupId(new JSONObject(answer(h -> BusinessApi.getInstance().addGroup(userId, group, h))).getString("result"));
		// Changed after the add, so the list below shows whether the update was stored: it must
		// read 2, not 1.
		group.setGroupStatus(2);
		assertEquals(0, new JSONObject(answer(h -> BusinessApi.getInstance().updateGroup(group, h))).getInt("errCode"));

		JSONArray groups = new JSONObject(answer(h -> BusinessApi.getInstance().getGroupInfo(userId, h))).getJSONArray("result");
		// Exactly one entry, so the update must not have added a second group.
		assertEquals(1, groups.length());
		assertEquals(group.getGroupId(), groups.getJSONObject(0).getString("groupId"));
		assertEquals("Upstairs", groups.getJSONObject(0).getString("groupName"));
		assertEquals(2, groups.getJSONObject(0).getInt("groupStatus"));
		assertEquals(applianceId, groups.getJSONObject(0).getJSONArray("applianceIds").getString(0));

		assertEquals(0, new JSONObject(answer(h -> BusinessApi.getInstance().deleteGroup(group.getGroupId(), h))).getInt("errCode"));
		// After delete, the same call must still carry a "result" array, now empty; a missing
		// array would throw.
		assertEquals(0, new JSONObject(answer(h -> BusinessApi.getInstance().getGroupInfo(userId, h))).getJSONArray("result").length());
	}

	@Test
	public void deviceNamesComeInTheLanguageOfThePhone() throws Exception {
		JSONObject names = new JSONObject(answer(h -> BusinessApi.getInstance().getDeviceNameList(h)));

		assertEquals(0, names.getInt("errCode"));
		// Only one quoted name is looked for, so the order and the other entries of the list do
		// not matter.
		assertTrue(names.getJSONArray("result").toString().contains("\"Living Room AC\""));
	}

	@Test
	public void privacyAgreementIsRemembered() throws Exception {
		GDPR agreement = new GDPR();
		agreement.setIsAgree("1");
		agreement.setIsAgreePartA("1");
		// Part B differs from part A, so the query shows the two parts are stored separately.
		agreement.setIsAgreePartB("2");
		agreement.setAppId("1017");
		agreement.setUserName(SignedInCloud.EMAIL);
		agreement.setPrivacyVersion("2.0");
		// ResultModel's errCode is compared as the string "0", unlike the int errCode of the
		// BusinessApi replies.
		assertEquals("0", request("/privacy/insertAgree", agreement).getErrCode());

		GDPR query = new GDPR();
		query.setAppId("1017");
		query.setUserName(SignedInCloud.EMAIL);
		query.setPrivacyVersion("2.0");
		// The query carries only the app id, user and version. Its result is a JSON string parsed
		// back into GDPR.
		GDPR agreed = JSON.parseObject(request("/privacy/queryAgree", query).getResult(), GDPR.class);

		assertEquals("1", agreed.getIsAgree());
		assertEquals("2", agreed.getIsAgreePartB());
	}

	/**
	 * On success the box holds the bundle's "data" string. On error it holds the
	 * MSmartErrorMessage, which then fails the String cast.
	 */
	private static ResultModel request(String action, GDPR gdpr) throws InterruptedException {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		RequestUtils.request(action, gdpr, new MSmartDataCallback<Bundle>() {
			@Override
			public void onComplete(Bundle bundle) {
				reply.set(bundle.getString("data"));
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				reply.set(error);
			}
		});
		return JSON.parseObject((String) SignedInCloud.await(reply), ResultModel.class);
	}
}
