/*
 * Serializable base for configuration parameters that carries an Android Context through a plain
 * getter and setter.
 */
package com.branoro.iot.sdk;

import android.content.Context;

import java.io.Serializable;

public class ConfigParams implements Serializable {
    protected Context context = null;

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context2) {
        this.context = context2;
    }
}
