/*
 * The Builder holds an optional OK listener and, after create(), the dialog it made. getDialog()
 * returns that dialog so an outside listener can close it.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.branoro.air.ui.R;

/**
 * Tells that the tapped device is offline; the OK button calls its listener, which closes the
 * dialog.
 */
public class OfflineReminderDialog extends Dialog {

    public OfflineReminderDialog(Context context) {
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener onOkClickListener;
        /**
         * Null until create runs; each create replaces it.
         */
        private OfflineReminderDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnOkClickListener(View.OnClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public OfflineReminderDialog create() {
            dialog = new OfflineReminderDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_offline_reminder, null);
            View ok = layout.findViewById(R.id.btn_ok);
            // A given listener replaces the default, so it must dismiss the dialog itself, for
            // example through getDialog().
            if (onOkClickListener != null) {
                ok.setOnClickListener(onOkClickListener);
            } else {
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field when tapped, so it closes the dialog made by the latest
                        // create call.
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
