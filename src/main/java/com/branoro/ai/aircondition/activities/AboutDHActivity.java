/*
 * Shows the name and serial of the shared Content.currDevice. The user can rename the device with
 * the save button or delete it through a confirm dialog. Both SDK calls report through callbacks
 * that post messages to mHandler. The handler hides the loading indicator and then acts on what: 0
 * shows error text, 1 stores the new name, and 99 returns to home. Sub-error codes 3106, 3204 and
 * 3205 also leave the screen, going home after a failed delete and to login after a failed rename.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class AboutDHActivity extends BaseActivity{
    private EditText about_dh_name;
    private TextView about_dh_SN;
    private AlertDialog dialog;

    /**
     * Created on the thread that builds the activity, so SDK callbacks reach views and toasts
     * through it. Every message first hides the loading indicator that showLoad started.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            hideLoad();
            if (msg.what==0){
                Toast.makeText(getBaseContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();

            }else if (msg.what==1){ //更新成功
                // Writes the new name into the shared device object, so later reads of
                // Content.currDevice see it.
                Content.currDevice.setName((String)msg.obj);
                Toast.makeText(getBaseContext(), "Update Success", Toast.LENGTH_SHORT).show();

            }else if (msg.what==2){
            }else if(msg.what==99){
                Toast.makeText(AboutDHActivity.this,R.string.DeleteSuccessfully,Toast.LENGTH_LONG).show();
                // With CLEAR_TOP, an existing HomeActivity on the stack is brought back and the
                // activities above it are removed. index_page "0" is passed along.
                Intent intent=new Intent(AboutDHActivity.this, HomeActivity.class);
                intent.putExtra("index_page","0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dh);
        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true,1,R.string.save);

        about_dh_name = (EditText)findViewById(R.id.about_dh_name);
        about_dh_SN = (TextView)findViewById(R.id.about_dh_SN);

        // Reads Content.currDevice without a null check, so it must be set before this screen
        // opens.
        about_dh_name.setText(Content.currDevice.getName());
        about_dh_SN.setText(Content.currDevice.getApplianceSN());

        View viewById = findViewById(R.id.include_actionbar);
        viewById.setBackgroundColor(getResources().getColor(R.color.more_bar));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.deletedh:

                // A new dialog is built on each tap. Its two buttons use this activity as
                // listener, so their taps come back to onClick under their own ids.
                View v2 = View.inflate( this, R.layout.dialog_delete,null);
                dialog = new AlertDialog.Builder(this)
                        .setView(v2)
                        .create();
                dialog.show();

                TextView Sure_to_delete = v2.findViewById(R.id.Sure_to_delete);
                Sure_to_delete.setOnClickListener(this);
                TextView Cancel = v2.findViewById(R.id.Cancel);
                Cancel.setOnClickListener(this);

                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.right_part:
                // The name must be non-empty and at most 16 characters. A 17-character name is
                // refused with a toast and no request is sent.
                String modifyName = about_dh_name.getText().toString();
                if (TextUtils.isEmpty(modifyName)){
                    Toast.makeText(this,R.string.Pleaseinputfullname,Toast.LENGTH_LONG).show();
                    return;
                }
                if (modifyName.length()>16){
                    Toast.makeText(this,R.string.Devicenamecantexceed16characters,Toast.LENGTH_LONG).show();
                    return;
                }
                // With no device or no user set, nothing happens and no message is shown.
                if (Content.currDevice==null||Content.currUser==null){
                    return;
                }
                updateDevName(modifyName);
                break;
            case R.id.Sure_to_delete:
                // With no user or device set, the dialog only closes.
                if (Content.currUser==null||Content.currDevice==null){
                    dialog.cancel();
                    return;
                }
                    // The loading indicator shown here is hidden by whichever message the callback
                    // posts.
                    showLoad();
                    ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).deleteDevice(
                            Content.currDevice.getApplianceId(),
                            new MSmartCallback() {
                                @Override
                                public void onComplete() {
                                    mHandler.sendEmptyMessage(99);
                                }

                                @Override
                                public void onError(MSmartErrorMessage msmartErrorMessage) {

                                    // Any delete failure posts the same fixed text as message 0,
                                    // whatever the error code is.
                                    String itisnothaveDevicestodelete = getResources().getString(R.string.itisnothaveDevicestodelete);
                                    Message message = mHandler.obtainMessage(0, itisnothaveDevicestodelete);
                                    message.sendToTarget();// 删除失败
                                    // For sub-error codes 3106, 3204 or 3205, the screen also
                                    // opens HomeActivity and closes, besides the toast.
                                    if (msmartErrorMessage.getSubErrorCode() == 3106
                                            || msmartErrorMessage.getSubErrorCode() == 3204
                                            || msmartErrorMessage.getSubErrorCode() == 3205){
                                        Intent intent=new Intent(AboutDHActivity.this,HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                }
                            }
                    );
                // The dialog closes as soon as the request starts, not when it finishes. The
                // loading indicator covers the wait.
                dialog.cancel();

                break;
            case R.id.Cancel:
                dialog.cancel();
                break;
        }
    }

    private void updateDevName(String modifyName) {
        showLoad();
        // The callback captures name and returns it as the payload of message 1, which the handler
        // then stores.
        final String name=modifyName;
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).modifyDeviceInfo(
                Content.currDevice.getApplianceId(),modifyName,"",
                new MSmartCallback() {

                    @Override
                    public void onComplete() {
                        // Message 1 carries the requested name, and the handler copies it into the
                        // shared device.
                        mHandler.obtainMessage(1, name).sendToTarget();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        // The sub-error code is turned into display text by StringUtils and shown
                        // as message 0.
                        mHandler.obtainMessage(0, StringUtils.errorCodeToString(errorMessage.getSubErrorCode()))
                                .sendToTarget();// 更新失败


                        // For the same three sub-error codes as delete, a rename failure sends the
                        // user to LoginActivity instead of home.
                        if (errorMessage.getSubErrorCode() == 3106
                                || errorMessage.getSubErrorCode() == 3204
                                || errorMessage.getSubErrorCode() == 3205){
                            Intent intent=new Intent(AboutDHActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }
}
