/*
 * Lets the user pick a suggested name for an air conditioner, or type one, and saves it to the
 * device. loadData reads the ApplianceInfo and a from-configuration flag from the intent. initView
 * builds the list with a header and an editable footer. getDeviceNameList then fetches suggested
 * names and drops any that another 0xAC appliance already uses. Save takes the selected list item,
 * or the typed text when nothing is selected, validates it and calls modifyDeviceInfo. On success
 * the name is returned to the caller as a result, or, when opened during configuration, the user
 * is taken home. Typing in the footer clears the list selection, so only one source of name is
 * active at a time.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.DeviceNameListAdapter;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备名称列表
 */

public class DeviceNameListActivity extends JBaseActivity {

    /**
     * Extra key under which the saved name is returned with RESULT_OK; the other two keys are read
     * from the launching intent.
     */
    public static final String DEVICE_NAME_KEY = "device_name_key";
    public static final String APPLIANCE_INFO_KEY = "ApplianceInfo_key";
    public static final String CONFIG_KEY = "config_key";

    public ApplianceInfo mApplianceInfo;
    private ListView mListView;
    private DeviceNameListAdapter mListAdapter;
    /**
     * Filled only by the server response; getData runs once from onCreate, so the list is not
     * rebuilt on resume.
     */
    List<DeviceNameListAdapter.ItemData> mapList = new ArrayList<>();

    private EditText mEtDeviceName;
    private ImageView mIvEditDeviceNameCancel;

    /**
     * Chooses what happens after a save or back press: return a result to the caller, or open
     * HomeActivity.
     */
    private boolean isFromConfig = false;

    public final static String TAG = "JUNE";

