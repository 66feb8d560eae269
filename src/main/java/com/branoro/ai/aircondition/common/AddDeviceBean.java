/*
 * Holds the data for one row of the add-device step list: the step label, a state code, the retry
 * label and the retry click listener. The getters and setters share no logic. toString prints the
 * three text fields and the state, but leaves out the listener.
 */
package com.branoro.ai.aircondition.common;

import android.view.View;

public class AddDeviceBean {
    private String deviceAddStep;
    private int deviceAddState; // 0等待，1进行中，2失败，3完成
    private String deviceAddRetry;
    private View.OnClickListener retryListener;

    public String getDeviceAddStep() {
        return deviceAddStep;
    }

    public void setDeviceAddStep(String deviceAddStep) {
        this.deviceAddStep = deviceAddStep;
    }

    public int getDeviceAddState() {
        return deviceAddState;
    }

    public void setDeviceAddState(int deviceAddState) {
        this.deviceAddState = deviceAddState;
    }

    public String getDeviceAddRetry() {
        return deviceAddRetry;
    }

    public void setDeviceAddRetry(String deviceAddRetry) {
        this.deviceAddRetry = deviceAddRetry;
    }

    public View.OnClickListener getRetryListener() {
        return retryListener;
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public String toString() {
        // Wraps the int state in quotes like the strings, so state 2 prints as deviceAddState='2'.
        return "AddDeviceBean{" +
                "deviceAddStep='" + deviceAddStep + '\'' +
                ", deviceAddState='" + deviceAddState + '\'' +
                ", deviceAddRetry='" + deviceAddRetry + '\'' +
                '}';
    }
}
