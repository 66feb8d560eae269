package com.branoro.iot.sdk;

/**
 * The cloud side of the request manager: with the device tables and cloud APIs of
 * BaseDeviceManager, the family-mode tables that its activation tasks fill.
 */
public abstract class CloudService extends BaseDeviceManager {

    UserFamilyTable userFamilyTable;
    FamilyDeviceDao familyDeviceDao;
    UserDeviceTable userDeviceTable;
}
