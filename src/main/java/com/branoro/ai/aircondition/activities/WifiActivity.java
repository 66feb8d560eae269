/*
 * Lets the user pick a home router from a Wi-Fi scan, type its password and hand both to the SDK's
 * device manager, which configures an appliance onto that network. onCreate starts the scan, fills
 * the list with one row per SSID and records the tapped row in ssid and ispresslist. The top-right
 * button in onClick then matches ssid back to a scan entry, checks the password, shows the loading
 * view and arms a two-minute timer before preConnet and connect start configuration. The timer,
 * the SDK callbacks and showerrcode all report through mHandler, whose messages hide the loading
 * view and either toast a string resource or, on success, open HomeActivity.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.ai.aircondition.adapter.WifiAdatper;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.ai.aircondition.tools.WifiTools;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WifiActivity extends BaseActivity {
    private WifiManager wifiManager;
    /*成功标识*/
    private static final int SUCCEED = 1;

    /**
     * Created anew on each confirm tap; the SDK callbacks cancel it, so it must be assigned before
     * connect runs or onComplete and onError would meet null.
     */
    private Timer timer;

    private EditText et_pass;
    /**
     * SSID text of the last tapped row, trimmed; onClick shows the "choose a Wi-Fi" toast while it
     * is null, empty or matches no scan entry.
     */
    private String ssid;
    ListView listView;

    WifiAdatper wifiadapter;
    private ArrayList<Boolean> ispresslist;//去掉重复wifi列表,全为false
    /**
     * One entry per distinct SSID outside the net_ prefix, shared with the adapter; positions here
     * line up with list rows and with ispresslist.
     */
    List<MyWifiScanResult> scanResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.network);
        initTopRight(true, 1, R.string.ok);

        et_pass = (EditText) findViewById(R.id.password_edit);
        listView = (ListView) findViewById(R.id.wifi_listview);

        // The searcher reports on one of two callbacks; a failure only shows a toast and sets no
        // adapter, so scanResults and ispresslist stay null.
        WifiSearcher wifiSearcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                // NO_WIFI_FOUND gets its own message; every other error type is reported as a scan
                // timeout.
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    ToastUtil.show(WifiActivity.this, getString(R.string.no_wifi_info_is_scanned));
                } else {
                    ToastUtil.show(WifiActivity.this, getString(R.string.scan_wifi_timeout));
                }
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResultList) {
                /*filter nethot device. as : ssid.startsWith("net_")*/
                Map<String, ScanResult> filterMap = new HashMap<String, ScanResult>();
                List<MyWifiScanResult> list = new ArrayList<MyWifiScanResult>();
                for (ScanResult sr : scanResultList) {
                    String key = sr.SSID;
                    if (!key.startsWith("net_")) {
                        if (filterMap.keySet().contains(key)) {
                            ScanResult oldSr = filterMap.get(key);
                            if (oldSr.level < sr.level) {
                                filterMap.put(key, sr);
                            }
                        } else {
                            filterMap.put(key, sr);
                            // Copies SSID, BSSID, capabilities, level and frequency; onClick later
                            // uses SSID, BSSID and capabilities, and the row click uses frequency.
                            MyWifiScanResult myWifiScanResult = new MyWifiScanResult();
                            myWifiScanResult.SSID = sr.SSID;
                            myWifiScanResult.BSSID = sr.BSSID;
                            myWifiScanResult.capabilities = sr.capabilities;
                            myWifiScanResult.level = sr.level;
                            myWifiScanResult.frequency = sr.frequency;
                            list.add(myWifiScanResult);
                        }
                        Log.i("WIFI", "获取路由器热点列表 成功： key= " + key);
                    }
                }
                scanResults = list;

                // One false flag per row, so the adapter starts with nothing selected; this list
                // must stay as long as scanResults because the row click calls set(position, ...).
                ispresslist = new ArrayList<Boolean>();
                for (int i = 0; i < scanResults.size(); i++) {
                    ispresslist.add(false);
                }
                wifiadapter = new WifiAdatper(WifiActivity.this, scanResults, ispresslist);
                if (scanResults != null) {
                    listView.setAdapter(wifiadapter);
                }
            }
        });
        wifiSearcher.search();

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The SSID is read back from the row's TextView and trimmed, so the match in
                // onClick depends on the adapter showing the SSID unchanged.
                TextView textView = (TextView) view.findViewById(R.id.textView);
                ssid = textView.getText().toString().trim();
                // Rebuilding every flag as false before setting the clicked one keeps at most one
                // row marked.
                ispresslist.clear();
                for (int i = 0; i < scanResults.size(); i++) {
                    ispresslist.add(false);
                }
                // frequency is taken at the same position as the row, so the 5 GHz test applies to
                // the tapped network; the warning dialog is shown but the row is still selected
                // and can still be confirmed.
                boolean is5G = WifiTools.isWifi5G(scanResults.get(position).frequency);

                if (is5G) {
                    showDialog();
                }

                ispresslist.set(position, true);
                wifiadapter.notifyDataSetChanged();
            }
        });
    }

    AlertDialog mAlertDialog;

    /**
     * The dialog is not cancelable, so only its single button, which dismisses through the
     * mAlertDialog field, closes it.
     */
    private void showDialog() {
        String okLabel = getString(R.string.ok);

        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.text_5g_error)
                .setCancelable(false)
                .setNegativeButton(okLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mAlertDialog.dismiss();
                    }
                }).create();
        mAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: top-left closes the screen, right_part starts configuration, and
        // any other id does nothing.
        int i = v.getId();
        if (i == R.id.layout_top_left) {
            finish();
        } else if (i == R.id.right_part) {
            MyWifiScanResult currentScanResult = null;
            // scanResults is null when the scan failed, which ends the loop at once and leads to
            // the toast below. The loop has no break, so with repeated SSIDs the last match would
            // win.
            for (int a = 0; scanResults != null && a < scanResults.size(); a++) {
                if (scanResults.get(a) != null && ssid != null && !"".equals(ssid)
                        && ssid.equals(scanResults.get(a).SSID)) {
                    currentScanResult = scanResults.get(a);
                }
            }
            if (currentScanResult == null) {
                Toast.makeText(this, R.string.PleasechoosetheWifi, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Only an empty password is refused; any other text, spaces included, is passed on
                // as typed.
                String password = et_pass.getText().toString();

                if (password == null || "".equals(password)) {
                    Toast.makeText(this, R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading view goes up before the timer and the SDK call; every message
                // handled by mHandler hides it again.
                showLoad();
                /*定时任务超时*/
                timer = new Timer();
                // 120 * 1000 ms is two minutes; if neither SDK callback cancels the timer first,
                // it posts the timeout string as a what-0 message so the loading view closes and
                // the user is told to start over.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.i("testLog", "cancle dialog");
                        mHandler.obtainMessage(0, R.string.configuration_timeout_please_try_again_from_the_beginning_).sendToTarget();
                    }
                }, 120 * 1000);

                String ssid = currentScanResult.SSID;
                String routerBssid = currentScanResult.BSSID;
                // The device SSID comes from Content.DEVICE_SSID unless that is empty, in which
                // case the SSID of Content.currDeviceScanResult is used; the router BSSID goes to
                // preConnet as its last argument.
                preConnet(ssid, password, "".equals(Content.DEVICE_SSID) ? Content.currDeviceScanResult.SSID : Content.DEVICE_SSID, currentScanResult.capabilities, routerBssid);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 错误原因提示
     *
     * @param errorCode
     */
    private void showerrcode(int errorCode, String errorMessage) {
        // Maps the SDK's integer error code to a string resource and posts it as a what-0 message,
        // so it can run on the SDK's callback thread while the toast is shown by mHandler. 4008
        // and 4015 share one message, and any code not listed, such as 3, 10 or 4024, falls
        // through to other_error.
        if (errorCode == 4001) {
            // wifi is not open
            mHandler.obtainMessage(0, R.string.wifi_is_not_open).sendToTarget();
        } else if (errorCode == 4002) {
            mHandler.obtainMessage(0, R.string.qr_code_is_invalid).sendToTarget();
        } else if (errorCode == 4003) {
            mHandler.obtainMessage(0, R.string.obtain_token_failure).sendToTarget();
        } else if (errorCode == 4004) {
            mHandler.obtainMessage(0, R.string.obtaining_token).sendToTarget();
        } else if (errorCode == 4005) {
            mHandler.obtainMessage(0, R.string.token_parameter_invalid).sendToTarget();
        } else if (errorCode == 4006) {
            mHandler.obtainMessage(0, R.string.device_parameter_invalid).sendToTarget();
        } else if (errorCode == 4007) {
            mHandler.obtainMessage(0, R.string.verifying_device).sendToTarget();
        } else if (errorCode == 4008) {
            mHandler.obtainMessage(0, R.string.hotspot_parameter_invalid).sendToTarget();
        } else if (errorCode == 4009) {
            mHandler.obtainMessage(0, R.string.scanning_hotspot).sendToTarget();
        } else if (errorCode == 4010) {
            mHandler.obtainMessage(0, R.string.scanning_hotspot_failure).sendToTarget();
        } else if (errorCode == 4011) {
            mHandler.obtainMessage(0, R.string.obtaining_scanning_results).sendToTarget();
        } else if (errorCode == 4012) {
            mHandler.obtainMessage(0, R.string.checking_server_failure_).sendToTarget();
        } else if (errorCode == 4013) {
            mHandler.obtainMessage(0, R.string.can_t_binding_without_verfiying_device).sendToTarget();
        } else if (errorCode == 4014) {
            mHandler.obtainMessage(0, R.string.binding_device).sendToTarget();
        } else if (errorCode == 4015) {
            mHandler.obtainMessage(0, R.string.hotspot_parameter_invalid).sendToTarget();
        } else if (errorCode == 4016) {
            mHandler.obtainMessage(0, R.string.connecting_hotspot_failure).sendToTarget();
        } else if (errorCode == 4017) {
            mHandler.obtainMessage(0, R.string.connecting_device).sendToTarget();
        } else if (errorCode == 4018) {
            mHandler.obtainMessage(0, R.string.scanning_hotspot_).sendToTarget();
        } else if (errorCode == 4019) {
            mHandler.obtainMessage(0, R.string.binding_failure).sendToTarget();
        } else if (errorCode == 4020) {
            mHandler.obtainMessage(0, R.string.binding_parameter_invalid).sendToTarget();
        } else if (errorCode == 4021) {
            mHandler.obtainMessage(0, R.string.hotpsot_password_error).sendToTarget();
        } else if (errorCode == 4022) {
            mHandler.obtainMessage(0, R.string.resetting).sendToTarget();
        } else if (errorCode == 4027) {
            /*wifiscan超时*/
            mHandler.obtainMessage(0, R.string.scan_wifi_over_time_).sendToTarget();
        } else if (errorCode == 4028) {
            /*wificonnect超时*/
            mHandler.obtainMessage(0, R.string.connect_wifi_over_time_).sendToTarget();
        } else if (errorCode == 1) {
            mHandler.obtainMessage(0, R.string.http_response_failure_).sendToTarget();
        } else if (errorCode == 2) {
            mHandler.obtainMessage(0, R.string.establish_socket_failure).sendToTarget();
        } else if (errorCode == 4) {
            mHandler.obtainMessage(0, R.string.tcp_sending_data_timeout).sendToTarget();
        } else if (errorCode == 5) {
            mHandler.obtainMessage(0, R.string.obtaining_device_information_timeout).sendToTarget();
        } else if (errorCode == 6) {
            mHandler.obtainMessage(0, R.string.write_did_timeout).sendToTarget();
        } else if (errorCode == 7) {
            mHandler.obtainMessage(0, R.string.write_wifi_configuration_information_timeout).sendToTarget();
        } else if (errorCode == 8) {
            mHandler.obtainMessage(0, R.string.write_wifi_configuration_information_failure).sendToTarget();
        } else if (errorCode == 9) {
            mHandler.obtainMessage(0, R.string.wifi_mode_transition_failure).sendToTarget();
        } else if (errorCode == 11) {
            mHandler.obtainMessage(0, R.string.broadcasting_and_scanning_device_timeout).sendToTarget();
        } else if (errorCode == 4023) {
            mHandler.obtainMessage(0, R.string.obtaining_model_failure).sendToTarget();
        } else if (errorCode == 4025) {
            mHandler.obtainMessage(0, R.string.configuration_failure).sendToTarget();
        } else if (errorCode == 4026) {
            mHandler.obtainMessage(0, R.string.request_binding_device_failure).sendToTarget();
        } else if (errorCode == 4029) {
            mHandler.obtainMessage(0, R.string.internet_is_not_connected_).sendToTarget();
        } else {
            mHandler.obtainMessage(0, R.string.other_error).sendToTarget();
        }
    }


    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper and the toasts and startActivity run there. hideLoad runs for every
     * message before the switch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideLoad();
            switch (msg.what) {
                case 0:
                    // obj holds the Integer resource id given to obtainMessage, unboxed here for
                    // the resource-id overload of makeText.
                    Toast.makeText(getApplicationContext(), (int) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case SUCCEED:
                    // Success shows a long, centered toast with a custom inflated layout, then
                    // opens HomeActivity; no finish() is called on this activity here.
                    View view = View.inflate(WifiActivity.this, R.layout.toast_sucess, null);
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.show();


                    Intent intent = new Intent(WifiActivity.this, HomeActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    boolean isDevScaned = false;
    boolean isScanDevice = false;

    private void preConnet(final String ssid, final String password, final String deviceSSID, final String capabilities, String bssid) {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Reset before each configuration attempt.
        isDevScaned = false;
        // bssid is not forwarded; the rest goes to connect with 6116 as the ip argument.
        connect(ssid, password, capabilities, 6116, deviceSSID);
    }

    private void connect(String ssid, String password, String capabilities, int ip, String deviceSSID) {
        // The device manager is fetched from the SDK singleton by the key deviceManager and cast;
        // startConfigureDevice reports back through the callback below.
        MSmartUserDeviceManager mSmartUserDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
        mSmartUserDeviceManager.startConfigureDevice(ssid, password, capabilities, ip, deviceSSID, new MSmartStepDataCallback<Bundle>() {
            // Step progress is not shown to the user.
            @Override
            public void onStepChanged(int currentStep, int taotalStep, Bundle data) {
            }

            @Override
            public void onComplete(Bundle result) {
                Log.i("", "");
                // Both final callbacks cancel the timeout first so its toast does not follow the
                // result.
                timer.cancel();
                mHandler.sendEmptyMessage(SUCCEED);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                // errorCode holds the text from getErrorMessage and i the numeric code; only i
                // picks the toast in showerrcode, while the text goes to the log.
                String errorCode = error.getErrorMessage();
                int i = error.getErrorCode();
                Log.i("", "");
                timer.cancel();
                String errorMessage = errorCode != null ? errorCode.toString() : null;
                showerrcode(i, errorMessage);
                Log.i("WifiSetting", "errCode: " + errorCode + " Msg: " + errorMessage);
            }
        });
    }
}
