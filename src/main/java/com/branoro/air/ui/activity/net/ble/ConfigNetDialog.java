/*
 * Drives a four-page bottom dialog for Bluetooth network setup: pick a scanned device, enter the
 * Wi-Fi name and password, watch progress, then see the result. Builder.create inflates the frame,
 * sizes the window and calls init, which builds the four pages into a ViewPager. show then fills
 * the fields from the config bean held by the ConfigManger singleton. That singleton also owns the
 * scanned device list and the chosen device, and reports back through the CallBack methods here,
 * which spin the scan icon, update progress and switch to the result page. Button clicks either
 * move between pages or call startConfig and stopConfig on the same singleton.
 */
package com.branoro.air.ui.activity.net.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.common.ViewPagerAdapter;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.view.HorizontalListView;
import com.branoro.view.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives scan and configuration events through CallBack and handles every button click in
 * onClick.
 */
public class ConfigNetDialog extends Dialog implements
        View.OnClickListener,
        CallBack {

    private Activity mActivity;
    private View mRootLayout;
    private View mPagerOneDismissBtn;
    private View mPagerTwoBackBtn;
    private View mPagerTwoStartBtn;
    private View mPagerThreeCancelBtn;
    private View mPagerFourDeviceNameBtn;
    private View mPagerFourCancelBtn;
    private View mPagerFourOkBtn;
    private View mPagerFourRetryBtn;
    private View mPager1;
    private View mPager2;
    private View mPager3;
    private View mPager4;
    private View mWifiParentView;

    private ImageView mBleIcon;
    private TextView mScanningTxt;
    private View mScanningParent;
    private HorizontalListView mHorizontalListView;
    private TextView mWifiNameTxt;
    private EditText mWifiPasswordTxt;
    private ImageView mEyeIcon;
    /**
     * Starts true, which matches the plain-text transformation applied to the password field in
     * initViewPager; the eye-icon listener reads this flag before it toggles it.
     */
    private boolean mShowPassword = true;
    /**
     * Set to true only by the first page's dismiss button, so other code can read whether
     * dismissal came from there; nothing in this class sets it back to false.
     */
    private boolean isNotNowClicked = false;
    private ProgressBar mProgressBar;
    private ImageView mResultImg;
    private TextView mProgressTxt;
    private TextView mProgressNum;
    private TextView mDeviceResultTxt;
    private TextView mDeviceNameTxt;

    private ViewPager mPager;
    private List<View> mPagerViews;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;

    @Override
    public void onScanDone() {

    }

    @Override
    public void onWifiScanDone() {

    }

    /**
     * Redraws the device strip and keeps the scanning placeholder visible only while the shared
     * device list is empty.
     */
    @Override
    public void onBleScanDone() {

        if (mHorizontalListViewAdapter != null) {
            mHorizontalListViewAdapter.notifyDataSetChanged();
        }
        if (mScanningParent != null) {
            mScanningParent.setVisibility(ConfigManger.getInstance().getBleInfoList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forces progress to 100 percent before showing success: with maxStep 7 and currentStep 9, 9 *
     * 100 / (7 + 2) = 100. Step 9 has no tip text, so the step-7 tip stays on screen.
     */
    @Override
    public void onConfigDone() {
        onStepChanged(7, 9, null);
        updateResultPage(true);
    }

    @Override
    public void onBleScanStart() {
        startRotate();
    }

    @Override
    public void onBleScanStop() {
        stopRotate();
    }

    @Override
    public void onConfigFail() {
        updateResultPage(false);
    }

    /**
     * The error details are not shown; failure and error lead to the same failure page.
     */
    @Override
    public void onConfigError(MSmartErrorMessage msg) {
        updateResultPage(false);
    }

    /**
     * Jumps to the result page without animation and swaps between two button sets: success shows
     * OK and the device-name row, while failure shows cancel and retry. The device name is copied
     * from the config bean only on success; the text, its colour and the image follow the same
     * flag.
     */
    private void updateResultPage(boolean isSuccess) {

        if (mPager != null) {
            mPager.setCurrentItem(3, false);
        }

        if (mPagerFourOkBtn != null) {
            mPagerFourOkBtn.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        }
        if (mPagerFourCancelBtn != null) {
            mPagerFourCancelBtn.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        }
        if (mPagerFourRetryBtn != null) {
            mPagerFourRetryBtn.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        }
        if (mPagerFourDeviceNameBtn != null) {
            mPagerFourDeviceNameBtn.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        }
        if (mDeviceNameTxt != null && isSuccess) {
            mDeviceNameTxt.setText(ConfigManger.getInstance().getConfigBean().getDeviceName());
        }

        if (mDeviceResultTxt != null) {
            mDeviceResultTxt.setText(
                    isSuccess ? R.string.success : R.string.Fail
            );
            mDeviceResultTxt.setTextColor(
                    getContext().getResources().getColor(
                            isSuccess ? R.color.common_bar_bg : R.color.red_ble_text_color)
            );
        }
        if (mResultImg != null) {
            mResultImg.setImageResource(isSuccess ? R.drawable.ble_suc : R.drawable.ble_fail);
        }
    }

    /**
     * Integer division over maxStep + 2 keeps the percent below 100 while currentStep is at most
     * maxStep; for example, maxStep 7 and step 3 give 300 / 9 = 33. Only the step 9 sent by
     * onConfigDone reaches 100.
     */
    @Override
    public void onStepChanged(int maxStep, int currentStep, Bundle bundle) {

        //设置进度条
        int process = currentStep * 100 / (maxStep + 2);
        if (mProgressBar != null) {
            mProgressBar.setProgress(process);
        }
        if (mProgressNum != null) {
            mProgressNum.setText(process + "%");
        }

        // Only steps 1, 3, 5 and 7 have tip text, and -1 marks that none was chosen; any other
        // step leaves the previous tip in place.
        int strId = -1;
        switch (currentStep) {
            case 1:
                strId = configTxt[0];
                break;
            case 3:
                strId = configTxt[1];
                break;
            case 5:
                strId = configTxt[2];
                break;
            case 7:
                strId = configTxt[3];
                break;
        }

        if (mProgressTxt != null && strId != -1) {
            // Colons are removed from the tip string before it is displayed.
            String content = getContext().getResources().getString(strId).replace(":", "");
            mProgressTxt.setText(content);
        }

    }

    /**
     * Tip strings for steps 1, 3, 5 and 7, in that order.
     */
    private int[] configTxt = new int[]{
            R.string.air_add_device_tip_ap_1,
            R.string.air_add_device_tip_ap_2,
            R.string.air_add_device_tip_ap_3,
            R.string.air_add_device_tip_ap_4
    };

    public ConfigNetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run after setRootLayout, because initViewPager finds the ViewPager inside the root
     * layout; Builder.create keeps that order.
     */
    private void init() {
        initView();
    }

    private void initView() {
        initViewPager();

        // These lookups need mPager1 to mPager3, which initViewPager has just inflated; the
        // page-four buttons are wired inside initViewPager instead.
        mPagerTwoBackBtn = mPager2.findViewById(R.id.btn_back);
        mPagerTwoStartBtn = mPager2.findViewById(R.id.btn_next);
        mPagerOneDismissBtn = mPager1.findViewById(R.id.btn_next);
        mPagerThreeCancelBtn = mPager3.findViewById(R.id.btn_next);

        mPagerTwoStartBtn.setOnClickListener(this);
        mPagerTwoBackBtn.setOnClickListener(this);
        mPagerOneDismissBtn.setOnClickListener(this);
        mPagerThreeCancelBtn.setOnClickListener(this);

    }

    private void initViewPager() {
        // The pager and the page list are reused if they already exist, while the four pages below
        // are inflated and appended on every call.
        if (mPager == null) {
            mPager = (ViewPager) getRootLayout().findViewById(R.id.vp);
        }
        if (mPagerViews == null) {
            mPagerViews = new ArrayList<>();
        }
        mPager1 = View.inflate(getContext(), R.layout.dialog_config_net_ble_1, null);
        mBleIcon = (ImageView) mPager1.findViewById(R.id.ble_icon);
        mScanningTxt = (TextView) mPager1.findViewById(R.id.device_scanning);
        mScanningParent = mPager1.findViewById(R.id.device_scanning_parent);
        mHorizontalListView = (HorizontalListView) mPager1.findViewById(R.id.device_list);
        mHorizontalListViewAdapter = new HorizontalListViewAdapter(getContext());
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        // Ignores positions past the end of the shared device list. Otherwise it stores that
        // device as the chosen one, refills the form from the config bean and slides to the Wi-Fi
        // page.
        mHorizontalListView.setOnItemClickListener((parent, view, position, id) -> {

            if (position < ConfigManger.getInstance().getBleInfoList().size()) {
                ConfigManger.getInstance().setBleInfo(ConfigManger.getInstance().getBleInfoList().get(position));
                refresh();
                mPager.setCurrentItem(1, true);
            }
        });

        mPager2 = View.inflate(getContext(), R.layout.dialog_config_net_ble_2, null);
        mWifiParentView = mPager2.findViewById(R.id.layout_select_wifi);
        mWifiParentView.setOnClickListener(this);
        mWifiNameTxt = (TextView) mPager2.findViewById(R.id.wifi_name);
        mWifiPasswordTxt = (EditText) mPager2.findViewById(R.id.edit_password);
        mWifiPasswordTxt.setTypeface(Typeface.DEFAULT);
        mWifiPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit is copied into both the DataBase bean and the ConfigManger bean so
                // they hold the same password. A callback whose start, before and count are all
                // zero, such as setting empty text on an empty field, is skipped.
                if (
                        start != 0 || before != 0 || count != 0
                ) {
                    DataBase.getInstance().getDeviceConfigBean().setWifiPd(s.toString());
                    ConfigManger.getInstance().getConfigBean().setWifiPd(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEyeIcon = (ImageView) mPager2.findViewById(R.id.password_visibility);
        // Shows the password as plain text at first, to match the initial flag.
        if(mShowPassword) {
            mEyeIcon.setImageResource(R.drawable.password_plain);
            mWifiPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        mEyeIcon.setOnClickListener(this);
        // The branch is chosen from the flag's value before the flip at the end. The cursor is
        // then moved back to the end of the text after the transformation changes.
        mEyeIcon.setOnClickListener(v -> {
            if (mShowPassword) {
                mEyeIcon.setImageResource(R.drawable.password_plain);
                mWifiPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEyeIcon.setImageResource(R.drawable.password_hide);
                mWifiPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            mShowPassword = !mShowPassword;
            mWifiPasswordTxt.setSelection(mWifiPasswordTxt.getText().length());
            mWifiPasswordTxt.postInvalidate();
        });

        // Progress starts at zero; onStepChanged later fills in the bar, the percent and the tip.
        mPager3 = View.inflate(getContext(), R.layout.dialog_config_net_ble_3, null);
        mProgressBar = (ProgressBar) mPager3.findViewById(R.id.progress_bar);
        mProgressBar.setProgress(0);
        mProgressTxt = (TextView) mPager3.findViewById(R.id.progress_txt);
        mProgressNum = (TextView) mPager3.findViewById(R.id.progress_num);

        mPager4 = View.inflate(getContext(), R.layout.dialog_config_net_ble_4, null);
        mDeviceNameTxt = (TextView) mPager4.findViewById(R.id.device_name);
        mPagerFourDeviceNameBtn = mPager4.findViewById(R.id.device_name_parent);
        mDeviceResultTxt = (TextView) mPager4.findViewById(R.id.result_text);
        mPagerFourCancelBtn = mPager4.findViewById(R.id.btn_cancel);
        mPagerFourOkBtn = mPager4.findViewById(R.id.btn_ok);
        mPagerFourRetryBtn = mPager4.findViewById(R.id.btn_retry);
        mResultImg = (ImageView) mPager4.findViewById(R.id.result);
        // All four result-page buttons go through onClick; updateResultPage decides which of them
        // are visible.
        mPagerFourRetryBtn.setOnClickListener(this);
        mPagerFourOkBtn.setOnClickListener(this);
        mPagerFourCancelBtn.setOnClickListener(this);
        mPagerFourDeviceNameBtn.setOnClickListener(this);

        // This order sets the page indices used by setCurrentItem: 0 device list, 1 Wi-Fi form, 2
        // progress, 3 result.
        mPagerViews.add(mPager1);
        mPagerViews.add(mPager2);
        mPagerViews.add(mPager3);
        mPagerViews.add(mPager4);

        mPager.setAdapter(new ViewPagerAdapter(mPagerViews));

    }

    /**
     * Each button is matched by identity against the stored view reference.
     */
    @Override
    public void onClick(View v) {
        if (mPagerOneDismissBtn == v) {
            setNotNowClicked(true);
            dismiss();
        } else if (mPagerTwoBackBtn == v) {
            mPager.setCurrentItem(0, true);
        } else if (mPagerTwoStartBtn == v) {
            // Both the network name and the password must be non-empty before configuration
            // starts; otherwise a toast is shown and the form stays on screen.
            if (
                    StringUtils.isNullOrEmpty(mWifiNameTxt.getText().toString()) ||
                            StringUtils.isNullOrEmpty(mWifiPasswordTxt.getText().toString())
            ) {
                ToastUtil.show(getContext(), R.string.config_four_content1);
            } else {
                mPager.setCurrentItem(2, true);
                ConfigManger.getInstance().startConfig();
            }

        } else if (mPagerThreeCancelBtn == v) {
            // Closes the dialog, then asks the shared manager to stop the running configuration.
            cancel();
            ConfigManger.getInstance().stopConfig();
        } else if (mPagerFourOkBtn == v) {
            // Goes to the home page and finishes the host activity, if one was set through
            // setActivity.
            JumpUtils.goToHomePage(getContext());
            finish();
        } else if (mPagerFourCancelBtn == v) {
            // Cancel and retry both close the dialog and reset the pager to the device list
            // without animation, so the next show starts on the first page.
            cancel();
            mPager.setCurrentItem(0, false);
        } else if (mPagerFourRetryBtn == v) {
            cancel();
            mPager.setCurrentItem(0, false);
        } else if (mWifiParentView == v) {
            JumpUtils.goToHomeWifiListPage(getContext());
        } else if (mPagerFourDeviceNameBtn == v) {
            JumpUtils.goToDeviceNamePage(getContext(), ConfigManger.getInstance().getConfigBean().getApplianceInfo());
        }
    }

    /**
     * Returns to the device list and redraws it from the shared scan results.
     */
    public void toFirstStep() {
        if (mPager != null) {
            mPager.setCurrentItem(0, false);
        }
        updateFirsStep();
    }

    /**
     * Uses the same placeholder rule as onBleScanDone: the placeholder is visible only while no
     * device has been found.
     */
    private void updateFirsStep() {
        if (mHorizontalListViewAdapter != null) {
            mHorizontalListViewAdapter.notifyDataSetChanged();
        }
        if (mScanningParent != null) {
            mScanningParent.setVisibility(ConfigManger.getInstance().getBleInfoList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isNotNowClicked() {
        return isNotNowClicked;
    }

    public void setNotNowClicked(boolean notNowClicked) {
        isNotNowClicked = notNowClicked;
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Builds the dialog in a fixed order: add the content view, place the window at the bottom
         * at full width, store the root layout, then call init, which depends on that stored
         * layout.
         */
        public ConfigNetDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ConfigNetDialog dialog = new ConfigNetDialog(mContext, R.style.ConfigNetDialogStyle);
            View layout = inflater.inflate(R.layout.dialog_config_net_ble, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            //设置位置
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the window spans the
            // screen width and fits its content height.
            lp.width = -1;
            lp.height = -2;
            window.setAttributes(lp);

            dialog.setRootLayout(layout);
            dialog.init();
            return dialog;
        }
    }

    /**
     * Guards startRotate and stopRotate, so repeated scan-start or scan-stop events neither
     * restart the animation nor clear it twice.
     */
    private boolean isAnimationRunning = false;
    private RotateAnimation rotateAnimation;

    private void startRotate() {
        // Built once and then reused: one full turn about the icon's centre every 600 ms, at
        // constant speed, repeating without end.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (mBleIcon != null && !isAnimationRunning) {
            mBleIcon.startAnimation(rotateAnimation);
            isAnimationRunning = true;
        }
    }

    private void stopRotate() {
        if (mBleIcon != null && isAnimationRunning) {
            mBleIcon.clearAnimation();
            isAnimationRunning = false;
        }
    }

    /**
     * Fills the form and the device name from the shared config bean. The SSID is written only
     * when it is non-empty, so an earlier name stays on screen. The password is written when
     * non-empty, with the cursor moved to its end, and cleared otherwise.
     */
    public void refresh() {
        Log.d("lqtest", "refresh: " + ConfigManger.getInstance().getConfigBean().getRouterSSID());
        if (mWifiNameTxt != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getRouterSSID())) {
            mWifiNameTxt.setText(ConfigManger.getInstance().getConfigBean().getRouterSSID());
        }
        if (mWifiPasswordTxt != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getWifiPd())) {
            mWifiPasswordTxt.setText(ConfigManger.getInstance().getConfigBean().getWifiPd());
            mWifiPasswordTxt.setSelection(mWifiPasswordTxt.getText().length());
            mWifiPasswordTxt.postInvalidate();
        } else {
            mWifiPasswordTxt.setText("");
        }

        if (mDeviceNameTxt != null) {
            mDeviceNameTxt.setText(ConfigManger.getInstance().getConfigBean().getDeviceName());
        }
        updateFirsStep();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, using the views that init built when the Builder created the
        // dialog.
        refresh();

        // Spins the icon here so it rotates even when the scan began before the dialog was shown.
        if (ConfigManger.getInstance().isBleScanning()) {
            startRotate();
        }
    }

    private void finish() {
        // Does nothing when no activity was set.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
