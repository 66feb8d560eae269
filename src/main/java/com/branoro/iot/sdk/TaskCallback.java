/*
 * Base callback whose completion hook does nothing unless overridden; RequestTask calls it on
 * cancellation.
 */
package com.branoro.iot.sdk;

public abstract class TaskCallback<Progress, Result> {

    public void onComplete() {
    }
}
