/*
 * Base activity that routes lifecycle hooks and SDK and HTTP callbacks into methods that
 * subclasses override. onCreate calls loadData, initBar and initView in that order, and all three
 * are empty here. onComplete turns a Bundle holding a 'data' key into a ResultModel, which it
 * passes to onSucceed together with the url stored through setUrl. A byte array goes to
 * onCmdComplete instead. UIHandler forwards every message to handleMsg, and showAlertDialog reuses
 * a single dialog.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.ac.oversea.common.IBaseAction;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Iterator;

public class JBaseActivity extends BaseActivity implements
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
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
		initBar();
		initView();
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

	@Override
	public void refresh() {
		
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(int resId) {
		// Delegates to the inherited toast method.
		toast(resId);
	}

	@Override
	public void postShowToast(String text) {
		
	}

	@Override
	public void postShowToast(int resId) {
		
	}

	@Override
	public void printLog(String msg) {
		// Uses the fixed tag 'JUNE'; the two-argument version is empty here, so nothing is logged
		// unless a subclass overrides it.
		printLog("JUNE", msg);
	}

	@Override
	public void printLog(String tag, String msg) {
		
	}

	@Override
	public void onError(String url, Exception e) {
		
	}

	@Override
	public void onFailure(String url, ResultModel rm) {
		
	}

	@Override
	public void onError(MSmartErrorMessage errorMessage) {
		// Hides the loading indicator, so a failed SDK call does not leave it showing.
		hideLoad();
		printLog("onError(MSmartErrorMessage mSmartErrorMessage)");
		printLog("onError" + errorMessage.getErrorCode());
	}

	public void printLog(MSmartErrorMessage mSmartErrorMessage) {
		
	}

	@Override
	public void onSucceed(String url, ResultModel resultModel) {
		printLog("onSucceed(String url, ResultModel resultModel)");
	}

	@Override
	public void onComplete(Object result) {
		printLog("onComplete(Object o)");
		// Null results and other result types are ignored. Every Bundle entry is logged through
		// getString before the 'data' entry is parsed with fastjson.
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

	public void onCmdComplete(byte[] bytes) {
		printLog("onCmdComplete(byte[] bytes)");
	}
	
	AlertDialog mAlertDialog;
	/**
	 * Synchronized and reuses mAlertDialog: the first call builds it with the given context and an
	 * OK button, and later calls only change the message and show it again.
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
				// Only the positive button does anything; it cancels the shared dialog so that a
				// later showAlertDialog call can show it again.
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

	public void setText(TextView tv, int id) {
		// From API 24 (N), Html.fromHtml takes a mode flag; older releases use the one-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			tv.setText(Html.fromHtml(getString(id), Html.FROM_HTML_MODE_LEGACY));
		} else {
			tv.setText(Html.fromHtml(getString(id)));
		}
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the package lookup throws.
	 */
	public int getVersionCode() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
