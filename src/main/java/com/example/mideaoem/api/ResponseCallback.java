package com.example.mideaoem.api;

/**
 * Receives the body of an HTTP reply.
 */
public interface ResponseCallback {

    /**
     * data is the reply body as text, as IHandler.post hands it over.
     */
    void receiveMessage(String data);
}
