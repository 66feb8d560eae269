/*
 * The Builder keeps the listeners given to it and, in create(), inflates the dialog's layout and
 * hooks them to its views. It also keeps the dialog and the box image it made, so that those
 * listeners can reach them through getDialog and getAgreeImg. Listeners must be set before
 * create(), because later calls change only the builder and not a dialog that is already made.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.branoro.air.ui.R;

/**
 * The reminder shown before a device is added, with a "do not remind me again" box (its row calls
 * the click listener, which ticks the box) and an OK button (its listener reads the box and
 * closes the dialog).
 */
public class ReminderDialog extends Dialog {

    public ReminderDialog(Context context) {
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener onClickListener;
        private View.OnClickListener onOkClickListener;
        private ImageView agreeImg;
        private ReminderDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setOnOkClickListener(View.OnClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        /**
         * Null until create() has run; each create() replaces it with the image from the new
         * layout.
         */
        public ImageView getAgreeImg() {
            return agreeImg;
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * Each call builds a new dialog and layout and overwrites the stored dialog and image.
         */
        public ReminderDialog create() {
            dialog = new ReminderDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_reminder, null);
            agreeImg = (ImageView) layout.findViewById(R.id.iv_agree);
            layout.findViewById(R.id.ll_agree).setOnClickListener(onClickListener);
            View ok = layout.findViewById(R.id.btn_ok);
            // Without an OK listener the button only dismisses the dialog; with one, closing the
            // dialog is left to that listener.
            if (onOkClickListener != null) {
                ok.setOnClickListener(onOkClickListener);
            } else {
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
