/*
 * Looks up one device by serial number on the local network and through a WAN query at the same
 * time, then reports the found device or a timeout to callback. run() starts both searches on the
 * cached thread pool and blocks for up to timeoutMillis on a one-count latch; cancel() counts the
 * latch down and cancels both searches. After the wait, run() reads device and posts either
 * DeviceSuccessNotifier or DeviceErrorNotifier through the inherited handler.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DeviceSearchSession extends MainHandlerTask {

  Device device;
  WanDeviceFinder wanFinder;
  DeviceScanTask lanFinder;
  volatile boolean wanFinished;
  volatile boolean lanFinished;
  /**
   * A single countDown releases run(). The latch is created once and never reset, so a second
   * run() would not wait at all.
   */
  final CountDownLatch latch;
  private final String appKey;
  protected volatile boolean running;
  public DeviceScanTask.DeviceFilter lanListener;
  final String sn;
  private final String token;
  private int timeoutMillis;
  public WanDeviceFinder.WanDeviceFilter wanListener;
  public volatile MSmartDataCallback<Device> callback;
  /**
   * The searches that report back: LAN and WAN.
   */
  final int totalCount = 2;
  /**
   * Raised by completeSession and completeResultSession, so it reaches totalCount (2) once each of
   * them has been called once.
   */
  volatile int completedCount;

  public DeviceSearchSession(String sn, String appKey, String token, int timeout) {
    super();
    this.sn = sn;
    this.appKey = appKey;
    this.token = token;
    this.latch = new CountDownLatch(1);
    this.timeoutMillis = timeout;
    this.running = false;
  }

  @Override
  public final boolean cancel() {
    this.running = false;
    this.lanFinished = false;
    this.wanFinished = false;
    // lanFinder and wanFinder stay null until run() creates them.
    if (this.latch != null) {
      this.latch.countDown();
      DeviceScanTask lan = lanFinder;
      if (lan != null) {
        lan.cancel();
      }
      WanDeviceFinder wan = wanFinder;
      if (wan != null) {
        wan.cancel();
      }
    }

    return true;
  }

  @Override
  public final void run() {
    this.running = true;
    // Each flag stays true while its search runs and is cleared when that search completes or when
    // the session reports.
    this.lanFinished = true;
    this.wanFinished = true;

    DeviceScanTask.DeviceFilter lanFilter = this.lanListener;
    if (lanFilter == null) {
      lanFilter = new DeviceIdFilter(this);
    }

    lanFinder = new DeviceScanTask(lanFilter, this.timeoutMillis);
    lanFinder.callback = new DeviceDetailCallback(this);
    Logger.logInfo("Start find device in lan!");
    DeviceScanner.getInstance().registerReceiver();
    ThreadPools.getCachedThreadPool().execute(lanFinder);

    WanDeviceFinder.WanDeviceFilter wanFilter = this.wanListener;
    if (wanFilter == null) {
      wanFilter = new WanFilterAdapter(this);
    }

    this.wanFinder = new WanDeviceFinder(wanFilter, this.sn, this.token, this.timeoutMillis);
    this.wanFinder.callback = new DeviceResultCallback(this);
    Logger.logInfo("Start find device in wan!");
    ThreadPools.getCachedThreadPool().execute(wanFinder);

    try {
      // Returns on countdown or after timeoutMillis, whichever comes first. On an interrupt the
      // reset below is skipped, but a result is still reported.
      latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS);
      this.running = false;
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    Device result;
    // device is read once, after the wait. If it is still null, neither search produced a match in
    // time, and the caller gets error -1.
    if ((result = device) == null) {
      MSmartErrorMessage error = new MSmartErrorMessage(-1,
              "Find device timeout!", null);
      MSmartDataCallback<Device> c = this.callback;
      this.lanFinished = false;
      this.wanFinished = false;
      this.running = false;
      if (c != null) {
        handler.post(new DeviceErrorNotifier(this, c, error));
      }
    } else {
      MSmartDataCallback<Device> c = this.callback;
      this.lanFinished = false;
      this.wanFinished = false;
      this.running = false;
      if (c != null) {
        handler.post(new DeviceSuccessNotifier(this, c, result));
      }
    }
  }

  /**
   * Records the end of the LAN search.
   */
  final synchronized void completeSession() {
    this.lanFinished = false;
    this.completedCount++;
  }

  /**
   * Records the end of the WAN search.
   */
  final synchronized void completeResultSession() {
    this.wanFinished = false;
    this.completedCount++;
  }
}
