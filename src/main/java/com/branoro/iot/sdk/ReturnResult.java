/*
 * Serializable wrapper around a single returnData string.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

public class ReturnResult implements Serializable {

    public String returnData;

}
