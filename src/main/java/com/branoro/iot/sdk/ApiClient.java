/*
 * Base for the API builders. It turns a URI into an HttpRequest aimed at the configured server and
 * region, adds the common format, timestamp and language params, and optionally adds app or
 * session identity. The identity fields are copied from the SdkConfig singleton once, at
 * construction. sessionId is the exception: createSessionRequest reads it from the config on each
 * call. signRequest then hashes the sorted params and the app key with SHA and adds the result as
 * the sign param.
 */
package com.branoro.iot.sdk;

import android.content.res.Configuration;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Produces a 14-digit stamp running from year to second. SimpleDateFormat is not thread-safe,
     * so createRequest formats inside a synchronized block.
     */
    public static final SimpleDateFormat stampFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault());

    protected final SdkConfig appConfig;
    protected final String appId;
    protected final String appKey;
    protected final String src;
    protected final String appChannel;

    public ApiClient() {
        this.appConfig = SdkConfig.getInstance();
        this.appId = this.appConfig.appId;
        this.appKey = this.appConfig.appKey;
        this.src = this.appConfig.accountId;
        this.appChannel = this.appConfig.token;
    }

    protected final HttpRequest createRequest(String uri) {
        String server = this.appConfig.serverUrl;
        // For example, region "eu" and uri "appliance/user/unbind" give the path
        // /eu/appliance/user/unbind.
        String basePath = String.format("/%s/%s", appConfig.region, uri);

        HttpRequest request = new HttpRequest(server, basePath);
        request.addParam("format", "2");
        String stamp;
        synchronized (stampFormat) {
            stamp = stampFormat.format(new Date());
        }
        request.addParam("stamp", stamp);

        // Only English and Chinese are normalised, to en_US and zh_CN. Any other language code,
        // such as "fr", is sent as it is.
        if (!currentLanguage().startsWith("en") && !currentLanguage().startsWith("zh")) {
            request.addParam("language", currentLanguage());
        } else {
            request.addParam("language", currentLanguage().startsWith("zh") ? "zh_CN" : "en_US");    // en为英语，zh为中文
        }

        return request;
    }

    protected final HttpRequest createAppRequest(String uri) {
        HttpRequest request = createRequest(uri);
        request.addParam("appId", appId);
        request.addParam("src", src);
        return request;
    }

    protected final HttpRequest createSessionRequest(String uri) {
        HttpRequest request = createRequest(uri);
        request.addParam("src", src);
        request.addParam("sessionId", appConfig.sessionId);
        return request;
    }

    /**
     * Reads the locale from the SDK context on every call, so it follows locale changes made while
     * the app runs.
     */
    private static String currentLanguage() {
        Configuration cfg = SdkConfig.getInstance()
                .context.getResources().getConfiguration();
        return cfg.locale.getLanguage();
    }

    public static HttpRequest signRequest(HttpRequest request, String appKey, String jsonData) {

        // The string to sign starts with the path as it was before any JSON query is appended
        // below.
        StringBuilder sb = new StringBuilder(request.basePath);

        Map<String, Object> objectMap;
        Map<String, String> stringMap = new HashMap<>();

        String objJoin = null;
        // When JSON is given, its non-null entries are added as params and also joined onto
        // basePath as a query string. A JSON parse failure is only logged, and signing goes on
        // without those entries.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                if (TextUtils.isEmpty(jsonData)) {
                    throw new IllegalArgumentException("Json is empty");
                }
                objectMap = ByteUtils2.toMap(new JSONObject(jsonData));
                if (objectMap.size() > 0) {
                    for (String key : objectMap.keySet()) {
                        if (objectMap.get(key) != null) {
                            stringMap.put(key, objectMap.get(key).toString());
                        }
                    }
                    request.addParams(stringMap);
                    objJoin = ByteUtils2.join(objectMap, "&");
                    request.basePath = request.basePath + "?" + objJoin;
                }
            } catch (JSONException e) {
                Logger.warn("GenerateSign failed : " + e.getMessage());
            }
        }

        //先排序在生成
        Object[] keys = request.params.keySet().toArray();
        // Sorting makes the signature independent of the order in which params were added; keys
        // are compared in natural order.
        Arrays.sort(keys);

        //逐个拼装为字符串
        for (Object key : keys) {
            String value = String.valueOf(request.params.get(key.toString()));
            sb.append(key).append("=").append(value).append("&");
        }
        // Drops the final '&'. For example, path /r/x with params a=1 and b=2 and key K gives the
        // input "/r/xa=1&b=2K".
        sb.deleteCharAt(sb.length() - 1);
        sb.append(appKey);
        String temp = sb.toString();
        String signature = CryptoUtils.sha(temp);
        signature = signature.toLowerCase();
        // sign is added after hashing, so it is not part of its own input.
        request.addParam("sign", signature);
        return request;
    }

}
