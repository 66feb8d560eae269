package com.branoro.iot.sdk;

/**
 * 该类用于表示一个已命名值。
 */
public final class TaggedValue extends Payload {

    /**
     * 值的名称。
     */
    public String name;

    /**
     * 值的类型。
     */
    public byte type = -1;
}
