/*
 * Screen for choosing a group's master device. It receives a GroupInfo extra, lists the group's
 * devices from GroupUtil.getGroupExistDevices, and preselects the current master. Confirm returns
 * the chosen appliance id as "master_id" with RESULT_OK, or shows a toast when nothing is
 * selected.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.mideaoem.model.ApplianceInfo;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.BaseActivity;
import com.branoro.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMasterSelectActivity extends BaseActivity {
    private ListView lvDevices;
    private Button mBtnConfirm;
    private GroupInfo mGroupInfo;
    private List<GroupMasterSelectAdapter.DeviceItemData> list = new ArrayList<>();

    GroupMasterSelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_master_select);

        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.master);
        initTopRight(false, 0, 0);

        // When the extra is absent, mGroupInfo is null and initData builds an empty list.
        mGroupInfo = (GroupInfo) getIntent().getParcelableExtra("GroupInfo");

        initView();
        initData();

    }

    private void initView() {
        lvDevices = (ListView) findViewById(R.id.lv_devices);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    private void initData() {
        // -1 means no device is selected.
        int selectIndex = -1;
        if (mGroupInfo != null && mGroupInfo.getApplianceIds() != null) {
            List<ApplianceInfo> deviceList = GroupUtil.getGroupExistDevices(mGroupInfo.getApplianceIds());
            for (ApplianceInfo device : deviceList) {//获取所有属于分组的设备列表
                list.add(new GroupMasterSelectAdapter.DeviceItemData(device));
                // TextUtils.equals accepts a null master id. If several devices match, the last
                // one found is selected.
                if (TextUtils.equals(mGroupInfo.getMasterApplianceId(), device.getApplianceId())) {
                    selectIndex = list.size() - 1;
                }
            }
        }

        mAdapter = new GroupMasterSelectAdapter(this, list);
        // The selection is held by the adapter, and confirm reads it back from there.
        mAdapter.setSelectIndex(selectIndex);
        lvDevices.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.btn_confirm://确定
                int selectIndex = mAdapter.getSelectIndex();
                // With no selection the screen stays open and only a toast is shown.
                if (selectIndex != -1) {
                    GroupMasterSelectAdapter.DeviceItemData deviceItemData = list.get(selectIndex);
                    Intent intent = new Intent();
                    // The caller reads the chosen id from the "master_id" extra.
                    intent.putExtra("master_id", deviceItemData.getApplianceInfo().getApplianceId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast(R.string.please_select_one_device);
                }
                break;
        }
    }
}
