package com.branoro.ai.aircondition.activities.group;

/**
 * How a mode change in a group clashes with heating or cooling elsewhere in it: a slave may not
 * cool (or heat) while the master heats (or cools); a new master that cools (or heats) needs the
 * slaves that heat (or cool) turned off.
 */
public enum ModeConflictType {
    NONE,
    SLAVE_COOL_MODE_CONFLICT,
    SLAVE_HEAT_MODE_CONFLICT,
    /**
     * The two FIX kinds go with a change of master and carry the slaves to turn off.
     */
    MASTER_COOL_MODE_FIX,
    MASTER_HEAT_MODE_FIX
}
