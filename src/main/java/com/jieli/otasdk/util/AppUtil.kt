package com.jieli.otasdk.util

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object AppUtil {
    /**
     * The device's name, or its address when it has none or the name may not be read
     * (BLUETOOTH_CONNECT is needed from Android 12 on).
     */
    @JvmStatic
    fun getDeviceName(context: Context, device: BluetoothDevice): String {
        val mayRead = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        val name = if (mayRead) device.name else null
        return if (name.isNullOrEmpty()) device.address else name
    }
}
