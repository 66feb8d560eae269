/*
 * Builds and reads a fixed 25-byte frame whose byte 0 is the command 0x40, bytes 1 through 23 each
 * come from one field bean, and byte 24 is a checksum. toBytes asks each bean for its byte and
 * writes it into a fixed slot. getDeviceBean hands the same slots back to the beans this instance
 * already holds and returns the instance itself, so one object carries state from call to call.
 * The constructor gives pmvBean a reference to this object's sleepTimeBean, so both point at one
 * instance.
 */
package com.branoro.bean.command;

import com.branoro.bean.CRCBean;
import com.branoro.bean.CleanerSpeedBean;
import com.branoro.bean.ComfortSleepTempBean11;
import com.branoro.bean.ComfortSleepTempBean12;
import com.branoro.bean.ComfortSleepTempBean13;
import com.branoro.bean.ComfortSleepTempBean14;
import com.branoro.bean.ComfortSleepTempBean15;
import com.branoro.bean.ComfortSleepTempBean16;
import com.branoro.bean.FrameBean;
import com.branoro.bean.HumBean;
import com.branoro.bean.ModeBean;
import com.branoro.bean.OnOffMinuteBean;
import com.branoro.bean.PMVBean;
import com.branoro.bean.SleepTimeBean;
import com.branoro.bean.SpecBean08;
import com.branoro.bean.SpecBean09;
import com.branoro.bean.SpecBean10;
import com.branoro.bean.SpecBean22;
import com.branoro.bean.SwingBean;
import com.branoro.bean.SwitchBean;
import com.branoro.bean.TempBean;
import com.branoro.bean.TimerOffBean;
import com.branoro.bean.TimerOnBean;
import com.branoro.bean.WindSpeedBean;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.Utils;

/**
 * Fields are declared in frame order: each bean owns exactly one byte index, from switchBean at 1
 * to frameBean at 23.
 */
public class Cmd40 extends DeviceBean {
    //SwitchBean
    public SwitchBean switchBean = new SwitchBean();
    //ModeBean
    public ModeBean modeBean = new ModeBean();
    //WindSpeedBean
    public WindSpeedBean windSpeedBean = new WindSpeedBean();
    //TimerOn
    public TimerOnBean timerOnBean = new TimerOnBean();
    //Timer Off
    public TimerOffBean timerOffBean = new TimerOffBean();
    //ON Off Minute
    public OnOffMinuteBean onOffMinuteBean = new OnOffMinuteBean();
    //SwingBean
    public SwingBean swingBean = new SwingBean();
    //specBean 8
    public SpecBean08 specBean08 = new SpecBean08();
    //specBean 9
    public SpecBean09 specBean09 = new SpecBean09();
    //specBean 10
    public SpecBean10 specBean10 = new SpecBean10();
    /**
     * The numeric suffix of each comfort sleep bean equals its byte index in the frame, so
     * comfortSleepTempBean11 is byte 11 and comfortSleepTempBean16 is byte 16.
     */
    public ComfortSleepTempBean11 comfortSleepTempBean11 = new ComfortSleepTempBean11();
    public ComfortSleepTempBean12 comfortSleepTempBean12 = new ComfortSleepTempBean12();
    public ComfortSleepTempBean13 comfortSleepTempBean13 = new ComfortSleepTempBean13();
    public ComfortSleepTempBean14 comfortSleepTempBean14 = new ComfortSleepTempBean14();
    public ComfortSleepTempBean15 comfortSleepTempBean15 = new ComfortSleepTempBean15();
    public ComfortSleepTempBean16 comfortSleepTempBean16 = new ComfortSleepTempBean16();
    //SleepTimeBean
    public SleepTimeBean sleepTimeBean = new SleepTimeBean();
    //PMVBean
    public PMVBean pmvBean = new PMVBean();

    public HumBean humBean;
    public CleanerSpeedBean clearnerSpeedBean;
    public TempBean tempBean;
    /**
     * Byte 22 of the frame.
     */
    public SpecBean22 specBean22;//特殊控制组定义 22
    /**
     * Byte 23, the last bean byte before the checksum.
     */
    public FrameBean frameBean;//帧同步
    public CRCBean crcBean;//crcBean

    public Cmd40(){

        // Both fields now refer to one SleepTimeBean object, so decoding byte 17 into
        // sleepTimeBean changes the object pmvBean holds.
        pmvBean.sleepTimeBean = sleepTimeBean;
        humBean = new HumBean();
        clearnerSpeedBean = new CleanerSpeedBean();
        tempBean = new TempBean();
        specBean22 = new SpecBean22();
        frameBean = new FrameBean();
        crcBean = new CRCBean();

    }


