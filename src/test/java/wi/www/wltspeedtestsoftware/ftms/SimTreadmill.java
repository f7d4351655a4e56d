/*
 * Plays a treadmill on Robolectric's Bluetooth GATT shadow so tests can drive the app's
 * fitness-machine code against it. The constructor registers a connection interceptor. When the
 * app connects, the interceptor offers both services and allows notifications on the data and
 * control characteristics. It then keeps the app's callback, puts this object in its place and
 * reports the connection. From then on the overridden callbacks pass through here to the app's
 * callback. Control Point writes are also recorded, may change the training status value, and are
 * followed by a data notification and a control-point indication.
 */
package wi.www.wltspeedtestsoftware.ftms;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothDevice;

import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A treadmill played on Robolectric's GATT shadow: Fitness Machine service 0x1826 (treadmill data
 * notifications, training status reads, Control Point writes answered by indications "80 op 01")
 * and Device Information 0x180A. Before each answer it sends its live data frame, as a running
 * machine keeps doing. Start (07) makes it run (status 0D), stop (08) ends the run (0F).
 */
class SimTreadmill extends BluetoothGattCallback {
    /**
     * Address given to the shadow when the connection is announced.
     */
    static final String ADDRESS = "C0:11:22:33:44:55";
    static final String LIVE_FRAME = "8004E8032C010000003C00"; // flags 0480: speed, energy, time

    /**
     * Every Control Point write, as upper-case hex in the order it arrived, for tests to check
     * what the app sent.
     */
    final List<String> controlWrites = new ArrayList<>();
    /**
     * Both set only inside the interceptor, so they stay null until the app connects, and notify
     * must not run before that.
     */
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    /**
     * Only the notify and indicate characteristics get a 0x2902 descriptor, so the app can enable
     * updates on those two; status is read-only and its value changes only through control writes.
     */
    final BluetoothGattCharacteristic data = chr(0x2ACD, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
    final BluetoothGattCharacteristic status = chr(0x2AD3, BluetoothGattCharacteristic.PROPERTY_READ, false);
    final BluetoothGattCharacteristic control = chr(0x2AD9,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE, true);

    SimTreadmill(BluetoothDevice device) {
        // Status starts at 0001 and keeps that value until a start or stop write arrives.
        status.setValue(HexUtil.hexStringToBytes("0001"));
        // The three live characteristics share the service with three fixed-value reads, so
        // discovery and the app's reads see one Fitness Machine service.
        BluetoothGattService ftms = service(0x1826, data, status, control,
                read(0x2ACC, "0A50000003000000"), read(0x2AD4, "6400D007"),
                read(0x2AD5, "CEFF96000500")); // inclination -5.0 % to 15.0 %
        BluetoothGattService info = service(0x180A, read(0x2A29, "53696D466974"), read(0x2A24, "5431"),
                read(0x2A27, "4857312E30"), read(0x2A26, "4657322E30"), read(0x2A28, "5357332E30"));
        // Runs when the app connects. Services and notification permissions are set before
        // notifyConnection, so discovery already finds them. getGattCallback must come before
        // setGattCallback, or the app's callback would be lost.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            ShadowBluetoothGatt shadow = shadowOf(g);
            shadow.addDiscoverableService(ftms);
            shadow.addDiscoverableService(info);
            shadow.allowCharacteristicNotification(data);
            shadow.allowCharacteristicNotification(control);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            shadow.notifyConnection(ADDRESS);
        });
    }

    /**
     * Delivers straight to the app's callback with the value passed in, without going through the
     * shadow.
     */
    void notify(BluetoothGattCharacteristic c, String hex) {
        app.onCharacteristicChanged(gatt, c, HexUtil.hexStringToBytes(hex));
    }

    /**
     * The app first sees its write complete, then one live data frame, then the indication.
     * Writing 07 records "07", sets status to 000D, notifies LIVE_FRAME and indicates "800701".
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
        app.onCharacteristicWrite(g, c, s);
        if (c != control) return;
        // Upper-casing keeps the recorded text and the op-code checks independent of the hex
        // formatter's letter case.
        String hex = HexUtil.formatHexString(c.getValue()).toUpperCase();
        controlWrites.add(hex);
        if (hex.startsWith("07")) status.setValue(HexUtil.hexStringToBytes("000D"));
        if (hex.startsWith("08")) status.setValue(HexUtil.hexStringToBytes("000F"));
        notify(data, LIVE_FRAME);
        notify(control, "80" + hex.substring(0, 2) + "01");
    }

    /**
     * The remaining overrides only forward, so connection, discovery, reads and descriptor writes
     * reach the app unchanged.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt g, int s, int n) { app.onConnectionStateChange(g, s, n); }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int s) { app.onServicesDiscovered(g, s); }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int s) {
        app.onCharacteristicRead(g, c, v, s);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { app.onDescriptorWrite(g, d, s); }

    /**
     * Puts a 16-bit id into the Bluetooth base UUID; %08x pads to eight digits, so 0x1826 gives
     * 00001826-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    /**
     * Every characteristic gets read and write permissions; cccd adds the 0x2902 descriptor needed
     * to enable notifications or indications.
     */
    private static BluetoothGattCharacteristic chr(int id, int properties, boolean cccd) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (cccd) c.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /**
     * A read-only characteristic whose answer is the fixed hex value.
     */
    private static BluetoothGattCharacteristic read(int id, String hex) {
        BluetoothGattCharacteristic c = chr(id, BluetoothGattCharacteristic.PROPERTY_READ, false);
        c.setValue(HexUtil.hexStringToBytes(hex));
        return c;
    }

    /**
     * A primary service holding the characteristics in the order given, which is the order
     * discovery lists them.
     */
    private static BluetoothGattService service(int id, BluetoothGattCharacteristic... cs) {
        BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : cs) s.addCharacteristic(c);
        return s;
    }
}
