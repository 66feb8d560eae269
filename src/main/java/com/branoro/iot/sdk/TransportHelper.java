/*
 * Sends a request to a connected device on a background executor and, if asked to, waits for the
 * matching reply. transportAsync wraps a Transaction in a TransportTask and returns a
 * TransportFuture. Transaction builds the ControlPacket and writes it to the channel socket. For
 * requests flagged encrypted, it also registers itself as a data and state listener and blocks on
 * a latch. The latch is released by a matching packet or a disconnect, or the wait times out.
 * Outcomes come back as TransportResult codes: 0 for success, -101 for not connected, a bad packet
 * or a failed send, -103 when the resolver fails, and -104 when the device disconnected while
 * waiting.
 */
package com.branoro.iot.sdk;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 终端透传辅助
 */
public final class TransportHelper {
    private final Executor executor;

    public TransportHelper(Executor executor) {
        this.executor = executor;
    }

    public TransportHelper() {
        // Uses a cached pool whose threads come from TransportThreadFactory, so a new thread is
        // created for each concurrent transfer when no idle one is free.
        this.executor = Executors.newCachedThreadPool(new TransportThreadFactory(this));
    }

    public final <Result> TransportFuture<Result> transportAsync(DeviceChannel channel,
                                                                 DeviceRequest request,
                                                                 DatagramResolver<Result> resolver,
                                                                 BaseResponseHandler<Result> listener) {
        Logger.info("TransportHelper", "Transport data need response");

        Transaction<Result> transaction = new Transaction<>(channel, request, resolver);
        TransportFuture<Result> future = new TransportFuture<>();
        TransportTask task = new TransportTask(this, transaction, future);
        // The task and listener are stored on the future before execution starts, so onPostExecute
        // and getResult always find them set.
        future.task = task;
        future.listener = listener;
        task.executeOnExecutor(executor, new Void[0]);
        return future;
    }

