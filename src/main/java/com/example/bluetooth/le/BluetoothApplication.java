package com.example.bluetooth.le;

import android.app.Application;

/**
 * The application named in the manifest.
 */
public class BluetoothApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
