/*
 * send stamps the HTTP method on the request, links a ResponseFuture to a new HttpTask and starts
 * that task on the executor. In the background, perform builds the URL, headers, cookies and body
 * and returns the response text. The parser then turns that text into typed data or a failure
 * code. onPostExecute runs on the main thread: it marks the future done and hands the response to
 * whatever listener the future holds at that moment.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends HttpRequests on an executor and hands each outcome to a RequestCallback.
 * <p>
 * The URL is scheme + host + basePath; get/post and their debug forms use http, getSecure and
 * postSecure https with the pinned certificate. A POST body is form-encoded: "k=v" pairs joined by
 * '&', keys and values URL-encoded in UTF-8 (multipart/form-data when the request carries files).
 * A GET sends the same pairs as the query.
 * <p>
 * Response codes: 0 success; -104 a reply whose errorCode is not 0 (retryCount then holds that
 * errorCode); -103 an HTTP status other than 200; -102 a reply the parser cannot read; -101 a
 * timeout; -100 any other I/O failure. ErrorMessageConverter maps them to SDK error codes.
 */
public final class RequestDispatcher {

    /**
     * Runs every HttpTask; how many requests run at once is set by this executor.
     */
    private final ExecutorService executor;

    private final PinnedSslSocketFactory sslSocketFactory = new PinnedSslSocketFactory();

    public RequestDispatcher(ExecutorService executor) {
        this.executor = executor;
    }

    public final <T> ResponseFuture<T> get(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback) {
        return send(request, parser, callback, "GET", false);
    }

    public final <T> ResponseFuture<T> post(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback) {
        return send(request, parser, callback, "POST", false);
    }

    public final <T> ResponseFuture<T> getSecure(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback) {
        return send(request, parser, callback, "GET", true);
    }

    public final <T> ResponseFuture<T> postSecure(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback) {
        return send(request, parser, callback, "POST", true);
    }

    public final <T> ResponseFuture<T> debugGet(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback) {
        return get(request, parser, callback);
    }

    public final <T> ResponseFuture<T> debugPost(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback) {
        return post(request, parser, callback);
    }

    private <T> ResponseFuture<T> send(HttpRequest request, ResponseParser<T> parser, RequestCallback<T> callback,
                                       String method, boolean secure) {
        // Writes into the caller's request object, so a request reused with another verb takes the
        // last method set.
        request.method = method;
        ResponseFuture<T> future = new ResponseFuture<>();
        // The listener and the task are attached to the future before execution starts, so
        // onPostExecute always finds them in place.
        future.listener = callback;
        HttpTask<T> task = new HttpTask<>(request, parser, secure, future);
        future.task = task;
        task.executeOnExecutor(executor);
        return future;
    }

    final class HttpTask<T> extends AsyncTask<Void, Bundle, HttpResponse<T>> {
        private final HttpRequest request;
        private final ResponseParser<T> parser;
        private final boolean secure;
        private final ResponseFuture<T> future;

        HttpTask(HttpRequest request, ResponseParser<T> parser, boolean secure, ResponseFuture<T> future) {
            this.request = request;
            this.parser = parser;
            this.secure = secure;
            this.future = future;
        }

        @Override
        protected final HttpResponse<T> doInBackground(Void... params) {
            String rawData;
            try {
                // The catch clauses go from narrow to broad, because both SocketTimeoutException
                // and HttpStatusException are IOExceptions and would otherwise land in the -100
                // branch.
                rawData = perform(request, secure);
            } catch (SocketTimeoutException e) {
                return new HttpResponse<>(-101, "Http timeout: " + e.getMessage(), null);
            } catch (HttpStatusException e) {
                // Keeps the server's error body as the raw data so the caller can still inspect
                // it.
                return new HttpResponse<>(-103, e.getMessage(), e.body);
            } catch (IOException e) {
                return new HttpResponse<>(-100, e.toString(), null);
            }
            Logger.debug("RequestDispatcher", request.basePath + " -> " + rawData);
            // With no parser, the raw text counts as success and data stays unset.
            if (parser == null) {
                return new HttpResponse<>(0, "Success", rawData);
            }
            try {
                T data = parser.parse(rawData);
                if (parser.isValid()) {
                    HttpResponse<T> response = new HttpResponse<>(0, "Success", rawData);
                    response.data = data;
                    return response;
                }
                // retryCount carries the parser's own code here, so a reply with errorCode 5 gives
                // code -104 and retryCount 5.
                HttpResponse<T> response = new HttpResponse<>(-104, parser.getMessage(), rawData);
                response.retryCount = parser.getCode();
                return response;
            } catch (Exception e) {
                return new HttpResponse<>(-102, "Parse http failed: " + e.getMessage(), rawData);
            }
        }

