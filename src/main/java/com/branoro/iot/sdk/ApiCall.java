/*
 * Wraps one prepared request and its response parser, and chooses how the shared dispatcher sends
 * it. The constructor signs the request at once. It also fixes a transport code from the method
 * name and the debug flag in SdkConfig. execute then maps that code to one of four dispatcher
 * calls. Because the dispatcher is static, every ApiCall sends through the same instance.
 */
package com.branoro.iot.sdk;

public final class ApiCall<T> {

    private static final PinnedSslSocketFactory sslSocketFactory = new PinnedSslSocketFactory();
    private static final RequestDispatcher dispatcher = new RequestDispatcher(
            ThreadPools.getCachedThreadPool());

    private final HttpRequest request;
    private final ResponseParser<T> parser;
    // 0: secure GET, 1: secure POST, 2: GET, 3: POST
    private byte httpMethod;

    public ApiCall(HttpRequest request, ResponseParser<T> parser, String httpMethod) {
        this(request, parser, httpMethod, null);
    }

    public ApiCall(HttpRequest request, ResponseParser<T> parser, String httpMethod, String json) {
        this.request = request;
        this.parser = parser;

        // Any method other than GET, in any letter case, is treated as POST. Debug mode picks the
        // non-secure codes 2 and 3 instead of 0 and 1.
        if ("GET".equalsIgnoreCase(httpMethod)) {
            this.httpMethod = SdkConfig.getInstance().debugEnabled ? (byte) 2 : (byte) 0;
        } else {
            this.httpMethod = SdkConfig.getInstance().debugEnabled ? (byte) 3 : (byte) 1;
        }

        // Signing happens here, so the signature covers only the params present at construction; a
        // param added to the request later is not included in it.
        ApiClient.signRequest(this.request, SdkConfig.getInstance().appKey, json);
    }

    public final ResponseFuture<T> execute(RequestCallback<T> callback) {
        switch (this.httpMethod) {
            case 0:
                return dispatcher.getSecure(request, parser, callback);
            case 1:
                return dispatcher.postSecure(request, parser, callback);
            case 2:
                return dispatcher.get(request, parser, callback);
            case 3:
                return dispatcher.post(request, parser, callback);
        }
        // Reached only if httpMethod holds a value outside 0 to 3, which the constructor never
        // assigns.
        throw new IllegalArgumentException("Http method not support");
    }

    /**
     * Sends the request without waiting; the callback gets the outcome on the main thread.
     */
    public final void enqueue(RequestCallback<T> callback) {
        execute(callback);
    }

}
