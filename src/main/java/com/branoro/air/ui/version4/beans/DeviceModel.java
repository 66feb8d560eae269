package com.branoro.air.ui.version4.beans;

import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.io.Serializable;

/**
 * A device as the scene services take and report it: the appliance, the settings the scene gives
 * it (power, mode, temperature or humidity, fan speed) and, in a scene run's result, its name and
 * error code ("0" for success).
 */
public class DeviceModel implements Serializable {

    public String applianceId;
    public String applianceName;
    public String applianceType;
    public String errorCode;
    public int power;
    public int mode;
    public int temperature;
    public int humidity;
    public int wind;

    /**
     * The scene entry of a device, with the settings of the status it holds: an air conditioner's
     * power, mode, set temperature and fan speed, a dehumidifier's power, mode, target humidity and
     * fan speed.
     */
    public static DeviceModel DeviceChangeToDeviceModel(Device device) {
        // Fields a status does not fill stay 0: a dehumidifier gets no temperature, an air
        // conditioner no humidity, and errorCode stays null.
        DeviceModel model = new DeviceModel();
        model.applianceId = device.getDeviceId();
        model.applianceName = device.getName();
        model.applianceType = device.getType();
        // instanceof is false for a null status, so a device without one gets only its id, name
        // and type, every setting 0.
        if (device.getStatus() instanceof DeviceStatus) {
            DeviceStatus status = (DeviceStatus) device.getStatus();
            model.power = status.powerStatus;
            model.mode = status.mode;
            model.temperature = status.setTemperature;
            model.wind = status.fanSpeed;
        } else if (device.getStatus() instanceof DeHumidification) {
            DeHumidification status = (DeHumidification) device.getStatus();
            model.power = status.powerMode;
            model.mode = status.setMode;
            model.humidity = status.humidity_set;
            model.wind = status.windSpeed;
        }
        return model;
    }
}
