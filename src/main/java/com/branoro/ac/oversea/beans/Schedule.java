package com.branoro.ac.oversea.beans;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One schedule of an appliance as the schedule services take and give it: when it runs (time
 * "HH:mm" in UTC with the phone's time zone, the UTC week days 1 to 7 of a repeating schedule) and
 * what it sets (mode, temperature, fan speed). A negative scheduleId marks a schedule not saved
 * yet. repeat, switcher and status use 1 and 2 as the timers do: 2 repeats, switches on, is on.
 */
public class Schedule implements Serializable {

    /**
     * This is -1 until the cloud saves the schedule. A negative id is the mark of an unsaved one.
     */
    private long scheduleId = -1;
    private long applianceId;
    private String time;
    /**
     * The phone's zone is sent along with time. time itself stays in UTC.
     */
    private String timezone;
    private String timezoneName;
    private List<Integer> week;
    private int repeat = 1;
    /**
     * switcher defaults to 2 (switch on), while a new Appoint starts at 0. repeat 1 runs once, and
     * status 2 is on.
     */
    private int switcher = 2;
    private int mode;
    private int temperature;
    private int wind;
    private String label;
    private int type;
    private int status = 2;

    public Schedule() {
    }

    public Schedule(long applianceId) {
        this.applianceId = applianceId;
    }

    public Schedule(Schedule schedule) {
        this.scheduleId = schedule.scheduleId;
        this.applianceId = schedule.applianceId;
        this.time = schedule.time;
        this.timezone = schedule.timezone;
        this.timezoneName = schedule.timezoneName;
        // The copy gets its own list of days, so editing it leaves the original's week unchanged.
        // A null week stays null.
        this.week = schedule.week == null ? null : new ArrayList<Integer>(schedule.week);
        this.repeat = schedule.repeat;
        this.switcher = schedule.switcher;
        this.mode = schedule.mode;
        this.temperature = schedule.temperature;
        this.wind = schedule.wind;
        this.label = schedule.label;
        this.type = schedule.type;
        this.status = schedule.status;
    }

    /**
     * A schedule that sets what the quick setting sets.
     */
    public Schedule(Express express) {
        this.mode = express.toMode();
        this.temperature = express.getTemperature();
        this.wind = express.getWind();
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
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

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // fastjson writes the fields through their getters.
        return JSON.toJSONString(this);
    }
}
