package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The water level of a DM dehumidifier's tank as the cloud computes it
 * (/appliance/computeDmWaterLevel), in percent.
 */
public class DMWaterLevel implements Serializable {

    private String applianceId;
    /**
     * This is a percent. It is 0 until the reply sets it, which is the same as an empty tank.
     */
    private int waterLevel;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    @Override
    public String toString() {
        // Plain concatenation, so a null applianceId prints as 'null'.
        return "DMWaterLevel{" +
                "applianceId='" + applianceId + '\'' +
                ", waterLevel=" + waterLevel +
                '}';
    }
}
