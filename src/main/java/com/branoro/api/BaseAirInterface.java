package com.branoro.api;

import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandB5HumiResponse;
import com.branoro.api.interfaces.CommandB5Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.interfaces.SharePerferenceInterface;
import com.branoro.api.model.ApplianceInfo;

/**
 * The device commands of version B's API: status queries and controls (0x41, 0x40), the
 * functions (0xB5) and the properties (0xB0, 0xB1) of an appliance.
 */
public interface BaseAirInterface {

	void queryAcB5(ApplianceInfo applianceInfo, SharePerferenceInterface sharePerferenceInterface,
				   QueryDeviceInfoResponse queryDeviceInfoResponse);

	void transportCmd40(byte[] cmdBody, ApplianceInfo applianceInfo, CommandC0Response commandC0Response, byte deviceType);

	void transportCmd41(ApplianceInfo applianceInfo, CommandC0Response commandC0Response, byte deviceType);

	void transportCmd41ForKW(ApplianceInfo applianceInfo, CommandC0Response commandC0Response);

	void transportCmdB5(ApplianceInfo applianceInfo, CommandB5Response commandB5Response);

	void transportCmdB0(ApplianceInfo applianceInfo, CommandB0Response commandB0Response, int type);

	void transportCmdB1(ApplianceInfo applianceInfo, CommandB1Response commandB1Response);

	void transportCmdB5ForHumi(ApplianceInfo applianceInfo, SharePerferenceInterface sharePerferenceInterface,
							   CommandB5HumiResponse commandB5Response);

	void transportCmdB5ForDeHumi(ApplianceInfo applianceInfo, SharePerferenceInterface sharePerferenceInterface,
								 CommandB5DeHumiResponse commandB5Response);
}
