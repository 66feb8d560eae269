/*
 * Holds the ssid and password that deriveR3 hashes together with the mac.
 */
package com.branoro.iot.sdk;

public final class WifiCredentials {
  public String ssid;
  public String password;

  public WifiCredentials(String ssid, String password) {
    this.ssid = ssid;
    this.password = password;
  }
}
