package com.example.bluetooth.le.adapter;

import android.bluetooth.BluetoothDevice;

/**
 * One device seen in a scan: the device, its signal strength and its advertising data.
 */
public class AdvertisingDevice {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public AdvertisingDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
