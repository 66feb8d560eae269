/*
 * A NameDialog whose builder sets the password title and makes the text field mask its input; the
 * dialog itself is only built through that Builder.
 */
package com.branoro.air.ui.activity.net.ble;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.NameDialog;

/**
 * Asks for the Wi-Fi password again: a NameDialog titled for it, whose field takes a password.
 */
public class InputDialog extends NameDialog {

    private InputDialog(Context context) {
        super(context);
    }

    public static class Builder extends NameDialog.Builder {

        public Builder(Context context) {
            super(context);
            setTitle(R.string.input_dialog_title);
        }

        @Override
        public NameDialog create() {
            NameDialog dialog = super.create();
            // The field is the same text view NameDialog uses for a name, so only its input type
            // changes.
            EditText passwordView = (EditText) dialog.findViewById(R.id.name_dialog_message);
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return dialog;
        }
    }
}
