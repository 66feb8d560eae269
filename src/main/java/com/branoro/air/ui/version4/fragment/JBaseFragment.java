/*
 * A base fragment that other screens build on. It reads up to three string arguments and sets up
 * loading dialogs in onCreate. It also handles results from the device SDK. newInstance packs the
 * strings into a Bundle, onCreate copies them into mParam1..mParam3, and then initDialog builds
 * both dialogs. onComplete sends a JSON "data" payload to onSucceed, together with the url last
 * given to setUrl, and sends raw byte replies to onCmdComplete. onError shows a translated toast
 * and logs the error. The empty hooks (initView, refresh, loadData, onClick, handleMsg and others)
 * are meant to be overridden by subclasses.
 */
package com.branoro.air.ui.version4.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.action.IBaseAction;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class JBaseFragment extends Fragment implements MSmartDataCallback, IBaseAction {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    public String mParam1;
    public String mParam2;
    public String mParam3;
    private ProgressDialog mInitDialog;
    private Dialog mLoadingDialog;
    private View mRootView;
    String url;
    /**
     * The Handler is created without a Looper, so it binds to the looper of the thread that
     * constructs the fragment. Every message it receives is passed to handleMsg.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    /**
     * The base version only reads msg.what and does nothing with it. Subclasses override this to
     * react to messages sent through getHandler().
     */
    public void handleMsg(Message msg){
        int what = msg.what;
    }

    private View.OnClickListener mOnClickListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public JBaseFragment() {
    }
    /**
     * This overload stores only the first two keys. After onCreate, mParam3 keeps whatever value
     * it already had, because the containsKey check for ARG_PARAM3 fails.
     */
    public static JBaseFragment newInstance(String param1, String param2) {
        JBaseFragment fragment = new JBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static JBaseFragment newInstance(String param1, String param2, String param3) {
        JBaseFragment fragment = new JBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is copied only if present, so a field set earlier through a setter survives
        // when its key is missing. Any exception is swallowed and leaves the fields that were
        // already read.
        if (getArguments() != null) {
            try {
                if (getArguments().containsKey(ARG_PARAM1)) {
                    mParam1 = getArguments().getString(ARG_PARAM1);
                }
                if (getArguments().containsKey(ARG_PARAM2)) {
                    mParam2 = getArguments().getString(ARG_PARAM2);
                }
                if (getArguments().containsKey(ARG_PARAM3)) {
                    mParam3 = getArguments().getString(ARG_PARAM3);
                }
            }
            catch (Exception e){

            }
        }
        // initDialog needs getContext() and getResources(), which are available here because
        // onCreate runs after the fragment is attached.
        initDialog();
    }

    /**
     * The application context is used, so the toast can still appear when the fragment has no
     * context. The toast is skipped only when that context is null.
     */
    public void showToast(String msg){
        if(MyApplication.getInstance().getApplicationContext() != null){
            Toast.makeText(MyApplication.getInstance().getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getString(res) needs an attached fragment, so when getContext() is null nothing is shown.
     */
    public void showToast(int res){
        if(getContext() != null){
            showToast(getString(res));
        }
    }

    /**
     * This posts to the UI thread, so SDK callback threads can call it. getActivity() must be
     * non-null, meaning the fragment must still be attached.
     */
    public void postShowToast(String msg){
        getActivity().runOnUiThread(()-> showToast(msg));
    }

    public void postShowToast(int msgid){
        final int str = msgid;
        getActivity().runOnUiThread(()-> showToast(str));
    }


    public void printLog(String msg){

        printLog("JUNE", msg);
    }

    public void printLog(String tag,String msg){
        L.i(tag, msg);
    }

    /**
     * Both dialogs use the same "Loading" text. Only mLoadingDialog is shown by showLoadDialog,
     * and mInitDialog is reached only through getInitDialog().
     */
    protected void initDialog() {
        String dialog_title = getResources().getString(R.string.Loading);
        mInitDialog = new ProgressDialog(getContext());
        mInitDialog.setMessage(dialog_title);
        mInitDialog.setCanceledOnTouchOutside(false);




        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with no parent. Its inner dialog_view LinearLayout, not the
        // inflated root, becomes the dialog's content.
        View view = inflater.inflate(R.layout.myloadingdialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        TextView msg = (TextView) view.findViewById(R.id.loadingmsg);
        msg.setText(dialog_title);

        mLoadingDialog = new Dialog(getContext(), R.style.my_loading_dialog);
        mLoadingDialog.setCanceledOnTouchOutside(false);

        // A tap outside the dialog does not close it, but the back key can.
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));//设置布局
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is not stored in mRootView. getRtView() returns only what setRtView()
        // was given.
        View rootView = inflater.inflate(R.layout.fragment_base, container, false);

        return rootView;
    }

    /**
     * The Intent is built from the hosting activity, so the fragment must be attached.
     */
    public void navigate(Class clazz){
        Intent intent = new Intent(getActivity(), clazz);
        navigate(intent);
    }

    public void navigate(Intent intent){
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }





    /**
     * The isShowing check makes repeated calls harmless. Any exception from show() is printed and
     * ignored.
     */
    public void showLoadDialog() {
        try {
            if (getLoadingDialog() != null && !getLoadingDialog().isShowing()) {
                getLoadingDialog().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * This mirrors showLoadDialog: it dismisses only a dialog that is showing, so calling it twice
     * is harmless.
     */
    public void dismissLoadDialog() {
        try {
            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String param1) {
        this.mParam1 = param1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String param2) {
        this.mParam2 = param2;
    }

    public String getParam3() {
        return mParam3;
    }

    public void setParam3(String param3) {
        this.mParam3 = param3;
    }

    public ProgressDialog getInitDialog() {
        return mInitDialog;
    }

    public void setInitDialog(ProgressDialog initDialog) {
        this.mInitDialog = initDialog;
    }

    public Dialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public void setLoadingDialog(Dialog loadingDialog) {
        this.mLoadingDialog = loadingDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initBar() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadData() {

    }

    public View getRtView() {
        return mRootView;
    }

    public void setRtView(View rtView) {
        this.mRootView = rtView;
    }

    @Override
    public void onClick(View v) {

    }

    public Handler getHandler() {
        return UIHandler;
    }

    /**
     * After a replacement, messages sent through getHandler() go to the new handler instead of
     * handleMsg.
     */
    public void setHandler(Handler handler) {
        this.UIHandler = handler;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        int errorcode = errorMessage.getErrorCode();

        // No toast for error codes 8196 and 8195
        if(8196 != errorcode && 8195 != errorcode) {
            showToast(StringUtils.errorCodeToString(errorMessage.getErrorCode()));
        }

        // These logs are written whether or not the toast was suppressed.
        printLog("JBaseFragment onError ErrorCode=" + errorMessage.getErrorCode());
        printLog("JBaseFragment onError SubErrorCode=" + errorMessage.getSubErrorCode());
        printLog("JBaseFragment onError ErrorMessage=" + errorMessage.getErrorMessage());
    }

    @Override
    public void onComplete(Object deviceGlobalId) {
        printLog("onComplete(Object o)");
        if(deviceGlobalId == null)
            return;
        if (deviceGlobalId instanceof Bundle){
            Bundle bundle = (Bundle) deviceGlobalId;
            for (String key : bundle.keySet()){
                // Bundle.getString returns null for values that are not strings, so those keys are
                // logged with content=null.
                printLog("Key=" + key + ", content=" + bundle.getString(key));
            }

            if (bundle.containsKey("data")){
                String data = bundle.getString("data");
                ResultModel mResultModel = JSON.parseObject(data, ResultModel.class);
                // The parsed model is passed on as-is; the url comes from the field, not from the
                // Bundle.
                onSucceed(getUrl(),mResultModel);
            }
        }
        else if (deviceGlobalId instanceof byte[]){
            onCmdComplete((byte[]) deviceGlobalId);
        }

    }

    /**
     * The base version only logs. Subclasses override it to act on the result for a given request
     * path.
     */
    public void onSucceed(String urlPath, ResultModel resultModel) {
        printLog("onSucceed(String url=" + urlPath + ", ResultModel resultModel=" + resultModel.toString() + ")");
    }

    /**
     * The base version only logs. Subclasses override it to decode the raw command reply from the
     * device.
     */
    public void onCmdComplete(byte[] mbyte) {
        printLog("onCmdComplete(byte[] bytes)");

    }

    public void updateView() {

    }

    public void hideWindow(){

    }

    public void printLog(MSmartErrorMessage errormsg){

    }

    /**
     * This value is set by setUrl and is the path passed to onSucceed when a Bundle result
     * arrives.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
