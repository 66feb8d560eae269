package com.branoro.air.ui.report;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the capability reply (0xB5) of an appliance to the cloud, as the hex record of its
 * frames, or an empty record when the query failed.
 */
public class B5ReportHelper {
	public static final String B5DeviceTypeForAirCondition = "0xAC";

	public static void reportB5(String applianceId, String deviceType, String b5HexString) {
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("applianceId", applianceId);
		dataMap.put("deviceType", deviceType);
		dataMap.put("b5", b5HexString);
		// The outcome is only logged. A failed report is not retried, and the caller is never told
		// whether the report succeeded or failed.
		RequestUtils.request("/appliance/b5/report", JSON.toJSONString(dataMap), new MSmartDataCallback<Bundle>() {
			@Override
			public void onComplete(Bundle bundle) {
				L.i("B5ReportHelper", "reportB5 success");
			}

			@Override
			public void onError(MSmartErrorMessage errorMessage) {
				L.e("B5ReportHelper", "reportB5 error:" + errorMessage.getErrorMessage());
			}
		});
	}
}
