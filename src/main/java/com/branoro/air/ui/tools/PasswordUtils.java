package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.branoro.air.ui.R;

/**
 * Checks of the account and password a user types. A failed check shows a toast that says why
 * and returns false.
 */
public class PasswordUtils {

    /**
     * The account is an e-mail address.
     */
    public static boolean checkAccount(Context context, String account) {
        // Checks stop at the first failure, so only one toast shows.
        if (TextUtils.isEmpty(account)) {
            showToast(context, R.string.Emailaccountcannotbeempty);
            return false;
        }
        if (!isEmail(account)) {
            showToast(context, R.string.Emailaccountformatisnotcorrect);
            return false;
        }
        return true;
    }

    /**
     * The password is 6 to 16 characters long and the confirmation repeats it.
     */
    public static boolean checkPassword(Context context, String password, String confirmPassword) {
        if (TextUtils.isEmpty(password)) {
            showToast(context, R.string.Pleaseenterpassword);
            return false;
        }
        // Bounds are inclusive, counted in chars: "abc123" (6) passes, 5 or 17 chars fail.
        if (password.length() < 6 || password.length() > 16) {
            showToast(context, R.string.Pleasetypeinthepasswordlengthof6to16);
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showToast(context, R.string.Pleaseentertheconfirmpassword);
            return false;
        }
        // Exact, case-sensitive match.
        if (!password.equals(confirmPassword)) {
            showToast(context, R.string.Thepasswordandconfirmpassworsisinconformity);
            return false;
        }
        return true;
    }

    /**
     * Shows no toast, unlike the check methods.
     */
    public static boolean isEmail(String email) {
        return StringUtils.isEmail(email);
    }

    private static void showToast(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }
}
