/*
 * Task listener holding the RequestTask it was made for; executeRequest installs a new one before
 * each run.
 */
package com.branoro.iot.sdk;

final class RequestTaskListener implements Task.Listener {

    final RequestTask task;

    RequestTaskListener(RequestTask task) {
        this.task = task;
    }
}
