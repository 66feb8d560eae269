package com.branoro.ac.oversea.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One timer of an appliance as the timer services take and give it. The cloud lists it with its
 * id, which is sent back as applianceAppointId; a negative id marks a timer not saved yet. time is
 * "HH:mm" in UTC, week the UTC week days (1 to 7) of a repeating timer. repeat, switcher and
 * status use 1 and 2: repeat 2 repeats, switcher 2 switches on and 1 off, status 2 is on.
 */
public class Appoint implements Serializable {

    /**
     * fastjson reads the cloud's "id" into this field as well, while writing always uses the name
     * applianceAppointId.
     */
    @JSONField(alternateNames = {"id"})
    private long applianceAppointId = -1;
    private long applianceId;
    private String time;
    private List<Integer> week;
    /**
     * Defaults: repeat 1 runs once, and status 2 is on. switcher starts at 0, which is neither on
     * nor off, until it is set.
     */
    private int repeat = 1;
    private int switcher;
    private int status = 2;

    public Appoint() {
    }

    public Appoint(long applianceId) {
        this.applianceId = applianceId;
    }

    public Appoint(Appoint appoint) {
        this.applianceAppointId = appoint.applianceAppointId;
        this.applianceId = appoint.applianceId;
        this.time = appoint.time;
        // The copy gets its own list of days, so editing its days leaves the original's unchanged.
        // A null week stays null.
        this.week = appoint.week == null ? null : new ArrayList<Integer>(appoint.week);
        this.repeat = appoint.repeat;
        this.switcher = appoint.switcher;
        this.status = appoint.status;
    }

    public long getApplianceAppointId() {
        return applianceAppointId;
    }

    public void setApplianceAppointId(long applianceAppointId) {
        this.applianceAppointId = applianceAppointId;
    }

    public long getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(long applianceId) {
        this.applianceId = applianceId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getSwitcher() {
        return switcher;
    }

    public void setSwitcher(int switcher) {
        this.switcher = switcher;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Appoint{applianceAppointId=" + applianceAppointId + ", applianceId=" + applianceId + ", time='" + time
                + "', week=" + week + ", repeat=" + repeat + ", switcher=" + switcher + ", status=" + status + "}";
    }
}
