/*
 * A Runnable posted by EventDispatcher that hands one event to every listener when run.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

final class EventNotifier implements Runnable {

  final EventDispatcher owner;
  final MSmartEvent event;

  EventNotifier(EventDispatcher owner, MSmartEvent event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public final void run() {
    // The listener set is read when run executes, not when the task is posted, so listeners added
    // in between also get the event.
    for (MSmartEventListener listener : owner.listeners) {
      listener.onSDKEventNotify(event);
    }
  }
}
