package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class ToastUtil {

    /**
     * makeText throws on a thread with no Looper. The fallback shows the toast from the main
     * thread, and this thread goes on.
     */
    public static void show(final Context context, final String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same main-thread fallback as the String overload, taking a string resource id.
     */
    public static void show(final Context context, final int message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void printLog(MSmartErrorMessage message){
    }

}
