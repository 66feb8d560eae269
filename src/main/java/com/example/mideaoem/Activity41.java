/*
 * Screen that builds a type 0x41 command body from a local DeviceStatus and shows it as hex text
 * when the create button is pressed. onCreate creates the status, binds the edit fields and
 * attaches the click listener; the listener is the only place a command is produced.
 */
package com.example.mideaoem;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.mideaoem.api.DataReceive;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;

public class Activity41 extends Activity implements DataReceive {

    private EditText command;     // 发送字节
    private EditText set;         // 设置能耗
    private EditText clear;       // 清零
    private EditText reset;         // 表底校正
    private EditText addup;       // 补偿表底

    private EditText runmode;        // 运行模式
    private EditText allpower;       // 总电量
    private EditText power1;      // 电量百分比
    private EditText power2;      // 电量
    private EditText power3;      // 度电

    private EditText time1;         // 查询设备运行时长
    private EditText time2;         // 查询设备定时时长
    private EditText time3;         // 查询设备运行CP

    private Button createcmd;

    /**
     * Sole input to the encoded body; created in onCreate before the listener exists, so a click
     * never sees it null.
     */
    private DeviceStatus currStatus ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currStatus = new DeviceStatus();
        setContentView(R.layout.layoutb5);

        command = (EditText)findViewById(R.id.edit_send);
        set = (EditText)findViewById(R.id.setpower);
        clear = (EditText)findViewById(R.id.qingling);
        reset = (EditText)findViewById(R.id.jiaozheng);
        addup = (EditText)findViewById(R.id.buchang);

        runmode = (EditText)findViewById(R.id.yunxingmoshi);
        allpower = (EditText)findViewById(R.id.zongdianliang);
        power1 = (EditText)findViewById(R.id.baifenbi);
        power2 = (EditText)findViewById(R.id.dianliang);
        power3 = (EditText)findViewById(R.id.dudian);

        time1 = (EditText)findViewById(R.id.time1);
        time2 = (EditText)findViewById(R.id.timeLimit);
        time3 = (EditText)findViewById(R.id.time3);

        createcmd = (Button)findViewById(R.id.createcmd);

        createcmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The factory picks the body class from the type code; the cast expects
                    // DataBodyDevOld, and a ClassCastException lands in the catch below.
                    DataBodyDevOld bodyDevOld = (DataBodyDevOld) FactoryDataBody.createFactoryDataBody(0x41);
                    bodyDevOld.setDataBodyStatus(currStatus);
                    bodyDevOld.toBytes();
                    // Serialises the body and renders the bytes as hex text in the send field.
                    command.setText(FactoryDataBody.printHexString(bodyDevOld.toBytes()));
                } catch (Exception e) {
                    // Any failure while creating, casting or serialising leaves the send field
                    // unchanged and only prints the stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void DataReceive(DeviceStatus status) {

    }

}
