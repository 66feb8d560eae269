/*
 * Plain result holder: a status code, a message, a typed payload and optional Bundle extras.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

public final class ActionResult<Result> {
    public int code;
    public String message;
    public Result data;
    public Bundle extras;
}