    final class Transaction<Result> implements
            DeviceChannel.DataListener,
            DeviceChannel.ChannelStateListener, Callable {
        private ControlPacket response;

        private final DeviceChannel connection;
        private final DatagramResolver<Result> resolver;
        private final boolean encrypted;

        private final DeviceRequest request;

        /**
         * Created per send. A count of 1 lets either the first matching reply or a disconnect wake
         * the waiting thread.
         */
        private CountDownLatch responseLatch;
        private volatile boolean waiting;
        /**
         * Volatile because onData reads it on the channel's thread while sendAndAwait updates it
         * after the packet is built.
         */
        private volatile int messageId;

        public Transaction(DeviceChannel connection, DeviceRequest request, DatagramResolver<Result> resolver) {
            this.connection = connection;
            this.request = request;
            this.resolver = resolver;
            this.encrypted = this.request.isEncrypted();
            this.messageId = request.getMessageId();
        }

        @Override
        public final Object call() throws InterruptedException, TimeoutException {
            return sendAndAwait();
        }

        public final TransportResult<Result> sendAndAwait() throws InterruptedException, TimeoutException {
            if (null == connection || !connection.isConnected()) {
                return buildResult(-101, "Device not connected!", null);
            }
            ControlPacket datagram = ControlPacket.createPacket(request.getPayload(), request.getType(), request.getMessageId(), request.getName(), request.getNeedsResponse(), request.getAutoReconnect());
            if (null == datagram) {
                Logger.error("TransportHelper", "Transport device datagram illegal!");
                return buildResult(-101, "Datagram illegal", null);
            }

            // The packet's own session id replaces the requested one, and onData matches replies
            // against it.
            messageId = datagram.sessionId;
            request.setMessageId(messageId);
            Logger.debug("TransportHelper", "Transport datagram: [" + ByteUtils2.toHexString(datagram.payload) + "] messageID: " + messageId);
            // Send the packet; the sent message id is -1 when sending failed
            DeviceChannel channel = connection;
            byte[] data;
            int sentId;
            // The latch and listeners are in place before the write, so a reply that comes at once
            // is not missed; waiting is set last so onData and onDisconnected ignore events until
            // then.
            if (encrypted) {
                responseLatch = new CountDownLatch(1);
                connection.addStateListener(this);
                connection.addDataListener(this);
                waiting = true;
            }
            // The send happens only if the channel is still connected and the packet yields raw
            // bytes. A false return from send leads to sentId -1.
            if (channel.isConnected() && datagram != null && (data = datagram.getRawBytes()) != null && channel.socket.send(data)) {
                // A successful write reschedules the heartbeat.
                if (channel.heartbeat != null) {
                    channel.heartbeat.scheduleHeartbeat();
                }
                sentId = datagram.sessionId;
            } else {
                sentId = -1;
            }
            // A session id of 0 or below also takes the failure branch, not just the -1 from a
            // failed send.
            if (sentId > 0) {
                if (encrypted) {
                    try {
                        if (responseLatch.await(request.getTimeout(), TimeUnit.MILLISECONDS)) {
                            // The latch opens on either a reply or a disconnect, so the connection
                            // state tells them apart. After a disconnect the result is -104 with
                            // no packet.
                            if (connection.isConnected()) {
                                return buildResult(0, "Success", response);
                            } else {
                                return buildResult(-104, "Device disconnected", null);
                            }
                        } else {
                            // TransportTask turns this exception into result code -102.
                            throw new TimeoutException("RequestTimeout");
                        }
                    } finally {
                        connection.removeStateListener(this);
                        connection.removeDataListener(this);
                        waiting = false;
                    }
                } else {
                    // no response awaited, return a locally built packet
                    response = ControlPacket.createPacket(null, request.getType(), messageId, request.name, false, false);
                    return buildResult(0, "Success!", response);
                }
            } else {
                connection.removeStateListener(this);
                connection.removeDataListener(this);
                return buildResult(-101, "Message id is valid!", null);
            }
        }

        /**
         * When both a packet and a resolver are present, the message becomes the resolver's tag
         * instead of defaultMsg. If the resolver returns null or throws, the result is code -103
         * with the exception text and the packet kept, for example "Resolver failed!". Otherwise
         * code and defaultMsg are used as given.
         */
        private TransportResult<Result> buildResult(int code, String defaultMsg, ControlPacket response) {
            if (response != null && resolver != null) {
                try {
                    Result data = resolver.resolve(response);
                    TransportResult<Result> result = new TransportResult<>(code, resolver.getTag(), response);
                    if (data != null) {
                        result.setData(data);
                    } else {
                        throw new IllegalArgumentException("Resolver failed!");
                    }
                    return result;
                } catch (Exception e) {
                    return new TransportResult<>(-103, e.getMessage(), response);
                }
            } else {
                return new TransportResult<>(code, defaultMsg, response);
            }
        }

        @Override
        public final void onConnected(DeviceChannel connection) {}

        @Override
        public final void onConnectFailed(DeviceChannel connection, int errCode) {}

        @Override
        public final void onDisconnected(DeviceChannel connection) {
            // Releasing the latch early wakes sendAndAwait, which then sees the channel
            // disconnected and returns -104 instead of waiting for the timeout.
            if (waiting) {
                CountDownLatch latch = responseLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }

        @Override
        public final void onData(DeviceChannel connection, ControlPacket datagram) {
            // Only packets whose message type equals the request's command are considered, and
            // only while a send is waiting.
            if (waiting && responseLatch != null && datagram != null && datagram.messageType == request.getCommand()) {
               if (datagram.sessionId == messageId) {
                    response = datagram;
                    responseLatch.countDown();
                    Logger.debug("TransportHelper", "Receive device datagram: [" + ByteUtils2.toHexString(datagram.payload) + "] messageID: " + messageId);
                } else if (datagram.messageType == -32632) {
                   response = datagram;
                   responseLatch.countDown();
                   Logger.debug("TransportHelper", "Receive device datagram: [" + ByteUtils2.toHexString(datagram.payload) + "] messageID: " + messageId);
               } else {
                    Logger.warn("Receive datagram message ID illegal!");
                }
            }
        }
    }
}
