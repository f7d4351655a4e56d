package com.example.bluetooth.le.activity;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import wi.www.wltspeedtestsoftware.ota8761MA.OtaActivity8761MA;

/**
 * The CRC-framed update (OtaActivity8761MA: CRC16/MODBUS packets) for the device that ScanActivity
 * passes by its address (extras "devicename", "devicemac").
 */
public class OtaActiviyCrc extends OtaActivity8761MA {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // OtaActivity8761MA takes its device from the "device" extra.
        getIntent().putExtra("device", BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(getIntent().getStringExtra("devicemac")));
        super.onCreate(savedInstanceState);
    }
}
