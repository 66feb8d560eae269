/*
 * Fragment-based counterpart of JBaseActivity with the same callback routing. onComplete parses a
 * Bundle's 'data' entry into a ResultModel for onSucceed and passes byte arrays to onCmdComplete.
 * UIHandler forwards messages to handleMsg. It declares no onCreate, so the initBar, initView and
 * loadData hooks run only if something else calls them. Logging goes through Log.i, and SDK errors
 * are shown as toasts.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.ac.oversea.common.IBaseAction;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Iterator;

public class JBaseFragmentActivity extends BaseFragmentActivity implements
		MSmartDataCallback, HttpCallBack, IBaseAction {
	
	/**
	 * Set with setUrl before a request, so that onComplete can name the request in its onSucceed
	 * call.
	 */
	String url;
	public Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	
	@Override
	public void refresh() {
		
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(int resId) {
		// Shows the resource text directly instead of going through an inherited helper.
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void postShowToast(String text) {
		
	}

	@Override
	public void postShowToast(int resId) {
		
	}

	@Override
	public void printLog(String msg) {
		printLog("JUNE", msg);
	}

	@Override
	public void printLog(String tag, String msg) {
		// Logs at info level, so every printLog call here reaches logcat, under the tag 'JUNE' for
		// the one-argument form.
		Log.i(tag, msg);
	}

	@Override
	public void onError(String url, Exception e) {
		
	}

	@Override
	public void onFailure(String url, ResultModel rm) {
		
	}

	@Override
	public void onError(MSmartErrorMessage errorMessage) {
		// Shows the text for the main error code, not the sub-code, and leaves any loading
		// indicator as it is.
		showToast(StringUtils.errorCodeToString(errorMessage.getErrorCode()));
		printLog("onError(MSmartErrorMessage mSmartErrorMessage)");
	}

	@Override
	public void onSucceed(String url, ResultModel resultModel) {
		printLog("onSucceed(String url, ResultModel resultModel)");
	}

	@Override
	public void onComplete(Object result) {
		printLog("onComplete(Object o)");
		// Null results and types other than Bundle or byte[] are ignored.
		if (result != null) {
			if (result instanceof Bundle) {
				Bundle bundle = (Bundle) result;
				Iterator<String> iterator = bundle.keySet().iterator();
				String str;
				while (iterator.hasNext()) {
					str = iterator.next();
					printLog("Key=" + str + ", content=" + bundle.getString(str));
				}
				if (bundle.containsKey("data")) {
					ResultModel rm = JSON.parseObject(bundle.getString("data"), ResultModel.class);
					onSucceed(getUrl(), rm);
				}
			} else if (result instanceof byte[]) {
				onCmdComplete((byte[])result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void initBar() {
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void loadData() {
		
	}
	
	public void onCmdComplete(byte[] bytes) {
		printLog("onCmdComplete(byte[] bytes)");
	}
	
	AlertDialog mAlertDialog;
	/**
	 * Synchronized; builds one dialog on the first call, and later calls only update its message
	 * before showing it again.
	 */
	public synchronized void showAlertDialog(Context context, int resId) {
		String msg = getResources().getString(resId);
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(context)
						.setMessage(msg)
						.setPositiveButton("OK", mDialogListener)
						.create();
			mAlertDialog.show();
		} else {
			mAlertDialog.setMessage(msg);
			mAlertDialog.show();
		}
	}
	
	private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// OK cancels the shared dialog; the neutral and negative cases do nothing.
				mAlertDialog.cancel();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void handleMsg(Message msg) {}

}
