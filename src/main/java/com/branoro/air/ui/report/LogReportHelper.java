/*
 * Static helpers for remote logging. reportLog collects app, device and user details together with
 * the message and action into a JSON object, encrypts it, signs the plain JSON and posts it, and
 * only logs the reply. getLogCloudSwitch reads the user's debug preference from the server, stores
 * or removes the local "logCloudSwitch" flag, then calls L.init. Both methods catch their own
 * exceptions and return nothing to the caller, so failures appear only in logs.
 */
package com.branoro.air.ui.report;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branoro.ai.aircondition.tools.DateUtils;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.air.ui.version4.beans.PreferencesModel;
import com.branoro.air.ui.version4.beans.TemperatureUnitModel;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

public class LogReportHelper {
	/**
	 * Action value passed as the action argument of reportLog.
	 */
	public static final String LOGIN_ACTION = "LOGIN_ACTION";//登录
	/**
	 * 日志上报
	 * @param msg 上报内容
	 * @param action 上报动作
	 */
	public static void reportLog(String msg, String action) {
		try {
			Context context = ContextUtil.getApplicationContext();
			
			String appId = Constant.APPID;
			String appName = AppUtil.getAppName(context);
			String appPlatform = "android";
			String phoneBrand = Build.BRAND;
			String phoneModel = Build.MODEL;
			String phoneSysVersion = Build.VERSION.RELEASE;
			String appVersion = AppUtil.getVersionName(context);
			String userEmail = "";
			// If reading the user's email throws, the report is still sent, with an empty email.
			try {
				userEmail = Content.userInfo.getEmail();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String logCreateTime = DateUtils.getCurrentTime();
			String logInfo = msg;
			
			// The AES key is the uppercase MD5 of the app id joined with the key string resource.
			String signKey = EncryptUtil.md5(appId + context.getResources()
					.getString(R.string.server_encrypt_key)).toUpperCase();
			String signature;
			Map<String, String> jsonMap = new HashMap<>();
			jsonMap.put("appId", appId);
			jsonMap.put("appName", appName);
			jsonMap.put("appPlatform", appPlatform);
			jsonMap.put("phoneBrand", phoneBrand);
			jsonMap.put("phoneModel", phoneModel);
			jsonMap.put("phoneSysVersion", phoneSysVersion);
			jsonMap.put("appVersion", appVersion);
			jsonMap.put("userEmail", userEmail);
			jsonMap.put("logCreateTime", logCreateTime);
			jsonMap.put("logInfo", logInfo);
			jsonMap.put("action", action);
			String jsonStr = JSON.toJSONString(jsonMap);
			
			// The whole JSON is encrypted with AES-CBC under that key and a fixed IV, while the
			// signature is the SHA-256 of the unencrypted JSON, so the signature covers the
			// plaintext, not the ciphertext.
			String encryptData = EncryptUtil.encryptAESCBC(jsonStr, signKey, "YOUR_AES_IV_16CH");
			signature = EncryptUtil.sha256(jsonStr);
			
			BasicHeader signatureHeader = new BasicHeader("signature", signature);
			BasicHeader appIdHeader = new BasicHeader("appId", appId);
			
			// The body carries only the ciphertext under "encryptData", and the app id travels in
			// a header.
			Map<String, String> cipherParams = new HashMap<>();
			cipherParams.put("encryptData", encryptData);
			
			BaseRequestUtils.request(context,
					"https://api.example/log/analize/add",
					new BasicHeader[]{signatureHeader, appIdHeader},
					JSON.toJSONString(cipherParams),
					new ResponseIncludeErrorHandler() {
						// The reply is only logged, and the caller gets no result either way.
						@Override
						public void onError(String errorMsg) {
							L.e("LogReportHelper onError", errorMsg);
						}
						
						@Override
						public void DataReceive(String json) {
							L.i("LogReportHelper DataReceive", json);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void getLogCloudSwitch() {
		try {
			Map<String, String> dataMap = new HashMap<>();
			// A null current user throws here and is caught by the outer handler, so no request is
			// sent.
			dataMap.put("userId", Content.currUser.getUserId());
			RequestUtils.request("/settings/userPreferences/get", JSON.toJSONString(dataMap), new MSmartDataCallback<Bundle>() {
				@Override
				public void onComplete(Bundle bundle) {
					try {
						// Each layer is JSON text nested in the one before it: the bundle's data,
						// then the result, then the preferences string, then debugEnable.
						if (bundle.containsKey("data")) {
							ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
							if (resultModel != null && resultModel.getResult() != null) {
								TemperatureUnitModel temperatureUnitModel = JSON.parseObject(resultModel.getResult(), TemperatureUnitModel.class);
								if (temperatureUnitModel != null && temperatureUnitModel.getPreferences() != null) {
									PreferencesModel preferencesModel = JSON.parseObject(temperatureUnitModel.getPreferences(), PreferencesModel.class);
									if (preferencesModel != null && !TextUtils.isEmpty(preferencesModel.getDebugEnable())) {
										// Only the exact string "true" turns the switch on. Any
										// other non-empty value removes it, and an empty or
										// missing value changes nothing and skips L.init.
										if ("true".equals(preferencesModel.getDebugEnable())) {
											MideaSharePerference.getInstance(ContextUtil.getApplicationContext()).update("logCloudSwitch", "true");
											L.i("LogReportHelper", "getLogCloudSwitch true:");
										} else {
											MideaSharePerference.getInstance(ContextUtil.getApplicationContext())
													.delete("logCloudSwitch");
											L.i("LogReportHelper", "getLogCloudSwitch false:");
										}
										//刷新日志开关
										L.init();
									}
								}
							}
						}
					} catch (Exception e) {
						L.e("LogReportHelper", "getLogCloudSwitch error:" + e.toString());
					}
					// Logged every time the callback runs, even when parsing failed or nothing
					// changed.
					L.i("LogReportHelper", "getLogCloudSwitch success");
				}

        @Override
        public void onError(MSmartErrorMessage errorMessage) {
          L.e("LogReportHelper", "getLogCloudSwitch error:" + errorMessage.getErrorMessage());
        }
      });
		} catch (Exception e) {
      e.printStackTrace();
			L.e("LogReportHelper getLogCloudSwitch catch:", e.getMessage());
		}
	}
	
}
