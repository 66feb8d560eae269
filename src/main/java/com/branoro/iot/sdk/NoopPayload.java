package com.branoro.iot.sdk;

/**
 * 该类用于表示一个无操作消息。
 */
public final class NoopPayload extends Payload {

    //NoopPayload has no meaningful value.
}
