/*
 * Keeps the process-wide list of known devices, looked up by ip or sn, and manages their key
 * state. getOrCreateByIp builds on findByIp and addDevice. handleUdpKeyId decides when a device's
 * token and k1 must be fetched from the cloud. The static clear methods wipe a device's session
 * state and, through KeyAgreementManager, the TCP key of its socket.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceManager2 {

  /**
   * Iterating this list needs a lock on the list object, as the lookups here take; getDevices
   * hands out this same live list, so callers that iterate must lock it too.
   */
  public final List<Device2> devices = Collections.synchronizedList(new ArrayList<Device2>());

  private static volatile DeviceManager2 instance = null;

  private byte[] lastKey = new byte[16];

  private DeviceManager2() {}

  public static DeviceManager2 getInstance() {
    // Double-checked locking: the volatile field makes an instance created by one thread visible,
    // fully built, to the others.
    if (instance == null) {
      synchronized (DeviceManager2.class) {
        if (instance == null) {
          instance = new DeviceManager2();
        }
      }
    }
    return instance;
  }

  /**
   * 根据ip查找设备；
   *
   * @param ip 需要查找设备的ip；
   * @return 查找得到的设备；
   */
  public final Device2 findByIp(String ip) {
    if (TextUtils.isEmpty(ip)) {
      Logger.debug("ip is null");
      return null;
    }
    synchronized (devices) {
      // Returns the first device whose ip matches; entries that are null or have no ip are
      // skipped.
      for (Device2 device : devices) {
        if (device != null && device.ip != null && ip.equals(device.ip)) {
          return device;
        }
      }
    }
    return null;
  }

  /**
   * 根据ip获取相应的设备对象; 若查找不到，则新建设备，插入设备列表；
   *
   * @param ip 目标设备的ip；
   * @return 查找到的或新建的设备；
   */
  public final Device2 getOrCreateByIp(String ip) {
    if (TextUtils.isEmpty(ip)) {
      Logger.debug("Ip is null");
      return null;
    }
    // Reuses an existing device for this ip; otherwise creates one that holds only the ip, with
    // all keys unset.
    Device2 original = findByIp(ip);
    if (original != null) {
      return original;
    }
    Device2 device = new Device2();
    device.setIp(ip);
    addDevice(device);
    return device;
  }

  /**
   * 清除设备的信息；
   *
   * @param device 需要清除信息的device；
   */
  public static void clearDevice(Device2 device) {
    if (device == null) {
      Logger.debug("device == null");
      return;
    }
    Logger.debug("clearDevice ip:" + device.ip);
    // Only session data is reset; token, k1, udpId, sn and gotR3 are kept.
    device.setSequence(-1);
    device.setSessionKey(null);
    device.resetSeqWindow();
  }

  /**
   * 清除device和tcp连接信息；
   *
   * @param device 清除的device；
   * @param socket 清除的socket；
   */
  public static void clearDeviceSocket(Device2 device, DeviceTcpSocket socket) {
    if (device == null) {
      Logger.info("device == null");
      return;
    }
    Logger.debug("clearDevice socket = " + socket);
    // Drops the TCP key stored for this socket and resets its counters; a null socket is only
    // logged there.
    KeyAgreementManager.getInstance().clearTcpKeyBySocket(socket);
    clearDevice(device);
  }

  /**
   * 更新设备的udpKeyId，需要时从云端获取token和k1；
   *
   * @param device 需要处理的device；
   * @param key udpKeyId的字节串；
   */
  public final void handleUdpKeyId(Device2 device, byte[] key) {
    if (device == null) {
      Logger.debug("device == null");
      return;
    }
    String udpKeyId = HexUtil.toHex(key);
    // An absent key id, or one equal to lastKey, marks the device as lacking r3 and skips any
    // fetch.
    if (udpKeyId == null || Arrays.equals(lastKey, key)) {
      device.setGotR3(false);
      return;
    }
    boolean getK1DueToNewDevice = false;
    // The same id with gotR3 true does nothing, while the same id without r3, or a new id (stored
    // first), triggers a fetch. For example, udpId "ab" and key id "cd" make udpId "cd", and a
    // fetch follows.
    if (udpKeyId.equals(device.udpId)) {
      if (!device.gotR3) {
        getK1DueToNewDevice = true;
      }
    } else {
      device.setUdpId(udpKeyId);
      getK1DueToNewDevice = true;
    }
    // 需要时从云端获取token和k1
    if (getK1DueToNewDevice) {
      KeyAgreementManager.getInstance();
      // The cloud request also needs a non-empty sn; without one the new udpId is kept but nothing
      // is fetched.
      if (device != null
          && device.sn != null
          && !device.sn.isEmpty()
          && device.udpId != null
          && !device.udpId.isEmpty()) {
        Logger.info("sstwzs", "getTokenAndK1FromCloud device:" + device
            + " sn:" + device.sn + " udpkey:" + device.udpId);
        KeyAgreementManager.fetchTokenFromCloud(device);
      }
    }
  }

  /**
   * 根据sn查找设备；
   *
   * @param sn 需要查询的sn；
   * @return 查询的到的device；
   */
  public final Device2 findBySn(String sn) {
    if (TextUtils.isEmpty(sn)) {
      Logger.debug("sn is null");
      return null;
    }

    Logger.info("sstwzs", "getDeviceBySn sn:" + sn);
    synchronized (devices) {
      for (Device2 device : devices) {
        if (device != null && device.sn != null && sn.equals(device.sn)) {
          return device;
        }
      }
    }
    return null;
  }

  /**
   * 将device添加到列表中；
   *
   * @param device 添加进列表的device；
   */
  public final void addDevice(Device2 device) {
    synchronized (devices) {
      devices.add(device);
    }
  }

  public final List<Device2> getDevices() {
    return devices;
  }

  /**
   * Empties the device list.
   */
  public final void clearDevices() {
    synchronized (devices) {
      devices.clear();
    }
  }
}
