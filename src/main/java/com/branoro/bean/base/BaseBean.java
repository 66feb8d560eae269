/*
 * Models one frame byte: toByte encodes it, getBean decodes it.
 */
package com.branoro.bean.base;

public abstract class BaseBean {

    public abstract byte toByte();
    public abstract BaseBean getBean(byte Uterm);
}
