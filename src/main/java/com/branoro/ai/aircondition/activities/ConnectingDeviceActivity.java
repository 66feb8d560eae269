/*
 * Lists nearby Wi-Fi hotspots whose SSID starts with "net_" and lets the user pick one before
 * moving on to WifiActivity. Every onResume runs a WifiSearcher scan. On success, the results are
 * filtered, deduplicated by SSID and copied into MyWifiScanResult objects, then shown through
 * WifiAdatper with a parallel list of selected flags. A row tap marks that row alone as selected,
 * keeps the SSID text after index 7 in selectAPName and stores the entry in
 * Content.currDeviceScanResult. The Next text in the top bar then starts WifiActivity, or toasts
 * through UIHandler when nothing is selected.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.ai.aircondition.adapter.WifiAdatper;
import com.branoro.ai.aircondition.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectingDeviceActivity extends BaseActivity{

	private ListView listview;
	/**
	 * Created in initView on the main thread. Message 101 rebuilds the adapter from
	 * scanResultList, and message 0 toasts msg.obj as a String.
	 */
	private Handler UIHandler;
	/**
	 * Null until the first successful scan. ispresslist always gets the same size, because the
	 * adapter and the click handler both index them by position.
	 */
	private List<MyWifiScanResult> scanResultList;
	private WifiAdatper wifiadapter;
	private ArrayList<Boolean> ispresslist;
	private final String NAME_HEAD = "net_";
	private String select_ssid;
	/**
	 * Holds the SSID text after its first 7 characters, taken from the last row tapped. It stays
	 * as it was if a tapped SSID has 7 or fewer characters.
	 */
	private String selectAPName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connecting_device);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.connecting_device);
		// SHOW_TYPE_TEXT comes from BaseActivity, so the right part shows the "next" text and
		// routes its clicks to onClick below.
		initTopRight(true, SHOW_TYPE_TEXT, R.string.next);
		initView();

	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview_ap);
		UIHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				switch (msg.what){

					case 101:
						// One false flag is added per current scan result before the adapter is
						// rebuilt.
						ispresslist = new ArrayList<Boolean>();
						for(int i = 0; i<scanResultList.size(); i++){
							ispresslist.add(false);
						}
						wifiadapter = new WifiAdatper(ConnectingDeviceActivity.this, scanResultList, ispresslist);
						listview.setAdapter(wifiadapter);
						break;
					case 0:
						Toast.makeText(ConnectingDeviceActivity.this, (String) msg
								.obj, Toast.LENGTH_SHORT).show();
						break;
				}

			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_top_left:
				finish();
				break;
			case R.id.right_part:
				// With a selection, the loading dialog is shown and judgeCode moves on; otherwise
				// message 0 carries the error text through UIHandler to a toast.
				if(selectAPName !=null && selectAPName !=""){
					showLoad();
					judgeCode(selectAPName);
				}else {
					Message msg = UIHandler.obtainMessage(0, getText(
							R.string.unable_to_start_the_search).toString());
					UIHandler.sendMessage(msg);
				}
				break;
			default:
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scanning on each resume refreshes the list and resets every flag to false when results
		// arrive, but selectAPName keeps its earlier value.
		searchAP();

	}

	private void searchAP() {
		WifiSearcher wifiSearcher = new WifiSearcher(this,
				new WifiSearcher.SearchWifiListener() {
					@Override
					public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
						// NO_WIFI_FOUND gets its own message; every other error type is reported
						// as a scan timeout.
						if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
							ToastUtil.show(ConnectingDeviceActivity.this, getString(R.string.no_wifi_info_is_scanned));
						} else{
							ToastUtil.show(ConnectingDeviceActivity.this, getString(R.string.scan_wifi_timeout));
						}
					}

					@Override
					public void onSearchWifiSuccess(List<ScanResult> results) {
						// The map records the SSIDs already seen, so resultsCopy gets one entry
						// per SSID, in first-seen order.
						HashMap<String, ScanResult> scanResultHashMap = new HashMap<String,ScanResult>();
						List<MyWifiScanResult> resultsCopy = new ArrayList<MyWifiScanResult>();
						for(ScanResult scanResult:results){
							String SSID = scanResult.SSID;
							// only device hotspots whose SSID starts with NAME_HEAD
							if(SSID.startsWith(NAME_HEAD) && SSID.startsWith(NAME_HEAD)){
								if(scanResultHashMap.keySet().contains(SSID)){
									// duplicate SSID: keep the stronger signal
									ScanResult value = scanResultHashMap.get(SSID);
									if(value.level < scanResult.level){
										scanResultHashMap.put(SSID,scanResult);
									}
								}else{
									scanResultHashMap.put(SSID, scanResult);
									// Copies SSID, BSSID, capabilities, level and frequency into
									// the app's own MyWifiScanResult, which is what the adapter
									// and the selection code use.
									MyWifiScanResult MyWifiScanResultsCopy = new MyWifiScanResult();
									MyWifiScanResultsCopy.SSID = scanResult.SSID;
									MyWifiScanResultsCopy.BSSID = scanResult.BSSID;
									MyWifiScanResultsCopy.capabilities = scanResult.capabilities;
									MyWifiScanResultsCopy.level = scanResult.level;
									MyWifiScanResultsCopy.frequency = scanResult.frequency;
									resultsCopy.add(MyWifiScanResultsCopy);
								}

								Log.i("WIFI", "\u83b7\u53d6\u8def\u7531\u5668\u70ed\u70b9\u5217\u8868 \u6210\u529f\uff1a key= "+SSID);
							}

						}
						// The list is replaced wholesale, and the flags are rebuilt to the same
						// length before the new adapter is set.
						scanResultList = resultsCopy;
						ispresslist = new ArrayList<Boolean>();
						for(int i = 0; i<scanResultList.size(); i++){
							ispresslist.add(false);
						}
						wifiadapter = new WifiAdatper(ConnectingDeviceActivity.this, resultsCopy, ispresslist);
						listview.setAdapter(wifiadapter);
					}
				});
		wifiSearcher.search();

		// Set again on every resume, replacing the previous listener on the same ListView.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				select_ssid = scanResultList.get(position).SSID;
				// For example, "net_ac_1234" has 11 characters, which is more than 7, so
				// substring(7) keeps "1234".
				if(select_ssid.length()>7){
					selectAPName = scanResultList.get(position).SSID.substring(7);
				}
				// The flags are cleared and refilled so that only the tapped position is true
				// before the adapter redraws.
				ispresslist.clear();
				for(int j = 0; j<scanResultList.size(); j++){
					ispresslist.add(false);
				}
				ispresslist.set(position, true);
				wifiadapter.notifyDataSetChanged();
				// Stores the chosen entry in the static field Content.currDeviceScanResult,
				// outside this activity.
				Content.currDeviceScanResult = scanResultList.get(position);
			}
		});

	}

	private void judgeCode(String key) {
			// No extras are added to the intent, and this screen finishes, so back from
			// WifiActivity does not return here.
			Intent in = new Intent(ConnectingDeviceActivity.this,
					WifiActivity.class);
			startActivity(in);
			finish();

	}

}
