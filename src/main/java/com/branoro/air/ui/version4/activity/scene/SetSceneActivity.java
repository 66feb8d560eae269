/*
 * Shows the devices chosen on SelectDeviceActivity as cards, lets the user adjust each one through
 * SetDeviceDialog or drop it, and sends a scene-create request with the typed name. The request
 * goes through RequestUtils with this activity as the callback, so onSucceed or onError hides the
 * loading view and shows the outcome. After a successful create, the success dialog's button posts
 * MessageEvent 10010, which closes the device picker, and then finishes this screen.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.SetSceneRVAdatper;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.component.recyclerView.SpaceItemDecoration;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.view.SetDeviceDialog;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetSceneActivity extends JBaseActivity {
    private TextView et_name;
    private RecyclerView layout_container;
    private TextView tv_create;
    private SetSceneRVAdatper setSceneRVAdatper;
    /**
     * The adapter shows this working list and the request sends it, and deletions remove entries
     * from it.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    private CustomDialog mDialog;

    @Override
    public void initBar() {
        initTitle(R.string.str_set_scene);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // SelectDeviceActivity puts its selected devices, possibly none, under "deviceList", and
        // they are copied into the field the adapter is built on.
        List<Device> deviceLists = (List<Device>) getIntent().getSerializableExtra("deviceList");
        deviceList.addAll(deviceLists);
        et_name = (TextView) findViewById(R.id.et_name);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_root_layout);
        // Refresh and load-more are both turned off, so pulling the list does nothing here.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        layout_container = (RecyclerView) findViewById(R.id.layout_container);
        //横竖屏支持
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layout_container.setLayoutManager(new GridLayoutManager(this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10), 2));
        }else{
            layout_container.setLayoutManager(new GridLayoutManager(this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        // Tapping a card opens SetDeviceDialog on that Device, and after confirm the adapter
        // redraws every card.
        setSceneRVAdatper = new SetSceneRVAdatper(this, deviceList, new SetSceneRVAdatper.OnItemClickListener() {
            @Override
            public void OnItemClick(Device device) {
                SetDeviceDialog dialog = new SetDeviceDialog.Builder(SetSceneActivity.this).create();
                dialog.setDevice(device);
                dialog.setOnConfirmClickListener(new SetDeviceDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        setSceneRVAdatper.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        // The delete button asks for confirmation before the device leaves the list.
        setSceneRVAdatper.setOnDelectBtnClickListener(new SetSceneRVAdatper.OnDelectBtnClickListener() {
            @Override
            public void OnDelectBtnClick(Device device) {
                showDialogToDelect(device);
            }
        });
        layout_container.setAdapter(setSceneRVAdatper);
        tv_create = (TextView) findViewById(R.id.tv_create);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns on at more than 3 characters, the rule the scene name's message
                // states, while the length check below only enforces the 30-character upper limit.
                if(s.length() > 3){
                    tv_create.setEnabled(true);
                }  else{
                    tv_create.setEnabled(false);
                }
            }
        });
        tv_create.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                String str = et_name.getText().toString();
                if (str.length() > 30) {
                    Utils.showErrorDialog(SetSceneActivity.this, getString(R.string.please_input_less_than_30_characters_for_the_scenario_name), view -> { });
                    return ;
                }
                // The request body carries the app id, the user id from Content.userInfo, the
                // scene name, and the devices converted to DeviceModel and turned into a JSON tree
                // by fastjson.
                Map<String, Object> map = new HashMap<>();
                map.put("appId", Constant.APPID);
                map.put("userId", Content.userInfo.getId());
                map.put("scenarioName", str);
                List<DeviceModel> list = new ArrayList<>();
                for(int i = 0;i < deviceList.size();i++){
                    list.add(DeviceModel.DeviceChangeToDeviceModel(deviceList.get(i)));
                }
                map.put("deviceList", JSON.toJSON(list));
                // showLoad is paired with the hideLoad call at the start of both onSucceed and
                // onError.
                showLoad();
                RequestUtils.request("/scenario/oversea/app/scenario/create", map, SetSceneActivity.this);
            }
        });
    }
    @Override
    public void onSucceed(String url, ResultModel model) {
        super.onSucceed(url, model);
        hideLoad();
        // TextUtils.isEmpty is checked first because it accepts null, so the equals calls below
        // never run on a null code. Code "0" means created, "8403" means the name is taken, and
        // any other code shows the server's own message.
        if (TextUtils.isEmpty(model.getErrCode())) {
            Utils.showErrorDialog(SetSceneActivity.this, "http error!", view -> { });
            return;
        } else if (model.getErrCode().equals("0")) {
            Utils.showSuccessDialog(SetSceneActivity.this, getString(R.string.please_press_execute_to_trigger_this_action), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before finish, so SelectDeviceActivity closes too and
                    // the user goes back past both screens.
                    EventBus.getDefault().post(new MessageEvent(10010));
                    finish();
                }
            });
        } else if (model.getErrCode().equals("8403")) {
            Utils.showErrorDialog(SetSceneActivity.this, getString(R.string.name_existed_please_change_name), view -> {
            });
        } else {
            Utils.showErrorDialog(SetSceneActivity.this, model.getErrMsg(), view -> {
            });
        }
        Log.e("zxh","zxh");
        Log.e("zxh","zxh");
    }
    @Override
    public void onError(MSmartErrorMessage errorContent) {
        super.onError(errorContent);
        hideLoad();
        Utils.showErrorDialog(SetSceneActivity.this, errorContent.getErrorMessage(), view -> { });
        Log.e("zxh","zxh");
        Log.e("zxh","zxh");
    }
    /**
     * Builds a non-cancelable confirmation, so only Yes or No closes it, and shows it only while
     * the activity is not finishing.
     */
    public void showDialogToDelect(Device device){
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setMessage(getResources().getString(R.string.are_you_sure_to_delete));
        mBuilder.setPositiveButton(R.string.yes_but, (dialog, id) -> {
            // 当点确定按钮时从列表中删除指定ID的设备
            dialog.dismiss();
            // Removal goes through the iterator so the list can shrink while it is walked. Every
            // entry whose deviceId matches is removed, duplicates included, and the same list
            // backs the adapter, so the redraw below reflects the removal.
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()){
                Device device1 = iterator.next();
                if(device1.getDeviceId().equals(device.getDeviceId())){
                    iterator.remove();
                }
            }
            setSceneRVAdatper.notifyDataSetChanged();
        });
        mBuilder.setNegativeButton(R.string.no_but,(dialog, which) -> dialog.dismiss());
        mDialog = mBuilder.create();
        mDialog.setCancelable(false);
        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }
    @Override
    public int setLayout() {
        return R.layout.activity_name_the_scene;
    }

    @Override
    public void loadData() {

    }

}
