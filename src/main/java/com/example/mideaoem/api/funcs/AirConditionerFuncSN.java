package com.example.mideaoem.api.funcs;

import com.branoro.api.logic.CmdB5Logic;

/**
 * The functions of the air conditioners whose model is known from their serial number, from the
 * table of CmdB5Logic.
 */
public class AirConditionerFuncSN {

    private final String applianceSN;

    public AirConditionerFuncSN(String applianceSN) {
        this.applianceSN = applianceSN;
    }

    /**
     * Check this first: getFuncs reads the entry CmdB5Logic keeps for this serial number.
     */
    public static boolean hasTargetSN(String applianceSN) {
        return CmdB5Logic.hasTargetSN(applianceSN);
    }

    public AirConditionerFuncs getFuncs() {
        // The toString of the value must be JSON of the flag fields. Any other text leaves every
        // field at its default.
        return new AirConditionerFuncs(CmdB5Logic.getFuncsViaSN(applianceSN).toString());
    }
}
