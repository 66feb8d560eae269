/*
 * Stand-in hosts: the local network side of the stand-in appliances, on 127.0.0.1.
 * Discovery: a UDP socket on the scan port (6445 unless told otherwise; bound to 127.0.0.1 and, to
 * hear the broadcast to 127.255.255.255, to that address as well) answers the SDK's scan packet
 * (type 0x0092, as DeviceScanner sends it) with one 0x8092 packet per appliance, whose payload is
 * read by BroadcastDevice.parse: IP reversed, TCP port and udp version (little-endian), the serial
 * number, the hotspot SSID, type, sub type, MAC, protocol version and random code; its header
 * carries the appliance id, lowest byte first ("0" before an id was written).
 * Control: each appliance listens on its own TCP port for 5A5A packets: 0x0020 with an AA frame is
 * answered 0x8020 (same session id) with the appliance's reply frame, or with its 0xA0 basic
 * information when the frame asks for it (BasicInfoPayload / DeviceInfoResponse); 0x007B heartbeat
 * -> 0x807B; and the Wi-Fi configuration steps of DeviceConfigFlow: write id 0x0043 -> 0x8043
 * (the id), version 0x0087 -> 0x8087 (BasicInfoResponse), Wi-Fi configuration 0x0068 -> 0x8068
 * and switch to station 0x006A -> 0x806A (SuccessResult, 0 = done), after which the appliance
 * leaves its hotspot and drops the connection.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LanHost implements Closeable {

    public static final int SCAN_PORT = 6445;

    private final int scanPort;
    private final List<DatagramSocket> udpSockets = new ArrayList<>();
    private final Map<Appliance, ServerSocket> servers = new ConcurrentHashMap<>();
    private final List<Appliance> appliances = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    public LanHost(int scanPort) throws IOException {
        this.scanPort = scanPort;
        udpSockets.add(new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), scanPort)));
        try {
            udpSockets.add(new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), scanPort)));
        } catch (IOException e) {
            System.err.println("LanHost: no socket on 127.255.255.255:" + scanPort + " (" + e + ")");
        }
        for (DatagramSocket socket : udpSockets) {
            daemon("lan-udp-" + scanPort, () -> receiveScans(socket));
        }
    }

    public int scanPort() {
        return scanPort;
    }

    /** Puts the appliance on the network with a TCP port of its own; returns that port. */
    public int add(Appliance appliance) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        servers.put(appliance, server);
        appliances.add(appliance);
        daemon("lan-tcp-" + server.getLocalPort(), () -> accept(appliance, server));
        return server.getLocalPort();
    }

    public int tcpPort(Appliance appliance) {
        return servers.get(appliance).getLocalPort();
    }

    @Override
    public void close() {
        closed = true;
        for (DatagramSocket socket : udpSockets) {
            socket.close();
        }
        for (ServerSocket server : servers.values()) {
            closeQuietly(server);
        }
        for (Socket socket : connections) {
            closeQuietly(socket);
        }
    }

    private void receiveScans(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            LanPacket scan = LanPacket.parse(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getLength());
            if (scan == null || scan.type != 0x0092) {
                continue;
            }
            for (Appliance appliance : appliances) {
                if (!appliance.online) {
                    continue;
                }
                byte[] reply = LanPacket.build(0x8092, scan.sessionId, LanPacket.idBytes(appliance.id),
                        discoveryPayload(appliance, tcpPort(appliance)));
                try {
                    // Sent from the 127.0.0.1 socket: the one on the broadcast address cannot send.
                    udpSockets.get(0).send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    System.err.println("LanHost: discovery reply failed: " + e);
                }
            }
        }
    }

    static byte[] discoveryPayload(Appliance a, int port) {
        byte[] ssid = a.ssid.getBytes(StandardCharsets.UTF_8);
        int e = 41 + ssid.length;
        byte[] p = new byte[e + 57];
        p[0] = 1;                       // 127.0.0.1, lowest byte first
        p[3] = 127;
        littleEndian(p, 4, port);
        System.arraycopy(a.sn.getBytes(StandardCharsets.US_ASCII), 0, p, 8, 32);
        p[40] = (byte) ssid.length;
        System.arraycopy(ssid, 0, p, 41, ssid.length);
        littleEndian(p, e + 4, a.udpVersion);
        p[e + 14] = a.type;
        p[e + 16] = (byte) a.subType;
        p[e + 17] = (byte) (a.subType >> 8);
        System.arraycopy(a.mac, 0, p, e + 22, 6);
        p[e + 28] = a.protocol;
        System.arraycopy(SdkCrypto.unhex(a.randomCode), 0, p, e + 37, 16);
        return p;
    }

    private static void littleEndian(byte[] p, int at, int value) {
        for (int i = 0; i < 4; i++) {
            p[at + i] = (byte) (value >> (8 * i));
        }
    }

    private void accept(Appliance appliance, ServerSocket server) {
        while (!closed) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            connections.add(socket);
            daemon("lan-conn-" + server.getLocalPort(), () -> serve(appliance, socket));
        }
    }

    private void serve(Appliance appliance, Socket socket) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                pending.write(buffer, 0, n);
                byte[] data = pending.toByteArray();
                int start = 0;
                while (true) {
                    while (start + 1 < data.length && !(data[start] == 0x5A && data[start + 1] == 0x5A)) {
                        start++;
                    }
                    if (data.length - start < 6) {
                        break;
                    }
                    int total = LanPacket.totalLength(data, start);
                    if (total < LanPacket.HEADER + LanPacket.SIGNATURE) {
                        start++;
                        continue;
                    }
                    if (data.length - start < total) {
                        break;
                    }
                    LanPacket packet = LanPacket.parse(Arrays.copyOfRange(data, start, start + total), total);
                    start += total;
                    if (packet != null && appliance.online && handle(appliance, packet, out)) {
                        return;
                    }
                }
                pending.reset();
                pending.write(data, start, data.length - start);
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            connections.remove(socket);
            closeQuietly(socket);
        }
    }

    /** Answers one packet; true when the connection is to be dropped afterwards. */
    private boolean handle(Appliance a, LanPacket packet, OutputStream out) throws IOException {
        byte[] reply;
        boolean drop = false;
        switch (packet.type) {
            case 0x0020:
                reply = isBasicInfoQuery(packet.payload) ? basicInfo(a, packet.payload) : a.handleFrame(packet.payload);
                break;
            case 0x007B:
                reply = new byte[]{0};
                break;
            case 0x0043:
                if (packet.payload.length < 38) {
                    return false;
                }
                reply = Arrays.copyOfRange(packet.payload, 32, 38);
                a.id = LanPacket.idOf(reply);
                break;
            case 0x0087:
                reply = new byte[20];
                reply[0] = 0x01;        // function code
                reply[1] = 0x01;        // hardware 1.00
                reply[3] = 0x05;        // software version 5
                reply[4] = 0x24;        // year
                reply[5] = 0x10;        // week
                break;
            case 0x0068:
                reply = new byte[]{(byte) (writeWifiConfig(a, packet.payload) ? 0 : 1)};
                break;
            case 0x006A:
                drop = a.routerSsid != null;
                reply = new byte[]{(byte) (drop ? 0 : 1)};
                break;
            default:
                return false;
        }
        if (reply == null) {
            return false;
        }
        out.write(LanPacket.build(packet.type | 0x8000, packet.sessionId, LanPacket.idBytes(a.id), reply));
        out.flush();
        if (drop) {
            // It joins the router and, a moment later, its hotspot and this connection are gone.
            a.apMode = false;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return drop;
    }

    /** A MessageFrame with command 0xA0 at byte 9 and length XOR type at byte 3. */
    private static boolean isBasicInfoQuery(byte[] frame) {
        return frame.length >= 11 && frame[0] == (byte) 0xAA && frame[9] == (byte) 0xA0
                && frame[3] == (byte) (frame[1] ^ frame[2]);
    }

    /** The 0xA0 answer DeviceInfoResponse reads: payload byte 1 the type, bytes 2-3 the sub type. */
    private static byte[] basicInfo(Appliance a, byte[] query) {
        byte[] data = new byte[Math.max(4, query.length - 11)];
        data[1] = a.type;
        data[2] = (byte) a.subType;
        data[3] = (byte) (a.subType >> 8);
        byte[] frame = new byte[data.length + 11];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (data.length + 10);
        frame[2] = a.type;
        frame[3] = (byte) (frame[1] ^ frame[2]);
        frame[6] = a.protocol;
        frame[9] = (byte) 0xA0;
        System.arraycopy(data, 0, frame, 10, data.length);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    /** ConfigPayload: SSID length, SSID, password length, password, security byte. */
    static boolean writeWifiConfig(Appliance a, byte[] p) {
        try {
            int ssidLength = p[0] & 0xFF;
            String ssid = new String(p, 1, ssidLength, StandardCharsets.UTF_8);
            int passwordLength = p[1 + ssidLength] & 0xFF;
            String password = new String(p, 2 + ssidLength, passwordLength, StandardCharsets.UTF_8);
            if (ssid.isEmpty()) {
                return false;
            }
            a.routerSsid = ssid;
            a.routerPassword = password;
            a.routerSecurity = p[2 + ssidLength + passwordLength];
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
