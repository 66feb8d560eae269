package com.branoro.ac.oversea.beans;

import com.alibaba.fastjson.JSON;

/**
 * The body of a service request that names one appliance: {"applianceId": "..."}.
 */
public class BaseRequest {

    /**
     * There is no setter, so the id is fixed when the request is built. fastjson writes it through
     * getApplianceId.
     */
    private String applianceId;

    public BaseRequest(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
