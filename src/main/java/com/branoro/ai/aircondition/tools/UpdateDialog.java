/*
 * Builder collects the title, message, button texts and listeners. create then inflates
 * dialog_custom into a new UpdateDialog, fills in and shows the title and message, sets up each
 * button and turns off cancelling. create does not show the dialog, so the caller must call show
 * on the result.
 */
package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inventor.R;

/**
 * The new-version prompt: a title, the release notes and two buttons. Back does not close it, so
 * the user answers with a button; a button calls its listener and then closes the dialog.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The title is taken as a string resource id and resolved at once through the builder's
         * context, while the message is plain text.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and layout from the builder's current fields, so one
         * builder can make several dialogs.
         */
        public UpdateDialog create() {
            final UpdateDialog dialog = new UpdateDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            TextView messageView = (TextView) layout.findViewById(R.id.custom_dialog_message);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            // The positive listener receives BUTTON_POSITIVE as which, and the negative listener
            // receives BUTTON_NEGATIVE.
            initButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            initButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            return dialog;
        }

        private static void initButton(final UpdateDialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // When a button was given no text, this method sets no text, visibility or click
            // handler, so the button stays as the layout defines it.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed: the button then only closes the dialog.
                    // Otherwise the listener runs first, while the dialog is still showing.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
