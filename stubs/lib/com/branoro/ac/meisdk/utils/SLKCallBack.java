/*
 * Stand-in for the callback of the absent in-house chat module (meisdk): told when a request
 * of the device manager is done.
 */
package com.branoro.ac.meisdk.utils;

public interface SLKCallBack {
    void onSlkDone();
}
