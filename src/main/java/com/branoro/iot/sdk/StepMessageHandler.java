/*
 * Runs loop configuration steps delivered as handler messages. Each message carries a step, which
 * is first passed to LoopConfigTask.onStepMessage. Only messages whose what is 1 then run the
 * action for that step. Every message is reported as handled.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Message;

final class StepMessageHandler implements Handler.Callback {

    final LoopConfigTask owner;

    StepMessageHandler(LoopConfigTask owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        LoopConfigTask.ConfigStep step = (LoopConfigTask.ConfigStep) msg.obj;
        LoopConfigTask.onStepMessage(this.owner, step);
        // Messages with any other what value only pass through onStepMessage. A step enum value
        // with no case does nothing.
        if (1 == msg.what) {
            switch (step.step) {
                case CONNECT_ROUTER:
                    LoopConfigTask.connectRouter(this.owner);
                    break;
                case SEND_MSC_BROADCAST:
                    LoopConfigTask.sendMscBroadcast(this.owner);
                    break;
                case FIND_DEVICE_IN_ROUTER:
                    LoopConfigTask.findDeviceInRouter(this.owner);
                    break;
                case ACTIVE_DEVICE:
                    LoopConfigTask.activeDevice(this.owner);
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
