package com.jieli.otasdk.model

import android.bluetooth.BluetoothDevice

/**
 * A device found by a scan with its last signal strength (rssi is refreshed on each new result).
 */
data class ScanDevice(val device: BluetoothDevice, var rssi: Int)
