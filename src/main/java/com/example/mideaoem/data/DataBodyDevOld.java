package com.example.mideaoem.data;

/**
 * The air conditioner body of the command given: 0x40 is the control body built from a
 * DeviceStatus, 0x41 the power-usage query.
 */
public class DataBodyDevOld extends DataBodyDevQueryEnergy {

    /**
     * The command type is passed on unchanged. The factory creates this class only for 0x40 and
     * 0x41.
     */
    public DataBodyDevOld(int commandType) {
        super(commandType);
    }
}
