/*
 * A singleton that coordinates local key agreement. It caches the TCP session key of each socket
 * and, when none is cached, chooses between cloud-token and Wi-Fi-derived agreement. It also
 * fetches token and k1 from the cloud and derives local keys from cloud ones. TcpKeyAgreement
 * stores each new key back here through putTcpKey, and DeviceManager2 removes it through
 * clearTcpKeyBySocket.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 本地设备的密钥协商框架； */
public class KeyAgreementManager {

  private static volatile KeyAgreementManager instance = null;
  // 专门处理udp和tcp密钥协商操作；
  public UdpKeyAgreement udpAgreement = new UdpKeyAgreement();
  private TcpKeyAgreement tcpAgreement = new TcpKeyAgreement();

  // 存储tcpSocket和密钥（16进制）的关联；
  private ConcurrentHashMap<Integer, String> tcpKeys = new ConcurrentHashMap<>();
  /**
   * Must be set before Wi-Fi agreement, because doKeyAgreeWifi returns null while it is null.
   */
  public WifiCredentials cloudCredentials; // wifi的ssid和密码

  private KeyAgreementManager() {}

  public static KeyAgreementManager getInstance() {
    if (instance == null) {
      synchronized (KeyAgreementManager.class) {
        if (instance == null) {
          instance = new KeyAgreementManager();
        }
      }
    }
    return instance;
  }

  /**
   * 获取服务端和本地已进行密钥协商后的密钥；
   *
   * @param tcpSocket 查询设备的Socket
   * @return 密钥的16进制字符串；
   */
  public final String getKeyByTcpSocket(DeviceTcpSocket tcpSocket) throws SdkException {
    String ip = tcpSocket.getInetAddress().getHostAddress();
    // Cached keys are indexed by the socket's hashCode, not by the socket itself, so a lookup
    // relies on that hash staying the same for the socket's lifetime.
    int hashCode = tcpSocket.hashCode();
    String localKey = null;
    Set<Integer> set = tcpKeys.keySet();
    // key == hashCode unboxes the Integer, so values are compared.
    for (Integer key : set) {
      if (key == hashCode) {
        localKey = tcpKeys.get(key);
        break;
      }
    }
    Device2 device = DeviceManager2.getInstance().findByIp(ip);
    Logger.debug("getKeyByTcpSocket device : " + device + " isGotR3:" + device.gotR3);
    // With no cached key, a device that has r3 from the cloud uses its token and k1; otherwise the
    // key is derived from the Wi-Fi credentials. Both paths cache their result through putTcpKey.
    if (localKey == null) {
      if (device.gotR3) {
        localKey = TcpKeyAgreement.doKeyAgree(device, tcpSocket);
      } else {
        localKey = TcpKeyAgreement.doKeyAgreeWifi(cloudCredentials, device, tcpSocket);
      }
    }
    return localKey;
  }

  /**
   * 根据云端返回的密钥计算出对应的本地密钥；
   *
   * @param key 云端返回的密钥；
   * @return sha256结果前后两半异或后的16进制字符串；
   */
  public static String decodeKey(String key) {
    byte[] k1Bytes = ByteUtils2.toBytes(ByteUtils2.parse(key));
    byte[] sha1 = null;
    try {
      sha1 = Sha256Utils.sha256(k1Bytes);
    } catch (SdkException e) {
      e.printStackTrace();
    }
    byte[] out = null;
    if (sha1 != null) {
      // SHA-256 gives 32 bytes, and folding the halves gives 16, where byte i is sha[i] XOR
      // sha[i+16]; these are returned as 32 hex characters. If hashing throws, out stays null and
      // the result is null.
      byte[] sha1Slice1 = Arrays.copyOfRange(sha1, 0, 16);
      byte[] sha1Slice2 = Arrays.copyOfRange(sha1, 16, 32);
      out = HexUtil.xorBytes(sha1Slice1, sha1Slice2);
    }
    return HexUtil.toHex(out);
  }

  /**
   * 根据sn或者udpKeyId获取到device的token和k1；
   *
   * @param device 需要获取私钥或者token的device；
   */
  static boolean fetchTokenFromCloud(Device2 device) {
    if (device == null
        || TextUtils.isEmpty(device.sn)
        || TextUtils.isEmpty(device.udpId)){
      Logger.info("udpKeyIdS.isEmpty()");
      return false;
    }

    ApplianceApi applianceApi = new ApplianceApi();
    // The request sends only the udpId; sn only has to be non-empty.
    ResponseFuture future = applianceApi.requestToken(device.udpId).execute(null);
    if (future.getResult().isSuccess()) {
      Logger.info("sendToCloudBySDK isSuccess");
      TokenListResult result = (TokenListResult) future.getResult().data;
      // Only the entry whose udpId matches is applied, setting k1, token and gotR3. No match, or a
      // failed request, returns false and leaves the device unchanged.
      for (TokenListResult.TokenInfo info : result.tokenlist) {
        if (device.udpId.equals(info.udpId)) {
          device.setK1(info.key);
          device.setToken(info.token);
          device.setUdpId(info.udpId);
          device.setGotR3(true);
          return true;
        }
      }
      Logger.info("sendToCloudBySDK abd udpKeyId");
    } else {
      Logger.info("sendToCloudBySDK failed " + future.getResult().retryCount + "--" + future.getResult().message);
      return false;
    }

    return false;
  }

  /**
   * 保存设备密钥；
   * @param socket 连接密钥关联的socket；
   * @param key 连接密钥；
   */
  public final void putTcpKey(DeviceTcpSocket socket, String key) {
    if (TextUtils.isEmpty(key) || socket == null) {
      Logger.debug("tcpKey == null || tcpKey.isEmpty() || socket == null");
      return;
    }
    Integer hashCode = socket.hashCode();
    Logger.info("保存秘钥soket = " + hashCode, "key saved");
    tcpKeys.put(hashCode, key);
    // A newly stored key restarts the socket's send and receive counts at -1.
    resetSocketState(socket);
  }

  private static void resetSocketState(DeviceTcpSocket socket) {
    socket.setSendCount(-1);
    socket.setReceiveCount(-1);
  }

  public final void clearTcpKeyBySocket(DeviceTcpSocket socket) {
    if (socket == null) {
      Logger.debug("socket == null");
      return;
    }
    int hashCode = socket.hashCode();
    Set<Integer> set = tcpKeys.keySet();
    for (Integer key : set) {
      Logger.debug("clearTcpKeyBySocket hashCode = " + key);
      // Counters are reset only when a key was actually stored for this socket.
      if (key == hashCode) {
        resetSocketState(socket);
        tcpKeys.remove(key);
        break;
      }
    }
  }
}
