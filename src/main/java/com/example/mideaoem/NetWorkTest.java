/*
 * Test screen for account, home, device, networking and scheduling calls against the appliance
 * API. onCreate binds all twelve edit fields, registers this activity as the click listener on
 * every button, and creates a handler that shows message text in the response field. onResume
 * fetches the API singleton once. test() sends an activation email through that API and needs
 * onResume to have run first.
 */
package com.example.mideaoem;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.response.ActiveEmailResponse;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.example.mideaoem.model.FamilyInfo;
import com.branoro.api.model.User;

import java.util.List;

public class NetWorkTest extends Activity implements View.OnClickListener {

    private EditText response, username, email ,password, command, deviceSN, SSID, deviceSSID, mysn, ApPasswd, newPassword, oldPassword;

    /**
     * Null until the first onResume; test() dereferences it directly, so test() must not run
     * before the activity has resumed.
     */
    private XPGApplianceApi api;

    /**
     * Session and model state start null; only currCurve and appoint are created together with the
     * activity.
     */
    private String loginId;
    private User currUser;
    private FamilyInfo currFamily;
    private ApplianceInfo applianceInfo;
    private ApplianceInfo currDevice;
    private CurveSleep currCurve = new CurveSleep();
    private DeviceAppoint appoint = new DeviceAppoint();

    private List<ScanResult> scanResults;

    /**
     * Static, so it is shared by all instances and outlives this activity, unlike scanResults.
     */
    private static List<ScanResult> mDeviceScanResults;

    private Handler UIHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_networktest);

        response = (EditText) findViewById(R.id.response);
        email = (EditText) findViewById(R.id.emailaddr);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        command = (EditText) findViewById(R.id.command);
        deviceSN = (EditText) findViewById(R.id.msn);
        SSID = (EditText) findViewById(R.id.ssid);
        deviceSSID = (EditText) findViewById(R.id.devicessid);
        ApPasswd = (EditText) findViewById(R.id.appassword);
        mysn = (EditText) findViewById(R.id.mysn);
        newPassword = (EditText) findViewById(R.id.newpassword);
        oldPassword = (EditText) findViewById(R.id.oldPassword);

        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.checkemail).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.getloginid).setOnClickListener(this);
        findViewById(R.id.createhome).setOnClickListener(this);
        findViewById(R.id.gethomelist).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.userinfo).setOnClickListener(this);
        findViewById(R.id.devicelist).setOnClickListener(this);
        findViewById(R.id.changePassword).setOnClickListener(this);
        findViewById(R.id.findPassword).setOnClickListener(this);
        findViewById(R.id.deleteDevice).setOnClickListener(this);
        findViewById(R.id.checkdevice).setOnClickListener(this);
        findViewById(R.id.scanap).setOnClickListener(this);
        findViewById(R.id.binddevice).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.refreshsession).setOnClickListener(this);
        findViewById(R.id.icon).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.querycurve).setOnClickListener(this);
        findViewById(R.id.startcurve).setOnClickListener(this);
        findViewById(R.id.stopcurve).setOnClickListener(this);
        findViewById(R.id.updatecurve).setOnClickListener(this);

        findViewById(R.id.queryelec).setOnClickListener(this);
        findViewById(R.id.queryappoint).setOnClickListener(this);
        findViewById(R.id.startappoint).setOnClickListener(this);
        findViewById(R.id.stopappoint).setOnClickListener(this);
        findViewById(R.id.updateappoint).setOnClickListener(this);
        findViewById(R.id.addappoint).setOnClickListener(this);
        findViewById(R.id.queryt1).setOnClickListener(this);
        findViewById(R.id.addt1).setOnClickListener(this);
        findViewById(R.id.updatet1).setOnClickListener(this);

        findViewById(R.id.check).setOnClickListener(this);
        findViewById(R.id.checkdetails).setOnClickListener(this);
        findViewById(R.id.checkforupdate).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);

        findViewById(R.id.modifyuserinfo).setOnClickListener(this);
        findViewById(R.id.modifydeviceinfo).setOnClickListener(this);
        findViewById(R.id.uploadpic).setOnClickListener(this);
        findViewById(R.id.queryfunc).setOnClickListener(this);
        findViewById(R.id.queryability).setOnClickListener(this);
        // Bound to the main looper because onCreate runs on the UI thread; every message's obj is
        // cast to String, so a non-String payload throws ClassCastException.
        UIHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                response.setText((String) msg.obj);
            };
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept across pause and resume; only the first resume fetches the singleton using the
        // SecurityBuilder instance.
        if (api == null) {
            api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        }
    }

    public void test(){
    // Fixed address; the reply arrives asynchronously through notifyData, which reads the result
    // code without acting on it.
    api.sendActivEmail("user@mail.example", new ActiveEmailResponse() {
        @Override
        public void notifyData(BaseMessage msg) {
            msg.getCode();
        }
    });
    }

    @Override
    public void onClick(View v) {
    }

    private void toastText(String text) {
        // Concatenating with "" shows "null" rather than failing when text is null.
        Toast.makeText(getApplicationContext(), "" + text, Toast.LENGTH_LONG)
                .show();
    }

}
