package com.branoro.air.ui.beans;

/**
 * The geofence of an air conditioner as the cloud keeps it (/lbs/setDeviceConfig): the place and
 * its range in metres (range_unit 0 for kilometres, 1 for miles, as the user chose it), whether it
 * is on (status 1), and what the air conditioner does when the user leaves or comes home.
 */
public class GeoLocation {

    private String applianceId;
    private String userId;
    /**
     * Latitude and longitude are kept as the text they arrive in; nothing here parses or checks
     * them.
     */
    private String lat;
    private String lng;
    private String location;
    /**
     * Always metres, whatever range_unit says; the unit only records the user's choice.
     */
    private int range;
    private int range_unit;
    /**
     * 1 when the geofence is on.
     */
    private int status;
    /**
     * enter and leave are separate settings, and either is null until assigned.
     */
    private Settings enter;
    private Settings leave;

    /**
     * What to do on leaving or entering: enable 1 when it is used, power "on" or "off", and with
     * power on the mode, temperature and fan speed.
     */
    public class Settings {
        /**
         * Settings is an inner class, so a new one is made from a GeoLocation (geo.new
         * Settings()).
         */
        private int enable;
        /**
         * power is text, "on" or "off", unlike enable, which is a number.
         */
        private String power;
        private String mode;
        private int temperature;
        private int wind_speed;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public int getWind_speed() {
            return wind_speed;
        }

        public void setWind_speed(int wind_speed) {
            this.wind_speed = wind_speed;
        }
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getRange_unit() {
        return range_unit;
    }

    public void setRange_unit(int range_unit) {
        this.range_unit = range_unit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Settings getEnter() {
        return enter;
    }

    public void setEnter(Settings enter) {
        this.enter = enter;
    }

    public Settings getLeave() {
        return leave;
    }

    public void setLeave(Settings leave) {
        this.leave = leave;
    }
}
