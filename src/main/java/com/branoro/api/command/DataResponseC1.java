/*
 * Decodes a C1 response frame into a new C1Status whose strNum is a decimal-looking string built
 * from three bytes. toObject cuts the frame, copies bytes 16 to 18 of the remainder into the
 * status, and writes each of the two fractional bytes as two hex digits. It joins them after the
 * hex of the whole-number byte, then strips any hex letters from the result.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataResponseC1 extends FactoryDataBody {

    /**
     * Scratch copies of the sliced frame. Only byte0, byte16, byte17 and byte18 are assigned, and
     * they keep the last frame's values after toObject returns.
     */
    byte byte0, byte1, byte2, byte3, byte4, byte5, byte6, byte7, byte8, byte9, byte10, byte11,
            byte12, byte13, byte14, byte15, byte16, byte17, byte18, byte19, byte20, byte21, byte22;

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean device) {
    }

    @Override
    public Object toObject(byte[] src) {
        C1Status devStatus=new C1Status();
        // A null frame yields an empty C1Status rather than the one created above.
        if (src == null) {
            return new C1Status();
        }
        // Drops the first 10 bytes and the last byte. The frame needs at least 30 bytes so that
        // index 18 exists after the cut (10 + 19 + 1); otherwise copyOfRange or the index read
        // throws.
        byte[] bytes = Arrays.copyOfRange(src, 10, src.length - 1);
        byte0 = bytes[0];

        byte16 = bytes[16];
        devStatus.zhengshu = bytes[16];

        byte17 = bytes[17];
        devStatus.decimalFirst = bytes[17];


        byte18 = bytes[18];
        devStatus.decimalSecond = bytes[18];

        Log.i("li_y", " Sixteenthbyte *******= "+byte16);
        Log.i("li_y", " Seventeenthbyte **********= "+ byte17);
        Log.i("li_y", " Eighteenthbyte ********= "+byte18);
        Log.i("li_y", " status.zhengshu = "+devStatus.zhengshu);
        Log.i("li_y", " status.decimalFirst = "+devStatus.decimalFirst);
        Log.i("li_y", " status.decimalSecond = "+devStatus.decimalSecond);


        String decimalFirst ;
        String decimalSecond;
        // Pads single-digit hex to two digits so each fractional byte fills two places, e.g. 3
        // becomes "03" while 0x40 stays "40".
        if(Integer.toHexString(devStatus.decimalFirst).length() < 2){
            decimalFirst = "0"+Integer.toHexString(devStatus.decimalFirst);
        }else {
            decimalFirst = Integer.toHexString(devStatus.decimalFirst);

        }


        if(Integer.toHexString(devStatus.decimalSecond).length() < 2){
            decimalSecond = "0"+Integer.toHexString(devStatus.decimalSecond);
        }else {
            decimalSecond = Integer.toHexString(devStatus.decimalSecond);

        }

        if(devStatus.zhengshu == 0 && "0".equals(decimalSecond) && "0".equals(decimalFirst)){
            devStatus.strNum = 0+"";
        }else {
            // Example: whole byte 0x25, first 3 and second 0x40 give "25" + "." + "03" + "40" =
            // "25.0340".
            devStatus.strNum = Integer.toHexString(devStatus.zhengshu)+"."+decimalFirst+decimalSecond;
            // strip any hex letters from the composed number
            String regEx="[a-z]+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(devStatus.strNum);
            // Each letter run found is removed everywhere in the current string, e.g. "1a.0b05"
            // loses "a", then "b", and ends as "1.005".
            while(m.find()){
                devStatus.strNum = devStatus.strNum.replaceAll(m.group(),"");
            }
        }
        Log.i("li_y", " status.strNum = "+devStatus.strNum);




        return devStatus;
    }


}
