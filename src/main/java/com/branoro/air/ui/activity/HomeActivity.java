/*
 * Hosts the app's main tabbed screen: a swipeable pager of fragments (home, an optional scene
 * page, an optional discover page and a me page), driven by bottom tab layouts. Three parallel
 * lists of fragments, icons and labels keep each tab aligned with its page. onCreate registers
 * with EventBus, loads the device list and builds the tabs; after a two second delay it compares
 * the server's privacy version with the stored one and may show a privacy-update dialog whose
 * buttons either report consent or log out. The activity also routes permission results to its
 * fragments, forwards broadcast refreshes to every fragment, and clears the network-config screens
 * from ActivityUtils on resume and on a new intent.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ac.meisdk.common.MideaMeiSDK;
import com.branoro.ac.meisdk.model.FamilyBean;
import com.branoro.ac.meisdk.model.UserBean;
import com.branoro.ac.meisdk.ui.ChatActivityNew;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseFragmentActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet1;
import com.branoro.air.ui.activity.net.ConfigNet2;
import com.branoro.air.ui.activity.net.ConfigNet3;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_2;
import com.branoro.ai.aircondition.activities.net.ConfigNet4;
import com.branoro.ai.aircondition.activities.TermsAndPrivacyActivity;
import com.branoro.air.ui.adapter.FragmentPagerAdapterOfMideaActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.fragment.MeFragment;
import com.branoro.air.ui.logic.CassetteLogic;
import com.branoro.air.ui.report.LogReportHelper;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.air.ui.tools.PrivacyPolicyDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.version4.fragment.home.DiscoverFragment;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.air.ui.version4.fragment.home.SceneFragment;
import com.branoro.air.ui.view.ViewPagerSlide;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.cons.PrivacyGuideHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeActivity extends JBaseFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static and assigned in initView, so it holds the root of the most recently created instance;
     * onCreate posts the delayed privacy check on it, which only works after initView has run.
     */
    public static RelativeLayout rl_root;
    private ImageView iv_conditioner, iv_scene, iv_discover, iv_me; // 开发者替换成手机端TabLayout工程Icon
    private TextView tv_conditioner, tv_scene, tv_discover, tv_me;// 开发者替换成手机端TabLayout工程Icon名称
    public MainFragment mainFragmentNew;
    public SceneFragment sceneFragment;
    public MeFragment meFragment;
    private ViewPagerSlide mViewPager;
    /**
     * mFragments, imageViewList and textViewList are kept index-aligned: entry i in each is the
     * same tab and the same pager page, and onBottomTabChange and onClick rely on that.
     */
    private List<JBaseFragment> mFragments = new ArrayList<JBaseFragment>();
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private List<TextView> textViewList = new ArrayList<TextView>();
    /**
     * Created lazily, the first time the location dialog's positive button is pressed.
     */
    PermissionPageUtils permissionPageUtils;
    /**
     * Results with this request code go to MainFragment's location handling; codes 102, 103 and
     * 105 are handled as literals in onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE_2 = 104;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
// UI updates must run on MainThread
        if (event != null && event.msg == 10015) {
            finish();
        }
        /**
         *
         * 插入GDPR，登出時，關閉顯示GDPR鏈接的頁面。
         * Insert GDPR, log out, close the page showing the GDPR link.
         *
         */
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // 点击Back键，按home键回到后台
            case KeyEvent.KEYCODE_BACK:
                // Back launches the home screen instead of finishing, so this activity stays alive
                // in the background; returning true marks the key as handled.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be balanced by the unregister in onDestroy, or the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_midea);
        loadData();
        // initView has to precede the postDelayed call below, because it is what assigns rl_root.
        initView();
        Utils utils = new Utils(HomeActivity.this);
        utils.getMetric();
        PollingUtils.startUpdateSession(this);

        LogReportHelper.getLogCloudSwitch();

        /**
         * 用户掉线或登录账号时，弹窗提示隐私政策更新条款。
         * When the user is offline or logs in, a pop-up window will prompt the privacy policy to update the terms.
         */
        rl_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPrivacyQueryAgree();
            }
        },2 * 1000); // 2 * 1000：2秒 // 2*1000：2 seconds

        // onCreate already runs on the UI thread, so runOnUiThread executes this immediately,
        // after the tabs exist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkIfNeedAuthorization();
            }
        });
    }

    /**
     * load data
     */
    @Override
    public void loadData() {
        super.loadData();
        // Queries only when the application's cached list is null or empty, so recreating this
        // screen does not refetch a list that is already loaded.
        if (MyApplication.getInstance().getDeviceList() == null || MyApplication.getInstance().getDeviceList().isEmpty()) {
            MyApplication.getInstance().queryDeviceList();
        }
    }

    /**
     * Reads an action string from the NEED_AUTHORIZATION_KEY extra and starts an activity for it;
     * a missing or empty extra does nothing, and any exception, such as no activity handling the
     * action, is printed instead of propagated.
     */
    private void checkIfNeedAuthorization() {
        Intent intent = getIntent();
        if (intent != null) {
            String auth = intent.getStringExtra("NEED_AUTHORIZATION_KEY");
            try {
                if (!TextUtils.isEmpty(auth)) {

                    Intent authrizationAction = new Intent();
                    authrizationAction.setAction(auth);
                    authrizationAction.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // The launch is skipped when the action resolves to a non-exported activity
                    // inside this app.
                    if (resolvesToPrivateActivity(authrizationAction)) {
                        return;
                    }
                    startActivity(authrizationAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as one resolved candidate belongs to this package and has exported set
     * to false; a null list or no such candidate gives false.
     */
    private boolean resolvesToPrivateActivity(Intent target) {
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(target, 0);
        if (infos == null) {
            return false;
        }
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null
                    && getPackageName().equals(info.activityInfo.packageName)
                    && !info.activityInfo.exported) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sends the stored login name with the app id and a fixed privacy version "2.0" to
     * /privacy/queryAgree, passing this activity as the callback.
     */
    private void queryPrivacyStatus(){
        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        printLog("mGdpr.username=" + userLogin);
        if (StringUtils.isNotEmpty(userLogin)) {
            GDPR mGdpr = new GDPR();
            mGdpr.setUserName(userLogin);
            mGdpr.setAppId(Constant.APPID);
            mGdpr.setPrivacyVersion("2.0");
            RequestUtils.request("/privacy/queryAgree", mGdpr, this);
        }

    }

    @Override
    public void onSucceed(String what, ResultModel model) {
        super.onSucceed(what, model);

        // The result string is parsed as a GDPR bean. Any isAgree value other than "1", null
        // included, opens a consent screen.
        GDPR mGdpr = JSON.parseObject(model.getResult(), GDPR.class);
        if (mGdpr != null) {
            printLog("mGdpr.getIsAgree()=" + mGdpr.getIsAgree());
            if (!"1".equals(mGdpr.getIsAgree())) {
                // With GDPR disabled, the terms page is shown. With it enabled, isGDPRUseH5Version
                // picks the web or native GDPR screen, which is told the user is logged in but has
                // not accepted.
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    Intent intent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                    intent.putExtra("has_login", true);
                    intent.putExtra("has_accept", false);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in checkIfNeedAuthorization, see
        // the new extras.
        setIntent(intent);
        int mIndex = 0;

        // Without index_page the current page is kept; with it, the value is parsed as an int and
        // becomes the selected page.
        if (intent.getStringExtra("index_page") != null) {
            mIndex = Integer.parseInt(intent.getStringExtra("index_page"));
            mViewPager.setCurrentItem(mIndex);
        }
        // Drops the entries kept under the simple class names of the six network-config screens;
        // onResume does the same.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }

    /**
     * 开发者替换成客户端TabLayout工程init函数
     * Developers replace it with the client TabLayout project init function
     */
    @Override
    public void initView() {
        // Decides between three and four tabs before any possible removal of the scene tab.
        boolean isDiscoverEnable = getResources().getBoolean(R.bool.isDiscoverPageEnable);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        iv_conditioner = (ImageView) findViewById(R.id.iv_conditioner); // 0
        iv_scene = (ImageView) findViewById(R.id.iv_scene); // 1
        iv_discover = (ImageView) findViewById(R.id.iv_discover);  // 2
        iv_me = (ImageView) findViewById(R.id.iv_me); // 3
        tv_conditioner = (TextView) findViewById(R.id.tv_conditioner); //0
        tv_scene = (TextView) findViewById(R.id.tv_scene); //1
        tv_discover = (TextView) findViewById(R.id.tv_discover); // 2
        tv_me = (TextView) findViewById(R.id.tv_me); //3

        mViewPager = findViewById(R.id.vp);
        // Only the fragment list is replaced here; the icon and label lists are appended to as
        // they stand.
        mFragments = new ArrayList();
        // These two package families get the device list without it being kept in
        // mainFragmentNew, which then stays null. Code that uses the field must allow for that.
        if (getPackageName().contains("com.branoro.toshiba") || getPackageName().contains("com.arcticking.ac")) {
            mFragments.add(new MainFragment());
        } else {
            mFragments.add(mainFragmentNew = new MainFragment());
        }
        imageViewList.add(iv_conditioner);
        textViewList.add(tv_conditioner);
        // Page order is home, scene, discover, me (indices 0 to 3) with discover enabled, and
        // home, scene, me otherwise.
        if (isDiscoverEnable) {
            sceneFragment = new SceneFragment();
            sceneFragment.setHomeActivity(this);
            mFragments.add(sceneFragment);
            mFragments.add(new DiscoverFragment());
            mFragments.add(meFragment = new MeFragment());
            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);
            imageViewList.add(iv_discover);
            textViewList.add(tv_discover);
            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        } else {
            sceneFragment = new SceneFragment();
            sceneFragment.setHomeActivity(this);
            mFragments.add(sceneFragment);
            mFragments.add(meFragment = new MeFragment());
            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);
            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        }
        // Index 1 is always the scene entry at this point, so removing it from all three lists
        // keeps them aligned; for example, with discover enabled, me moves from index 3 to 2.
        if (!DisplayUtils.isNeedShowScene()) {
            mFragments.remove(1);
            imageViewList.remove(1);
            textViewList.remove(1);
            findViewById(R.id.layout_scene).setVisibility(View.GONE);
        }
        // The adapter is built after the removal, so its pages match the remaining tabs.
        FragmentPagerAdapterOfMideaActivity mFragmentPagerAdapterOfMideaActivity = new FragmentPagerAdapterOfMideaActivity(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentPagerAdapterOfMideaActivity);
        mViewPager.setSlide(true);
        // 读取传入的index_page参数，激活tab
        // read the passed index_page parameter and activate the tab
        int mIndex;
        Intent intent = getIntent();
        try {
            // requireNonNull throws on a missing extra and parseInt on a non-number; both land in
            // the catch and select page 0. ViewPager clamps an index beyond the last page.
            mIndex = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("index_page")));
        } catch (Exception e) {
            e.printStackTrace();
            mIndex = 0;
        }
        mViewPager.setCurrentItem(mIndex);

        // Called directly because the listener is attached only afterwards, and selecting page 0
        // when it is already current fires no callback.
        onBottomTabChange(mIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onBottomTabChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout layout_conditioner = (LinearLayout) findViewById(R.id.layout_conditioner);
        LinearLayout layout_scene = (LinearLayout) findViewById(R.id.layout_scene);
        LinearLayout layout_discover = (LinearLayout) findViewById(R.id.layout_discover);
        LinearLayout layout_me = (LinearLayout) findViewById(R.id.layout_me);
        // The scene layout keeps its listener even when hidden; the discover layout gets none when
        // that page is disabled.
        layout_conditioner.setOnClickListener(this);
        layout_scene.setOnClickListener(this);
        layout_me.setOnClickListener(this);
        layout_discover.setOnClickListener(isDiscoverEnable ? this : null);
        layout_discover.setVisibility(isDiscoverEnable ? View.VISIBLE : View.GONE);
        // The voice entry stays in its layout default unless isMeiChatEnable is set, in which case
        // it is shown and routed to startVoiceActivity.
        if (getResources().getBoolean(R.bool.isMeiChatEnable)) {
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_voice).setOnClickListener(this);
        }

        // The permission tips screen opens while the IS_SHOW_PERMISSION_TIPS flag is true (true
        // when unset) and the privacy features are not hidden.
        if ((boolean)SharedPreferencesTool.getObj(getApplicationContext(), "IS_SHOW_PERMISSION_TIPS", true) && !PrivacyGuideHelper.needHidePrivacyFeature()) {
            navigate(PermissionTipsActivity.class);
        }

    }

    private void onBottomTabChange(int position) {

        // Every tab is reset to its normal icon and colour first, so only the selected one ends up
        // highlighted.
        iv_conditioner.setImageResource(R.drawable.ac_tab_bar_home);
        iv_scene.setImageResource(R.drawable.ac_tab_bar_scene);
        iv_discover.setImageResource(R.drawable.ac_tab_bar_discover);
        iv_me.setImageResource(R.drawable.ac_tab_bar_me);

        tv_conditioner.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_scene.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_discover.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_me.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));


        // position is a pager index, not a fixed tab, so the icon at that list index decides which
        // tab lights up; for example, with scene hidden and discover disabled the list is home,
        // me, so position 1 highlights me. A position past the end leaves all tabs normal.
        for (int i = 0; i < imageViewList.size(); i++) {
            if (i != position) {
                continue;
            }
            if (imageViewList.get(i).getId() == R.id.iv_conditioner) {
                iv_conditioner.setImageResource(R.drawable.ac_tab_bar_home_on);
                tv_conditioner.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            } else if (imageViewList.get(i).getId() == R.id.iv_scene) {
                iv_scene.setImageResource(R.drawable.ac_tab_bar_scene_on);
                tv_scene.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            } else if (imageViewList.get(i).getId() == R.id.iv_discover) {
                iv_discover.setImageResource(R.drawable.ac_tab_bar_discover_on);
                tv_discover.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            } else if (imageViewList.get(i).getId() == R.id.iv_me) {
                iv_me.setImageResource(R.drawable.ac_tab_bar_me_on);
                tv_me.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            }
            break;
        }

    }

    /**
     * 开发者替换成客户端TabLayout工程点击事件
     * Developers replace it with the client TabLayout project click event
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_conditioner:  // 开发者替换成手机端TabLayout工程Icon和Fragment的id
            case R.id.layout_discover:
            case R.id.layout_me:
            case R.id.layout_scene:
                // The tapped layout is mapped to its icon id, and that icon's index in
                // imageViewList is the page index; a tab missing from the list matches nothing and
                // the page stays put.
                int id = -1;
                //点击事件
                if (v.getId() == R.id.layout_conditioner) {
                    id = R.id.iv_conditioner;
                } else if (v.getId() == R.id.layout_scene) {
                    id = R.id.iv_scene;
                } else if (v.getId() == R.id.layout_discover) {
                    id = R.id.iv_discover;
                } else if (v.getId() == R.id.layout_me) {
                    id = R.id.iv_me;
                }
                // 替换管理
                // Replacement management
                for (int i = 0; i < imageViewList.size(); i++) {
                    if (id != imageViewList.get(i).getId()) {
                        continue;
                    }
                    mViewPager.setCurrentItem(i);
                    break;
                }
                break;
            case R.id.layout_voice:
                startVoiceActivity();
                break;
            default:
                break;
        }
    }

    //启动美聊
    //Start Meiliao
    private void startVoiceActivity() {
        // Does nothing when no user info is loaded; otherwise it sets up the chat SDK with the
        // user id, avatar URL and family id "0", then opens the chat screen.
        if (Content.userInfo != null) {
            UserBean userBean = new UserBean();
            userBean.setUserId(Content.userInfo.getId());
            userBean.setUserPicUrl(Content.userInfo.getProfilePicUrl()); //用户头像地址   //User avatar address

            FamilyBean familyBean = new FamilyBean();
            familyBean.setFamilyId("0"); //家庭id //family id


            MideaMeiSDK.getInstance().setupWithUserInfo(
                    userBean, familyBean, "佛山");

            navigate(ChatActivityNew.class);
        }
    }

    /**
     * Returns true when fine location is not yet granted.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dialog cannot be cancelled; cancel just closes it, while the positive button opens the
     * system permission page through PermissionPageUtils.
     */
    private void showLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setMessage(getString(R.string.location_permission_request_content, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setNegativeButton(
                R.string.location_permission_request_btn_cancel,
                null);
        builder.setPositiveButton(
                R.string.location_permission_request_btn_go,
                (dialog, which) -> {
                    if (permissionPageUtils == null) {
                        permissionPageUtils = new PermissionPageUtils(this);
                    }
                    permissionPageUtils.jumpToPermissionPage();
                    dialog.dismiss();
                });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void jumpToConfigNetPage() {
        // The current SSID is stored as the router SSID unless DeviceConnectUtil's AP check
        // accepts it.
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this))) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        }

        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        // On a 5 GHz network both the shared family SSID and the stored router SSID are cleared
        // before the method chooser opens.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
        navigate(ChooseMethodActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity, unlike the back-key path in onKeyDown, which only moves to the
        // home screen.
        finish();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());

        // The update flag is read again on every resume, so the dot reflects changes made on other
        // screens.
        displayReadPoint(MyApplication.getInstance().isHaveFirmwareUpdateVersion());
    }

    @Override
    public void refresh() {
        super.refresh();
        // Updates the dot, then forwards refresh to each non-null fragment in page order.
        displayReadPoint(MyApplication.getInstance().isHaveFirmwareUpdateVersion());

        if (mFragments != null) {
            for (JBaseFragment fm : mFragments) {
                if (fm != null) {
                    fm.refresh();
                }
            }
        }
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        // Both this broadcast and PollingService.SDK_UPDATE end in refresh; the checks use
        // intent.getAction rather than the action parameter.
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())){              // 小红点状态更新  //Red dot status update
            refresh();
        } else if(PollingService.SDK_UPDATE.equals(intent.getAction())){
            printLog("SDK_UPDATE");
            refresh();
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = super.makeIntentFilter();
        // Extends the inherited filter so the dot-update broadcast reaches handleAction.
        intentFilter.addAction("ACTION_RED_POINT_UPDATE");
        return intentFilter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After request 103, a still-missing location permission shows the settings dialog;
        // otherwise network configuration starts.
        if (requestCode == 103){
            if (checkLocationPermission()) {
                showLocationPermissionDialog();
            } else {
                jumpToConfigNetPage();
            }
        }else if (requestCode == LOCATION_PERMISSION_REQUEST_CODE_2){

            // Acts only when the first page is a MainFragment and results are non-empty; the first
            // result decides between fetching the location and sending message 2000 to the
            // fragment's handler when its weather view exists.
            if (mFragments != null && mFragments.get(0) != null && mFragments.get(0) instanceof MainFragment && grantResults != null && grantResults.length > 0){
                MainFragment mainFragment = (MainFragment) mFragments.get(0);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    mainFragment.getLocation();
                }else {
                    if (mainFragment.weather_window_view != null) {
                        mainFragment.getHandler().sendEmptyMessage(2000);
                    }
                }
            }
        } else if (requestCode == 102){ // 拍照  //take photo
           // Requests 102 and 105 are forwarded to the me page whatever the grant result.
           if (meFragment != null ){
               meFragment.dealTakePhoto();
           }
        } else if (requestCode == 105){ // 扫描二维码  //QR code
            if (meFragment != null ){
                meFragment.dealScan();
            }
        }
    }

    /**
     * <pre>
     *     查询隐私政策版本 （发送请求数据给后台）
     * </pre>
     */
    public void getPrivacyQueryAgree() {
        /**
         *
         * <pre>
         * 从服务器返回的“privacyVersion”隐私更新版本号.
         * 本地隐私更新版本号，默认为0;
         * The returned "privacyVersion" privacy update version number from the server.
         * The local privacy update version number, the default is 0;
         * </pre>
         *
         */
        if (PrivacyGuideHelper.needHidePrivacyFeature()) {
            return;
        }
        CassetteLogic.queryPrivacyAgree(HomeActivity.this, new ResponseHandler() {

            @Override
            public void DataReceive(String result) {
                // Any failure, such as unparseable JSON, a missing privacyVersion or a non-numeric
                // stored value, is only logged and the stored version stays as it was; on an empty
                // stored value the dialog may already be showing by then.
                try {
                    ResultModel rm = JSON.parseObject(result, ResultModel.class);
                    String str = rm.getResult();
                    String mVersion = SharedPreferencesTool.get(MyApplication.getInstance().getApplicationContext(), "PRIVACY_VERSION");
                    double version = 0;
                    // If no version is stored, the dialog always shows and the server version is
                    // saved. For example, with a stored "1.0": a server value of 2.0
                    // shows the dialog and saves "2.0", while a server value of 0.5 shows nothing
                    // but still saves "0.5".
                    if (TextUtils.isEmpty(mVersion)) {
                        showPrivacyPolicyDialog();
                        version = new JSONObject(str).getDouble("privacyVersion");
                    } else {
                        double v = Double.parseDouble(mVersion);
                        JSONObject mObject = new JSONObject(str);
                        version = mObject.getDouble("privacyVersion");
                        if (version > v) {
                            showPrivacyPolicyDialog();
                        }
                    }
                    // Saved as the double's string form, so a server value of 2 is stored as
                    // "2.0".
                    SharedPreferencesTool.put(MyApplication.getInstance().getApplicationContext(), "PRIVACY_VERSION", "" + version);
                } catch (Exception e) {
                    Log.e("zxh", e.toString());
                }

            }
        });
    }

    /**
     * <pre>
     * 显示 隐私协议更新弹出框.
     * Show the pop-up window for privacy agreement update.
     * </pre>
     */
    private void showPrivacyPolicyDialog() {
        // Neither choice can be skipped, since the dialog is not cancellable. Agree reports
        // consent and disagree logs out, and both then post event 10016.
        PrivacyPolicyDialog.Builder builder = new PrivacyPolicyDialog.Builder(this);
        builder.setAgree_btnClickListener(v -> {
            updatePrivacyAgree(true);
            EventBus.getDefault().post(new MessageEvent(10016));
        });
        builder.setDisagree_btnClickListener(v -> {
            LoginActivity.logout(HomeActivity.this);
            EventBus.getDefault().post(new MessageEvent(10016));
        });
        PrivacyPolicyDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     *
     * <pre>
     * 隐私协议更新日志   (同意更新日志上传服务器)
     * Privacy agreement update log (Agreed update log upload server)
     * </pre>
     * @param accept 是否接受 true是 Whether to accept true yes
     */
    private void updatePrivacyAgree(boolean accept) {
        // showLoad is paired with hideLoad in both the success and error callbacks, so the loading
        // state ends either way.
        showLoad();
        // Sends the version stored by getPrivacyQueryAgree, so the consent refers to the version
        // last received from the server.
        String mVersion = SharedPreferencesTool.get(MyApplication.getInstance().getApplicationContext(), "PRIVACY_VERSION");
        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        // Builds a description of the form "app name, app id, version name, model SDK build
        // display" to go with the consent record.
        String userInfo = AppUtil.getAppName(getApplicationContext())
                + ", " + Constant.APPID
                + ", " + AppUtil.getVersionName(getApplicationContext())
                + ", " + Build.MODEL
                + " " + Build.VERSION.SDK_INT
                + " " + Build.DISPLAY;

        GDPR mGdpr = new GDPR();
        // Consent is sent as "1" and refusal as "2"; the only caller in this class passes true.
        mGdpr.setIsAgree(accept ? "1" : "2");
        mGdpr.setAppId(Constant.APPID);
        mGdpr.setUserName(userLogin);
        mGdpr.setUserInfo(userInfo);
        mGdpr.setPrivacyVersion(mVersion);
        setUrl("/privacy/insertAgree");
        RequestUtils.request("/privacy/insertAgree", mGdpr, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                hideLoad();
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                hideLoad();

            }
        });
    }

}
