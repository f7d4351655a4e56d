package com.example.bluetooth.le;

import android.app.Application;

import com.clj.fastble.BleManager;

/**
 * The application named in the manifest.
 */
public class BluetoothApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BleManager.getInstance().init(this);
    }
}
