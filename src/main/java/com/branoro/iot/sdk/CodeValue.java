/*
 * Holds a device code byte and an index that starts at zero.
 */
package com.branoro.iot.sdk;

/**
 * 该对象表示一个设备代码值。
 */
public final class CodeValue extends Payload {

    public byte code;
    
    public int index = 0;

}
