package com.branoro.iot.sdk;

/**
 * 该类用于表示一个Payload，Payload的内容和含义由协议决定。
 */
public abstract class Payload {
}
