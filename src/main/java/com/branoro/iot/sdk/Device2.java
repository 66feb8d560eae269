/*
 * Holds the per-device state used by local key agreement: address, cloud-issued token and k1, udp
 * key id, session key and a replay window of recently received sequence numbers. The setters are
 * synchronized on the instance, but the public fields can also be read or written directly.
 */
package com.branoro.iot.sdk;

/** 本地设备对象； */
public final class Device2 {

  private final int windowSize = 10;
  /**
   * A ten-slot ring of recent sequence numbers, in which 0xFFFF marks an unused slot.
   */
  private Integer[] seqWindow = new Integer[windowSize];
  private int seqIndex = 0;

  public String mac = null;
  public String ip = null;
  public boolean gotR3 = false;
  public String token = null;
  public String sessionKey = null;
  public String sn = null;
  public String udpId = null;
  public String k1 = null;
  public boolean valid = false;

  public int sequence;
  public int version = 1;

  public Device2() {
    resetSeqWindow();
  }

  public synchronized void setSequence(int sequence) {
    // Keeps the stored value below 65530, so 65531 becomes 1; Java's remainder keeps the sign, so
    // the -1 that clearDevice passes stays -1.
    this.sequence = sequence % 65530;
  }

  public synchronized void setValid(boolean valid) {
    this.valid = valid;
  }

  public synchronized void setMac(String mac) {
    this.mac = mac;
  }

  public synchronized void setIp(String ip) {
    this.ip = ip;
  }

  public synchronized void setGotR3(boolean gotR3) {
    this.gotR3 = gotR3;
  }

  public synchronized void setToken(String token) {
    this.token = token;
  }

  public synchronized void setUdpId(String udpId) {
    this.udpId = udpId;
  }

  public synchronized void setK1(String k1) {
    this.k1 = k1;
  }

  public synchronized void setSessionKey(String sessionKey) {
    this.sessionKey = sessionKey;
  }

  public final void resetSeqWindow() {
    synchronized (this) {
      for (int i = 0; i < seqWindow.length; ++i) {
        seqWindow[i] = 0xFFFF;
      }
      seqIndex = 0;
    }
  }

  /**
   * 记录序号；
   *
   * @param seq 收到的序号；
   * @return 序号不在窗口中且满足新旧判断时返回true；
   */
  public final boolean checkAndAddSeq(int seq) {
    boolean accepted = false;
    int maxDistance = 0;
    int i;
    for (i = 0; i < seqWindow.length; ++i) {
      // A value already in the window is rejected. For example, on a fresh window 3 is accepted,
      // and a second 3 then matches slot 0 and is rejected.
      if (seq == seqWindow[i]) {
        break;
      }

      if (seqWindow[i] > maxDistance) {
        if ((seqWindow[i] - maxDistance) > 65500) {
          maxDistance = seqWindow[i];
        }
      } else if (seqWindow[i] < maxDistance) {
        if (((maxDistance - seqWindow[i]) < 65500) || (maxDistance == 0xFFFF)) {
          maxDistance = seqWindow[i];
        }
      }
    }
    if (i >= seqWindow.length) {
      if ((seq > maxDistance) || ((maxDistance - seq) > 65500) || (maxDistance == 0xFFFF)) {
        accepted = true;
      }
    }
    // Every call records seq, whether accepted or not, overwriting slots in round-robin order
    // through seqIndex.
    seqWindow[seqIndex] = seq;
    seqIndex = (++seqIndex) % seqWindow.length;
    return accepted;
  }
}
