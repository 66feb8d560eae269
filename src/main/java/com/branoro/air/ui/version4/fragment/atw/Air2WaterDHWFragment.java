package com.branoro.air.ui.version4.fragment.atw;

import com.branoro.api.command.DeviceStatus;

/**
 * The hot-water (DHW) page of the air-to-water heat pump: the tank temperature and its set
 * temperature.
 */
public class Air2WaterDHWFragment extends Air2WaterFragment {

    public static Air2WaterDHWFragment newInstance() {
        return new Air2WaterDHWFragment();
    }

    /**
     * Only these two reads differ; the DHW set temperature also uses the 20 to 60 bar of
     * Air2WaterFragment.
     */
    @Override
    protected int getSetTemperature(DeviceStatus deviceStatus) {
        return deviceStatus.atwDhwSetTemperature;
    }

    @Override
    protected double getWaterTemperature(DeviceStatus deviceStatus) {
        return deviceStatus.atwDhwIndoor_temp;
    }
}
