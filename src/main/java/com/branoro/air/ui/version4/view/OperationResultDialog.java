/*
 * Shows a bottom-anchored dialog that lists per-device operation results in two sections,
 * succeeded and failed. Builder.create inflates the layout, sizes the window to full width at the
 * bottom of the screen and binds the views, so setDeviceModelList, which fills the lists, needs a
 * dialog made this way. That method names each result from the application's device list, splits
 * results by error code and drops entries left without a name. Each show first sets the content
 * height to two thirds of the display.
 */
package com.branoro.air.ui.version4.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.version4.adapter.OperationListAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationResultDialog extends Dialog {

    private MyListView lv_fail;

    public List<DeviceModel> getDeviceModelList() {
        return deviceModelList;
    }

    /**
     * The given list is kept, and the applianceName of each matched entry is overwritten in place.
     */
    public void setDeviceModelList(List<DeviceModel> deviceModelList) {
        this.deviceModelList = deviceModelList;

        List<DeviceModel> deviceModels_fail = new ArrayList<>();
        List<DeviceModel> deviceModels_success = new ArrayList<>();
        if (deviceModelList != null && !deviceModelList.isEmpty()) {
            for (int i = 0; i < deviceModelList.size(); i++) {
                // Linear search of the application's device list for the first device whose id
                // equals applianceId; with no match the entry keeps the name it already had.
                // applianceId must be non-null, since equals is called on it.
                for (int j = 0; j < MyApplication.getInstance().getDeviceList().size(); j++) {
                    if (deviceModelList.get(i).applianceId.equals(MyApplication.getInstance().getDeviceList().get(j).getDeviceId())) {

                        deviceModelList.get(i).applianceName = MyApplication.getInstance().getDeviceList().get(j).getName();
                        break;
                    }
                }

                //错误码 0 代表成功
                if (deviceModelList.get(i).errorCode.equals("0") || deviceModelList.get(i).errorCode.equals("5050")) {
                    // Error codes "0" and "5050" count as success and any other code as failure; a
                    // null errorCode throws.
                    deviceModels_success.add(deviceModelList.get(i));
                } else {
                    deviceModels_fail.add(deviceModelList.get(i));
                }
            }
        }
        // Iterator.remove drops entries with a null or empty name during iteration, which removing
        // through the list itself would not allow.
        Iterator<DeviceModel> successIterator = deviceModels_success.iterator();
        while (successIterator.hasNext()) {
            if (TextUtils.isEmpty(successIterator.next().applianceName)) {
                successIterator.remove();
            }
        }
        Iterator<DeviceModel> failIterator = deviceModels_fail.iterator();
        while (failIterator.hasNext()) {
            if (TextUtils.isEmpty(failIterator.next().applianceName)) {
                failIterator.remove();
            }
        }
        OperationListAdapter failRingAdpater = new OperationListAdapter(mContext, deviceModels_fail, false);
        OperationListAdapter successRingAdpater = new OperationListAdapter(mContext, deviceModels_success, true);
        lv_fail.setAdapter(failRingAdpater);
        lv_success.setAdapter(successRingAdpater);
        // An empty section has its list and title hidden; the success section is checked first.
        if (deviceModels_success.size() == 0) {
            lv_success.setVisibility(View.GONE);
            tv_success_title.setVisibility(View.GONE);
        }else if (deviceModels_fail.size() == 0) {
            lv_fail.setVisibility(View.GONE);
            tv_fail_title.setVisibility(View.GONE);
        }
    }

    public OperationResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    private LinearLayout ll_root;
    private TextView tv_next;
    private Context mContext;
    private View mRootLayout;
    private List<DeviceModel> deviceModelList;
    private TextView tv_success_title;
    private TextView tv_fail_title;

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public OperationResultDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final OperationResultDialog dialog = new OperationResultDialog(mContext,
                    R.style.ConfigNetDialogStyle);
            // Inflated without a parent, so the layout params come from addContentView: full
            // width, content height.
            View layout = inflater.inflate(R.layout.dialog_operation_result, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Zero decor padding together with a MATCH_PARENT window width lets the dialog span
            // the whole screen width.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            // The inflated root is kept for setViewHeight.
            dialog.setRootLayout(layout);
            // init must run after addContentView, because findViewById in initView searches the
            // content just added.
            dialog.init();
            return dialog;
        }
    }

    private void init() {
        loadData();
        initBar();
        initView();
    }

    private void loadData() {
    }

    private void initBar() {
    }

    private void initView() {
        lv_fail = findViewById(R.id.lv_fail);
        lv_success = findViewById(R.id.lv_success);
        tv_success_title = findViewById(R.id.tv_success_title);
        tv_fail_title = findViewById(R.id.tv_fail_title);
        tv_next = findViewById(R.id.tv_next);
        // The next button only dismisses the dialog.
        tv_next.setOnClickListener(v->{
            dismiss();
        });
    }
    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    public void setViewHeight() {
        // Does nothing when no root layout was stored, as for a dialog not built through Builder.
        if (mRootLayout != null && getContext() != null) {
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

            ViewGroup.LayoutParams params = mRootLayout.getLayoutParams();
            // Two thirds of the display height in pixels, for example 1280 for 1920. The cast
            // needs the root's params to be FrameLayout.LayoutParams; any other type throws
            // ClassCastException.
            int height = display.getHeight()*2/3;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            layoutParams.height = height;
            mRootLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void show() {
        setViewHeight();
        super.show();
    }

    private OnConfirmClickListener onConfirmClickListener;
    private MyListView lv_success;


    public interface OnConfirmClickListener{
        void onConfirmClick();
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }
}
