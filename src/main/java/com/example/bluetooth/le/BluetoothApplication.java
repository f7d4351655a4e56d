package com.example.bluetooth.le;

import android.app.Application;

import com.clj.fastble.BleManager;

/**
 * The application named in the manifest.
 */
public class BluetoothApplication extends Application {

    /** The Bluetooth adapter of the screen that set it last (AutoOtaTaskActivity). */
    private static AdapterManager mAdapterManager;

    public static void setAdapterManager(AdapterManager adapterManager) {
        mAdapterManager = adapterManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BleManager.getInstance().init(this);
    }
}
