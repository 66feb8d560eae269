/*
 * Stops the owning session flow's completion step, and does nothing unless that flow is still
 * RUNNING.
 */
package com.branoro.iot.sdk;

final class StopConfigTask implements Runnable {

	final DeviceConfigFlow.ConfigSession owner;

	StopConfigTask(DeviceConfigFlow.ConfigSession session) {
		this.owner = session;
	}

	@Override
	public final void run() {

		if (DeviceConfigTask.ConfigState.RUNNING == owner.flow.state) {

			owner.flow.completionStep.stop();
		}
	}

}
