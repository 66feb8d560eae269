/*
 * Lets the user pick online devices from the device list held by MyApplication and passes the
 * picked ones to SetSceneActivity to build a scene. The selection is kept as a flag on the Device
 * objects themselves, so initView clears every flag first. After each change, judgeIsAllSelect and
 * refreshView keep the select-all label, the Next button and the adapter in step. Pull-to-refresh
 * reloads the list through the SDK and then queries location configs. EventBus delivers the 10010
 * message that closes this screen and the location-execution event that starts a new refresh.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.LbsExecuteEvent;
import com.branoro.air.ui.adapter.SelectDeviceRVAdapter;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.component.recyclerView.SpaceItemDecoration;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDeviceActivity extends JBaseActivity {
    private TextView tv_select_status;
    private TextView tv_next;
    private SmartRefreshLayout mRefreshView;
    private RecyclerView layout_container;
    private SelectDeviceRVAdapter mSelectDeviceRVAdapter;

    /**
     * SetSceneActivity posts MessageEvent 10010 after a scene has been created, so this picker
     * closes along with it instead of staying in the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent){
        if(messageEvent!=null){
            if(messageEvent.msg == 10010){
                finish();
            }
        }
    }
    @Override
    public void initBar() {
        initTitle(R.string.select_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        mRefreshView = findViewById(R.id.refresh_root_layout);
        tv_select_status = (TextView) findViewById(R.id.tv_select_status);
        layout_container = (RecyclerView) findViewById(R.id.layout_container);
        // Flags left on the Device objects from an earlier visit are cleared, so each visit starts
        // with nothing selected.
        if(getDeviceList() != null&&getDeviceList().size()>0){
            for(int i = 0;i<getDeviceList().size();i++){
                getDeviceList().get(i).setSelect(false);
            }
        }
        if(mSelectDeviceRVAdapter != null){
            refreshView();
        }
        // This registration is matched by the unregister in onDestroy, which stops events from
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
        //不开启自动加载
        mRefreshView.setEnableAutoLoadMore(false);
        //不开启上拉加载
        mRefreshView.setEnableLoadMore(false);
        mRefreshView.setOnRefreshListener(refreshLayout -> refreshDeviceList());
        // The current label decides the action: while it reads select-all, every online device is
        // marked, and otherwise every online device is unmarked. Offline devices keep their flag
        // either way. judgeIsAllSelect then sets the label again from the real state and also
        // settles the Next button.
        tv_select_status.setOnClickListener(view -> {
            //两种情况，一是全选，二是取消全选
            if(getResources().getString(R.string.str_select_all).equals(tv_select_status.getText().toString())){
                for(int i = 0;i<getDeviceList().size();i++){
                    //得是在线设备才能设置位true
                    if(getDeviceList().get(i).isOnline()){
                        getDeviceList().get(i).setSelect(true);
                    }
                }
                tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
            }else{
                for(int i = 0;i<getDeviceList().size();i++){
                    if(getDeviceList().get(i).isOnline()){
                        getDeviceList().get(i).setSelect(false);
                    }
                }
                tv_select_status.setText(getResources().getString(R.string.str_select_all));
            }
            judgeIsAllSelect();
            refreshView();
        });
        // Portrait shows 2 columns with SpaceItemDecoration and landscape shows 5 with
        // HorizontalSpaceItemDecoration, both spaced by 10dp converted to pixels.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layout_container.setLayoutManager(new GridLayoutManager(this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10), 2));
        }else{
            layout_container.setLayoutManager(new GridLayoutManager(this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        mSelectDeviceRVAdapter = new SelectDeviceRVAdapter(this, getDeviceList(), new SelectDeviceRVAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Device device) {
                //非在线设备是不能被选中
                if(!device.isOnline()){
                    return;
                }
                // Only online devices get this far. The toggle flips the flag on the Device
                // itself, then the grid redraws and judgeIsAllSelect updates the label and the
                // Next button.
                device.setSelect(!device.isSelect());
                refreshView();
                judgeIsAllSelect();
            }
        });
        layout_container.setAdapter(mSelectDeviceRVAdapter);
        // Next copies the selected devices into a new ArrayList, which is Serializable, and sends
        // it under "deviceList", the key SetSceneActivity reads. This activity stays open until
        // the 10010 event closes it.
        tv_next.setOnClickListener(view -> {
            //进入到名称场景
            try{
                List<Device> deviceLists = new ArrayList<>();
                for(int i = 0 ; i < getDeviceList().size() ;i++){
                    if(getDeviceList().get(i).isSelect()){
                        deviceLists.add(getDeviceList().get(i));
                    }
                }
                Intent intent = new Intent(SelectDeviceActivity.this,SetSceneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceList",(Serializable)deviceLists);
                intent.putExtras(bundle);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }
    /**
     * Looks only at online devices: isFirst stays true when none of them is unselected, and
     * isFound stays true when none is selected. Example: with three online devices and one
     * selected, both end false, so the label reads select-all and Next is enabled. With no online
     * devices both stay true, so the label reads cancel-select-all and Next is disabled.
     */
    private void judgeIsAllSelect(){
        boolean isFirst = true;
        boolean isFound = true;
        for(int i = 0;i<getDeviceList().size();i++){
            if(getDeviceList().get(i).isOnline()){
                if(!getDeviceList().get(i).isSelect()){
                    isFirst = false;
                }else {
                    isFound = false;
                }
            }
        }
        if(isFirst){
            tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
        }else{
            tv_select_status.setText(getResources().getString(R.string.str_select_all));
        }
        if(isFound){
            tv_next.setEnabled(false);
        }else{
            tv_next.setEnabled(true);
        }
    }

    public void refreshView() {
        mSelectDeviceRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {

    }
    /**
     * Reads the list from MyApplication on each call, and the adapter and every loop in this class
     * work on what it returns.
     */
    public List<Device> getDeviceList() {
        return MyApplication.getInstance().getDeviceList();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_select_device;
    }
    /**
     * 刷新设备列表
     */
    private void refreshDeviceList() {
        // UI work is posted through getHandler so it runs on that handler's thread, whichever
        // thread the SDK calls back on. finishRefresh stops the pull-to-refresh spinner on success
        // and on error alike.
        MyApplication.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> deviceList) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceRVAdapter != null) {
                            refreshView();
                        }
                    });
                }
                // Location configs are queried only after a successful list update, and
                // getLbsConfig skips the query when the list is null or empty.
                getLbsConfig();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceRVAdapter != null) {
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    private void getLbsConfig(){
        if (getDeviceList() == null || getDeviceList().isEmpty()) {
            return;
        }
        queryAllDeviceLbsConfig();
    }

    /**
     * 查询所有在线的家庭设备Lbs配置
     */
    private void queryAllDeviceLbsConfig() {
        try {
            for (Device device : MyApplication.getInstance().getDeviceList()) {
                // Only devices whose type equals "0xAC", that the user owns and that are online
                // are queried, each with isControl false. An exception while walking the list
                // stops the remaining queries and is logged under the Geofence tag.
                if ("0xAC".equals(device.getType()) && device.isOwner() && device.isOnline()) {
                    queryDeviceLbsConfig(device.getApplianceInfo().getApplianceId(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Geofence", e);
        }
    }

    /**
     * 查询设备Lbs配置
     */
    private void queryDeviceLbsConfig(String applianceId, boolean isControl) {
        GeoHelper.queryDeviceLbsConfig("MainFragment Geofence", applianceId, isControl);
    }
    /**
     * 执行成功
     *
     * @param executeEvent event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseLbsExecuteEvent(LbsExecuteEvent executeEvent) {
        // autoRefresh shows the refresh header and runs the listener set in initView, so a
        // successful location execution reloads the device list.
        if (mRefreshView != null) {
            mRefreshView.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
