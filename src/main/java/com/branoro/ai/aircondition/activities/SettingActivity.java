/*
 * Runs the settings screen: it shows the installed version name, opens the about, introduction and
 * group-info screens, logs out, checks for an app update and, when enabled, deletes the account.
 * The update check takes two network calls whose callbacks post messages to UIHandler, and
 * handleMsg acts on them by message code. Code 1 sets the shared field versioncode and may show a
 * confirm dialog. That dialog's positive button calls getLatestApp, which sends versioncode and
 * posts code 2 to open the download address, so getLatestApp relies on case 1 having run first.
 * Account deletion reads the stored login, calls the SDK's unregister, and on success clears that
 * login and goes to the login screen.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.config.OemConfig;
import com.example.mideaoem.api.response.CheckForUpdateResponse;
import com.example.mideaoem.api.response.GetLastestAppInfoResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.AppInfo;
import com.branoro.api.model.VersionInfo;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.group.GroupInfoActivity;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

public class SettingActivity extends JBaseActivity {
    private View about_tv;
    private View logout_tv;
    private TextView current_version;
    /**
     * Starts at -100 so that any non-negative version code from the server replaces it. It is
     * never reset, so it keeps the highest code seen across repeated checks.
     */
    int versioncode = -100;

    private AlertDialog mDialog;
    /**
     * Shared by both buttons of the update dialog: negative closes the dialog, positive starts the
     * download lookup, and neutral does nothing.
     */
    private DialogInterface.OnClickListener myonclick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;

                case AlertDialog.BUTTON_NEUTRAL:
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    getLatestApp();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        hideLoad();
        switch (msg.what) {
            case 0:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // 获取版本，版本编号，版本下载地址等
                List<VersionInfo> appversioninfolist = (List<VersionInfo>) msg.obj;
                // Keeps the largest code in the list, for example codes "5", "12" and "9" with
                // versioncode at -100 give 12. An empty list leaves versioncode as it was.
                for (VersionInfo versionInfo : appversioninfolist) {
                    versioncode = Integer.parseInt(versionInfo.getVersionCode()) > versioncode ? Integer.parseInt(versionInfo
                            .getVersionCode()) : versioncode;
                }
                PackageManager manager = this.getPackageManager();
                String packageName = this.getPackageName();
                try {
                    PackageInfo info = manager.getPackageInfo(packageName, 0);
                    int localversionCode = info.versionCode;
                    // The prompt appears only when the server code is strictly greater than the
                    // installed one. For example, 12 against 11 shows the dialog, while 12 against
                    // 12 shows nothing and gives no feedback.
                    if (versioncode > localversionCode) {
                        String message = getResources().getString(R.string.suretodownloadlastestApp);
                        String sure = getResources().getString(R.string.ok);
                        String cancle = getResources().getString(R.string.Cancel);
                        mDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(sure, myonclick)
                                .setNegativeButton(cancle, myonclick).create();
                        mDialog.show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                AppInfo appDetails = (AppInfo) msg.obj;
                Log.d("tag", "AppDetails=" + appDetails.toString());
                // ACTION_VIEW hands the download address to whichever app handles that URI, such
                // as a browser, instead of downloading inside this app.
                Uri uri2 = Uri.parse(appDetails.getDownloadURL());
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so the views already exist during the base
        // class's creation steps.
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    public void loadData() {
        super.loadData();

    }

    @Override
    public void initBar() {
        super.initBar();
        // Shows a back icon on the left and hides the right-hand control.
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.setting);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        about_tv = findViewById(R.id.about);
        about_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent aboutintent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(aboutintent);
            }
        });
        // This id comes from the com.branoro R class, while the other ids here come from
        // com.inventor.R.
        logout_tv = findViewById(com.branoro.R.id.logout);
        logout_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing after logout takes the settings screen off the back stack.
                LoginActivity.logout(SettingActivity.this);
                SettingActivity.this.finish();
            }
        });
        // 获取本地版本名
        current_version = (TextView) findViewById(R.id.current_version);
        PackageManager manager = this.getPackageManager();
        String packageName = this.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            String localversionName = info.versionName;
            current_version.setText(localversionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // These rows send their clicks to this activity's onClick(View).
        findViewById(R.id.layout_intruduction).setOnClickListener(this);
        findViewById(R.id.layout_checkforupdate).setOnClickListener(this);
        findViewById(R.id.layout_notification).setOnClickListener(this);

        // The GDPR flag decides both whether the account-deletion row is visible and whether it
        // gets a click listener, so a hidden row never reacts to taps.
        findViewById(R.id.layout_written_off).setVisibility(OemConfig.isGdprEnable ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_written_off).setOnClickListener(OemConfig.isGdprEnable ? this : null);

        // The group-information row is shown and made clickable only when group control is
        // enabled.
        if (OemConfig.isGroupControlEnable) {
            findViewById(R.id.layout_group_information).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_group_information).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_group_information).setVisibility(View.GONE);
        }

    }

    /**
     * Asks for the app details for versioncode. A reply code of 0 posts message 2 with the
     * AppInfo, and any other code posts message 0 with the reply text for a toast.
     */
    private void getLatestApp() {

        api.getLastestAppInfo(String.valueOf(versioncode), new GetLastestAppInfoResponse() {

            @Override
            public void notifyData(BaseMessage baseMessage, AppInfo detailResponse) {
                if (baseMessage.getCode() == 0) {
                    UIHandler.obtainMessage(2, detailResponse).sendToTarget();
                } else {
                    UIHandler.obtainMessage(0, baseMessage.toString()).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left back control opens HomeActivity and finishes, the same as
            // onBackPressed.
            case R.id.layout_top_left:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_intruduction:
                Intent intent1 = new Intent(this, IntroductionActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_group_information:
                Intent intent2 = new Intent(this, GroupInfoActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_checkforupdate:
                // The spinner shown here is hidden in handleMsg whether the check succeeds or
                // fails.
                showLoad();
                api.checkForUpdate(new CheckForUpdateResponse() {

                    @Override
                    public void getVersionList(BaseMessage baseMessage, List<VersionInfo> list) {
                        if (baseMessage.getCode() == 0) {
                            UIHandler.obtainMessage(1, list).sendToTarget();
                        } else {
                            UIHandler.obtainMessage(0, baseMessage.toString()).sendToTarget();
                        }
                    }
                });
                break;
            // The notification row is registered for clicks but does nothing.
            case R.id.layout_notification:
                break;
            case R.id.layout_written_off:
                showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the account-deletion confirmation. Passing a null listener to the negative button
     * just closes the dialog.
     */
    public void showDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_account);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The stored login name and password are read with "0" as the default when nothing
                // is saved.
                final String userLogin = SharedPreferencesTool.getStringBySharedPreferences(getBaseContext(), "userLogin", "0");
                final String userLoginpass = SharedPreferencesTool.getStringBySharedPreferences(getBaseContext(), "userLoginpass", "0");
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                userManager.unRegisterAccount(userLogin, userLoginpass, new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        // On success the stored credentials are overwritten with empty strings
                        // before going to LoginActivity, and finishing removes settings from the
                        // back stack.
                        SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "userLogin", "");
                        SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "userLoginpass", "");
                        navigate(LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(MSmartErrorMessage error) {
                        // On failure the error is logged, a toast is shown, and the user stays on
                        // this screen.
                        printLog(error);
                        showToast(R.string.delete_account_failed);
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for the
                // unregister result.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

}
