/*
 * Lists the ungrouped air conditioners by name in a multiple-choice list and, on confirm, checks
 * the name and the ticked rows before sending the group to the cloud for the current user. Row
 * positions in the list match positions in mDevices, which is how ticked rows are turned back into
 * appliance ids. The screen closes only when the reply's errCode is 0. Any other reply, or one
 * Gson cannot read, leaves it open with a failure toast.
 */
package com.branoro.ai.aircondition.activities.group;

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
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group of the type given as "groupType" (1 single-zone, 2 multi-zone) from a name and
 * the air conditioners that are in no group yet; the new group starts with the default settings.
 */
public class CreateGroupActivity extends BaseActivity {

    private EditText etGroupName;
    private ListView lvDevices;
    private Button mBtnConfirm;
    private int mGroupType;
    private List<ApplianceInfo> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        // With no "groupType" extra the screen creates a single-zone group; any value other than 1
        // gets the multi-zone title.
        mGroupType = getIntent().getIntExtra("groupType", 1);

        initTopLeft(true, R.drawable.icon_back);
        initTitle(mGroupType == 1 ? R.string.create_single_zone_group : R.string.create_multi_zone_group);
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
        // mDevices is filled once and names is built from it in the same order, so row i always
        // stands for mDevices.get(i).
        mDevices.addAll(GroupUtil.getNoGroupDevices());
        List<String> names = new ArrayList<>();
        for (ApplianceInfo device : mDevices) {
            names.add(device.getName());
        }
        // Multiple-choice mode is what makes the ListView record ticks, which
        // getCheckedApplianceIds reads through getCheckedItemPositions.
        lvDevices.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the top-left area leaves without creating anything.
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.btn_confirm:
                createGroup();
                break;
        }
    }

    private void createGroup() {
        String groupName = etGroupName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty.
        if (StringUtils.isNullorEmpty(groupName)) {
            toast(R.string.Pleaseinputfullname);
            return;
        }
        List<String> applianceIds = GroupUtil.getCheckedApplianceIds(lvDevices, mDevices);
        if (applianceIds.isEmpty()) {
            toast(R.string.please_select_one_device);
            return;
        }

        // setDefault runs before the other setters, so any field it fills is overridden by the
        // type, name and members set after it.
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setDefault();
        groupInfo.setGroupType(mGroupType);
        groupInfo.setGroupName(groupName);
        groupInfo.setApplianceIds(applianceIds);

        // The loading view stays up until the reply arrives; hideLoad runs before the reply is
        // judged, so it is hidden on success and on failure.
        showLoad();
        BusinessApi.getInstance().addGroup(MSmartSDKHelper.getUserManager().getUserID(), groupInfo, new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                hideLoad();
                // errCode is compared as a number here, with 0 meaning success.
                ResponseData<String> responseData = new Gson().fromJson(data, new TypeToken<ResponseData<String>>() {
                }.getType());
                // GroupInfoActivity reloads the groups when it comes back.
                if (responseData != null && responseData.errCode == 0) {
                    finish();
                } else {
                    toast(R.string.Failed);
                }
            }
        });
    }
}
