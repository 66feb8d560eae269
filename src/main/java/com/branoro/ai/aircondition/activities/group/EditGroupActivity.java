/*
 * Both modes start from the group passed in the intent and list its members that are still among
 * the user's devices. In edit mode the ungrouped air conditioners follow the members so they can
 * be ticked in. Members take the first rows, which lets them be pre-ticked and lets ticked rows be
 * mapped back to ids through mDevices. Saving works on a fresh GroupInfo, and mGroupInfo and the
 * application's groups change only on errCode 0. onResume refreshes mGroupInfo so
 * GroupControlActivity always receives current settings.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.mideaoem.model.ApplianceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.BaseActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The group given as "GroupInfo". Without "is_control" its name and members are edited: the
 * members are checked among them and the air conditioners that are in no group. With
 * "is_control" true the members are only listed and the button opens GroupControlActivity.
 */
public class EditGroupActivity extends BaseActivity {

    private GroupInfo mGroupInfo;
    private boolean isControl;

    private EditText etGroupName;
    private ListView lvDevices;
    private Button mBtnConfirm;
    private List<ApplianceInfo> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);

        // The caller must supply "GroupInfo"; its name and appliance ids are read below with no
        // null check.
        mGroupInfo = getIntent().getParcelableExtra("GroupInfo");
        isControl = getIntent().getBooleanExtra("is_control", false);

        initTopLeft(true, R.drawable.icon_back);
        if (isControl) {
            // In control mode the title shows the group's own name instead of the edit title.
            initTitle(mGroupInfo.getGroupName());
        } else {
            initTitle(R.string.edit_group);
        }
        initTopRight(false, 0, 0);

        initView();
        initData();
    }

    private void initView() {
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        lvDevices = (ListView) findViewById(R.id.lv_devices);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    private void initData() {
        // The members are kept in their own list because its size tells how many leading rows to
        // tick below.
        List<ApplianceInfo> members = GroupUtil.getGroupExistDevices(mGroupInfo.getApplianceIds());
        mDevices.addAll(members);
        if (!isControl) {
            // Ungrouped devices are offered only when editing; control mode shows members alone.
            mDevices.addAll(GroupUtil.getNoGroupDevices());
        }
        List<String> names = new ArrayList<>();
        for (ApplianceInfo device : mDevices) {
            names.add(device.getName());
        }

        if (isControl) {
            // Control mode hides the name field and sets no choice mode, so rows cannot be ticked.
            etGroupName.setVisibility(View.GONE);
            lvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            mBtnConfirm.setText(R.string.group_control);
        } else {
            etGroupName.setText(mGroupInfo.getGroupName());
            lvDevices.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            // The members come first in the list.
            for (int i = 0; i < members.size(); i++) {
                // For example, a group with 2 members plus 3 ungrouped devices ticks rows 0 and 1
                // and leaves rows 2 to 4 unticked.
                lvDevices.setItemChecked(i, true);
            }
            mBtnConfirm.setText(R.string.save);
        }
    }

    /**
     * GroupControlActivity stores the settings it sends in the application's groups, so the group
     * is read back from there each time this screen shows again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().sysGroupInfoTo(mGroupInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.btn_confirm:
                if (isControl) {
                    Intent intent = new Intent(this, GroupControlActivity.class);
                    // This passes mGroupInfo as onResume last refreshed it.
                    intent.putExtra("GroupInfo", mGroupInfo);
                    startActivity(intent);
                } else {
                    saveGroup();
                }
                break;
        }
    }

    private void saveGroup() {
        String groupName = etGroupName.getText().toString().trim();
        if (StringUtils.isNullorEmpty(groupName)) {
            toast(R.string.Pleaseinputfullname);
            return;
        }
        // Unticking every row, members included, is refused, so a group cannot be saved with no
        // members.
        List<String> applianceIds = GroupUtil.getCheckedApplianceIds(lvDevices, mDevices);
        if (applianceIds.isEmpty()) {
            toast(R.string.please_select_one_device);
            return;
        }

        // The edit is made on a new GroupInfo filled from mGroupInfo. That way the group's other
        // fields are sent unchanged, and mGroupInfo stays as it was if the cloud refuses.
        final GroupInfo groupInfo = new GroupInfo();
        mGroupInfo.copyTo(groupInfo);
        groupInfo.setGroupName(groupName);
        groupInfo.setApplianceIds(applianceIds);

        showLoad();
        BusinessApi.getInstance().updateGroup(groupInfo, new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                hideLoad();
                ResponseData<String> responseData = new Gson().fromJson(data, new TypeToken<ResponseData<String>>() {
                }.getType());
                // The local copy and the application's group change only once the cloud accepted
                // the change.
                if (responseData != null && responseData.errCode == 0) {
                    // Copying back into mGroupInfo keeps the same object this screen and onResume
                    // work with.
                    groupInfo.copyTo(mGroupInfo);
                    MyApplication.getInstance().updateGroupInfo(mGroupInfo);
                    finish();
                } else {
                    toast(R.string.Failed);
                }
            }
        });
    }
}
