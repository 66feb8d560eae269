/*
 * Runs key agreement over an already connected TCP socket. Both entry points build a request and
 * hand it to getKeyTcp together with the key material that decodes the reply. They then cache the
 * returned hex key in KeyAgreementManager for that socket. The Wi-Fi path encrypts a fresh random
 * token under r3, while the other path sends the cloud token behind a header and decodes the reply
 * with k1.
 */
package com.branoro.iot.sdk;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;

/** 本地设备密钥协商的TCP相关操作； */
public final class TcpKeyAgreement {

  private SstProtocol keyAgreement = new SstProtocol();

  /**
   * 处理wifi类型设备的密钥协商；
   * @param creds wifi凭据；
   * @param device 需要进行密钥协商的设备；
   * @param socket 已连接的socket；
   * @return 生成的密钥；
   */
  public static String doKeyAgreeWifi(WifiCredentials creds, Device2 device, DeviceTcpSocket socket)
      throws SdkException {
    byte[] mac = HexUtil.fromHex(device.mac);
    // fromHex gives null for a null or empty mac, so missing credentials or a missing mac end the
    // attempt with null, and nothing is cached.
    if (creds == null || creds.ssid == null || creds.password == null || mac == null) {
      return null;
    }
    String k = SstProtocol.deriveR3(creds.ssid, creds.password, mac);
    Logger.debug("doKeyAgree wifi String k ready");
    byte[] token = new byte[32];
    SecureRandom random = new SecureRandom();
    random.nextBytes(token);
    byte[] data = SstProtocol.buildEncryptedPacket(token, k);
    // The random token is passed in the k1 slot, so it is the key that decodes this reply.
    String getKey = getKeyTcp(data, token, socket, device);
    KeyAgreementManager.getInstance().putTcpKey(socket, getKey);
    Logger.debug("sstwzs", "doKeyAgree wifi key ready");
    return getKey;
  }

  /**
   * 处理非wifi类型设备的密钥协商；
   * @param device 需要进行密钥协商的设备；
   * @param socket 已连接的socket；
   * @return 生成的密钥；
   */
  public static String doKeyAgree(Device2 device, DeviceTcpSocket socket) throws SdkException {

    if (device == null) {
      Logger.info("device is null");
      return null;
    }

    String token = device.token;
    if (token == null) {
      Logger.info("Token is null");
      return null;
    }

    byte[] k1 = HexUtil.fromHex(device.k1);
    Logger.info(" sstwzs", "doKeyAgree  ip:" + device.ip
        + " udpid:" + device.udpId);
    // token and k1 are hex strings from the cloud; the token is sent unencrypted behind the 8-byte
    // header.
    byte[] finalToken = SstProtocol.wrapWithHeader(HexUtil.fromHex(token));
    if (finalToken == null) {
      return null;
    }

    String getKey = getKeyTcp(finalToken, k1, socket, device);
    KeyAgreementManager.getInstance().putTcpKey(socket, getKey);
    return getKey;
  }

  /**
   * 获取通过密钥协商后生成的密钥；
   * @param finalToken 发送给服务端的密钥协商初始化数据；
   * @param k1 生成的与服务端相同的私钥；
   * @param socket 已连接的socket；
   * @param device 相应操作的设备；
   * @return 返回生成的密钥；
   */
  private static String getKeyTcp(
      byte[] finalToken, byte[] k1, DeviceTcpSocket socket, Device2 device) throws SdkException {

    try {
      socket.getOutputStream().write(finalToken); // 像服务器发送密钥协商的初始化
      // The timeout is set after the write, so it bounds each read but not the send.
      socket.setSoTimeout(5000);

      String keyReply = "";
      Logger.verbose("getKeyTcp 0 start tcpSocket:" + socket);
      Logger.verbose("getKeyTcp data length:" + finalToken.length);

      byte[] messageBuffer = new byte[128];
      int messageLen = 0;
      int readLen;
      // Reads until there are 72 bytes (an 8-byte header plus 64) or the stream ends; partial
      // reads add up, for example 40 then 32.
      while (messageLen < 72
          && (readLen = socket.getInputStream().read(messageBuffer, messageLen, 72 - messageLen)) > 0) {
        messageLen += readLen;
      }
      // messageBuffer 为读出来的数据，messageLen 为读出数据长度。64+8
      Logger.debug("sstwzs", "getKeyTcp 1"
          + "  len:" + messageLen);

      if (messageLen >= 72) {
        byte[] tmp = Arrays.copyOfRange(messageBuffer, 0, messageLen);
        PacketCodec codec = new PacketCodec();
        keyReply = HexUtil.toHex(codec.decodeTcpPacket(tmp, device, socket, k1));
      } else {
        // SdkException is an IOException, so this one is caught below, delayed 3 seconds and
        // rethrown with code 11.
        throw new SdkException(11);
      }

      return keyReply;
    } catch (SocketException e) {
      mySleep(3000L);
      Logger.info("getKeyTcp KEYAGREEMENT_FAIL tcpSocket:" + socket);
      throw new SdkException(11);
    } catch (IOException e) {
      if (e instanceof SdkException) {
        SdkException sstException = ((SdkException) e);
        Logger.info("getKeyTcp SstException：" + sstException.errorCode + " tcpSocket:" + socket);
        mySleep(3000L);
        throw new SdkException(sstException.errorCode);
      } else if (e instanceof SocketTimeoutException) {
        Logger.info("getKeyTcp RECVTIMEOUT tcpSocket:" + socket);
        throw new SdkException(113);
      } else {
        Logger.info("Write or Read failed in SstTcpKeyAgreement" + e);
        throw new SdkException(111);
      }
    }
  }

  /**
   * A backoff pause; an interrupt ends it early and is only logged.
   */
  private static void mySleep(long sleepTime) {
    Logger.verbose("mySleep " + sleepTime);
    try {
      Thread.sleep(sleepTime);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
