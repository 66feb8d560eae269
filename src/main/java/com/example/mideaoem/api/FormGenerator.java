/*
 * Builds URL-encoded form bodies for account, home, appliance and app-update requests sent to a
 * cloud API. Most public methods fill a fresh HashMap with fields from BaseAPI and their
 * arguments, encrypt secrets or payloads through the shared SecurityHandle, then let addSign add a
 * language field and a signature before decodeMap joins the map into key=value pairs. A few
 * results are then reordered by sortParams, and app2baseTransit encodes and sorts first and
 * appends a separately computed signature. One instance is kept in a static field, so the handle
 * and client type given to the first getInstance call serve every later caller.
 */
package com.example.mideaoem.api;

import android.util.Log;

import com.example.mideaoem.api.handler.MessageManagerHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FormGenerator {

    /**
     * Created by the first getInstance call of either overload and returned unchanged afterwards.
     */
    private static FormGenerator instance;
    SecurityHandle builder;
    /**
     * Sent as the "format" field by most request builders, though not by app2baseTransit or
     * getUpdateVersionInfo.
     */
    String format = "2";
    String PC_CLIENT = "0";
    /**
     * Sent as "clientType" (and as "type" in getUpdateVersionInfo); the two-argument constructor
     * replaces it with the caller's value.
     */
    String ANDROID_CLIENT = "1";
    String IOS_CLIENT = "2";

    private FormGenerator(SecurityHandle builder) {
        this.builder = builder;
    }

    private FormGenerator(SecurityHandle builder, String clientType) {
        this.builder = builder;
        this.ANDROID_CLIENT = clientType;
    }

    public static FormGenerator getInstance(SecurityHandle builder) {
        // Only the first call builds the instance, so a builder passed on later calls is ignored.
        if (FormGenerator.instance == null) {
            FormGenerator.instance = new FormGenerator(
                    builder);
        }
        return FormGenerator.instance;
    }

    public static FormGenerator getInstance(SecurityHandle builder,
                                            String clientType) {
        // If the one-argument overload ran first, the clientType given here is ignored and
        // ANDROID_CLIENT keeps "1"; the reverse holds too.
        if (FormGenerator.instance == null) {
            FormGenerator.instance = new FormGenerator(
                    builder, clientType);
        }
        return FormGenerator.instance;
    }

    private Map<String, String> addSign(Map<String, String> params, int key) {
        // Added before signing so that the language value is part of the signed input.
        params.put("language", "en_US");
        try {
            // The signature covers every field already in the map, so callers must finish filling
            // it first; on SecurityException the map is returned without a sign entry and the
            // request is still built.
            params.put("sign",
                    builder.RequestSign(BaseAPI.server_url,
                            BaseAPI.map.get(key), params, BaseAPI.appKey));
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return params;
    }

    private String addSign_app2Base(Map<String, String> params, String url) {
        String result = "";
        try {
            // the target service url takes part in the signature but is not sent
            params.put("serviceUrl", url);
            // Signed against the service path stored under key 40 rather than the target path, and
            // the signature is returned raw, without the URL encoding decodeMap applies; the
            // leading "&" lets it be appended straight onto an encoded form.
            result = "&" + "sign=" + builder.RequestSign(BaseAPI.server_url,
                    BaseAPI.map.get(40), params, BaseAPI.appKey);
            // Removing it restores the caller's map, so serviceUrl appears only in the signature
            // input and never in the form that is sent.
            params.remove("serviceUrl");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Stays empty when signing throws, so the form is then sent with no sign field at all.
        return result;
    }

    /**
     * Joins entries as key=value pairs separated by "&", with each value URL encoded as UTF-8.
     * A null value becomes the text "null". An empty
     * map makes the substring call throw StringIndexOutOfBoundsException.
     */
    private String decodeMap(Map<String, String> params) {
        StringBuilder temp = new StringBuilder();
        String key;
        String value;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key = entry.getKey().toString();
            value = entry.getValue();
            temp.append(key + "=");
            try {
                // For example, the value "a b&c" is written as "a+b%26c", so an "&" inside a value
                // cannot be mistaken for a separator.
                temp.append(URLEncoder.encode(String.valueOf(value), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so this branch is not reached in
                // practice.
                throw new IllegalStateException(e);
            }
        }

        // Drops the trailing "&": {"a" -> "1", "b" -> "2"} becomes "a=1&b=2", with the pair order
        // following HashMap iteration rather than insertion.
        return temp.toString().substring(0, temp.toString().length() - 1);
    }


    /**
     * get form string to send CheckEmailAvailable request
     */
    public String CheckEmailAvailableRequest(String loginId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("email", loginId);

        return decodeMap(addSign(params, serviceKey));

    }

    /**
     * get form string to send UserRegister request
     */
    public String UserRegisterRequest(String loginId, String password,
                                      int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("email", loginId);

        try {
            // If encryption throws, the password field is left out but the request is still signed
            // and returned.
            params.put("password", builder.registerEncrypt(password));
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to send loginID request
     */
    public String getLoginIDRequest(String loginId, int serviceKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", BaseAPI.appId);
        // Carries the value chosen when the singleton was created.
        params.put("clientType", ANDROID_CLIENT);
        params.put("src", BaseAPI.src);
        params.put("format", format);
        params.put("stamp", DateUtil.getTimeStamp());

        params.put("loginAccount", loginId);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to send updateUserInfo request
     */
    public String userModifyInfo(String sessionId, String nickname,
                                 int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("nickname", nickname);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to send update appliance info request
     */
    public String deviceModifyInfo(String applianceID, String sessionId,
                                   String nickname, String describe, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("applianceId", applianceID);
        params.put("applianceName", nickname);

        params.put("applianceDes", describe);

        // Unlike most builders, the encoded pairs are put in lexical order, with the sign pair
        // sorted among them.
        return sortParams(decodeMap(addSign(params, serviceKey)));
    }


    /**
     * get form string to send activation email request
     */
    public String sendActiveEmail(String loginId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("email", loginId);

        // The sign pair is sorted into place together with the other pairs.
        return sortParams(decodeMap(addSign(params, serviceKey)));

    }

    /**
     * get form string to get update version request
     */
    public String getUpdateVersionInfo(String packageName, String versionCode,
                                       int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("type", ANDROID_CLIENT);

        params.put("appId", BaseAPI.appId);

        params.put("package", packageName);

        params.put("versionCode", versionCode);

        // Sent with neither a stamp nor a signature.
        return decodeMap(params);

    }

    /**
     * get form string to send userLogin request
     */
    public String userLoginRequest(String loginAccount, String password,
                                   String randomKey, int serviceKey, String pToken) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);

        params.put("clientType", ANDROID_CLIENT);

        params.put("src", BaseAPI.src);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("loginAccount", loginAccount);

        // pToken must not be null, since equals is called on it; an empty string leaves pushToken
        // out of the form.
        if (!pToken.equals(""))
            params.put("pushToken", pToken);

        try {
            // The password is encrypted with the caller's randomKey and the app key; on failure
            // the field is omitted and the request still goes out signed.
            params.put("password",
                    builder.loginEncrypt(password, randomKey, BaseAPI.appKey));
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to send userlogout request
     */
    public String userLogoutRequest(String sessionId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to send getUserInfo request
     */
    public String getUserInfoRequest(String sessionId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to modify password request
     */
    public String modufyPassword(String sessionId, String key, String oldPd,
                                 String newPd, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        try {
            // Each password is first run through registerEncrypt and the result is then encrypted
            // again with the app key and the caller's key.
            params.put("oldPassword", builder.Encrypt(builder.registerEncrypt(oldPd),
                    BaseAPI.appKey, key));
            params.put("newPassword", builder.Encrypt(builder.registerEncrypt(newPd),
                    BaseAPI.appKey, key));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Log.d("rawData", "modify password request built");
        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to reset password request
     */
    public String resetPassword(String loginId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);

        params.put("src", BaseAPI.src);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("loginAccount", loginId);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to getHomeList request
     */
    public String getHomeListRequest(String sessionId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to createFamily request
     */
    public String createFamilyRequest(String sessionId, String name,
                                      String des, String address, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("name", name);

        params.put("des", des);

        params.put("address", address);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to getApplianceList request
     */
    public String getApplianceListRequest(String sessionId, String gId,
                                          int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("homegroupId", gId);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to activeAppliance request
     */
    public String activeApplianceRequest(String sessionId, String key,
                                         String sn, String seed, String groupID, String nickname, String describe,
                                         int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        try {
            // Serial number and seed are encrypted with the caller's key; a failure on the first
            // leaves out both fields, since the second put is then skipped.
            params.put("applianceSn", builder.Encrypt(sn, BaseAPI.appKey, key));
            params.put("referSn", builder.Encrypt(seed, BaseAPI.appKey, key));
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        params.put("homegroupId", groupID);

        params.put("applianceName", nickname);

        // The describe argument is sent as the appliance type.
        params.put("applianceType", describe);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to deleteAppliance request
     */
    public String deleteAppianceRequest(String sessionId, String deviceId,
                                        int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("applianceId", deviceId);

        params.put("stamp", DateUtil.getTimeStamp());

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to applianceSend request
     */
    public String applianceSendRequest(String sessionId, String key,
                                       String applianceId, String funId, byte[] data, int serviceKey, MessageManagerHandler messageManager) {
        // Logs the whole unencrypted payload in hex before it is encrypted for the order field.
        Log.i("rawData", "send--->   " + FactoryDataBody.printHexString(data));
        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("applianceId", applianceId);

        params.put("funId", funId);

        // The appliance id and key are passed to the message manager, which encrypts the raw bytes
        // into the order field.
        params.put("order", messageManager.encryptString(data, applianceId, key));

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to refresh push token
     */
    public String refreshToken(String sessionId, String token, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("pushToken", token);

        return decodeMap(addSign(params, serviceKey));
    }

    /**
     * get form string to refresh sessionId request
     */
    public String refreshSession(String sessionId, int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        params.put("format", format);

        params.put("stamp", DateUtil.getTimeStamp());

        return decodeMap(addSign(params, serviceKey));
    }

    public String app2baseTransit(String sessionId, String key, String json,
                                  int serviceKey) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);

        params.put("sessionId", sessionId);

        // Not wrapped in try, so a SecurityException from Encrypt escapes to the caller instead of
        // being logged.
        params.put("data", builder.Encrypt(json, BaseAPI.appKey, key));

        params.put("stamp", DateUtil.getTimeStamp());

        params.put("proType", "0x01");

        // Set here directly because addSign is not used on this path.
        params.put("language", "en_US");
        // Encoded and sorted before the signature exists, so the sign pair is never part of the
        // sort and always ends up last.
        String mainForm = sortParams(decodeMap(params));
        // Uses the same map, so the signature covers exactly the fields just encoded plus the
        // temporary serviceUrl.
        String signForm = addSign_app2Base(params, BaseAPI.map.get(serviceKey));
        Log.i("postToAppServer", "url = " + BaseAPI.map.get(serviceKey) + "  json = " + json);
        // For example, "data=...&language=en_US&proType=0x01&sessionId=...&src=...&stamp=..."
        // followed by "&sign=..."; if signing failed, only the sorted form is returned.
        return mainForm + signForm;
    }

    protected String sortParams(String str) {

        StringBuffer sb = new StringBuffer();
        // Splitting on "&" is sound only for encoded input, where any "&" inside a value has
        // become %26.
        String arr[] = str.split("&");
        // Sorts whole "key=value" strings by character code, so "b=2&a=1" becomes ["a=1", "b=2"],
        // and "a=..." still comes before "ab=..." because "=" has a lower code than any letter.
        Arrays.sort(arr);

        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i] + "&");
        }

        str = sb.toString();
        // An empty input splits into one empty element, so this still yields an empty string
        // rather than throwing.
        str = str.substring(0, str.length() - 1);
        return str;
    }

    public String app_checkforupdate(int serviceKey) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);
        params.put("format", format);
        params.put("clientType", ANDROID_CLIENT);
        // The same fixed appType string is sent by app_update.
        params.put("appType", "0x10");
        params.put("stamp", DateUtil.getTimeStamp());

        return decodeMap(addSign(params, serviceKey));
    }

    public String app_update(String versionCode, int serviceKey) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", BaseAPI.appId);
        params.put("format", format);
        params.put("clientType", ANDROID_CLIENT);
        params.put("appType", "0x10");
        params.put("stamp", DateUtil.getTimeStamp());
        params.put("versionCode", versionCode);

        return decodeMap(addSign(params, serviceKey));
    }

    public Map<String, String> user_icon(String sessionId, int serviceKey) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("src", BaseAPI.src);
        params.put("sessionId", sessionId);
        params.put("format", format);
        params.put("stamp", DateUtil.getTimeStamp());

        // Returns the signed map itself, with language and sign added, instead of an encoded
        // string, leaving encoding to the caller.
        return addSign(params, serviceKey);
    }

    public String getDeviceInfo() {

        return null;
    }

}
