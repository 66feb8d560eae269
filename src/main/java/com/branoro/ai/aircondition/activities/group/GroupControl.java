/*
 * Runs every appliance of one air-conditioner group together. The constructor wraps each appliance
 * that GroupUtil returns for the group's ids in a GroupDeviceDriver, and the status query, control
 * and power-off calls fan out to those drivers. Each fan-out shares one ControlReporter, which
 * counts the per-device results and calls the ControlCallback once the expected number has
 * arrived. checkModeConflict reads the statuses the drivers hold to decide whether a heat or cool
 * request clashes between master and slaves, and resolveConflict powers off the slaves it lists.
 */
package com.branoro.ai.aircondition.activities.group;

import android.text.TextUtils;
import android.util.Log;

import com.example.mideaoem.model.ApplianceInfo;
import com.branoro.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupControl {
    private static final String TAG = "GroupControl";

    /**
     * Supplies the appliance ids that build the drivers and the master id that the conflict check
     * compares against; queryAllStatus and resolveConflict report against it.
     */
    private GroupInfo baseGroupInfo;

    /**
     * One driver per appliance found at construction, in the order GroupUtil returns them; the
     * list is not rebuilt afterwards.
     */
    List<GroupDeviceDriver> groupDeviceDrivers = new ArrayList<>();

    public GroupControl(GroupInfo groupInfo) {
        this.baseGroupInfo = groupInfo;
        createDeviceDrivers();
    }

    private void createDeviceDrivers() {
        // Only appliances GroupUtil returns get a driver, so an id it leaves out is never queried,
        // controlled or checked for conflicts.
        List<ApplianceInfo> existDevices = GroupUtil.getGroupExistDevices(baseGroupInfo.getApplianceIds());
        for (ApplianceInfo appliance : existDevices) {
            groupDeviceDrivers.add(new GroupDeviceDriver(appliance));
        }
    }

    public void queryAllStatus(ControlCallback controlCallback) {
        // The reporter waits for exactly one result per driver, and reportResult is the only place
        // the callback is called.
        int controlCount = groupDeviceDrivers.size();
        ControlReporter controlReporter = new ControlReporter(baseGroupInfo, controlCallback, controlCount);
        for (GroupDeviceDriver driver : groupDeviceDrivers) {
            driver.queryStatus(controlReporter);
        }
    }

    /**
     * 检查是否要控制的主从机存在模式冲突（制热，制冷冲突）
     * @param masterId 要当主机的设备
     */
    public ModeConflictInfo checkModeConflict(String masterId, byte mode) {
        //当前控制的是制冷或者制热，才有检测
        if((4 != mode && 2 != mode) ||
                TextUtils.isEmpty(baseGroupInfo.getMasterApplianceId())) {
            // Only modes 2 and 4 are checked; the activity sends 2 for cool and 4 for heat. Any
            // other mode, or a group with no master id, gets NONE.
            return ModeConflictInfo.create(ModeConflictType.NONE);
        }

        // True when the device being controlled is the group's current master, which selects the
        // master check below; otherwise the slave check runs.
        boolean curControlIsMaster = TextUtils.equals(baseGroupInfo.getMasterApplianceId(), masterId);

        //查找当前的主机设备行为
        GroupDeviceDriver oldMasterDeviceDriver = null;
        for(GroupDeviceDriver driver : groupDeviceDrivers) {
            if(TextUtils.equals(baseGroupInfo.getMasterApplianceId(), driver.getCurrDevice().getApplianceId())) {
                oldMasterDeviceDriver = driver;
                break;
            }
        }
        // No driver holds the master id, so there is no master status to compare with and the
        // answer is NONE.
        if(oldMasterDeviceDriver == null)
            return ModeConflictInfo.create(ModeConflictType.NONE);

        // Slave check. If the master is heating (4) and a slave is asked to cool (2), the result
        // is SLAVE_COOL_MODE_CONFLICT. A master in mode 1, 3 or 5 passes both tests below and
        // falls through to NONE.
        if(!curControlIsMaster) {
            //如果要控制的是从机的模式不是和主机一致，检测主机是否正在制冷或制热
            if(oldMasterDeviceDriver.getDeviceStatus().mode == mode || oldMasterDeviceDriver.getDeviceStatus().powerStatus == 0) {
                return ModeConflictInfo.create(ModeConflictType.NONE);
            }

            if(oldMasterDeviceDriver.getDeviceStatus().mode == 4) {
                return ModeConflictInfo.create(ModeConflictType.SLAVE_COOL_MODE_CONFLICT);
            }else if(oldMasterDeviceDriver.getDeviceStatus().mode == 2) {
                return ModeConflictInfo.create(ModeConflictType.SLAVE_HEAT_MODE_CONFLICT);
            }

        }
        else {
            //如果是主从转换，检测是否存在从机正在制冷或者制热，和主机一致
            List<GroupDeviceDriver> conflictDevices = new ArrayList<>();
            // Master check: every powered-on slave running 2 or 4, other than the requested mode,
            // is collected. For a request of 2 with slaves in 4, 2 and 3, only the slave in 4 is
            // listed.
            for (GroupDeviceDriver driver : groupDeviceDrivers) {
                if(!TextUtils.equals(baseGroupInfo.getMasterApplianceId(), driver.getCurrDevice().getApplianceId())) {
                    // A powered-off slave is skipped, since it is not running a conflicting
                    // mode.
                    if(driver.getDeviceStatus().powerStatus == 0)
                        continue;

                    if(2 == driver.getDeviceStatus().mode || 4 == driver.getDeviceStatus().mode) {
                        if(driver.getDeviceStatus().mode != mode) {
                            conflictDevices.add(driver);
                        }
                    }
                }
            }

            if(conflictDevices.size() > 0) {
                // Only 2 or 4 can reach here, so any other value means 4. The list is attached so
                // that resolveConflict can power those slaves off.
                if(mode == 2)
                    return ModeConflictInfo.create(ModeConflictType.MASTER_COOL_MODE_FIX, conflictDevices);
                else
                    return ModeConflictInfo.create(ModeConflictType.MASTER_HEAT_MODE_FIX, conflictDevices);
            }
        }

        return ModeConflictInfo.create(ModeConflictType.NONE);
    }

    public boolean isStateUniformity(GroupInfo randomDeviceGroupInfo) {
        boolean sameStatus = true;
        for(GroupDeviceDriver driver : groupDeviceDrivers) {
            // && short-circuits, so once one driver differs the remaining drivers are not asked.
            // An empty driver list gives true.
            sameStatus = sameStatus && driver.isStateUniformity(randomDeviceGroupInfo);
        }

        return sameStatus;
    }

    public void control(GroupInfo groupInfo, ControlCallback controlCallback) {
        int controlCount = groupDeviceDrivers.size();
        // This reporter carries the new settings passed in, not baseGroupInfo.
        ControlReporter controlReporter = new ControlReporter(groupInfo, controlCallback, controlCount);
        for (GroupDeviceDriver groupDeviceDriver : groupDeviceDrivers) {
            groupDeviceDriver.groupControl(controlReporter);
        }
    }

    public void resolveConflict(ModeConflictInfo conflictInfo, ControlCallback controlCallback) {
        List<GroupDeviceDriver> conflictDevices = conflictInfo.getConflictSlaveDrivers();
        // A conflict info without a slave list ends at once as a success with zero counts, and no
        // device is touched.
        if(conflictDevices == null) {
            if (controlCallback != null)
                controlCallback.onControlResult(true, 0, 0);
            return;
        }

        int resolveCount = conflictDevices.size();
        ControlReporter controlReporter = new ControlReporter(baseGroupInfo, controlCallback, resolveCount);
        for (GroupDeviceDriver conflictDevice : conflictDevices) {
            conflictDevice.powerOff(controlReporter);
        }
    }

    public interface ControlCallback {
        void onControlResult(boolean sucAll, int sucCount, int errorCount);
    }

    /**
     * One reporter per fan-out batch. It counts successes and failures until controlCount results
     * have come in.
     */
    static class ControlReporter {
        ControlCallback controlCallback;
        GroupInfo controlGroupInfo;

        int sucCount;
        int errorCount;
        final int controlCount;

        /**
         * Guards the counters and the completion check together, so reports arriving from
         * different threads are each counted and the total is seen once.
         */
        private Object lock = new Object();

        public ControlReporter(GroupInfo groupInfo, ControlCallback cb, int count) {
            this.controlGroupInfo = groupInfo;
            this.controlCallback = cb;
            this.controlCount = count;
        }

        void reportResult(GroupDeviceDriver device, boolean success) {
            synchronized (lock) {
                if (success) {
                    sucCount++;
                } else {
                    errorCount++;
                }

                Log.w(TAG, "controlCount=" + controlCount + ",sucCount=" + sucCount + ",errorCount=" + errorCount);

                // Example: with controlCount 3 and results true, false, true, the third report
                // calls onControlResult(false, 2, 1). Any extra report pushes the sum past the
                // count, so the callback is not repeated.
                if (errorCount + sucCount == controlCount) {
                    if (controlCallback != null)
                        controlCallback.onControlResult(sucCount == controlCount, sucCount, errorCount);
                }
            }
        }
    }
}
