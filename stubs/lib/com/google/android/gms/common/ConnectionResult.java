/*
 * Stand-in for Google Play services, a platform service: the outcome of a check for the
 * services.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
