/*
 * Callback for the multicast send task; on completion it logs a warning that the send was
 * cancelled.
 */
package com.branoro.iot.sdk;

final class MlcPacketTask extends TaskCallback<Integer,Void> {
    final MulticastSender sender;

    MlcPacketTask(MulticastSender sender){
        this.sender = sender;
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        Logger.warn(MulticastSender.tag, " send mlc packet task is cancelled! ");
    }
}
