package com.branoro.air.ui.version4.beans;

import java.io.Serializable;

/**
 * One function button of the air conditioner page: its icon (the drawable id, which also tells the
 * buttons apart), its kind, its label, whether it is on, whether it has an on state at all, and
 * the device it belongs to.
 */
public class Menu implements Serializable {

    /**
     * The icon drawable, also what tells the buttons apart, so two buttons must not share one.
     */
    private int id;
    private String typeStr;
    public String tagTxt;
    private boolean isOn;
    /**
     * True unless set false; MenuAdapter dims only buttons that have an on state and are off.
     */
    private boolean onEnable = true;
    /**
     * Serializing a Menu writes this device too, which must then be Serializable.
     */
    private Device device;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTagTxt() {
        return tagTxt;
    }

    public void setTagTxt(String tagTxt) {
        this.tagTxt = tagTxt;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    /**
     * False for buttons that only open a page or a dialog (fan, favourite, schedule), which never
     * show as on.
     */
    public boolean isOnEnable() {
        return onEnable;
    }

    public void setOnEnable(boolean onEnable) {
        this.onEnable = onEnable;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
