/*
 * Turns each Bluetooth discovery broadcast into one listener call carrying the found device and
 * its signal strength.
 */
package wi.www.wltspeedtestsoftware.tools;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands each device found by Bluetooth discovery to the listener. It registers itself on the
 * context when created.
 */
public class BtReceiver extends BroadcastReceiver {

    public interface Listener {
        void foundDev(BluetoothDevice dev, short rssi);
    }

    private final Listener mListener;

    public BtReceiver(Context context, Listener listener) {
        mListener = listener;
        context.registerReceiver(this, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // When the broadcast carries no signal strength, the listener gets Short.MAX_VALUE
            // (32767) rather than a real reading.
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MAX_VALUE);
            // Broadcasts without a device extra are dropped, so foundDev never receives a null
            // device.
            if (dev != null) {
                mListener.foundDev(dev, rssi);
            }
        }
    }
}
