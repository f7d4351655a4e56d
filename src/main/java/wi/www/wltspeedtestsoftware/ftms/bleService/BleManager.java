package wi.www.wltspeedtestsoftware.ftms.bleService;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.clj.fastble.utils.HexUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEvent;
import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEventType;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;

/**
 * @类名 BleManager
 * FTMS 蓝牙管理: one connection at a time through mBluetoothLeService. Commands go to the Fitness
 * Machine Control Point as hex; what the device sends comes back as EventBus DataEvents once
 * mGattUpdateReceiver is registered:
 * notice_connect_success / notice_disconnect_success (message: the address),
 * receive_read_data ("HEX,uuid"), receive_chance_data (machine data HEX),
 * receive_data (Control Point replies, e.g. "800001"). Hex is upper-case.
 **/
public class BleManager {
    private final static String TAG = "FtmsBleManager";

    public static BluetoothLeService mBluetoothLeService = new BluetoothLeService();

    public static final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String address = String.valueOf(intent.getStringExtra(BluetoothLeService.EXTRA_ADDRESS));
            if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // 服务发现后才算连接成功
                EventBus.getDefault().post(new DataEvent(DataEventType.NOTICE_CONNECT_SUCCESS, address));
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                EventBus.getDefault().post(new DataEvent(DataEventType.NOTICE_DISCONNECT_SUCCESS, address));
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
                String uuid = intent.getStringExtra(BluetoothLeService.EXTRA_UUID);
                if (intent.getBooleanExtra(BluetoothLeService.EXTRA_READ, false)) {
                    EventBus.getDefault().post(new DataEvent(DataEventType.RECEIVE_READ_DATA, data + "," + uuid));
                } else if (SampleGattAttributes.CONTROL_POINT.equals(uuid)) {
                    EventBus.getDefault().post(new DataEvent(DataEventType.RECEIVE_DATA, data));
                } else if (Arrays.asList(SampleGattAttributes.MACHINE_DATA).contains(uuid)) {
                    EventBus.getDefault().post(new DataEvent(DataEventType.RECEIVE_CHANCE_DATA, data));
                }
            }
        }
    };

    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * Connects to address; does nothing while that device is connected or being connected.
     */
    public static void connectionBle(Context context, String address) {
        mBluetoothLeService.connect(context, address);
    }

    public static void closeBle() {
        mBluetoothLeService.close();
    }

    public static void closeReceiver(Activity activity) {
        try {
            activity.unregisterReceiver(mGattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "closeReceiver: not registered");
        }
    }

    /**
     * Writes hex, e.g. "07", to the Control Point. False when not connected.
     */
    public static boolean sendData(String data) {
        Log.d(TAG, "sendData: " + data);
        return mBluetoothLeService.writeCharacteristic(SampleGattAttributes.FITNESS_MACHINE_SERVICE,
                SampleGattAttributes.CONTROL_POINT, HexUtil.hexStringToBytes(data));
    }

    /**
     * Writes data to the Control Point, as hex when isHex, else as its text bytes; a toast tells
     * when it could not be sent.
     */
    public static boolean sendData(Context context, String data, boolean isHex) {
        byte[] value = isHex ? HexUtil.hexStringToBytes(data) : data.getBytes();
        boolean ok = mBluetoothLeService.writeCharacteristic(SampleGattAttributes.FITNESS_MACHINE_SERVICE,
                SampleGattAttributes.CONTROL_POINT, value);
        if (!ok) {
            ToastUtil.showToast(context, "Not connected");
        }
        return ok;
    }

    /**
     * Writes the treadmill's unlock frame (hex, "0100" then the digits) to the Control Point.
     */
    public static boolean sendTreadmillData(String data) {
        return sendData(data);
    }

    /**
     * Upper-case hex without separators.
     */
    static String toHex(byte[] value) {
        return HexUtil.formatHexString(value).toUpperCase();
    }
}
