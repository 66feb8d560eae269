/*
 * Shows the privacy notice opened by the notice link in GdprActivity, under the same
 * privacy_notice title string; the back arrow closes it.
 */
package com.branoro.ai.aircondition.activities.gdpr;

import android.os.Bundle;
import android.view.View;

import com.inventor.R;
import com.branoro.ai.aircondition.activities.JBaseActivity;

public class GdprNoticeActivity extends JBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr_notice);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.privacy_notice);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        String packageName = getPackageName().toString();
        // When the package name contains this string the note_top view is hidden; on other
        // packages it stays visible.
        if (packageName.contains("com.aircontioner.ariston")) {
            findViewById(R.id.note_top).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_top_left) {
            finish();
        }
    }
}
