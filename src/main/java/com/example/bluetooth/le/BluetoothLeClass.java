package com.example.bluetooth.le;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Checks for the Bluetooth adapter of the update scan screens. It opens no connection of its own:
 * the update screens connect through FastBle, so disconnect and close have nothing to release.
 */
public class BluetoothLeClass {

    private final Context mContext;

    public BluetoothLeClass(Context context) {
        mContext = context;
    }

    /** Finds the Bluetooth adapter; false when the device has none. */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        return bluetoothManager.getAdapter() != null;
    }

    public void disconnect() {
    }

    public void close() {
    }
}
