/*
 * Writes an EEPROM image to the appliance as a chain of transparent commands. getCommandList reads
 * a resource file in 16-byte chunks and shows the raw values. EepromMessage wraps each chunk in a
 * 21-byte body with a CRC, and addHead frames that body with a 10-byte header and a checksum.
 * Sending starts at index 0 through the handler, and each reply decides whether the same index is
 * resent, the next one is sent, or the chain stops after index 31. commandList, currUser and
 * currDevice must all be set before sendCommandList is called.
 */
package com.example.mideaoem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.response.TransparentCmdResponseRaw;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.api.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WriteEEPROM extends Activity implements View.OnClickListener {

    private XPGApplianceApi api;

    private Button Send, Login, Getbin, getContent, DeviceList;

    private TextView text;

    private EditText userName, passWord;

    private User currUser;

    private ApplianceInfo currDevice;

    private String familyId;

    /**
     * Passed to EepromMessage, where WRITE sets bit 7 of the count byte.
     */
    private final boolean WRITE = true;

    private final boolean READ = false;

    private StringBuilder sb;

    /**
     * Message codes that UIHandler switches on.
     */
    private static final int SEND = 0;

    private static final int TOAST = 1;

    private Handler UIHandler;

    /**
     * Framed commands indexed from 0; the chain reads indices 0 to 31, so it needs at least 32
     * entries.
     */
    private List<byte[]> commandList;

    /**
     * Header copied before each body by addHead, which overwrites byte 1 on every call, so this
     * array is shared mutable state.
     */
    private byte[] AChead = {-86, 0, -84, 0, 0, 0, 0, 0, 3, 3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_writeeeprom);

        getContent = (Button) findViewById(R.id.getcontent);
        Send = (Button) findViewById(R.id.send);
        Login = (Button) findViewById(R.id.login);
        Getbin = (Button) findViewById(R.id.getbin);
        DeviceList = (Button) findViewById(R.id.devicelist);
        text = (TextView) findViewById(R.id.bintext);
        userName = (EditText) findViewById(R.id.username);
        passWord = (EditText) findViewById(R.id.password);

        getContent.setOnClickListener(this);
        Send.setOnClickListener(this);
        Login.setOnClickListener(this);
        DeviceList.setOnClickListener(this);
        Getbin.setOnClickListener(this);

        sb = new StringBuilder();

        UIHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case SEND:
                        // arg1 is the index last sent and arg2 the step: 1 advances, 0 resends the
                        // same command.
                        int index = msg.arg1 + msg.arg2;
                        sendCommand(commandList.get(index), index);
                        break;
                    case TOAST:
                        Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private XPGApplianceApi getApi() {
        if (api == null) {
            api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        }

        return api;
    }

    private void toastText(String text) {
        Message msg = new Message();
        msg.what = TOAST;
        msg.obj = text;
        // Only what and obj are copied into a pooled message; the Message built above is never
        // sent itself.
        UIHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
    }

    private void sendCommandList() {
        // Starts the chain at index 0 (0 + 0); each later send is triggered by the previous reply.
        UIHandler.obtainMessage(SEND, 0, 0).sendToTarget();
    }

    private void sendCommand(final byte[] each, final int eIndex) {
        Log.i("EEPROM", "正在发送第 " + eIndex + " 条命令   " + FactoryDataBody.printHexString(each));
        toastText("发送命令" + eIndex + ":  " + FactoryDataBody.printHexString(each));
        Log.i("EEPROM", "SEND --> " + FactoryDataBody.printHexString(each));
        // Needs currUser and currDevice to be non-null; the reply callback below resends, advances
        // or stops.
        getApi().transparentCmd(currUser.getSessionId(), currUser.getAccessToken(), currDevice.getApplianceId(),
                "1000", each, new TransparentCmdResponseRaw(currUser.getAccessToken()) {
                    @Override
                    public void getControlResponse(BaseMessage msgBase, String controlResult) {
                        if (msgBase.getCode() == 0) {
                            // Commas are stripped so the parser gets one continuous digit string,
                            // e.g. "AA,20" becomes "AA20".
                            controlResult = controlResult.replace(",", "");
                            byte[] ret = FactoryDataBody.hexStringToBytes(controlResult);
                            Log.d("EEPROM", "RECEIVE --> " + FactoryDataBody.printHexString(ret));
                            // Index 31 ends the chain once any successful reply arrives, so 32
                            // commands (0 to 31) are sent.
                            if (eIndex == 31) {
                                toastText("烧写EEPROM成功");
                                return;
                            }
                            if (isESuccess(ret, eIndex)) {
                                // After command 16 the next send waits 2 s; every other success
                                // advances at once.
                                if (eIndex == 16) {// 发送提交写操作再发送下面的
                                    Message m = new Message();
                                    m.what = SEND;
                                    m.arg1 = eIndex;
                                    m.arg2 = 1;
                                    UIHandler.sendMessageDelayed(m, 2000);
                                } else {
                                    UIHandler.obtainMessage(SEND, eIndex, 1).sendToTarget();
                                }
                            } else {
                                // A reply of the wrong length resends the same index, with no
                                // retry limit.
                                UIHandler.obtainMessage(SEND, eIndex, 0).sendToTarget();
                            }
                        } else {
                            // A nonzero result code also resends the same index after a toast.
                            toastText("失败，重来一次");
                            UIHandler.obtainMessage(SEND, eIndex, 0).sendToTarget();
                        }
                    }
                });
    }

    private boolean isESuccess(byte[] ret, int eIndex) {
        // Success is judged only by a reply length of 21 bytes; eIndex and the content are not
        // checked.
        if (ret.length == 21)
            return true;
        else
            return false;
    }

    private List<byte[]> getCommandList(String fileName) {
        // Reused 16-byte buffer; each full chunk is cloned before it is stored, so later reads
        // never overwrite stored chunks.
        byte tmp[] = new byte[16];
        int byteread = 0;
        List<byte[]> l_big = new ArrayList<byte[]>();
        int i;
        try {
            // If the resource does not exist, in is null and the resulting NullPointerException is
            // not caught here.
            InputStream in = this.getClass().getResourceAsStream(fileName); // 需要先设定好位置
            int totalBytes = in.available();
            int index = 0;
            for (i = 0; i < totalBytes; i++) {
                byteread = in.read();
                // index counts finished chunks, so i - 16 * index is the slot in tmp: i = 17 gives
                // index 1 and slot 1.
                if (i % 16 == 0 && i != 0)
                    index++;
                tmp[i - 16 * index] = (byte) byteread;
                sb.append(byteread + ",");
                // Only full chunks are added; 40 bytes yield 2 chunks and the last 8 bytes are
                // dropped.
                if (i % 16 == 15) {
                    l_big.add((byte[]) (tmp.clone()));
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Exception ");
        }
        // Touches a view, so getCommandList must run on the UI thread; sb is then cleared for the
        // next load.
        text.setText(sb.toString());
        sb.setLength(0);
        List<byte[]> l_4e = EepromMessage(l_big, WRITE);
        return l_4e;
    }

    /**
     * 根据传递进来的原始数据生成0x31命令的byte数组
     *
     * @param: l_big 原始数据
     * @param: isWRITE 是否是写入数据
     * @return byte数组
     */
    private List<byte[]> EepromMessage(List<byte[]> l_big, boolean isWRITE) {
        List<byte[]> l_8e = new ArrayList<byte[]>();
        // The count shares byte 2 with the write flag, so it must stay below 128; 32 chunks
        // written give 0x80 | 0x20 = 0xA0.
        int count = l_big.size();
        int index = 0;
        while (index < count) {
            byte[] b_53 = new byte[21];
            b_53[0] = 0x41;
            b_53[1] = 0x31;
            byte b = (byte) (isWRITE ? 0x80 : 0x00);
            b = (byte) (b | count);
            b_53[2] = b;
            index++;
            // 1-based chunk number; the chunk copied is index - 1.
            b_53[3] = (byte) (index & 0xff);
            for (int i = 0; i < 16; i++)
                b_53[i + 4] = l_big.get(index - 1)[i];
            // CRC over the first 20 bytes fills the last byte; getCRC gets a clone, so it works on
            // a copy of the body.
            b_53[b_53.length - 1] = (byte) (FactoryDataBody.getCRC(b_53.clone(), b_53.length - 1));
            l_8e.add(addHead(b_53));
        }
        LogListbyte(l_8e);
        return l_8e;
    }

    private void LogListbyte(List<byte[]> l_4e) {
        for (int i = 0; i < l_4e.size(); i++)
            Log.d("WriteEEP", "" + FactoryDataBody.printHexString(l_4e.get(i)));
    }

    public byte[] addHead(byte[] temp) {
        // Body plus 10-byte header plus 1 checksum byte; a 21-byte body gives a 32-byte frame.
        byte[] nb = new byte[temp.length + AChead.length + 1];
        // Total length minus the leading byte: 31 for a 21-byte body.
        AChead[1] = (byte) (nb.length - 1); // 下标1的字节表示数据长度
        System.arraycopy(AChead, 0, nb, 0, AChead.length);
        System.arraycopy(temp, 0, nb, AChead.length, temp.length);
        // For a 32-byte frame the checksum covers bytes 1 to 30 and fills byte 31.
        nb[nb.length - 1] = makeSum(nb, temp.length + AChead.length);
        return nb;
    }

    /**
     * Sums data[1..length-1] as signed bytes and returns 256 - (sum % 256), so those bytes plus
     * the checksum total 0 mod 256. A sum of 0x31 gives 0xCF; a negative sum such as -86 gives
     * 342, which casts to 0x56.
     */
    public static byte makeSum(byte[] data, int length) {
        int sum = 0;
        for (int i = 1; i < length; i++)
            sum += data[i];
        return (byte) (255 - sum % 256 + 1);
    }

    @Override
    public void onClick(View v) {
    }

}
