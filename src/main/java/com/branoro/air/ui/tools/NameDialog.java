/*
 * A Builder keeps the title, the starting text and the button settings. create() inflates the name
 * layout, fills the title and the edit field, and wires whichever buttons were set. The builder
 * keeps a reference to the edit field made by its latest create call, which is how button
 * listeners read what the user typed through getMessage().
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * Asks for a name: a title, a text field holding the current name, and up to two buttons. A
 * button calls its listener, which reads the typed text with getMessage() and closes the dialog
 * when it is done with it.
 */
public class NameDialog extends Dialog {

    public NameDialog(Context context) {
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
        /**
         * Set by create. Until then getMessage falls back to the message string, and a second
         * create points it at the new dialog's field.
         */
        private EditText messageView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * title is a string resource id, resolved at once.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The text in the field, once the dialog is created; the given text before.
         */
        public String getMessage() {
            return messageView != null ? messageView.getText().toString() : message;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(text);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(text);
            this.negativeListener = listener;
            return this;
        }

        public NameDialog create() {
            final NameDialog dialog = new NameDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_name, null);
            ((TextView) layout.findViewById(R.id.name_dialog_title)).setText(title);
            messageView = (EditText) layout.findViewById(R.id.name_dialog_message);
            if (message != null) {
                messageView.setText(message);
                // Puts the cursor after the last character, so for "Bedroom" it sits at 7 and
                // typing appends.
                messageView.setSelection(message.length());
            }
            if (positiveText != null) {
                initButton(dialog, (Button) layout.findViewById(R.id.name_dialog_positive),
                        positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
            if (negativeText != null) {
                initButton(dialog, (Button) layout.findViewById(R.id.name_dialog_negative),
                        negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private static void initButton(final Dialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the tap only calls it with BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE, and the dialog stays open until the listener dismisses it.
                    // Without one, the tap dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
