/*
 * Base activity that gives subclasses default no-op hooks, toast helpers, a shared alert dialog
 * and the SDK data callback. onCreate calls loadData, initBar and initView in that order, right
 * after super.onCreate, so subclasses override those hooks rather than onCreate. SDK results
 * arrive in onComplete. A Bundle holding "data" is parsed into a ResultModel and passed to
 * onSucceed with the URL last stored by setUrl, and a byte array goes to onCmdComplete. Messages
 * sent to UIHandler are forwarded to handleMsg.
 */
package com.branoro.air.ui.version4.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.activity.base.BaseFragmentActivity;
import com.branoro.ac.oversea.common.IBaseAction;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Set;

public class JBaseFragmentActivity extends BaseFragmentActivity implements MSmartDataCallback, IBaseAction {
    /**
     * Built without a Looper argument, this handler binds to the looper of the thread that
     * constructs the activity.
     */
    public Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };
    AlertDialog mAlertDialog;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData runs before initBar and initView, so it cannot rely on views that those two set
        // up.
        loadData();
        initBar();
        initView();
    }

    /**
     * Only the positive button cancels the dialog; any other button press is ignored here.
     */
    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mAlertDialog.cancel();
            }
        }
    };

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initBar() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showToast(String text) {
        // The toast is built from the application context rather than this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        // toast(resId) is inherited from BaseFragmentActivity.
        toast(resId);
    }

    @Override
    public void postShowToast(String text) {
        // runOnUiThread runs the toast at once when already on the UI thread; otherwise it posts
        // it there, so these variants work from worker threads.
        runOnUiThread(() -> showToast(text));
    }

    @Override
    public void postShowToast(int resId) {
        runOnUiThread(() -> showToast(resId));
    }

    @Override
    public void printLog(String content) {
        // Uses the tag "JUNE"; the two-argument overload is empty here, so nothing is printed
        // unless a subclass overrides it.
        printLog("JUNE", content);

    }

    @Override
    public void printLog(String tag, String content) {

    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // errorMessage is dereferenced directly, so a null argument would throw.
        printLog("JBaseFragmentActivity onError ErrorCode=" + errorMessage.getErrorCode());
        printLog("JBaseFragmentActivity onError SubErrorCode=" + errorMessage.getSubErrorCode());
        printLog("JBaseFragmentActivity onError ErrorMessage=" + errorMessage.getErrorMessage());
    }

    public void onSucceed(String url, ResultModel resultModel) {
        printLog("onSucceed(String url, ResultModel resultModel)");
    }

    /**
     * 当请求成功时回调.
     *
     * @param result 请求结果
     */
    @Override
    public void onComplete(Object result) {
        printLog("onComplete(Object o)");
        // Null results, and results that are neither a Bundle nor a byte array, are ignored.
        if (result != null) {
            if (result instanceof Bundle) {
                Bundle message = (Bundle) result;
                Set<String> key = message.keySet();
                for (String s : key) {
                    // Bundle.getString returns null for keys whose value is not a String, so the
                    // log shows null for those.
                    printLog("Key=" + s + ", content=" + message.getString(s));
                }
                if (message.containsKey("data")) {
                    ResultModel resultModel = JSON.parseObject(message.getString("data"), ResultModel.class);
                    // The URL passed on is whatever setUrl last stored, or null if it was never
                    // called.
                    onSucceed(getUrl(), resultModel);
                }
            } else if (result instanceof byte[]) {
                //命令返回的字节数据
                onCmdComplete((byte[]) result);
            }
        }
    }

    public void onCmdComplete(byte[] result) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    public void handleMsg(Message msg) {

    }


    /**
     * A single dialog is reused. The first call builds it with the given context and the later
     * calls only swap the message, so that first context stays attached.
     */
    public synchronized void showAlertDialog(Context context, int Resource) {
        String message = getResources().getString(Resource);
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", mDialogListener).create();
        } else {
            mAlertDialog.setMessage(message);
        }
        mAlertDialog.show();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getHandler and getUIHandler return the same field, and both setters replace it; a
     * replacement handler calls handleMsg only if it does so itself.
     */
    public Handler getHandler() {
        return UIHandler;
    }

    public void setHandler(Handler handler) {
        this.UIHandler = handler;
    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public void setUIHandler(Handler UIHandler) {
        this.UIHandler = UIHandler;
    }
}
