/*
 * Holds one service URL string, set in the constructor and read or replaced through a plain getter
 * and setter.
 */
package com.branoro.ac.oversea.beans;

public class BasePath {

    private String serviceUrl;

    public BasePath(String serviceUrl) {
        this.setServiceUrl(serviceUrl);
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
