/*
 * Builds a CustomDialog from the Builder's settings. The setters only store text, colours, a view
 * and listeners, and create then inflates dialog_custom, fills and makes visible only the parts
 * whose values were set, wires the buttons, and installs the layout as the dialog's content.
 * Because nothing happens until create, the order of the setter calls does not matter, and the
 * last value given for a part wins. Parts that were never set stay as the layout has them.
 */
package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inventor.R;

/**
 * A dialog with an optional title, message or content view, and up to two buttons. A button
 * calls its listener, if any, and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Every dialog built here gets the my_loading_dialog theme.
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * -1 means not set. 0 cannot serve as that marker because it is a valid gravity value,
         * Gravity.NO_GRAVITY.
         */
        private int textGravity = -1;
        /**
         * 0 means not set for this and the next two resource ids, since no valid resource id is 0.
         */
        private int messageTextColorRes;
        private int cancelTextColorRes;
        private int backgroundRes;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The string is looked up right away with the Builder's context, so later calls see
            // only the text.
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Gravity of the message text, e.g. Gravity.LEFT; centred when not set.
         */
        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setMessageTextColor(int colorRes) {
            this.messageTextColorRes = colorRes;
            return this;
        }

        /**
         * Text colour of the negative button.
         */
        public Builder setCancelTextColor(int colorRes) {
            this.cancelTextColorRes = colorRes;
            return this;
        }

        public Builder setBackgroundDrawable(int drawableRes) {
            this.backgroundRes = drawableRes;
            return this;
        }

        /**
         * A view shown below the message.
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // Resolves the resource and then delegates, so both overloads store the text and
            // listener the same way.
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call makes a new dialog and a new layout, so one Builder can create several
            // dialogs.
            final CustomDialog dialog = new CustomDialog(context);
            // Inflated without a parent, so the root's own layout attributes do not apply until
            // setContentView attaches it.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            if (backgroundRes != 0) {
                layout.setBackgroundResource(backgroundRes);
            }
            if (title != null) {
                TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (message != null) {
                TextView messageView = (TextView) layout.findViewById(R.id.custom_dialog_message);
                messageView.setText(message);
                // Left at the layout's gravity when setTextGravity was never called.
                if (textGravity != -1) {
                    messageView.setGravity(textGravity);
                }
                if (messageTextColorRes != 0) {
                    // Resolves the colour resource to its colour value. When messageTextColorRes
                    // is 0, the layout's colour is kept.
                    messageView.setTextColor(context.getResources().getColor(messageTextColorRes));
                }
                messageView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                FrameLayout content = (FrameLayout) layout.findViewById(R.id.custom_dialog_content);
                // Fills the width and wraps the height. A view that already has a parent throws
                // IllegalStateException here, so the same view cannot go into two dialogs, or into
                // two create calls, without being detached first.
                content.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                content.setVisibility(View.VISIBLE);
            }
            // A button is shown only when its text is set. With a null listener it still appears
            // and simply closes the dialog.
            if (positiveText != null) {
                initButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive),
                        positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
            if (negativeText != null) {
                Button negative = (Button) layout.findViewById(R.id.custom_dialog_negative);
                // The cancel colour applies only to the negative button, and only when that button
                // is shown.
                if (cancelTextColorRes != 0) {
                    negative.setTextColor(context.getResources().getColor(cancelTextColorRes));
                }
                initButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            // Called after every part is filled, so the dialog gets the finished layout.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener given to both buttons can
         * tell which one was pressed.
         */
        private static void initButton(final CustomDialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it still sees the dialog as showing.
                    // For example, the positive button calls listener.onClick(dialog,
                    // BUTTON_POSITIVE) and then closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
