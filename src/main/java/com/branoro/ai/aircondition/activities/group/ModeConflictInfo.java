package com.branoro.ai.aircondition.activities.group;

import java.util.List;

/**
 * The result of GroupControl.checkModeConflict: the kind of conflict and, for a change of
 * master, the slaves that GroupControl.resolveConflict turns off.
 */
public class ModeConflictInfo {

    private final ModeConflictType type;
    /**
     * Kept as given, not copied, so later changes to the caller's list show through here.
     */
    private final List<GroupDeviceDriver> conflictSlaveDrivers;

    private ModeConflictInfo(ModeConflictType type, List<GroupDeviceDriver> conflictSlaveDrivers) {
        this.type = type;
        this.conflictSlaveDrivers = conflictSlaveDrivers;
    }

    /**
     * For the kinds that turn no slave off; getConflictSlaveDrivers then gives null.
     */
    public static ModeConflictInfo create(ModeConflictType type) {
        return new ModeConflictInfo(type, null);
    }

    public static ModeConflictInfo create(ModeConflictType type, List<GroupDeviceDriver> conflictSlaveDrivers) {
        return new ModeConflictInfo(type, conflictSlaveDrivers);
    }

    public ModeConflictType getType() {
        return type;
    }

    /**
     * null when no slave has to be turned off.
     */
    public List<GroupDeviceDriver> getConflictSlaveDrivers() {
        return conflictSlaveDrivers;
    }
}
