/*
 * Lets a screen ask the system whether a given Bluetooth device is connected over GATT right now.
 * It goes through the application context, so no activity is held.
 */
package com.jieli.otasdk.viewmodel

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import androidx.lifecycle.AndroidViewModel

class ConnectViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * True while the device has a GATT connection from this phone.
     */
    fun isDeviceConnected(device: BluetoothDevice): Boolean {
        // A missing Bluetooth service means there can be no connection, so the answer is false.
        val manager = getApplication<Application>().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            ?: return false
        return manager.getConnectedDevices(BluetoothProfile.GATT).contains(device)
    }
}
