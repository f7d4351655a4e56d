package wi.www.wltspeedtestsoftware.ota3266HJ;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

/**
 * Every transport hook below reports no device, no GATT and no sent data, so the base manager gets
 * nothing from this class.
 */
public class OTAManager extends BluetoothOTAManager {
    public OTAManager(Context context) {
        super(context);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return null;
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return null;
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        // Always reports the write as not sent, whatever device or data is passed.
        return false;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {

    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {

    }
}
