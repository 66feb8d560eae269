/*
 * One shared, stateless instance opens POST connections through open and turns each outcome into
 * text through read and error. post sends a form; userIcon sends a multipart upload on its own
 * thread. read and error are package-level so NetUtils reuses them, and finally disconnects every
 * connection whatever the outcome.
 */
package com.example.mideaoem.utils;

import android.content.Context;
import android.util.Log;

import com.branoro.api.handler.ResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The HTTP client of version A's cloud API. post blocks and returns the reply text; a failed
 * request returns a reply with errorCode -2 and the reason, as the API's local errors have.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private static HttpUtil instance;

    private HttpUtil() {
    }

    /**
     * Created on first use; the object holds no state, so every caller shares it.
     */
    public static HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * Posts a k=v&amp;... form.
     */
    public String post(String url, String form) {
        // Declared outside try so finally can disconnect it whether open, the write or the read
        // fails.
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // The form is sent as given, so keys and values must already be URL-encoded.
            out.write(form.getBytes("UTF-8"));
            out.close();
            // read returns the body for any status, so an HTTP error reply reaches the caller as
            // text rather than as the -2 error.
            return read(connection);
        } catch (IOException e) {
            Log.e(TAG, "post " + url + " failed", e);
            // Any IOException, timeouts included, becomes the -2 JSON text instead of being
            // thrown.
            return error(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uploads the picture as the multipart field "pic" with the signed form fields, on a worker
     * thread, and passes the reply to the handler.
     */
    public void userIcon(Context context, final String url, final File picture, final Map<String, String> params,
                         final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler runs on this worker thread, not the UI thread, and gets either the
                // server reply or the -2 error text.
                handler.DataReceive(upload(url, picture, params));
            }
        }).start();
    }

    private String upload(String url, File picture, Map<String, String> params) {
        // Every part line below must use this same boundary string.
        String boundary = "----" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Each form field becomes a part of its own, ahead of the file part.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // Declared image/jpeg whatever the file actually holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
                    + picture.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(picture);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The closing boundary, with its trailing --, ends the multipart body; without it the
            // server cannot tell that the file part is over.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (IOException e) {
            Log.e(TAG, "upload " + url + " failed", e);
            return error(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Required before getOutputStream; both callers write a request body.
        connection.setDoOutput(true);
        return connection;
    }

    static String read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // getInputStream throws for status 400 and above, so the error stream is read instead.
        // That stream is null when the server sent no body, which becomes an IOException here.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + code);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    static String error(Exception e) {
        // Double quotes become single quotes so the JSON stays valid, and String.valueOf turns a
        // null message into the text null. Example: "Read timed out" gives
        // {"errorCode":"-2","msg":"Read timed out"}, with the code as a string.
        return "{\"errorCode\":\"-2\",\"msg\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
    }
}
