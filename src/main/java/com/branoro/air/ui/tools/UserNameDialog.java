package com.branoro.air.ui.tools;

import android.content.Context;

/**
 * The dialog that asks for the user's name: a NameDialog, built with its Builder.
 */
public class UserNameDialog extends NameDialog {

    /**
     * Private, so no other class can create one with new.
     */
    private UserNameDialog(Context context) {
        super(context);
    }
}
