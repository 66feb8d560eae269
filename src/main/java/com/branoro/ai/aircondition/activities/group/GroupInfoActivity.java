/*
 * Screen that lists the user's groups in two sections, single-zone and multi-zone, each headed by
 * a section row. Tapping a section row opens CreateGroupActivity with group type 1 or 2. Tapping a
 * group row opens EditGroupActivity with that GroupInfo. Swiping a group row reveals a delete
 * button that deletes the group and then reloads the list. The list is fetched again from
 * BusinessApi on every resume. A successful response is split by group type and cached in
 * MyApplication, and a parse failure or non-zero errCode falls back to that cache.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.BaseActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.common.ResponseArrayData;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends BaseActivity {

    private SwipeMenuListView lvAllGroup;
    private GroupInfoAdapter mAdapter;
    /**
     * The adapter receives this same list instance, so setGroupInfoData rebuilds it in place and
     * only needs notifyDataSetChanged.
     */
    private List<GroupInfoAdapter.DeviceItemData> mGroupInfoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);

        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.group_information);
        initTopRight(false, 0, 0);

        // initView must run first because initData attaches listeners and the adapter to the list
        // view it finds.
        initView();
        initData();
    }

    private void initView() {

        lvAllGroup = (SwipeMenuListView) findViewById(R.id.lv_all_group);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.drawable.bg_delete_item_shape);
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(GroupInfoActivity.this, 50.0F));
                // set a icon
                deleteItem.setIcon(R.drawable.btn_group_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        lvAllGroup.setMenuCreator(creator);


    }

    private void initData() {

        lvAllGroup.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item. Only group rows can be swiped, per the adapter's
                // getSwipEnableByPosition, so position points to a row that has a GroupInfo.
                switch (index) {
                    case 0:
                        // delete
                        GroupInfoAdapter.DeviceItemData data = mGroupInfoList.get(position);
                        deleteGroup(data.getGroupInfo().getGroupId());
                        break;
                }
                return false;
            }
        });


        lvAllGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfoAdapter.DeviceItemData itemAtPosition = (GroupInfoAdapter.DeviceItemData) parent.getItemAtPosition(position);
                // Section rows carry a group type of 1 or 2 and no GroupInfo. Group rows carry a
                // GroupInfo and no group type.
                if (itemAtPosition.getType() == GroupInfoAdapter.TYPE_SECTION) {
                    //创建分组
                    Intent intent = new Intent(GroupInfoActivity.this, CreateGroupActivity.class);
                    intent.putExtra("groupType", itemAtPosition.getGroupType());
                    startActivity(intent);
                } else {
                    //编辑分组
                    Intent intent = new Intent(GroupInfoActivity.this, EditGroupActivity.class);
                    intent.putExtra("GroupInfo", itemAtPosition.getGroupInfo());
                    startActivity(intent);
                }
            }
        });

        mAdapter = new GroupInfoAdapter(this, mGroupInfoList);
        lvAllGroup.setAdapter(mAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in the create and edit screens when the user
        // returns.
        getGroupInfo();
    }

    /**
     * 获取云端分组信息
     */
    public void getGroupInfo() {
        // The loading indicator is hidden again in the response callback.
        showLoad();
        BusinessApi.getInstance().getGroupInfo(MSmartSDKHelper.getUserManager().getUserID(), new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                hideLoad();
                ResponseArrayData<GroupInfo> responseData = null;
                try {
                    // A malformed response leaves responseData null, which takes the cached-data
                    // branch below.
                    responseData = new Gson().fromJson(data, new TypeToken<ResponseArrayData<GroupInfo>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (responseData != null && responseData.errCode == 0) {

                    List<GroupInfo> singleGroups = new ArrayList<>();
                    List<GroupInfo> multiGroups = new ArrayList<>();
                    if (responseData.result != null) {
                        for (GroupInfo group : responseData.result) {
                            // Group type 1 is single-zone, and every other value, including
                            // unknown ones, is treated as multi-zone.
                            if (group.getGroupType() == 1) {
                                //单区组
                                singleGroups.add(group);
                            } else {
                                //多区组
                                multiGroups.add(group);
                            }
                        }
                    }

                    //本地缓存分组信息
                    MyApplication.getInstance().setSingleGroupInfos(singleGroups);
                    MyApplication.getInstance().setMultiGroupInfos(multiGroups);

                    // Only a successful response overwrites the cache, so a later failed load can
                    // still show these lists.
                    setGroupInfoData(singleGroups, multiGroups);

                } else {
                    //从本地缓存获取分组信息
                    setGroupInfoData(MyApplication.getInstance().getSingleGroupInfos(), MyApplication.getInstance().getMultiGroupInfos());
                }

            }
        });
    }

    /**
     * 绑定数据
     */
    private void setGroupInfoData(List<GroupInfo> singleGroups, List<GroupInfo> multiGroups) {
        // Rebuilds the rows in order: single section, its groups, multi section, its groups. For
        // example, two single groups and one multi group give five rows, with sections at
        // positions 0 and 3.
        mGroupInfoList.clear();
        // The trailing 1 or 2 is the group type handed to CreateGroupActivity when this section
        // row is tapped.
        mGroupInfoList.add(new GroupInfoAdapter.DeviceItemData(GroupInfoAdapter.TYPE_SECTION, getString(R.string.create_single_zone_group), 1));
        for (GroupInfo groupInfo : singleGroups) {
            GroupInfoAdapter.DeviceItemData data = new GroupInfoAdapter.DeviceItemData(GroupInfoAdapter.TYPE_ITEM_DATA, groupInfo.getGroupName(), groupInfo);
            mGroupInfoList.add(data);
        }

        mGroupInfoList.add(new GroupInfoAdapter.DeviceItemData(GroupInfoAdapter.TYPE_SECTION, getString(R.string.create_multi_zone_group), 2));
        for (GroupInfo groupInfo : multiGroups) {
            GroupInfoAdapter.DeviceItemData data = new GroupInfoAdapter.DeviceItemData(GroupInfoAdapter.TYPE_ITEM_DATA, groupInfo.getGroupName(), groupInfo);
            mGroupInfoList.add(data);
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                // The top-left back button closes the screen.
                finish();
                break;
        }
    }

    /**
     * 删除分组
     *
     * @param groupId 分组id
     */
    public void deleteGroup(String groupId) {
        showLoad();
        BusinessApi.getInstance().deleteGroup(groupId, new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                hideLoad();
                // This parse has no try block, unlike getGroupInfo. On a non-zero errCode the list
                // is left unchanged and only the loader is hidden.
                ResponseData<String> responseData = new Gson().fromJson(data, new TypeToken<ResponseData<String>>() {
                }.getType());
                if (responseData != null && responseData.errCode == 0) {
                    // 删除成功
                    getGroupInfo();
                }
            }
        });
    }
}
