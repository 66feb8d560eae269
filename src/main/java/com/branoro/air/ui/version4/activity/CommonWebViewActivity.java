/*
 * Shows a web page inside an activity. Callers start it through newInstance with a title and a
 * URL, and can also say whether the loading dialog closes on an outside touch. initView reads
 * those extras, applies the title and dialog setting, and then calls initWeb. initWeb configures
 * the WebView and ties page start and finish to showLoad and hideLoad. It keeps link navigation
 * inside the same view, then loads the URL, or closes the activity when the URL is empty.
 */
package com.branoro.air.ui.version4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.air.ui.R;

public class CommonWebViewActivity extends JBaseActivity {
    private WebView mWebView;
    private String str_url, str_title;
    private boolean cancelLoading;

    /**
     * This variant writes no "cancelLoading" extra, so initView reads it as false and the loading
     * dialog stays open on outside touches.
     */
    public static void newInstance(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("str_title", title);
        intent.putExtra("str_url", url);
        context.startActivity(intent);
    }

    /**
     * cancelLoading travels as an extra and later decides whether touching outside the loading
     * dialog dismisses it.
     */
    public static void newInstance(Context context, String title, String url, boolean cancelLoading) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("str_title", title);
        intent.putExtra("str_url", url);
        intent.putExtra("cancelLoading",cancelLoading);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // These keys must match the ones newInstance writes; a missing URL comes back as null,
        // which initWeb treats like an empty string.
        str_url = getIntent().getStringExtra("str_url");
        str_title = getIntent().getStringExtra("str_title");
        cancelLoading = getIntent().getBooleanExtra("cancelLoading",false);
        // A null or empty title leaves the bar title untouched.
        if (!TextUtils.isEmpty(str_title)) {
            initTitle(str_title);
        }
        // mMyLoadingDialog is inherited and may not exist, hence the null check before applying
        // the outside-touch setting.
        if (mMyLoadingDialog != null) mMyLoadingDialog.setCanceledOnTouchOutside(cancelLoading);
        mWebView = (WebView) findViewById(R.id.web_view);
        initWeb();
    }

    @Override
    public void loadData() {

    }

    private void initWeb() {
        // If the layout has no web_view, nothing is configured or loaded and the activity stays
        // open with no page.
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setDatabaseEnabled(true);
            webSettings.setSavePassword(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // The page starts at a 25 percent scale; the wide viewport and overview mode below
            // then fit the page's width to the screen.
            mWebView.setInitialScale(25);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setDomStorageEnabled(true);

            //设置缓存模式
            webSettings.setAppCacheMaxSize(8388608L);
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            //设置可以启动或禁用应用缓存
            webSettings.setAppCacheEnabled(true);
            //LOAD_NO_CACHE:不使用缓存，只从网络获取数据.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 设置Web视图
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // This runs for every page start, including links followed through
                    // shouldOverrideUrlLoading, so the indicator reappears on each navigation
                    // until onPageFinished hides it.
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The URL is loaded into this same view and true is returned, so links are not
                    // handed to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // The page's own title is ignored, so the bar keeps the title passed in the
                    // extras.
                    super.onReceivedTitle(view, title);
                }
            });

            // With a null or empty URL, the user sees a toast and the activity finishes without
            // showing anything.
            if (!TextUtils.isEmpty(str_url)) {
                mWebView.loadUrl(str_url);
            } else {
                showToast("url is empty");
                finish();
            }
        }
    }
}
