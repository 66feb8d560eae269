/*
 * Sends commands through BusinessApi's transport calls and XPGApplianceApi's B5 query to the air
 * conditioner bound in SignedInCloud. Each answer lands in an AtomicReference that
 * SignedInCloud.await waits on. The first test pairs a 0x40 set with a 0x41 query that must read
 * the same values back. The others read capability flags from both B5 replies, running power from
 * the C1 reply and the state after the light command.
 */
package com.branoro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branoro.api.command.C1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB5Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.command.CmdB5;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Commands to an air conditioner, BusinessApi's (through TransportManager) and version A's
 * capability query: through the SDK's sendDeviceData and the cloud's transparent send to the
 * stand-in appliance and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DeviceCommandTest {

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
	public void setIsReflectedByTheNextQuery() throws Exception {
		// Distinct values make a swapped field visible: power 1, mode 2, 24 degrees, fan 60.
		DeviceStatus wanted = new DeviceStatus();
		wanted.powerStatus = 1;
		wanted.mode = 2;
		wanted.setTemperature = 24;
		wanted.fanSpeed = 60;
		// The type byte matches the "0xAC" in the appliance info. toBytes is taken only after both
		// the protocol and the status have been set.
		FactoryDataBody body = FactoryDataBody.cmdRequest((byte) 0xAC);
		body.updateProtocol((byte) 3);
		body.setDataBodyStatus(wanted);
		final AtomicReference<Object> set = new AtomicReference<Object>();
		BusinessApi.getInstance().transportCmd40(body.toBytes(), signedIn.applianceInfo, reply(set), (byte) 0xAC);
		// The set's own reply already carries the new temperature. The query after it shows the
		// value was kept.
		assertEquals(24, ((DeviceStatus) SignedInCloud.await(set)).setTemperature);

		final AtomicReference<Object> query = new AtomicReference<Object>();
		BusinessApi.getInstance().transportCmd41(signedIn.applianceInfo, reply(query), (byte) 0xAC);
		DeviceStatus status = (DeviceStatus) SignedInCloud.await(query);

		assertEquals(1, status.powerStatus);
		assertEquals(2, status.mode);
		assertEquals(24, status.setTemperature);
		assertEquals(60, status.fanSpeed);
		// Checks the appliance object itself, not only the decoded reply.
		assertEquals(24, signedIn.airConditioner.temperature);
	}

	@Test
	public void capabilitiesComeFromTheB5Reply() throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		BusinessApi.getInstance().transportCmdB5(signedIn.applianceInfo, new CommandB5Response() {
			@Override
			public void notifyData(DeviceBean deviceBean) {
				answer.set(deviceBean);
			}

			@Override
			public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
				answer.set(baseMessage);
			}
		});
		// An error reply puts a BaseMessage in the box, so this cast throws instead of yielding
		// flags.
		CmdB5 functions = (CmdB5) SignedInCloud.await(answer);

		assertTrue(functions.eco);
		assertTrue(functions.eightHot);
	}

	@Test
	public void airConditionerScreenGetsTheFunctionsOfBothB5Replies() throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		// the home screen asks with the appliance id and "ac", the key the functions are kept under
		XPGApplianceApi.getInstance(SecurityBuilder.getInstance()).QueryB5ForAc(
				signedIn.applianceInfo.getApplianceId() + "ac",
				MideaSharePerference.getInstance(RuntimeEnvironment.getApplication()),
				new com.example.mideaoem.interfaces.CommandC0Response() {
					@Override
					public void notifyData(DeviceBean deviceBean) {
						answer.set(deviceBean);
					}

					@Override
					public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
						answer.set(baseMessage);
					}

					@Override
					public void mSmartError(int errorCode, String errorMessage) {
						answer.set(errorMessage);
					}
				});
		// Fully qualified because this CmdB5 is a different class from the one in the test above.
		// Error answers, a BaseMessage or a String, fail the cast.
		com.example.mideaoem.model.CmdB5 functions = (com.example.mideaoem.model.CmdB5) SignedInCloud.await(answer);

		assertTrue(functions.eco);
		assertTrue(functions.hasNoWindFeel);
		assertTrue(functions.hasBlowingPeople);
	}

	@Test
	public void runningPowerIsReadFromTheC1Reply() throws Exception {
		// Sets the appliance's power before asking. With 1, the C1 reply's strNum must parse to
		// 0.85 within 0.001.
		signedIn.airConditioner.power = 1;
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		BusinessApi.getInstance().transportCmd41ForKW(signedIn.applianceInfo, reply(answer));

		assertEquals(0.85, Double.parseDouble(((C1Status) SignedInCloud.await(answer)).strNum), 0.001);
	}

	@Test
	public void lightCommandSwitchesTheDisplay() throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		// The request bytes come from cmdLightRequest, not from a DeviceStatus. The decoded reply
		// must show light 7, and the appliance display 0.
		BusinessApi.getInstance().transportCmd41ForLight(FactoryDataBody.cmdLightRequest().toBytes(), signedIn.applianceInfo, reply(answer));

		assertEquals(7, ((DeviceStatus) SignedInCloud.await(answer)).light);
		assertEquals(0, signedIn.airConditioner.display);
	}

	/**
	 * Adapts a box to BusinessApi's callback. Data and error both fill it, so await never waits
	 * out its timeout on an error, and the caller's cast decides the outcome.
	 */
	private static CommandC0Response reply(final AtomicReference<Object> box) {
		return new CommandC0Response() {
			@Override
			public void notifyData(DeviceBean deviceBean) {
				box.set(deviceBean);
			}

			@Override
			public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
				box.set(baseMessage);
			}
		};
	}
}
