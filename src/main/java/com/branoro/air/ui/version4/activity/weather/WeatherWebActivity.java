/*
 * Shows a weather web page in a WebView and keeps the page's temperature unit in step with the
 * app. initView registers the activity on the EventBus, reads the "weatherUrl" intent extra, wires
 * the unit layout's callbacks to the loading indicator, then calls initWeb, which configures the
 * WebView and loads that URL. onDestroy unregisters the activity. A MessageEvent with msg 10013
 * makes loadJS call the page's changeDeg function with the global Content.temperatureUnitEnum. The
 * loading indicator is toggled both around page loads and around unit changes.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.air.ui.R;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherWebActivity extends JBaseActivity {

    /**
     * Assigned in initView and dereferenced without a null check by loadJS and initWeb's loads.
     */
    private WebView mWebView;
    private WeatherUnitLayout weather_unit_layout;
    /**
     * Read once in initView and passed to loadUrl at the end of initWeb.
     */
    private String weatherUrl;

    @Override
    public void initBar() {
        initTitle(R.string.weather);
        initTopLeft(true, R.drawable.icon_back);
    }

    /**
     * Delivered on the main thread because WebView methods must run on the UI thread. Any msg
     * other than 10013 falls through the switch and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) return;
        switch (event.msg) {
            // 温度单位变更
            case 10013:
                // The unit's toString is wrapped in single quotes, so the page receives it as a
                // JavaScript string argument.
                loadJS("javascript:changeDeg('"+ Content.temperatureUnitEnum.toString()+"')");
                break;
        }
    }

    /**
     * For SDK_INT below 18 the "javascript:" URL is run through loadUrl. Otherwise
     * evaluateJavascript runs it, and the empty callback discards whatever the script returns.
     */
    private void loadJS(String js) {
        if (Build.VERSION.SDK_INT < 18) {
            mWebView.loadUrl(js);
        } else {
            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {}
            });
        }
    }

    @Override
    public void initView() {
        // Registration comes first and is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        weatherUrl = getIntent().getStringExtra("weatherUrl");
        mWebView = findViewById(R.id.web_view);
        weather_unit_layout = findViewById(R.id.weather_unit_layout);
        // onSuccess and onFail both call hideLoad, so the indicator shown by onStart is cleared
        // whether the unit change works or fails.
        weather_unit_layout.setOnSetWeatherTemperatureUnit(new WeatherNetworkHelper.OnSetWeatherTemperatureUnit() {
            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onSuccess() {
                hideLoad();
            }

            @Override
            public void onFail() {
                hideLoad();
            }
        });
        // Must come after the lines above, because initWeb reads mWebView and weatherUrl.
        initWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initWeb() {
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            //启用数据库
            webSettings.setDatabaseEnabled(true);
            //保存网页表单密码
            webSettings.setSavePassword(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //顯示的內容是原始網頁的25%
            mWebView.setInitialScale(25);
            //支持js
            webSettings.setJavaScriptEnabled(true);
            //使用寬視口
            webSettings.setUseWideViewPort(true);
            //以總覽模式載入頁面
            webSettings.setLoadWithOverviewMode(true);

            // 是否可以縮放
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            //支持访问文件
            webSettings.setAllowFileAccess(true);
            //是否允许通过javascript打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            //設置文字編碼
            webSettings.setDefaultTextEncodingName("utf-8");
            //開啟本地DOM存儲空間功能
            webSettings.setDomStorageEnabled(true);
            // The limit is 8 * 1024 * 1024 = 8,388,608 bytes, kept under the application's cache
            // directory.
            webSettings.setAppCacheMaxSize(8*1024*1024);
            String dir = this.getApplicationContext().getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(dir);
            webSettings.setAppCacheEnabled(true);
            //不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // onPageStarted and onPageFinished bracket each page load with showLoad and hideLoad.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                   showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                   hideLoad();
                }

                // Loading the URL in the same view and returning true keeps each navigated link
                // inside this WebView instead of handing it to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // Only the default WebViewClient handling runs, which cancels the load on an SSL
                // error.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
            mWebView.loadUrl(weatherUrl);
        }
    }

    /**
     * Left empty: all loading starts from initView through initWeb.
     */
    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_weather_web;
    }
}