    @Override
    public byte[] toBytes() {
        // Twenty-five bytes: one command byte, 23 bean bytes and one checksum byte, matching
        // getByteLength.
        byte[] value = new byte[25];
        value[0] = 0x40;
        value[1] = switchBean.toByte();
        value[2] = modeBean.toByte();
        value[3] = windSpeedBean.toByte();
        value[4] = timerOnBean.toByte();
        value[5] = timerOffBean.toByte();
        value[6] = onOffMinuteBean.toByte();
        value[7] = swingBean.toByte();
        value[8] = specBean08.toByte();
        value[9] = specBean09.toByte();
        value[10] = specBean10.toByte();
        value[11] = comfortSleepTempBean11.toByte();
        value[12] = comfortSleepTempBean12.toByte();
        value[13] = comfortSleepTempBean13.toByte();
        value[14] = comfortSleepTempBean14.toByte();
        value[15] = comfortSleepTempBean15.toByte();
        value[16] = comfortSleepTempBean16.toByte();
        value[17] = sleepTimeBean.toByte();
        value[18] = pmvBean.toByte();
        value[19] = humBean.toByte();
        value[20] = clearnerSpeedBean.toByte();
        value[21] = tempBean.toByte();
        value[22] = specBean22.toByte();
        value[23] = frameBean.toByte();
        // Must run after every other slot is filled, since it is given the frame and length 24
        // (value.length - 1) while index 24 is still 0. Passing a clone means anything getCRC does
        // to its array cannot reach value, and the cast keeps only the low 8 bits of the result.
        value[24] = (byte) Utils.getCRC(value.clone(), value.length - 1);
        return (value);
    }

    @Override
    public Cmd40 getDeviceBean(byte[] value) {
        // Reads only indices 1 through 23: byte 0 and the checksum at 24 are not looked at. A null
        // array throws NullPointerException, and an array shorter than 24 throws
        // ArrayIndexOutOfBoundsException at the first missing index. Each getBean result is
        // discarded, so decoding takes effect only through changes getBean makes to the bean
        // itself.
        switchBean.getBean(value[1]);
        modeBean.getBean(value[2]);
        windSpeedBean.getBean(value[3]);
        timerOnBean.getBean(value[4]);
        timerOffBean.getBean(value[5]);
        onOffMinuteBean.getBean(value[6]);
        swingBean.getBean(value[7]);
        specBean08.getBean(value[8]);
        specBean09.getBean(value[9]);
        specBean10.getBean(value[10]);
        comfortSleepTempBean11.getBean(value[11]);
        comfortSleepTempBean12.getBean(value[12]);
        comfortSleepTempBean13.getBean(value[13]);
        comfortSleepTempBean14.getBean(value[14]);
        comfortSleepTempBean15.getBean(value[15]);
        comfortSleepTempBean16.getBean(value[16]);
        sleepTimeBean.getBean(value[17]);
        pmvBean.getBean(value[18]);
        humBean.getBean(value[19]);
        clearnerSpeedBean.getBean(value[20]);
        tempBean.getBean(value[21]);
        specBean22.getBean(value[22]);
        frameBean.getBean(value[23]);

        // Returns this instance rather than a new one, so repeated reads reuse the same bean
        // objects.
        return this;
    }

    @Override
    public String toString() {
        // Lists the beans in frame order, then crcBean, using each bean's own toString.
        return "Cmd40 [switchBean=" + switchBean +
                ", modeBean=" + modeBean +
                ", windSpeedBean=" + windSpeedBean +
                ", timerOnBean=" + timerOnBean +
                ", timerOffBean=" + timerOffBean +
                ", onOffMinuteBean=" + onOffMinuteBean +
                ", swingBean=" + swingBean +
                ", specBean08=" + specBean08 +
                ", specBean09=" + specBean09 +
                ", specBean10=" + specBean10 +
                ", comfortSleepTempBean11=" + comfortSleepTempBean11 +
                ", comfortSleepTempBean12=" + comfortSleepTempBean12 +
                ", comfortSleepTempBean13=" + comfortSleepTempBean13 +
                ", comfortSleepTempBean14=" + comfortSleepTempBean14 +
                ", comfortSleepTempBean15=" + comfortSleepTempBean15 +
                ", comfortSleepTempBean16=" + comfortSleepTempBean16 +
                ", sleepTimeBean=" + sleepTimeBean +
                ", pmvBean=" + pmvBean +
                ", humBean=" + humBean +
                ", clearnerSpeedBean=" + clearnerSpeedBean +
                ", tempBean=" + tempBean +
                ", specBean22=" + specBean22 +
                ", frameBean=" + frameBean +
                ", crcBean=" + crcBean + "]";
    }

    @Override
    public int getByteLength() {
        // Matches the 25-byte array built by toBytes; the base class returns 0.
        return 25;
    }
}
