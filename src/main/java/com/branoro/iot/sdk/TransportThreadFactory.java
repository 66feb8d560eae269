/*
 * Makes named daemon threads for the transfer pool, so idle or blocked transfer threads never keep
 * the JVM running.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.ThreadFactory;

final class TransportThreadFactory implements ThreadFactory {
    final TransportHelper transport;

    TransportThreadFactory(TransportHelper transportHelper) {
        this.transport = transportHelper;
    }

    @Override
    public final Thread newThread(Runnable command) {
        Thread thread = new Thread(command, "TransportThread");
        thread.setDaemon(true);
        return thread;
    }
}
