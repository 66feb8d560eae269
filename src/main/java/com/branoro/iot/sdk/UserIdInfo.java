/*
 * Serializable holder for a single user id string.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

public class UserIdInfo implements Serializable {

    public String userId;
}
