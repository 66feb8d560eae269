/*
 * Runs key agreement with a device over UDP and stores the result as the device's session key. The
 * two entry points mirror TcpKeyAgreement: the Wi-Fi path encrypts a random 32-byte token under
 * r3, and the other path sends the cloud token behind a header and uses k1. getKeyUdp sends the
 * request, waits for the reply on the same local port, and XORs the decrypted reply with the key
 * material.
 */
package com.branoro.iot.sdk;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

/** 本地设备密钥协商的UDP相关操作； */
public final class UdpKeyAgreement {

  private SstProtocol keyAgreement = new SstProtocol();

  /**
   * 处理wifi类型设备的密钥协商；
   * @param creds wifi凭据；
   * @param device 需要进行密钥协商的设备；
   * @param udpPort 需要进行通信的端口；
   * @return 生成的密钥；
   */
  public static String doUdpKeyAgreeWifi(WifiCredentials creds, Device2 device, int udpPort)
      throws SdkException {
    // creds is dereferenced at once, so it must be non-null here.
    byte[] mac = HexUtil.fromHex(device.mac);
    String key1 = SstProtocol.deriveR3(creds.ssid, creds.password, mac);
    byte[] token = new byte[32];
    SecureRandom random = new SecureRandom();
    random.nextBytes(token);
    byte[] message = SstProtocol.buildEncryptedPacket(token, key1);
    // The random token also serves as both the decryption key and the XOR key for the reply.
    String getKey = getKeyUdp(message, device, udpPort, token);
    device.setSessionKey(getKey);
    return getKey;
  }

  /**
   * 处理非wifi类型设备的密钥协商；
   * @param device 需要进行密钥协商的设备；
   * @param udpPort 需要进行通信的端口；
   * @return 生成的密钥；
   */
  public static String doUdpKeyAgree(Device2 device, int udpPort) throws SdkException {

    String token = device.token;
    if (token == null) {
      Logger.info("Token is null");
      return null;
    }

    byte[] k1 = HexUtil.fromHex(device.k1);
    byte[] finalToken = SstProtocol.wrapWithHeader(HexUtil.fromHex(token));
    // A null finalToken makes getKeyUdp return null, which then clears the session key.
    String getKey = getKeyUdp(finalToken, device, udpPort, k1);
    device.setSessionKey(getKey);
    return getKey;
  }

  /**
   * 获取通过密钥协商后生成的密钥；
   * @param finalToken 发送给服务端的密钥协商初始化数据；
   * @param device 相应操作的设备；
   * @param targetPort 目标服务端的端口号；
   * @param k1 生成的与服务端相同的私钥；
   * @return 返回生成的密钥；
   */
  private static String getKeyUdp(byte[] finalToken, Device2 device, int targetPort, byte[] k1)
      throws SdkException {
    if (null == finalToken) {
      return null;
    }

    String ip = device.ip;
    int port;

    DatagramSocket sendSocket = null;
    try {
      sendSocket = new DatagramSocket();
      sendSocket.send(
          new DatagramPacket(finalToken, finalToken.length, InetAddress.getByName(ip), targetPort));
      // The ephemeral port chosen by the send socket is reused below for the receive socket, so a
      // reply addressed to the request's source port arrives there.
      port = sendSocket.getLocalPort();
    } catch (UnknownHostException e) {
      Logger.info("KeyAgreement failed in SstUdpKeyAgreement:" + e.getMessage());
      throw new SdkException(112);
    } catch (IOException e) {
      Logger.info("Udp Send failed in SstUdpKeyAgreement:" + e);
      throw new SdkException(111);
    } finally {
      if (sendSocket != null) {
        sendSocket.close();
      }
    }

    DatagramSocket receiveSocket = null;
    try {
      receiveSocket = new DatagramSocket(port);
    } catch (SocketException e) {
      throw new SdkException(112);
    }

    try {
      receiveSocket.setSoTimeout(5000);

      byte[] udpReplyTmp = new byte[128];
      DatagramPacket udpReplyPacket = null;
      udpReplyPacket = new DatagramPacket(udpReplyTmp, 128);
      long start = new Date().getTime();
      // Packets from other hosts are skipped. Each receive waits up to 5 s, and the overall 5 s
      // limit is checked only after a foreign packet, throwing 113.
      while (true) {
        receiveSocket.receive(udpReplyPacket);
        final InetAddress address = udpReplyPacket.getAddress();
        final String s = address.getHostAddress(); // 获取UDP远程主机IP地址字符串
        boolean getTarget = ip.equals(s);
        if (getTarget) {
          break;
        }
        long now = new Date().getTime();
        if (now - start > 5000) {
          throw new SdkException(113);
        }
      }

      byte[] udpReply = Arrays.copyOfRange(udpReplyPacket.getData(), 0, udpReplyPacket.getLength());
      // A reply under 24 bytes has no room for the 8-byte header and the 16-byte tail.
      if (udpReply.length < 16 + 8) {
        throw new SdkException(110);
      }
      // 去掉8字节的头部和16字节的尾部
      byte[] finalp = new byte[udpReply.length - 16 - 8];
      System.arraycopy(udpReply, 8, finalp, 0, finalp.length);
      String msg = new String(finalp);
      // A middle section that reads exactly ERROR is a refusal, so the session key is cleared and
      // 114 is thrown; a 29-byte reply, for example, gives 5 middle bytes.
      if ("ERROR".equals(msg)) {
        device.setSessionKey(null);
        throw new SdkException(114);
      } else {
        byte control1 = udpReply[5];
        if (control1 == 1) {
          // The reply is checked using k1 as the hex key, and the session key is k1 XOR the
          // decrypted bytes, as long as k1.
          byte[] keyReply2 = SstProtocol.parseEncryptedPacket(udpReplyPacket, HexUtil.toHex(k1));
          String key = HexUtil.toHex(HexUtil.xorBytes(k1, keyReply2));
          Logger.info("sstwzs", "getKey success");
          return key;
        } else {
          throw new SdkException(110);
        }
      }
    } catch (SocketException e) {
      Log.i("kagreement", "In SstUdpKeyAgreement:" + e);
      throw new SdkException(11);
    } catch (IOException e) {
      Log.i("kagreement", "In SstUdpKeyAgreement:" + e);
      // SdkException is an IOException, so codes thrown above are rethrown unchanged; a read
      // timeout gives 113 and other I/O errors give 111.
      if (e instanceof SdkException) {
        SdkException sstException = ((SdkException) e);
        throw new SdkException(sstException.errorCode);
      } else if (e instanceof SocketTimeoutException) {
        throw new SdkException(113);
      } else {
        throw new SdkException(111);
      }
    } finally {
      // Closing here frees the bound port on every path out of the try.
      receiveSocket.close();
    }
  }
}
