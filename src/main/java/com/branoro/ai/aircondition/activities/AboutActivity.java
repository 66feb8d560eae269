/*
 * Shows the about screen with a back button, a title, the app name followed by the installed
 * version, and a terms link. A boolean resource decides whether the link opens the GDPR screen or
 * the plain terms-and-privacy screen.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.inventor.R;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;

/**
 * 关于我们页面 （版本信息）
 */
public class AboutActivity extends BaseActivity {
    /**
     * 点击可以跳转到用户协议和隐私政策
     */
    private TextView mTextViewToTermsAndPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.about);
        initTopRight(false, 0, 0);
        mTextViewToTermsAndPrivacy = (TextView) findViewById(R.id.to_terms_and_privacy);
        // The activity itself is the click listener, so taps on this text arrive in onClick with
        // its view id.
        mTextViewToTermsAndPrivacy.setOnClickListener(this);
        TextView tx = (TextView) findViewById(R.id.version_about);
        //包的管理类
        PackageManager pm = getPackageManager();
        //获取到包名
        String pkName = getPackageName();
        try {
            // Flags value 0 asks only for basic package data. versionName is read from the package
            // of this app as installed.
            PackageInfo info = pm.getPackageInfo(pkName, 0);
            // The app name comes from com.branoro resources, while the layout ids come from
            // com.inventor resources. An app name A and version 2.1 show as "A 2.1".
            tx.setText(getResources().getString(com.branoro.R.string.app_name)+" " +info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text keeps whatever the layout gave it.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left bar button closes the screen.
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.to_terms_and_privacy:
                // The isGdprEnable resource chooses the target. On the GDPR path, has_login and
                // has_accept are both passed as true.
                if(getResources().getBoolean(R.bool.isGdprEnable)){
                    Intent intent = new Intent(AboutActivity.this, GdprActivity.class);
                    intent.putExtra("has_login",true);
                    intent.putExtra("has_accept",true);
                    startActivity(intent);
                }else {
                    // When GDPR is disabled, the plain terms-and-privacy screen opens with no
                    // extras.
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