        @Override
        protected final void onPostExecute(HttpResponse<T> response) {
            // Set even when no listener is attached, so the future reports completion either way.
            future.done = true;
            RequestCallback<T> callback = future.listener;
            if (callback == null) {
                return;
            }
            if (response.isSuccess()) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(response);
            }
        }
    }

    private String perform(HttpRequest request, boolean secure) throws IOException {
        String query = encodeParams(request.params);
        boolean isGet = "GET".equals(request.method);
        String path = request.basePath;
        // Only a GET puts the params in the URL; for example, basePath "/v1/list" with query "a=1"
        // gives "/v1/list?a=1", and "/v1/list?x=0" gives "/v1/list?x=0&a=1".
        if (isGet && query.length() > 0) {
            path = path + (path.contains("?") ? "&" : "?") + query;
        }
        URL url = new URL((secure ? "https://" : "http://") + request.host + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // If the pinned factory returns null, the connection keeps the platform's default
            // socket factory, but hostname checks still go to the pinned verifier.
            if (secure && connection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = sslSocketFactory.getSocketFactory();
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
                ((HttpsURLConnection) connection).setHostnameVerifier(sslSocketFactory);
            }
            // One value serves as both the connect and the read timeout, so a slow server may take
            // up to twice this value before failing.
            int timeout = request.getRequestTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Applied after the headers, so this joined Cookie value replaces any Cookie header
            // set in headers; for example, sid=abc and uid=7 give "sid=abc; uid=7".
            if (!request.cookies.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> entry : request.cookies.entrySet()) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    cookie.append(entry.getKey()).append('=').append(entry.getValue());
                }
                connection.setRequestProperty("Cookie", cookie.toString());
            }
            if (!isGet) {
                connection.setDoOutput(true);
                byte[] body;
                // When files are present, the params go into the multipart parts and the encoded
                // query is not sent.
                if (request.files.isEmpty()) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes("UTF-8");
                } else {
                    String boundary = "----SdkBoundary" + System.currentTimeMillis();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(request, boundary);
                }
                // Must come before getOutputStream; it sends an exact Content-Length instead of
                // letting the connection buffer the body.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success, so another 2xx such as 204 still ends as -103.
            if (status != HttpURLConnection.HTTP_OK) {
                // The error stream can be null, for instance when the server sent no body.
                InputStream error = connection.getErrorStream();
                throw new HttpStatusException(status, error == null ? null : readAll(error));
            }
            return readAll(connection.getInputStream());
        } finally {
            // Runs on both success and failure, so each request releases its connection.
            connection.disconnect();
        }
    }

    private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder encodes a space as '+' and '&' as "%26", so {a="1 2", b="x&y"} gives
            // "a=1+2&b=x%26y".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Builds the whole body in memory, so memory use grows with the total size of the attached
     * files.
     */
    private static byte[] multipart(HttpRequest request, String boundary) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            // Each text field becomes a part: a boundary line, a Content-Disposition with the key,
            // a blank line, the UTF-8 value and CRLF.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n").getBytes("UTF-8"));
            out.write(entry.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : request.files.entrySet()) {
            // File parts add the file's own name as filename and mark the content as
            // application/octet-stream.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + entry.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(entry.getValue());
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by "--", which ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        return bytes.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The response is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    static final class HttpStatusException extends IOException {
        final String body;

        HttpStatusException(int status, String body) {
            // The message carries only the status, for example "Http error 404"; the body travels
            // in the field.
            super("Http error " + status);
            this.body = body;
        }
    }
}
