/*
 * Dynamic-proxy handler that only logs. It matches the invoked method by name: onSuccess logs a
 * success line, and onFailure logs a failure line with its first argument. Every call returns
 * null.
 */
package com.branoro.iot.sdk;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class WifiConnectHandler implements InvocationHandler {

    final WifiControllerImpl target;

    WifiConnectHandler(WifiControllerImpl controller) {
        this.target = controller;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onSuccess")) {
            Log.i("WifiMonitorImpl", "Connect wifi reflect success");
        } else if (method.getName().equals("onFailure")) {
            // args[0] is read without a length check, so onFailure must be invoked with at least
            // one argument.
            Log.i("WifiMonitorImpl", "Connect wifi reflect failure" + args[0]);
        }
        return null;
    }
}
