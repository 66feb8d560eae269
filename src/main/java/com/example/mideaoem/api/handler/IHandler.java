package com.example.mideaoem.api.handler;

import com.example.mideaoem.api.ResponseCallback;

/**
 * Posts a request body to a url and hands the reply to the callback.
 */
public interface IHandler {

    /**
     * The callback receives the reply body as text.
     */
    void post(String url, String body, ResponseCallback callback);
}
