/*
 * Shows a permission and privacy notice with tappable privacy and agreement links. It closes when
 * the user agrees or declines, or at once when camera, location and storage permissions are
 * already granted. Declining logs the user out first. Every close goes through the overridden
 * finish, which posts MessageEvent 10014 on the default EventBus, and a permission result for
 * request code 101 posts 10017 before that.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.air.ui.R;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.TextAgreementClick;
import com.branoro.air.ui.tools.TextPrivacyClick;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PermissionTipsActivity extends JBaseActivity {
    private TextView tv_title;
    private TextView tv_disagree;
    private TextView tv_agree;
    private TextView tv_location_tips;
    private TextView tv_policy;
    private boolean photoPermission;
    private boolean locationPermission;
    private boolean storeagePermission;

    /**
     * Both branches keep LAYOUT_FULLSCREEN so content is drawn under the status bar; dark adds
     * LIGHT_STATUS_BAR, which draws dark status bar icons, otherwise LAYOUT_STABLE is used.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_permission_tips;
    }

    @Override
    public void initBar() {

        initTitle(R.string.permission_and_privacy);
    }

    private List<String> permissionList = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled; 10017 is posted before finish adds 10014, so
        // subscribers get them in that order.
        if (requestCode == 101) {
            EventBus.getDefault().post(new MessageEvent(10017));
            finish();
        }
    }

    @Override
    public void finish() {
        // Posted on every finish, including the early one from initView and those from both
        // buttons.
        EventBus.getDefault().post(new MessageEvent(10014));
        super.finish();
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_disagree = findViewById(R.id.tv_disagree);
        tv_agree = findViewById(R.id.tv_agree);
        tv_location_tips = findViewById(R.id.tv_location_tips);
        tv_policy = findViewById(R.id.tv_policy);
        //policy_start +policy_privacy +policy_and +policy_agreement +policy_carefully
        String policy_start = getString(R.string.policy_start);
        String policy_privacy = getString(R.string.policy_privacy);
        String policy_and = getString(R.string.policy_and);
        String policy_agreement = getString(R.string.policy_agreement);
        String policy_carefully = getString(R.string.policy_carefully);

        SpannableString spannableString = new SpannableString(policy_start + policy_privacy + policy_and + policy_agreement + policy_carefully);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#649AFF"));
        // start and end walk through the five parts in the order they are joined; for example,
        // lengths 10, 6, 3, 8 and 5 give ranges 0-10, 10-16, 16-19, 19-27 and 27-32.
        int start, end = 0;
        start = end;
        end += policy_start.length();
        spannableString.setSpan(blackSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = end;
        end += policy_privacy.length();
        spannableString.setSpan(blueSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = end;
        end += policy_and.length();
        spannableString.setSpan(blackSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = end;
        end += policy_agreement.length();

        spannableString.setSpan(blueSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = end;
        end += policy_carefully.length();
        spannableString.setSpan(blackSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Click ranges are worked out again from the lengths; with the lengths above, privacy
        // covers 10-16 and the agreement covers 19-27.
        spannableString.setSpan(new TextPrivacyClick(this), policy_start.length(), policy_start.length() +
                policy_privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAgreementClick(this), policy_start.length() + policy_privacy.length() +
                policy_and.length(), policy_start.length() + policy_privacy.length() +
                policy_agreement.length() + policy_and.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the TextView pass taps to the clickable spans in its text.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setHighlightColor(Color.TRANSPARENT);  //设置点击后的颜色为透明，否则会一直出现高亮
        tv_policy.setText(spannableString);
        tv_location_tips.setText(getString(R.string.connect_device_with_home_wifi_network));
        // Stored as false each time this view is built, before any permission check.
        SharedPreferencesTool.putObj(getApplicationContext(), "IS_SHOW_PERMISSION_TIPS", Boolean.valueOf(false));
        // Each group is checked through PermissionUtils separately; the location group also
        // includes the Wi-Fi state permission.
        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.CAMERA})) {
            photoPermission = true;
        } else {
            photoPermission = false;
        }
        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE})) {
            locationPermission = true;
        } else {
            locationPermission = false;
        }
        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            storeagePermission = true;
        } else {
            storeagePermission = false;
        }
        // With all three groups granted, finish runs here, though the rest of initView still
        // executes.
        if (photoPermission && locationPermission && storeagePermission) {
            finish();
        }
        tv_agree.setOnClickListener(v -> {
            finish();
        });
        tv_disagree.setOnClickListener(v -> {
            // Disagree logs the user out before closing; agree only closes.
            LoginActivity.logout(this);
            finish();
        });
        Utils.setAndroidNativeLightStatusBar(this, false);
    }

}
