package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The basic information of a DM dehumidifier as the cloud keeps it (/appliance/getDmParameter and
 * /appliance/setDmParameter): the appliance and the model the user chose for it.
 */
public class DMBean implements Serializable {

    private String applianceId;
    /**
     * Both fields stay null until set. toString then prints them as 'null' inside the quotes.
     */
    private String model;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // Plain concatenation, so a null field never makes toString fail.
        return "DMBean{" +
                "applianceId='" + applianceId + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
