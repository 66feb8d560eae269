/*
 * Checks the form that app2baseTransit builds. Its data field must decrypt back to the JSON body
 * with the app key and access token. Its sign must be the SHA-256 of the transit path, the sorted
 * fields with serviceUrl added, and the app key. serviceUrl is part of the signed text but must
 * not be sent in the form.
 */
package com.example.mideaoem.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.example.mideaoem.api.security.SecurityBuilder;
import com.huawei.ihap.common.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitFormTest {

	private static final String APP_KEY = "7c98b6919c40775d492ca97191aced5e";

	@Test
	public void transitFormIsSignedAgainstTheTransitPathAndCarriesTheBodyEncrypted() {
		BaseAPI.appId = "1017";
		BaseAPI.appKey = APP_KEY;
		BaseAPI.src = "17";
		// the cloud gives the session's data key encrypted with the app key
		String accessToken = EncryptUtils.aesEncrypt("0123456789abcdef", EncryptUtils.makeMd5(APP_KEY).substring(0, 16));
		String json = "{\"applianceId\":\"17592186044417\",\"type\":1,\"date\":\"2024-03-01\"}";

		String form = FormGenerator.getInstance(SecurityBuilder.getInstance()).app2baseTransit("session-1", accessToken, json, 23);

		// A TreeMap keeps the fields sorted by key, which is the order used to rebuild the signed
		// text below.
		Map<String, String> fields = new TreeMap<String, String>();
		for (String pair : form.split("&")) {
			// A limit of 2 keeps any '=' inside a value as part of that value.
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], kv[1]);
		}
		// sign is taken out because it is not part of the text it signs.
		String sign = fields.remove("sign");
		assertFalse(fields.containsKey("serviceUrl"));
		assertEquals(json, SecurityBuilder.getInstance().Decrypt(fields.get("data"), APP_KEY, accessToken));

		// The expected signature covers this serviceUrl, even though the form itself omits it.
		fields.put("serviceUrl", "/electricity/queryElec");
		StringBuilder signed = new StringBuilder("/v1/app2base/data/transmit");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
		}
		// Drops the '&' left after the last field.
		signed.setLength(signed.length() - 1);
		assertEquals(EncryptUtils.makeSha256(signed + APP_KEY), sign);
	}
}
