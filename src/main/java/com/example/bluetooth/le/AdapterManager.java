package com.example.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * The local Bluetooth adapter as a screen finds it; the screen hands it to BluetoothApplication.
 * Only the adapter is kept, not the screen's context.
 */
public class AdapterManager {

    private final BluetoothAdapter mBluetoothAdapter;

    public AdapterManager(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }
}
