package com.branoro.air.ui.region;

/**
 * A region the user can choose: its code and name.
 */
public class RegionBean {

    /**
     * These fields are filled only by Gson from the region reply, matched by field name.
     */
    private String regionCode;
    private String name;

    public String getRegionCode() {
        return regionCode;
    }

    public String getName() {
        return name;
    }
}
