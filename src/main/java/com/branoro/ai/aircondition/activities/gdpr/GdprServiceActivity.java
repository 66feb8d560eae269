/*
 * Shows the terms of service opened by the service link in GdprActivity, titled with the same
 * privacy_service string the link text uses. The back arrow closes it and other clicks are
 * ignored.
 */
package com.branoro.ai.aircondition.activities.gdpr;

import android.os.Bundle;
import android.view.View;

import com.inventor.R;
import com.branoro.ai.aircondition.activities.JBaseActivity;

public class GdprServiceActivity extends JBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr_service);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.privacy_service);
        initTopRight(false, 0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_top_left) {
            finish();
        }
    }
}
