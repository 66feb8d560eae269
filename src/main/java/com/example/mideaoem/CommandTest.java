/*
 * Test screen for account and command operations, plus static hex-conversion helpers. onCreate
 * binds the edit fields, registers this activity as the click listener for the buttons, and
 * creates a DeviceStatus and a UI handler that writes message text into the response field. The
 * appliance API singleton is fetched lazily by onResume or getApi. hexStringToBytes and uniteBytes
 * turn hex digit characters into bytes by two different routes.
 */
package com.example.mideaoem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.FamilyInfo;
import com.branoro.api.model.User;

public class CommandTest extends Activity implements View.OnClickListener {

    private EditText username;
    private EditText password;
    private EditText command;
    private EditText response;

    private EditText powerStatus;        // 查询设备信息
    private EditText mode;              // 查询设备运行模式
    private EditText temperature;       // 查询设备运行温度
    private EditText timerOff;          // 查询设备关定时
    private EditText timerOn;           // 查询设备开定时
    private EditText windSpeed;         // 查询设备运行风速
    private EditText Protocol;          // 查询设备运行协议
    private EditText ECO;               // 查询设备运行ECO
    private EditText superFan;          // 查询设备运行强力排风
    private EditText upDown;            // 查询设备运行上下扫风
    private EditText leftRight;         // 查询设备运行左右扫风
    private EditText lvwang;            // 查询设备运行滤网
    private EditText unit;              // 查询设备使用单位
    private EditText HOT;               // 查询机器温度
    private TextView Reply;

    /**
     * Created lazily; both onResume and getApi check for null, so one instance is kept for the
     * life of the activity.
     */
    private XPGApplianceApi api;

    /**
     * Static, so shared by every instance of this activity and kept across activity recreation
     * within the process.
     */
    private static String loginId;
    private static User currUser;
    private static ApplianceInfo currDevice;
    private static FamilyInfo currFamily;

    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread whichever
     * thread posts them.
     */
    private Handler UIHandler;

    private DeviceStatus status;

    /**
     * Fixed 33-byte frame starting 0xAA; its second byte 0x20 (32) is the frame length minus the
     * leading byte, the same rule WriteEEPROM.addHead applies.
     */
    private byte[] order = {(byte)0xAA, 0x20, (byte)0xAC, 0x00, (byte)0x00, 0x00, 0x00, 0x00, 0x01, 0x02, 0x40, 0x43, 0x2A, (byte)0xE6, 0x7F, 0x7F, 0x00, 0x3F, 0x00, 0x00, 0x00, 0x10, 0x02, 0x00, 0x00, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x01, (byte)0XD9, 0x6B};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_commandtest);

        response = (EditText) findViewById(R.id.response);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        command = (EditText) findViewById(R.id.command);

        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.getloginid).setOnClickListener(this);
        findViewById(R.id.createhome).setOnClickListener(this);
        findViewById(R.id.gethomelist).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.userinfo).setOnClickListener(this);
        findViewById(R.id.devicelist).setOnClickListener(this);
        findViewById(R.id.refreshsession).setOnClickListener(this);
        findViewById(R.id.createcommand).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.bfive).setOnClickListener(this);

        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.querytime).setOnClickListener(this);
        findViewById(R.id.powerstatusquery).setOnClickListener(this);

        findViewById(R.id.powerzero).setOnClickListener(this);

        powerStatus = (EditText) findViewById(R.id.powerstatus);
        mode = (EditText) findViewById(R.id.mode);
        temperature = (EditText) findViewById(R.id.temperature);
        timerOff = (EditText) findViewById(R.id.timeroff);
        timerOn = (EditText) findViewById(R.id.timeron);
        windSpeed = (EditText) findViewById(R.id.windspeed);
        Protocol = (EditText) findViewById(R.id.protocol);
        ECO = (EditText) findViewById(R.id.eco);
        superFan = (EditText) findViewById(R.id.superfan);
        upDown = (EditText) findViewById(R.id.updown);
        leftRight = (EditText) findViewById(R.id.leftright);
        lvwang = (EditText) findViewById(R.id.lvwang);
        unit = (EditText) findViewById(R.id.unit);
        HOT = (EditText) findViewById(R.id.eighthot);

        Reply = (TextView) findViewById(R.id.reply);

        status = new DeviceStatus();

        // msg.obj must be a String, or the cast below throws ClassCastException.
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
        // The API survives pause and resume, so the singleton is fetched only on the first resume.
        if (api == null) {
            api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        }

    }

    /**
     * Convert hex  String to binary Byte array
     * @param mString  Hex String
     * @return Byte
     */
    public static byte[] hexStringToBytes(String mString)
    {
        // Null and empty input return null, not an empty array.
        if(mString == null || mString.equals("") )
        {
            return null;
        }
        // Upper-casing lets lowercase digits match the uppercase table in charToByte.
        mString = mString.toUpperCase();
        // Odd-length input drops its last character; "ABC" gives the single byte 0xAB.
        int mLength = mString.length()/2;
        char[] hexChars = mString.toCharArray();
        byte[] d = new byte[mLength];
        for (int i=0; i< mLength; i++)
        {
            int pos = i * 2;
            // High digit shifted into the upper nibble, ORed with the low one: "1F" gives 1<<4 |
            // 15 = 0x1F. A non-hex character maps to -1 and does not throw; "1G" gives 16 | -1 =
            // 0xFF.
            d[i] = (byte)(charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * char to binary
     * @param mChar
     * @return
     */
    private static byte charToByte(char mChar)
    {
        // The position in the digit string is the nibble value; 'C' sits at index 12.
        return (byte)"0123456789ABCDEF".indexOf(mChar);
    }

    /**
     * Combines two hex digit characters into one byte
     */
    public static byte uniteBytes(byte src0, byte src1)
    {
        // Each argument is an ASCII hex digit character; Byte.decode parses "0x" plus the digit
        // into 0..15 and throws NumberFormatException for a non-hex character.
        byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 })).byteValue();
        // Shifts into the high nibble; 'A' gives 0xA0, which is -96 as a signed byte but keeps the
        // bit pattern.
        _b0 = (byte)(_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 })).byteValue();
        // The nibbles never overlap, so XOR acts as OR: 'A' and '5' give 0xA0 ^ 0x05 = 0xA5.
        byte ret = (byte)(_b0 ^ _b1);
        return ret;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Same lazy creation as onResume, so a caller gets a working API even before the first resume.
     */
    private XPGApplianceApi getApi() {
        if (api == null) {
            api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        }

        return api;
    }

    private void toastText(String text) {
        // Concatenating with "" turns a null text into the string "null" instead of failing.
        Toast.makeText(getApplicationContext(), "" + text, Toast.LENGTH_LONG)
                .show();
    }

}
