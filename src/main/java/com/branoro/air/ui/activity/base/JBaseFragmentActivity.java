/*
 * Fragment-activity counterpart of the plain base activity, with the same onComplete routing (a
 * Bundle "data" entry becomes a ResultModel for onSucceed, a byte array goes to onCmdComplete),
 * the same reusable dialog, URL field and UIHandler forwarding. Unlike it, printLog passes
 * messages to L.i, onError only logs without a toast, onClick is an empty view-click handler, and
 * no onCreate override invokes loadData, initBar or initView.
 */
package com.branoro.air.ui.activity.base;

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
import com.branoro.ac.oversea.common.IBaseAction;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class JBaseFragmentActivity extends BaseFragmentActivity implements MSmartDataCallback, IBaseAction {

    /**
     * Stored by setUrl before a request and handed to onSucceed by onComplete; only the latest
     * value is kept.
     */
    String url;
    AlertDialog mAlertDialog;
    /**
     * Bound to the looper of the constructing thread; each message is forwarded to handleMsg.
     */
    public Handler UIHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public void handleMsg(Message msg){}

    @Override
    public void initView() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void initBar() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msgId) {
        toast(msgId);
    }

    @Override
    public void postShowToast(final String msg) {
        // The lambdas let either toast variant be called off the UI thread.
        runOnUiThread(() -> showToast(msg));
    }

    @Override
    public void postShowToast(final int msgId) {
        runOnUiThread(() -> showToast(msgId));
    }

    @Override
    public void printLog(String msg) {
        // Uses one fixed tag for every single-argument log call.
        printLog("JUNE", msg);
    }

    @Override
    public void printLog(String tag, String msg) {
        L.i(tag,msg);
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // Only logs, so subclasses that should show the error to the user must override this.
        printLog("JBaseFragmentActivity onError ErrorCode=" + errorMessage.getErrorCode());
        printLog("JBaseFragmentActivity onError SubErrorCode=" + errorMessage.getSubErrorCode());
        printLog("JBaseFragmentActivity onError ErrorMessage="+errorMessage.getErrorMessage());
    }

    public void onSucceed(String requestUrl, ResultModel resultModel) {
        printLog("onSucceed(String url, ResultModel resultModel)");
    }

    @Override
    public void onComplete(Object result) {
        printLog("onComplete(Object o)");
        // Null results and types other than Bundle or byte[] are ignored.
        if (result != null) {
            if (result instanceof Bundle) {
                Bundle bundle = (Bundle) result;
                for (String key : bundle.keySet()) {
                    printLog("Key=" + key + ", content=" + bundle.getString(key));
                }

                // Only a Bundle holding "data" triggers onSucceed; others are just logged key by
                // key.
                if (bundle.containsKey("data")) {
                    ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                    onSucceed(getUrl(), resultModel);
                }
            } else if (result instanceof byte[]) {
                onCmdComplete((byte[]) result);
            }
        }
    }
    public void onCmdComplete(byte[] cmds){
        printLog("onCmdComplete(byte[] bytes)");
    }

    /**
     * The dialog is built once with the first context; later calls only replace its message.
     */
    public synchronized void showAlertDialog(Context context, int msgId){
        String msg = getResources().getString(msgId);
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton("OK", mDialogListener).create();
        } else {
            mAlertDialog.setMessage(msg);
        }

        mAlertDialog.show();
    }

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Cancelling keeps the single dialog instance reusable for the next message.
                mAlertDialog.cancel();
            }
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Empty, so subclasses that register this activity as a click listener must override it.
     */
    @Override
    public void onClick(View v) {

    }

}
