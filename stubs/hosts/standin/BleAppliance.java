/*
 * Stand-in hosts: the BLE side of a new appliance, met through the phone's radio (Robolectric's).
 * It advertises its hotspot name in the BLE scan and answers the SDK's GATT connection with the
 * configuration service of com.branoro.iot.sdk.BleConfigurator: INFO holds its id and serial
 * number; the router written to WIFI (a ConfigPayload, read as LanHost reads the AP flow's) is
 * joined when its password is that of the router in reach: WIFI then answers JOINED, and the
 * appliance leaves its hotspot mode and is on the stand-in LAN; otherwise WIFI answers
 * PASSWORD_WRONG. Robolectric routes no client write to a BluetoothGattServer, so the appliance
 * takes over the client's BluetoothGatt at connectGatt (the device's connection interceptor),
 * offers the service there and sees each write through the gatt's callback.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.BleConfigurator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class BleAppliance {

    private BleAppliance() {
    }

    /**
     * Puts the new appliance near the phone (whose Bluetooth is on), with the router of that SSID
     * and password in its reach; once it joined, it is on the LAN.
     */
    public static void inRange(Appliance appliance, LanHost lan, String routerSsid, String routerPassword) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac(appliance));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement(appliance.ssid)), -60, 0));
        shadowOf(device).setGattConnectionInterceptor(gatt -> answer(gatt, appliance, lan, routerSsid, routerPassword));
    }

    /** The BLE address: the appliance's MAC. */
    public static String mac(Appliance appliance) {
        byte[] m = appliance.mac;
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", m[0], m[1], m[2], m[3], m[4], m[5]);
    }

    private static void answer(BluetoothGatt gatt, Appliance a, LanHost lan, String routerSsid, String routerPassword) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleConfigurator.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(BleConfigurator.INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        byte[] identity = new byte[38];
        System.arraycopy(LanPacket.idBytes(a.id), 0, identity, 0, 6);
        System.arraycopy(a.sn.getBytes(StandardCharsets.US_ASCII), 0, identity, 6, 32);
        info.setValue(identity);
        service.addCharacteristic(info);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConfigurator.WIFI,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);

        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                boolean joined = LanHost.writeWifiConfig(a, shadow.getLatestWrittenBytes())
                        && routerSsid.equals(a.routerSsid) && routerPassword.equals(a.routerPassword);
                c.setValue(new byte[]{joined ? BleConfigurator.JOINED : BleConfigurator.PASSWORD_WRONG});
                if (joined) {
                    a.apMode = false;
                    try {
                        lan.add(a);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        // The radio tells of the connection a moment after connectGatt.
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    /** An advertisement holding only the complete local name. */
    private static byte[] advertisement(String name) {
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[text.length + 2];
        record[0] = (byte) (text.length + 1);
        record[1] = 0x09;
        System.arraycopy(text, 0, record, 2, text.length);
        return record;
    }
}
