/*
 * getInstance ignores its context and returns one shared, stateless object. post blocks while it
 * sends JSON and reads the reply through HttpUtil's read and error helpers. Android refuses
 * network calls on the main thread, so callers must be on another thread.
 */
package com.example.mideaoem.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.example.mideaoem.api.ResponseCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the cloud and hands the reply text to a ResponseCallback on the calling thread;
 * a failed request gives a reply with errorCode -2 and the reason. Also tells whether the phone
 * is online.
 */
public class NetUtils {

    private static final String TAG = "NetUtils";
    private static final int TIMEOUT = 15000;

    private static NetUtils instance;

    private NetUtils() {
    }

    public static NetUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts as offline, the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void post(String url, String json, ResponseCallback callback) {
        // Set on both paths, so the callback below runs once, after finally has disconnected.
        String reply;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Status 400 and above still yields the body text, not the -2 error.
            reply = HttpUtil.read(connection);
        } catch (IOException e) {
            Log.e(TAG, "post " + url + " failed", e);
            reply = HttpUtil.error(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Outside try, so an exception thrown by the callback is not turned into an error reply.
        callback.receiveMessage(reply);
    }
}
