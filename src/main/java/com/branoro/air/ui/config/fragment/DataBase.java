package com.branoro.air.ui.config.fragment;

/**
 * Holds the network configuration in progress, shared by the steps of the configuration screens.
 */
public class DataBase {

    private static DataBase instance;

    private DeviceConfigBean deviceConfigBean = new DeviceConfigBean();

    /**
     * One instance per process, made on the first call; the configuration stays until it is
     * replaced.
     */
    public static DataBase getInstance() {
        if (instance == null) {
            instance = new DataBase();
        }
        return instance;
    }

    /**
     * Not null unless null was set.
     */
    public DeviceConfigBean getDeviceConfigBean() {
        return deviceConfigBean;
    }

    public void setDeviceConfigBean(DeviceConfigBean deviceConfigBean) {
        this.deviceConfigBean = deviceConfigBean;
    }
}
