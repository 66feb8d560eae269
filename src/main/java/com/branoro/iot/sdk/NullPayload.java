package com.branoro.iot.sdk;

/**
 * 该类用于表示一个空消息。
 */
public final class NullPayload extends Payload {

    //Null has no meaningful value.
}
