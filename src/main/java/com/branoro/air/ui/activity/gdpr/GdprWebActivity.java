/*
 * Shows the privacy terms page in a WebView and records whether the user accepts or rejects it.
 * loadData asks the privacy service for the page address, stores it in web_url and sends message
 * 0, whose handling calls loadUrl. initWeb also calls loadUrl at its end, and loadUrl only loads
 * once both the address and the configured view exist. The login extra picks the path. A logged-in
 * user's choice is sent to the server and settled in onSucceed or onError. Otherwise the choice
 * goes back to the caller as an activity result.
 */
package com.branoro.air.ui.activity.gdpr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.GDPRURL;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.LanguageUtils;
import com.example.mideaoem.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class GdprWebActivity extends JBaseActivity {
    /**
     * Intent extra: true means the choice is sent to the server, false means it is returned as an
     * activity result.
     */
    public static final String HAS_LOGIN_KEY = "has_login";
    public static final String HAS_ACCEPT_KEY = "has_accept";
    /**
     * Result extra used when not logged in: true for accept, false for reject.
     */
    public static final String HAS_SELECT_KEY = "has_select";

    private WebView mWebView;
    private View mBtnParent;
    /**
     * Read from the intent in loadData only when the network is connected; offline, both stay
     * false, so the buttons take the activity-result path.
     */
    private boolean mHasLogin = false, mHasAccept = false;
    /**
     * web_url stays empty until the server response supplies the page address, which keeps loadUrl
     * from loading anything earlier.
     */
    private String web_url = "", gdpr_url = "http://privacy.vendor.example:28700/privacy/getPage";
    /**
     * isWebViewInit turns true only at the end of initWeb; isShowBtn comes from the "isShowBtn"
     * extra and defaults to true.
     */
    private boolean isWebViewInit = false, isShowBtn = true;


    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Message 0 is sent by the loadData response after web_url has been set.
        if (msg.what == 0){
            loadUrl();
        }
    }


    private void loadUrl(){
        // Trace: if the response arrives before initView, this finds isWebViewInit false and does
        // nothing, and the call at the end of initWeb loads the page; if initView runs first, that
        // call finds web_url empty and the later message loads it.
        if (mWebView != null && StringUtils.isNotEmpty(web_url) && isWebViewInit) {
            mWebView.loadUrl(web_url);
            printLog(web_url);
        }
    }


    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.TermsandPrivacy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_reject_privacy).setOnClickListener(this);
        findViewById(R.id.btn_accept_privacy).setOnClickListener(this);
        mBtnParent = findViewById(R.id.btn_parent);
        mWebView = findViewById(R.id.web);
        // When false the buttons are hidden, and the page callbacks below never show them again.
        isShowBtn = getIntent().getBooleanExtra("isShowBtn", true);
        if (!isShowBtn){
            mBtnParent.setVisibility(View.GONE);
        }
        initWeb();
    }

    private void initWeb() {
        if (mWebView != null) {
            WebSettings webSetting = mWebView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            // 使用宽视口
            webSetting.setUseWideViewPort(true);
            // 缩放至屏幕大小
            webSetting.setLoadWithOverviewMode(true);
            // 支持变焦，默认值是true。
            webSetting.setSupportZoom(true);
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            webSetting.setBuiltInZoomControls(true);
            // 隐藏原生的缩放控件。
            webSetting.setDisplayZoomControls(false);
            //设置缓存模式
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // 设置是否允许在 WebView 使用File协议
            webSetting.setAllowFileAccess(true);
            //设置可以自动打开窗口
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置是否自动加载Images
            webSetting.setLoadsImagesAutomatically(true);
            webSetting.setDefaultTextEncodingName("utf-8");
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The buttons belong to the first page only: once the view has history they
                    // are hidden, and back on the first page they reappear if isShowBtn allows.
                    if (view != null){
                        if (view.canGoBack()){
                            mBtnParent.setVisibility(View.GONE);
                        }else if (isShowBtn) {
                            mBtnParent.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (view != null){
                        if (view.canGoBack()){
                            mBtnParent.setVisibility(View.GONE);
                        }else if (isShowBtn){
                            mBtnParent.setVisibility(View.VISIBLE);
                        }
                    }
                    // Closes the loading indicator that loadData opened with showLoad.
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open inside this WebView; returning true tells the WebView the app has
                    // handled the navigation.
                    view.loadUrl(url);
                    return true;
                }
            });

            //监听页面标题
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page's own title replaces the resource title set in initBar.
                    initTitle(title);
                }
            });
            isWebViewInit = true;
        }

        loadUrl();

    }

    @Override
    public void loadData() {
        // Offline, no request is made and the intent extras are not read.
        if (NetUtils.isConnected(getApplicationContext())) {
            showLoad();
            mHasLogin = getIntent().getBooleanExtra(HAS_LOGIN_KEY, false);
            mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
            Map<String, String> requestMap = new HashMap<>();
            // Both appId and app carry the same application id; lang is the server language code.
            requestMap.put("appId", Constant.APPID);
            requestMap.put("app", Constant.APPID);
            requestMap.put("lang", LanguageUtils.getACServerLan());
            RequestUtils.request(this, gdpr_url, JSON.toJSONString(requestMap), new ResponseIncludeErrorHandler() {
                @Override
                public void onError(String msg) {
                    hideLoad();
                    showToast(msg);
                }

                @Override
                public void DataReceive(String data) {
                    printLog("json=" + data);
                    ResultModel resultModel = JSON.parseObject(data, ResultModel.class);
                    // The response is a ResultModel whose result field is itself JSON holding the
                    // page URL; a missing result or URL leaves web_url empty.
                    if (resultModel != null && StringUtils.isNotEmpty(resultModel.getResult())) {
                        GDPRURL gdprurl = JSON.parseObject(resultModel.getResult(), GDPRURL.class);
                        if (gdprurl != null && StringUtils.isNotEmpty(gdprurl.getUrl())) {
                            web_url = gdprurl.getUrl();
                            getUIHandler().sendEmptyMessage(0);
                        }

                    }
                }
            });
        } else {
            showToast(R.string.network_not_good);
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        // Resolves the application label resource; returns null if the package cannot be found.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 跳转到登录页面
     */
    public void toSignInActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing login activity in the
        // task instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first; on the first page, a logged-in user who has not
        // accepted is sent to sign-in before this screen closes.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (mHasLogin) {
                if (!mHasAccept) {
                    toSignInActivity();
                }
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-left button follows the same rules as onBackPressed.
        if (id == R.id.layout_top_left) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mHasLogin) {
                    if (!mHasAccept) {
                        toSignInActivity();
                    }
                }
                finish();
            }

        } else if (id == R.id.btn_reject_privacy) {
            // Logged in: rejection is sent to the server; otherwise the caller receives false.
            if (mHasLogin) {
                //不同意
                updatePrivacyAgree(false);
            } else {
                Intent intent = new Intent();
                intent.putExtra(HAS_SELECT_KEY, false);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.btn_accept_privacy) {
            // A logged-in user who already accepted just closes the screen without a new request.
            if (mHasLogin) {
                //同意
                if (!mHasAccept) {
                    updatePrivacyAgree(true);
                } else {
                    finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra(HAS_SELECT_KEY, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 更新GDPR信息
     *
     * @param iSagree 是否同意
     */
    private void updatePrivacyAgree(boolean iSagree) {
        // Set before the request so onSucceed knows which choice was sent; onError restores the
        // value from the intent.
        mHasAccept = iSagree;
        showLoad();
        // Reads the stored login name under "userLogin", falling back to "0".
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        // Format: app name, app id and version name separated by commas, then device model, SDK
        // level and build display string separated by spaces.
        String userInfo = AppUtil.getAppName(getApplicationContext()) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(getApplicationContext()) + ", " + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
        GDPR gdpr = new GDPR();
        // Accept is sent as "1" and reject as "2", with a fixed privacy version.
        gdpr.setIsAgree(iSagree ? "1" : "2");
        gdpr.setAppId(Constant.APPID);
        gdpr.setUserName(userName);
        gdpr.setUserInfo(userInfo);
        gdpr.setPrivacyVersion("2.0");
        String gdpr_update_url = "/privacy/insertAgree";
        setUrl(gdpr_update_url);
        // This activity is passed as the callback for the outcome of the request.
        RequestUtils.request(gdpr_update_url, gdpr, this);

    }

    @Override
    public void onSucceed(String requestUrl, ResultModel resultModel) {
        super.onSucceed(requestUrl, resultModel);
        //不同意就退出到登录页面 重新登录
        if (!mHasAccept) {
            LoginActivity.logout(this);
        }
        finish();
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        // The request failed, so the accept state goes back to what the intent said and the screen
        // stays open.
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
        hideLoad();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_terms_and_privacy_gdpr_web;
    }
}
