package com.branoro.ac.oversea.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.branoro.ac.oversea.cons.SeverCons;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Requests of the app to its cloud services and appliances, through the SDK: a service request
 * goes through the transit service with the path in url ({"serviceUrl": path}), a frame goes to
 * the appliance. Requests to a web address outside the cloud are posted as JSON, and their reply
 * or failure comes on the main thread.
 */
public class BaseRequestUtils {

    private static final String TAG = "BaseRequestUtils";
    /**
     * This is 15 seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;


    /**
     * The reply comes in the Bundle under "data". Not named request: RequestUtils.request(action,
     * data, callback) takes its data as a String too, and would be hidden by it.
     */
    public static void transmit(String url, String json, MSmartDataCallback<Bundle> callback) {
        MSmartSDKHelper.getUserDeviceManager().sendDataToBaseServer(SeverCons.SERVER_TYPE, url, json, callback);
    }

    public static void send(String applianceId, byte[] data, MSmartDataCallback<byte[]> callback) {
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, data, callback);
    }

    public static void request(Context context, String url, String json, ResponseIncludeErrorHandler handler) {
        // Only the Content-Type header is sent.
        request(context, url, new BasicHeader[0], json, handler);
    }

    public static void request(Context context, final String url, final BasicHeader[] headers, final String json,
                               final ResponseIncludeErrorHandler handler) {
        // The handler's callbacks are posted here so they run on the main thread, where they may
        // touch views.
        final Handler main = new Handler(context.getMainLooper());
        // Android does not allow network calls on the main thread, so the post runs on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String reply = post(url, headers, json);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.DataReceive(reply);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, "request " + url + " failed", e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null message becomes "null" here instead of failing.
                            handler.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, BasicHeader[] headers, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // These are set after Content-Type, so a header with the same name replaces it.
            for (BasicHeader header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status of 400 or above fails with "HTTP " and the code, e.g. "HTTP 404".
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. With a 4096-byte buffer it never returns
            // 0, so > 0 ends the loop only there.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The reply is always decoded as UTF-8, whatever charset it names.
            return body.toString("UTF-8");
        } finally {
            // The connection is released on failure as well as on success.
            connection.disconnect();
        }
    }
}
