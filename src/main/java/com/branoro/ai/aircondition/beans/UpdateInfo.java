package com.branoro.ai.aircondition.beans;

/**
 * The newest app version the cloud offers: forceUpdate "1" asks on the next start (unless the
 * user set this version aside), "2" requires the update.
 */
public class UpdateInfo {

    /**
     * Kept as text, so compare it with "1" and "2" as strings.
     */
    private String forceUpdate;
    /**
     * Also text: to compare versions, parse it first, since as text "10" sorts before "9".
     */
    private String versionCode;
    private String description;

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
