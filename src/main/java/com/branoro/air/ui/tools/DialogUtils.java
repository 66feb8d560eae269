/*
 * Builds a CustomDialog with a message and one positive button, both given as resource ids, and
 * shows it at once.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.branoro.ai.aircondition.tools.CustomDialog;

/**
 * Shows a message with one button; the button calls the listener.
 */
public class DialogUtils {

    public static void showDialog(Context context, int msgId, int buttonId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msgId);
        builder.setPositiveButton(buttonId, listener);
        CustomDialog dialog = builder.create();
        // Not cancelable, so the back key cannot close it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
