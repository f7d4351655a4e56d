// Plain stand-in written for this project for the vendor OTA library's BluetoothOTAManager, which is not
// available. It carries no vendor protocol: startOTA sends the firmware file's bytes in order, in packets
// of the default BLE MTU payload, through the subclass's sendDataToDevice hook.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public abstract class BluetoothOTAManager {

    /** Payload of the default ATT MTU (23 bytes less the 3-byte header); no MTU exchange is made. */
    public static final int PACKET_SIZE = 20;

    /** How an update goes; every method is called on the main thread. */
    public interface UpgradeCallback {
        /** percent: 0-100, after each packet the device accepted. */
        void onProgress(int percent);

        void onSuccess();

        void onFailure(String reason);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** This stand-in needs nothing from the context. */
    public BluetoothOTAManager(Context context) {
    }

    /** The device to update, or null when none is connected. */
    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    /**
     * Sends one packet; true once the device accepted it. Called on the update's own thread, so it
     * may wait for the write to complete.
     */
    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    /**
     * Starts an update with the file at firmwarePath on its own thread: the file's bytes go to the
     * connected device in order, PACKET_SIZE at a time. The first refused packet ends it in failure.
     */
    public void startOTA(final String firmwarePath, final UpgradeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = getConnectedDevice();
                if (device == null) {
                    failure(callback, "no device connected");
                    return;
                }
                byte[] firmware;
                try {
                    firmware = Files.readAllBytes(new File(firmwarePath).toPath());
                } catch (IOException | RuntimeException e) {
                    failure(callback, "cannot read " + firmwarePath + ": " + e);
                    return;
                }
                if (firmware.length == 0) {
                    failure(callback, "the file is empty");
                    return;
                }
                for (int sent = 0; sent < firmware.length; ) {
                    int end = Math.min(sent + PACKET_SIZE, firmware.length);
                    if (!sendDataToDevice(device, Arrays.copyOfRange(firmware, sent, end))) {
                        failure(callback, "the device refused the data at byte " + sent + " of " + firmware.length);
                        return;
                    }
                    sent = end;
                    final int percent = (int) (100L * sent / firmware.length);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent);
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }, "ota-update").start();
    }

    private void failure(final UpgradeCallback callback, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(reason);
            }
        });
    }
}
