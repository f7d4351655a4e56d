/*
 * Adapts the update library's BluetoothOTAManager to the app's FastBle connection. It reads the
 * device and GATT that BluetoothFragment keeps in static fields, and it sends data through the
 * service and write characteristic that BleInteractiveFragment holds. sendDataToDevice blocks the
 * calling thread until FastBle reports the whole write or a failure, so the library sees each send
 * as one synchronous call. connectBluetoothDevice replaces the shared device and GATT fields, so
 * later calls to the getters see the new connection.
 */
package wi.www.wltspeedtestsoftware.ota3266HJ;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;

/**
 * The transport hooks use the device connected on the BLE page (BluetoothFragment) and FastBle
 * writes to the write characteristic chosen in the terminal.
 */
public class OTAManager extends BluetoothOTAManager {
    public OTAManager(Context context) {
        super(context);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        // A device that BleManager no longer reports as connected is treated as no device, and
        // null is returned.
        BleDevice bleDevice = BluetoothFragment.connectedDevice;
        return bleDevice != null && BleManager.getInstance().isConnected(bleDevice) ? bleDevice.getDevice() : null;
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        // Returns whatever GATT is stored in the shared field, even if that link has dropped.
        return BluetoothFragment.blegatt;
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        // Runs on the update's thread and waits for FastBle's answer, which comes on the main thread.
        if (BleInteractiveFragment.writeCharacteristic == null) {
            return false;
        }
        // The one-element array holds the outcome, because the anonymous callback can only change
        // state through a final reference.
        final boolean[] written = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        BleManager.getInstance().write(BleManager.getInstance().convertBleDevice(device),
                BleInteractiveFragment.writeService.getUuid().toString(),
                BleInteractiveFragment.writeCharacteristic.getUuid().toString(), data, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // FastBle calls back once per packet of a split write, so success is only
                        // recorded when the last packet (current == total) is acknowledged.
                        if (current == total) {
                            written[0] = true;
                            done.countDown();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        done.countDown();
                    }
                });
        try {
            // False when no characteristic was chosen, when the write fails, when 5 seconds pass
            // with no answer, or when the wait is interrupted.
            return done.await(5, TimeUnit.SECONDS) && written[0];
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        // Both shared fields are replaced, so the getters above now report this device and the
        // GATT that connect returns.
        BluetoothFragment.connectedDevice = BleManager.getInstance().convertBleDevice(device);
        BluetoothFragment.blegatt = BleManager.getInstance().connect(BluetoothFragment.connectedDevice, null);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        BleManager.getInstance().disconnect(BleManager.getInstance().convertBleDevice(device));
    }
}