    /**
     * Gates the debug Log calls tagged TAG.
     */
    public final static boolean ECHO_OPEN = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListener dereferences mListView, so it has to run after initView has assigned it;
        // getData comes last so the list exists when names arrive.
        setContentView(R.layout.activity_device_name_list);
        super.onCreate(savedInstanceState);
        initListener();
        getData();
    }

    //得到本地ApplianceInfo
    @Override
    public void loadData() {
        super.loadData();
        // May be null when the extra is missing; name prefill and list selection check for that.
        mApplianceInfo = (ApplianceInfo) getIntent().getSerializableExtra(APPLIANCE_INFO_KEY);
        isFromConfig = getIntent().getBooleanExtra(CONFIG_KEY, false);
    }


    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.device_name);
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.device_name_list_view);

        // The header takes list position 0, which is why item clicks subtract 1 before selecting.
        View listHeader = LayoutInflater.from(this).inflate(R.layout.device_name_listview_header_item, null);
        mListView.addHeaderView(listHeader);

        View listFooter = LayoutInflater.from(this).inflate(R.layout.device_name_listview_footer_item, null);
        mListView.addFooterView(listFooter);

        mEtDeviceName = (EditText) listFooter.findViewById(R.id.et_device_name);
        mEtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //清空已选项
                if (mListAdapter != null && !mEtDeviceName.getText().toString().isEmpty()) {
                    mListAdapter.selectedPosition(-1);
                }
            }
        });
        mIvEditDeviceNameCancel = (ImageView) listFooter.findViewById(R.id.iv_device_item_cancel);
        mIvEditDeviceNameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtDeviceName.setText("");
            }
        });
        // Packages whose name contains that string start with an empty field; others prefill with
        // the device's current name, or "AC" when no ApplianceInfo was passed.
        if (getPackageName().contains("com.branoro.iris")) {
            mEtDeviceName.setText("");
        } else {
            mEtDeviceName.setText(mApplianceInfo != null ? mApplianceInfo.getName() : "AC");
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ECHO_OPEN) Log.i(TAG, "position=" + position);
                // Position 0 is the header, so position 3 selects adapter item 2.
                if (position > 0) {
                    mListAdapter.selectedPosition(position - 1);
                }
            }
        });
    }

    private void getData() {
        showLoadDialog();
        getDeviceNameList();
    }

    /**
     * Names of every 0xAC appliance the app holds, this device included; used both to filter
     * suggestions and to reject duplicate names on save.
     */
    private final List<String> nameList = new ArrayList<>();

    public void getDeviceNameList() {
        if (MyApplication.getInstance().getApplianceInfoList() != null) {
            for (ApplianceInfo info : MyApplication.getInstance().getApplianceInfoList()) {
                if ("0xAC".equals(info.getApplianceType()))
                    nameList.add(info.getName());
            }
        }
        BusinessApi.getInstance().getDeviceNameList(new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                dismissLoadDialog();
                if (ECHO_OPEN) Log.w(TAG, "json:" + json);
                ResponseData data = GsonUtils.parseJsonToObject(json, ResponseData.class);
                if (ECHO_OPEN) Log.w(TAG, "data:" + data);
                // Defaults to 0, so the first suggestion is preselected when the current name is
                // not among them.
                int selectedPosition = 0;
                if (data != null && data.errCode == 0 && data.result != null) {
                    for (String name : (ArrayList<String>) data.result) {
                        // A suggestion is kept unless another AC already uses it; the device's own
                        // name is kept. With nameList [Bedroom, Living], current name Living and
                        // server names [Bedroom, Living, Office], the list becomes [Living,
                        // Office] and selectedPosition is 0.
                        if (!nameList.contains(name) || (mApplianceInfo != null && name.equals(mApplianceInfo.getName()))) {
                            mapList.add(new DeviceNameListAdapter.ItemData(name));
                            if (mApplianceInfo != null && name.equals(mApplianceInfo.getName())) {
                                selectedPosition = mapList.size() - 1;
                            }
                        }
                    }
                    setData(mapList, selectedPosition);
                } else if (data != null) {
                    ToastUtil.show(DeviceNameListActivity.this, StringUtils.errorCodeToString(data.errCode));
                }
            }
        });
    }

    /**
     * The adapter is created even for a null list, but it is attached and given a selection only
     * when the list is non-null.
     */
    public void setData(List<DeviceNameListAdapter.ItemData> mapList, int selectedPosition) {
        mListAdapter = new DeviceNameListAdapter(DeviceNameListActivity.this, mapList);
        if (mapList != null) {
            mListView.setAdapter(mListAdapter);
            mListAdapter.selectedPosition(selectedPosition);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_part:
                // Saving does nothing at all while Content.isVirtual is set.
                if (Content.isVirtual) return;
                // -1 means no list item is chosen, either because no adapter exists yet or because
                // typing cleared the selection.
                int position = mListAdapter != null ? mListAdapter.getSelectedPosition() : -1;
                String applianceName = "";
                if (position < 0) {
                    applianceName = mEtDeviceName != null && mEtDeviceName.getText() != null ? mEtDeviceName.getText().toString().trim() : "";
                } else {
                    applianceName = ((DeviceNameListAdapter.ItemData) mListAdapter.getItem(position)).deviceName;
                }
                if (TextUtils.isEmpty(applianceName)) {
                    ToastUtil.show(this, getString(R.string.device_name_should_not_be_empty));
                    return;
                }
                // Names of 20 or more characters are rejected, so the longest accepted name has
                // 19.
                if (applianceName.length() > 19) {
                    ToastUtil.show(this, R.string.device_name_should_be_less_than_20_characters);
                    return;
                }
                // A name already used by another AC is refused, but re-saving the device's current
                // name is allowed.
                if(nameList.contains(applianceName)&& !applianceName.equals(mApplianceInfo.getName())){
                    ToastUtil.show(this,getString(R.string.same_name_of_an_existing_device_tips));
                    return;
                }
                updateDevName(applianceName);
                break;

            case R.id.layout_top_left:
                onBackPressed();
                break;
        }
    }

    private void updateDevName(final String applianceName) {
        //修改设备名称
        showLoadDialog();
        // The third argument, left empty, is passed along with the new name.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mApplianceInfo.getApplianceId(),
                applianceName, "", new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage error) {
                        dismissLoadDialog();
                        int errCode = error.getSubErrorCode();
                        // Codes 3106, 3205 and 4103 send the user to login and close this screen;
                        // other errors only dismiss the dialog.
                        if (errCode == 3106 || errCode == 3205 || errCode == 4103) {
                            LoginActivity.toLoginActivity(DeviceNameListActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        // A normal caller receives the new name through setResult; during
                        // configuration onBackPressed is used instead so the user lands on
                        // HomeActivity.
                        if (!isFromConfig) {
                            Intent intent = new Intent();
                            intent.putExtra(DEVICE_NAME_KEY, applianceName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else
                            onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Starts HomeActivity with index_page "0" before the default back handling finishes this
        // activity.
        if (isFromConfig) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("index_page", "0");
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
