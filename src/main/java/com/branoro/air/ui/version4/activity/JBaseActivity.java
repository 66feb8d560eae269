/*
 * All hooks are empty by default, so a subclass overrides only what it needs. printLog with a tag
 * does nothing, so every log line here is dropped unless a subclass overrides it. Toasts use the
 * application context, and the post variants move them to the UI thread so that background
 * callbacks can call them.
 */
package com.branoro.air.ui.version4.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.version4.action.IBaseAction;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Base for the newer screens: the subclass gives its layout through setLayout, which is set before
 * loadData, initBar and initView run; SDK callbacks are routed to onSucceed and onCmdComplete, and
 * Handler messages to handleMsg.
 */
public abstract class JBaseActivity extends BaseActivity implements MSmartDataCallback, IBaseAction {

    /**
     * Made with the no-argument Handler constructor while the activity is built, so its messages
     * run on that thread's looper, which is the main thread for an activity.
     */
    public Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };
    /**
     * One URL serves the whole screen: onComplete passes whatever is stored when a reply arrives,
     * so a subclass calls setUrl before each request it wants to tell apart in onSucceed.
     */
    String url;

    public abstract int setLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that findViewById works inside the three hooks, and loadData
        // runs before initBar and initView.
        setContentView(setLayout());
        loadData();
        initBar();
        initView();
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        toast(resId);
    }

    @Override
    public void postShowToast(String text) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> showToast(text));
    }

    @Override
    public void postShowToast(int resId) {
        runOnUiThread(() -> showToast(resId));
    }

    @Override
    public void printLog(String content) {
        printLog("JUNE", content);
    }

    @Override
    public void printLog(String tag, String content) {

    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        printLog("JBaseActivity onError ErrorCode=" + errorMessage.getErrorCode());
        printLog("JBaseActivity onError SubErrorCode=" + errorMessage.getSubErrorCode());
        printLog("JBaseActivity onError ErrorMessage=" + errorMessage.getErrorMessage());
    }

    public void onSucceed(String url, ResultModel resultModel) {
        printLog("onSucceed(String url, ResultModel resultModel)");
    }

    /**
     * A Bundle with a "data" key is parsed as a ResultModel for onSucceed; a byte array is a
     * command reply for onCmdComplete.
     */
    @Override
    public void onComplete(Object result) {
        printLog("onComplete(Object o)");
        if (result instanceof Bundle) {
            Bundle bundle = (Bundle) result;
            // A Bundle without "data", and any result that is neither a Bundle nor a byte array,
            // are ignored.
            if (bundle.containsKey("data")) {
                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                onSucceed(getUrl(), resultModel);
            }
        } else if (result instanceof byte[]) {
            onCmdComplete((byte[]) result);
        }
    }

    public void onCmdComplete(byte[] result) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    public void handleMsg(Message msg) {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Handler getHandler() {
        return UIHandler;
    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public void setText(TextView textView, int textId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The string resource holds HTML; from API 24 the flag form is used, while older
            // systems have only the one-argument call.
            textView.setText(Html.fromHtml(getString(textId), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(getString(textId)));
        }
    }
}
