/*
 * The Builder stores an agree listener and a disagree listener. create() inflates the policy
 * layout, makes the link text clickable, and wires both buttons through initButton. Both buttons
 * are always wired and close the dialog themselves after the listener returns, so listeners need
 * not dismiss it.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * Asks the user to agree to the updated privacy policy, which a link opens. Each button calls its
 * listener and closes the dialog.
 */
public class PrivacyPolicyDialog extends Dialog {

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.my_loading_dialog);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener agreeListener;
        private View.OnClickListener disagreeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAgree_btnClickListener(View.OnClickListener listener) {
            this.agreeListener = listener;
            return this;
        }

        public Builder setDisagree_btnClickListener(View.OnClickListener listener) {
            this.disagreeListener = listener;
            return this;
        }

        public PrivacyPolicyDialog create() {
            final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null);
            TextView link = (TextView) layout.findViewById(R.id.privacy_policy_link);
            SpannableString policy = new SpannableString(context.getString(R.string.policy_privacy));
            // A TextPrivacyClick span covers the whole policy string, so a tap anywhere on the
            // text reaches that span.
            policy.setSpan(new TextPrivacyClick(context), 0, policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            link.setText(policy);
            // Without LinkMovementMethod the TextView would not pass taps to the span.
            link.setMovementMethod(LinkMovementMethod.getInstance());
            initButton(dialog, layout.findViewById(R.id.agree_btn), agreeListener);
            initButton(dialog, layout.findViewById(R.id.disagree_btn), disagreeListener);
            dialog.setContentView(layout);
            return dialog;
        }

        private static void initButton(final Dialog dialog, View button, final View.OnClickListener listener) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the tap then only dismisses.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
