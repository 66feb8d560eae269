package com.branoro.air.ui.version4.beans;

/**
 * The access token of the weather service.
 */
public class AccessTokenBean {

    /**
     * Holds the token as received; this class neither checks nor refreshes it.
     */
    public String access_token;
}
