/*
 * Uploads log entries to the server, one at a time and only while the server answers. The single
 * instance starts a ServerChecker probe when it is built and registers a NetworkListener so that
 * network changes run the probe again. enqueue puts ParamsBuilder entries on a bounded queue.
 * UploadWorker waits on stateLock until the probe has set serverReachable, then takes each entry
 * and turns it into a signed HTTP request. The entry's params and extras become JSON, which is
 * compressed and AES-encrypted before it is posted without blocking.
 */
package com.branoro.iot.sdk;

import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传模块
 */
public final class LogUploader {

    /** 时间戳格式。该时间戳为交互包中的时间戳格式。 */
    public static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    /**
     * Built eagerly, so loading the class starts the first server probe and registers the network
     * listener.
     */
    private static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    /** 线程锁。 */
    private final Object stateLock = new Object();
    /** HTTP 请求发送器。 */
    private final RequestDispatcher requestSender = new RequestDispatcher(ThreadPools.getCachedThreadPool());
    /** 上传队列。 */
    private final LinkedBlockingQueue<ParamsBuilder> logQueue = new LinkedBlockingQueue<>(40);
    /** 上传工作线程。消费者。 */
    public final UploadWorker uploadWorker = new UploadWorker();
    /** 网络状态监听器。 */
    private NetworkListener networkListener = new NetworkListener();
    /** 是否启用日志上传。 */
    public volatile boolean uploadEnabled;
    /** 是否可以连接到服务器。 */
    private volatile boolean serverReachable;

    private LogUploader() {
        ThreadPools.getCachedThreadPool().execute(new ServerChecker());
        NetworkManager.getInstance().registerListener(networkListener);
    }

    public final void enqueue(ParamsBuilder builder) {
        if (SdkConfig.getInstance().loggingEnabled && uploadEnabled) {
            // offer does not block; when 40 entries are already waiting, this builder is discarded
            // silently.
            logQueue.offer(builder);
        }
    }

    public final class UploadWorker implements Runnable {
        private Thread workerThread;

        UploadWorker() {
        }

        @Override
        public final void run() {
            workerThread = Thread.currentThread();
            while (uploadEnabled || !logQueue.isEmpty()) {
                try {
                    // The flag is checked again after each wake, so a spurious wakeup or a stale
                    // notify cannot let the worker through while the server is unreachable.
                    synchronized (stateLock) {
                        while (!serverReachable) {
                            stateLock.wait();
                        }
                    }
                    // Blocks until an entry arrives, even if the server becomes unreachable
                    // meanwhile.
                    ParamsBuilder builder = logQueue.take();
                    // Builds the path "/<region>/sdk/log/upload".
                    String apiService = String.format("/%s/%s", SdkConfig.getInstance().region, "sdk/log/upload");
                    HttpRequest request = new HttpRequest(SdkConfig.getInstance().serverUrl, apiService);
                    request.addParam("format", "2");
                    request.addParam("stamp", timestampFormat.format(new Date()));
                    request.addParam("sessionId", SdkConfig.getInstance().sessionId);
                    request.addParam("appId", SdkConfig.getInstance().appId);
                    request.addParam("userId", SdkConfig.getInstance().userId);
                    Logger.log(builder.getExtras());
                    // Extras arrive as a JSON string and are nested under "extras"; if they fail
                    // to parse, the entry is still uploaded without them.
                    JSONObject object = new JSONObject(builder.getParams());
                    if (builder.getExtras() != null && builder.getExtras().length() > 0) {
                        try {
                            object.put("extras", new JSONObject(builder.getExtras()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String plainData = object.toString();
                    Logger.log("Data size: " + plainData.length());
                    // Only the compressed, encrypted form is sent, as the "data" parameter.
                    String encryptedData = zipAndEncrypt(plainData);
                    Logger.log("EData size: " + encryptedData.length());
                    request.addParam("data", encryptedData);
                    // Signing comes after every parameter, including data, has been added, so the
                    // signature covers the full request.
                    ApiClient.signRequest(request, SdkConfig.getInstance().appKey, null);
                    // The post runs without blocking; the worker moves to the next entry at once,
                    // and UploadCallback receives the worker and the entry.
                    requestSender.post(request, null, new UploadCallback(this, builder));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    workerThread.isInterrupted();
                }
            }
        }
    }

    /**
     * Compresses first and then encrypts with the app key; the size after each stage is logged.
     */
    public static String zipAndEncrypt(String plainData) {
        plainData = ByteUtils2.compress(plainData);
        Logger.log("Zip data size:" + plainData.length());
        return CryptoUtils.encryptAes(plainData, SdkConfig.getInstance().appKey);
    }

    final class ServerChecker implements Runnable {
        HttpURLConnection connection = null;

        @Override
        public final void run() {
            try {
                // Any HTTP response counts as reachable, whatever its status; only an exception,
                // such as a connect timeout after 5000 ms, marks it unreachable.
                connection = (HttpURLConnection) new URL("http://" + SdkConfig.getInstance().serverUrl).openConnection();
                connection.setConnectTimeout(5000);
                connection.getResponseCode();
                Logger.log("Server connection ok......");
                synchronized (stateLock) {
                    serverReachable = true;
                    // notify wakes a single waiter, which is enough for the one worker that waits
                    // here.
                    stateLock.notify();
                }
            } catch (Exception e) {
                Logger.log("Server connection failure......");
                e.printStackTrace();
                serverReachable = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    final class NetworkListener implements NetworkStateListener {

        @Override
        public final void onNetworkConnected(NetworkInfo networkInfo) {
            // Connecting and disconnecting both run a fresh probe instead of guessing the result.
            ThreadPools.getCachedThreadPool().execute(new ServerChecker());
        }

        @Override
        public final void onNetworkDisconnected(NetworkInfo networkInfo) {
            ThreadPools.getCachedThreadPool().execute(new ServerChecker());
        }

        @Override
        public final void onNetworkLost() {
            // Clears the flag without probing; the worker then blocks before its next take until a
            // later probe succeeds.
            serverReachable = false;
        }
    }
}
