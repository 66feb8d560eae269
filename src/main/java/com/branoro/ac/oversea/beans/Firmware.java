package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The firmware of an appliance as the OTA services report it (/ota/queryOtaStaus, /ota/version):
 * its version, and status 1 when a newer one can be installed.
 */
public class Firmware implements Serializable {

    private String version;
    /**
     * This is 0 until the reply sets it. Only 1 means a newer firmware can be installed.
     */
    private int status;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
