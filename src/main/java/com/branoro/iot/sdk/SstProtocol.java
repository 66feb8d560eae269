/*
 * Builds and parses the packets of the key-agreement handshake, all of which start with the same
 * 8-byte header from buildHeader. wrapWithHeader sends a cloud token as is, and
 * buildEncryptedPacket sends an AES-encrypted random token followed by its SHA-256.
 * parseEncryptedPacket decrypts and checks a device reply, and deriveR3 produces the hex key for
 * the Wi-Fi variant.
 */
package com.branoro.iot.sdk;

import java.net.DatagramPacket;
import java.util.Arrays;

public final class SstProtocol {

  private AesCipher crypto = AesCipher.getInstance();

  /**
   * 将token携带上消息头,用于tcp协议密钥协商；
   *
   * @param token 需要处理的token；
   * @return 处理后的token；
   */
  protected static byte[] wrapWithHeader(byte[] token) {
    if (token == null) {
      Logger.info("token is null");
      return null;
    }

    byte[] header = buildHeader();
    byte[] byteMessage = new byte[header.length + token.length];
    System.arraycopy(header, 0, byteMessage, 0, header.length);
    System.arraycopy(token, 0, byteMessage, header.length, token.length);
    return byteMessage;
  }

  /**
   * 构造密钥协商报文；报文格式为：header+AES_encrypt(token)+sha256(token)；
   *
   * @param token 需要处理的token；
   * @param key 用于加密token的16进制key；
   * @return 处理后的密钥协商报文；
   */
  protected static byte[] buildEncryptedPacket(byte[] token, String key) throws SdkException {
    // The key arrives as hex and is decoded with fromHex; the 32-byte hash comes last, so the
    // total is 8 + encrypted length + 32.
    byte[] header = buildHeader();
    // signature = sha256(token).
    byte[] signature = Sha256Utils.sha256(token);
    // aes(token).
    byte[] encrypted = AesCipher.encryptAes(token, HexUtil.fromHex(key));
    // 拼接 header + aes(token) + sha256(token).
    int totalSize = header.length + encrypted.length + signature.length;
    byte[] udpProtoToken = new byte[totalSize];
    System.arraycopy(header, 0, udpProtoToken, 0, header.length);
    System.arraycopy(encrypted, 0, udpProtoToken, header.length, encrypted.length);
    System.arraycopy(signature, 0, udpProtoToken, header.length + encrypted.length, signature.length);
    return udpProtoToken;
  }

  /**
   * 解析UDP的密钥协商报文，并对其做hash校验；
   *
   * @param packet 需要解析的UDP包；
   * @param key 主控APP和设备共同携有的相同key；
   * @return 解析后的UDP协商报文；
   */
  protected static byte[] parseEncryptedPacket(DatagramPacket packet, String key) throws SdkException {
    byte[] packetBytes = Arrays.copyOfRange(packet.getData(), 0, packet.getLength());
    // 88 bytes is the minimum: an 8-byte header, 32, 32 and a 16-byte tail.
    if (packetBytes.length < 8 + 32 + 32 + 16) {
      Logger.warn("kagreement", "udp 报文长度不足");
      throw new SdkException(115);
    }
    // For an 88-byte packet, payload is bytes 8 to 39 and encrypted is bytes 40 to 71; the last 16
    // bytes are not read.
    byte[] payload = Arrays.copyOfRange(packetBytes, 8, packetBytes.length - 32 - 16);
    byte[] encrypted = Arrays.copyOfRange(packetBytes, 40, packetBytes.length - 16);

    byte[] deobfuscated = AesCipher.decryptAes(payload, HexUtil.fromHex(key));
    byte[] signature = new byte[64];
    // The decrypted part may be at most 32 bytes. It goes first in the 64-byte buffer, followed by
    // 32 bytes from the packet.
    if (deobfuscated == null || deobfuscated.length > signature.length - 32) {
      Logger.warn("kagreement", "udp 报文长度不足");
      throw new SdkException(115);
    }
    System.arraycopy(deobfuscated, 0, signature, 0, deobfuscated.length);
    System.arraycopy(encrypted, 0, signature, deobfuscated.length, 32);

    // Sha256Utils.verify judges the whole 64-byte buffer; a false result, like a short packet,
    // ends in SdkException(115).
    if (Sha256Utils.verify(signature)) {
      return deobfuscated;
    }

    Logger.warn("kagreement", "udp hash校验失败");
    throw new SdkException(115);
  }

  private static byte[] buildHeader() {
    byte magic[] = {-125, 112};

    byte sn[] = new byte[2];
    sn[0] = 0x20;

    byte frameFlag[] = {0x0, 0x40};

    int headerLength = 8;
    byte[] headerBuffer = new byte[headerLength];
    System.arraycopy(magic, 0, headerBuffer, 0, magic.length);
    System.arraycopy(frameFlag, 0, headerBuffer, 2, frameFlag.length);
    System.arraycopy(sn, 0, headerBuffer, 4, sn.length);
    // Byte 4 comes from sn, and bytes 5 to 7 are 0 in requests, while UdpKeyAgreement requires
    // byte 5 of a reply to be 1.
    headerBuffer[5] = 0;
    headerBuffer[6] = 0;
    headerBuffer[7] = 0;
    return headerBuffer;
  }

  /**
   * 根据wifi名称、密码和设备mac生成用于密钥协商的r3；
   *
   * @param ssid wifi名称；
   * @param pwd wifi密码；
   * @param mac 设备mac；
   * @return 返回生成的r3；
   */
  public static String deriveR3(String ssid, String pwd, byte[] mac) throws SdkException {
    Logger.info("sstwzs", "getR3 ssid:" + ssid + " mac：" + ByteUtils2.toHexString(mac));
    // getBytes uses the platform default charset. The hash input is ssid, then password, then the
    // raw mac bytes, so ssid "a" with pwd "b" hashes "ab" followed by the mac. The 32-byte digest
    // is returned as 64 hex characters.
    byte[] ssidPwd = (ssid + pwd).getBytes();
    byte[] ssidPwdMac = new byte[ssidPwd.length + mac.length];
    System.arraycopy(ssidPwd, 0, ssidPwdMac, 0, ssidPwd.length);
    System.arraycopy(mac, 0, ssidPwdMac, ssidPwd.length, mac.length);
    byte[] r3 = Sha256Utils.sha256(ssidPwdMac);
    return HexUtil.toHex(r3);
  }
}
