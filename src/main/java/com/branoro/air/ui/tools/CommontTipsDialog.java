/*
 * Uses a Builder that only records settings. create() inflates the tips layout, calls
 * setVisibility(VISIBLE) on just the image, texts and buttons that were set, and wires the buttons
 * through initButton. Each create call makes a new dialog from the builder's current fields, so
 * one builder can produce several dialogs. The dialog itself adds only the theme it passes to
 * Dialog.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * A tip with an optional picture on top (success, failure), a title, a message and up to two
 * buttons. A button calls its listener, which closes the dialog.
 */
public class CommontTipsDialog extends Dialog {

    public CommontTipsDialog(Context context) {
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * A drawable resource id. 0, the default, means no image is shown whatever topImageVisible
         * says.
         */
        private int topImage;
        /**
         * Starts true, so a set image shows unless setTopImageVisiable(false) hides it.
         */
        private boolean topImageVisible = true;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTopImage(int drawableRes) {
            this.topImage = drawableRes;
            return this;
        }

        public Builder setTopImageVisiable(boolean visible) {
            this.topImageVisible = visible;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // text is a string resource id, resolved at once with the builder's context. A null
            // listener leaves the tap to dismiss the dialog.
            this.positiveText = context.getString(text);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(text);
            this.negativeListener = listener;
            return this;
        }

        public CommontTipsDialog create() {
            final CommontTipsDialog dialog = new CommontTipsDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_commont_tips, null);
            // The image is shown only when an id was set and visibility was not switched off.
            if (topImage != 0 && topImageVisible) {
                ImageView imageView = (ImageView) layout.findViewById(R.id.commont_tips_image);
                imageView.setImageResource(topImage);
                imageView.setVisibility(View.VISIBLE);
            }
            // A null title or message leaves that view untouched. A button whose text was never
            // set is likewise left as the layout defines it.
            if (title != null) {
                TextView titleView = (TextView) layout.findViewById(R.id.commont_tips_title);
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (message != null) {
                TextView messageView = (TextView) layout.findViewById(R.id.commont_tips_message);
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            if (positiveText != null) {
                initButton(dialog, (Button) layout.findViewById(R.id.commont_tips_positive),
                        positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
            if (negativeText != null) {
                initButton(dialog, (Button) layout.findViewById(R.id.commont_tips_negative),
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
                    // With a listener, the tap only calls it with this dialog and BUTTON_POSITIVE
                    // or BUTTON_NEGATIVE, so closing is the listener's job. Without one, the tap
                    // simply dismisses.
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
