/*
 * An eager singleton that fans SDK events out in two ways. dispatchEvent queues delivery to every
 * listener on the main thread, while interceptEvent asks the registered interceptors synchronously
 * on the caller's thread.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class EventDispatcher {

  private static final EventDispatcher instance = new EventDispatcher();
  /**
   * Copy-on-write sets ignore duplicates and let loops run over a snapshot, so registering during
   * a dispatch is allowed.
   */
  private final Set<AppLifecycleCallback> interceptors = new CopyOnWriteArraySet<>();

  public final Set<MSmartEventListener> listeners = new CopyOnWriteArraySet<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static EventDispatcher getInstance() {
    return instance;
  }

  private EventDispatcher() {}

  public final void addInterceptor(AppLifecycleCallback callback) {
    if (callback != null) {
      interceptors.add(callback);
    }
  }

  public final void dispatchEvent(MSmartEvent event) {
    // Returns at once; the listeners run later on the main looper.
    mainHandler.post(new EventNotifier(this, event));
  }

  /**
   * 将事件依次交给已注册的拦截器处理；
   *
   * @param event 需要处理的事件；
   * @return 第一个非空的处理结果；
   */
  public final MSmartErrorMessage interceptEvent(MSmartEvent event) {
    // Stops at the first interceptor that returns non-null, and later ones are not called; a null
    // result means none handled the event.
    for (AppLifecycleCallback interceptor : interceptors) {
      MSmartErrorMessage errorMessage = interceptor.handleEvent(event);
      if (errorMessage != null) {
        return errorMessage;
      }
    }
    return null;
  }
}
