package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class ToastUtil {

    /**
     * makeText throws on a thread with no Looper. The fallback prepares one, and loop() then
     * blocks this thread.
     */
    public static void show(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Looper.prepare();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    /**
     * Same Looper fallback as the String overload, taking a string resource id.
     */
    public static void show(Context context, int message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Looper.prepare();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    public static void printLog(MSmartErrorMessage message){
    }

}
