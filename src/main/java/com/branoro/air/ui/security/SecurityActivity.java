/*
 * Shows the account security page, and a tap on the change password row opens
 * ResetPasswordActivity.
 */
package com.branoro.air.ui.security;

import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.ResetPasswordActivity;
import com.branoro.air.ui.version4.activity.JBaseActivity;

/**
 * Account security of the me tab: the way to change the password.
 */
public class SecurityActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_security;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.account_security);
    }

    @Override
    public void initView() {
        // Routes taps on the row to this activity's onClick.
        findViewById(R.id.change_password_parent).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        // Called first, so clicks that the base class handles still reach it.
        super.onClick(v);
        if (v.getId() == R.id.change_password_parent) {
            navigate(ResetPasswordActivity.class);
        }
    }
}
