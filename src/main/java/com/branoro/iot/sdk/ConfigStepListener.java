/*
 * A WAN device filter that only holds a reference to its loop configuration task.
 */
package com.branoro.iot.sdk;

final class ConfigStepListener implements WanDeviceFinder.WanDeviceFilter {

    final LoopConfigTask owner;

    ConfigStepListener(LoopConfigTask owner) {
        this.owner = owner;
    }
}
