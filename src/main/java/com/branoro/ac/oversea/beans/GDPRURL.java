package com.branoro.ac.oversea.beans;

/**
 * The address of the privacy text the cloud names.
 */
public class GDPRURL {

    /**
     * This is null until the cloud's reply fills it.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
