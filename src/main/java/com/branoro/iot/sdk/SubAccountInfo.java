/*
 * Serializable pair of strings, subAccount and rkey.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

public class SubAccountInfo implements Serializable {

    public String subAccount;

    public String rkey;
}
