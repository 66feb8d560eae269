/*
 * Fetches the per-parameter results of the last device check and lists them in an expandable list.
 * onResume calls getACCheckDetail, which shows a loading indicator and requests the details for
 * the current appliance. The callback turns the result array into AcCheckItemDetails and posts
 * message 1 with that array, or message 0 with a readable error. UIHandler hides the loader and
 * either toasts the error or binds the array through setListview. initView runs in onCreate, so
 * listview is assigned before any result can be bound.
 */
package com.branoro.ai.aircondition.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.model.AcCheckItemDetails;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.DetailAdatperOfExpandablelistview;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

//设备检测详情页
public class DeviceCheckDetailsActivity extends BaseActivity{

	private Button bt_cancel,bt_done;
	private TextView tv_test_tv,tv_normal_tv,tv_abnormal_tv;
	private ExpandableListView listview;
	private ImageView check_logo;
	private RelativeLayout check_result_layout;
	private ProgressDialog progressDialog;
	/**
	 * Created with no Looper in onCreate, so it is tied to the main thread and the network
	 * callback can post results to it safely.
	 */
	private Handler UIHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_check_details);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.details);
		
		UIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loader is hidden for every message, both errors and results, before the
				// message is dispatched.
				hideLoad();
				switch (msg.what) {
				case 0:
					Toast.makeText(DeviceCheckDetailsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 1:
					AcCheckItemDetails[] details = (AcCheckItemDetails[]) msg.obj;
					setListview(details);
					break;
				}
			}
		};
		initView();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen refreshes the list.
		getACCheckDetail();
	}
	
	private void getACCheckDetail() {
		// Returns before showLoad, so no loading dialog is left open when there is no user or
		// device.
		if (Content.currUser == null || Content.currDevice == null) {
			Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		showLoad();
		BusinessApi.getInstance().getCheckDetails(Content.currDevice.getApplianceId(), new ResponseHandler() {
			@Override
			public void DataReceive(String data) {
				JSONObject json = (JSONObject) JSONObject.parse(data);
				if (json.containsKey("errCode")) {
					int errCode = json.getInteger("errCode");
					json.getString("errMsg");
					List<AcCheckItemDetails> check_detailsResults = new ArrayList<AcCheckItemDetails>();
					if (errCode == 0) {
						if (json.containsKey("result")) {
							JSONArray jsonArr = json.getJSONArray("result");
							for (int i = 0; i < jsonArr.size(); i++) {
								JSONObject check_detailsJson = jsonArr.getJSONObject(i);
								AcCheckItemDetails check_detailsdetails = new AcCheckItemDetails();

								if (check_detailsJson.containsKey("maxValue")) {
									check_detailsdetails.setMaxValue(check_detailsJson.getInteger("maxValue"));
								}
								if (check_detailsJson.containsKey("minValue")) {
									check_detailsdetails.setMinValue(check_detailsJson.getInteger("minValue"));
								}
								if (check_detailsJson.containsKey("status")) {
									check_detailsdetails.setStatus(check_detailsJson.getInteger("status"));
								}
								if (check_detailsJson.containsKey("parameterName")) {
									check_detailsdetails.setParameterName(check_detailsJson.getString("parameterName"));
								}
								if (check_detailsJson.containsKey("realValue")) {
									// getIntValue yields 0 when realValue is null, unlike the
									// getInteger calls above that return a boxed value.
									check_detailsdetails.setRealValue(check_detailsJson.getIntValue("realValue"));
								}
								check_detailsResults.add(check_detailsdetails);
							}
							// The list is copied into an array because the handler and the adapter
							// both take AcCheckItemDetails[].
							AcCheckItemDetails[] detailss = new AcCheckItemDetails[check_detailsResults.size()];
							for (int i = 0; i < detailss.length; i++) {
								detailss[i] = check_detailsResults.get(i);
							}
							UIHandler.obtainMessage(1, detailss).sendToTarget();
						}
					} else {
						// Only the code is translated to text for the toast; the server's errMsg
						// is read above but not shown.
						UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
					}
				}
			}

		});

	}
	
	protected void setListview(AcCheckItemDetails[] detailss) {
		DetailAdatperOfExpandablelistview myExpandableListAdapter = new DetailAdatperOfExpandablelistview(this,detailss);
		//将Adapter与ExpandableListView绑定
		listview.setAdapter(myExpandableListAdapter);
		//将组默认展开
		listview.expandGroup(0);
		// Groups 0 and 1 are opened on each bind, since the groups start collapsed.
		listview.expandGroup(1);
		//去掉默认的箭头
		listview.setGroupIndicator(null);
		//禁用指定的组控制，使得不会折叠，(因为默认是折叠的)
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so a tap can never collapse the groups
				// opened above.
				return true;
			}
		});
	}

	private void initView() {
		listview = (ExpandableListView) findViewById(R.id.device_check_detail_listview);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.layout_top_left:
			finish();
			break;
		}
		
	}

	
}
