// Small replacement of the FastBle library (com.clj.fastble), written for this project (stubs/).
// Only the members the app calls are provided.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point: connects to BLE devices and runs GATT operations on them through Android's
 * BluetoothGatt. Devices are identified by their MAC address; one BleConnection is kept per
 * device. Every user callback is delivered on the main thread. Operations are not queued: start
 * the next one from the previous one's callback, otherwise the stack may refuse it (reported
 * through the failure callback).
 */
public class BleManager {

    private static final String NOT_CONNECTED = "device is not connected";

    private static final class Holder {
        static final BleManager INSTANCE = new BleManager();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Connections by MAC address, in the order they were started. */
    private final Map<String, BleConnection> connections = new LinkedHashMap<>();
    private Application application;

    private BleManager() {
    }

    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Gives the manager the application context used for connectGatt. */
    public void init(Application app) {
        synchronized (this) {
            application = app;
        }
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device);
    }

    /**
     * Connects (LE transport, no auto-connect), discovers the services and then reports
     * onConnectSuccess. If the device is already connected, onConnectSuccess is reported again
     * with the existing gatt, and the link's end is told to the callback that made it and to each
     * later one; if it is still connecting, the new callback replaces the old one.
     *
     * @return the BluetoothGatt of the connection, or null when it could not be started
     */
    @SuppressWarnings("deprecation")
    public BluetoothGatt connect(BleDevice bleDevice, final BleGattCallback callback) {
        final BleDevice target = bleDevice;
        if (bleDevice == null || bleDevice.getDevice() == null) {
            failConnect(callback, target, new BleException("device is null"));
            return null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            failConnect(callback, target, new BleException("Bluetooth is not available or not enabled"));
            return null;
        }
        Context context = context();
        if (context == null) {
            failConnect(callback, target, new BleException("no context: call BleManager.init(Application) first"));
            return null;
        }
        BleConnection existing = connection(bleDevice);
        if (existing != null) {
            BluetoothGatt gatt = existing.reuse(callback);
            if (gatt != null) {
                return gatt;
            }
        }
        BleConnection connection = new BleConnection(this, bleDevice);
        synchronized (this) {
            connections.put(bleDevice.getMac(), connection);
        }
        return connection.connect(context, callback);
    }

    /**
     * Disconnects the device. A connection that is still being set up is dropped without any
     * callback; an established one reports onDisConnected(true, ...) when the link is down.
     */
    public void disconnect(BleDevice bleDevice) {
        BleConnection connection = connection(bleDevice);
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void disconnectAllDevice() {
        List<BleConnection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
        }
        for (BleConnection connection : all) {
            connection.disconnect();
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        return getConnectState(bleDevice) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * One of BluetoothProfile.STATE_DISCONNECTED (0), STATE_CONNECTING (1, also while the
     * services are being discovered), STATE_CONNECTED (2) or STATE_DISCONNECTING (3), as seen by
     * this manager.
     */
    public int getConnectState(BleDevice bleDevice) {
        BleConnection connection = connection(bleDevice);
        return connection == null ? BluetoothProfile.STATE_DISCONNECTED : connection.getState();
    }

    /** Devices whose connection is established, oldest first. A new list on every call. */
    public List<BleDevice> getAllConnectedDevice() {
        List<BleConnection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
        }
        List<BleDevice> result = new ArrayList<>();
        for (BleConnection connection : all) {
            if (connection.getState() == BluetoothProfile.STATE_CONNECTED) {
                result.add(connection.getBleDevice());
            }
        }
        return result;
    }

    /** The discovered services, or an empty list when the device is not connected. */
    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        BleConnection connection = connection(bleDevice);
        return connection == null ? new ArrayList<BluetoothGattService>() : connection.getServices();
    }

    public List<BluetoothGattCharacteristic> getBluetoothGattCharacteristics(BluetoothGattService service) {
        if (service == null) {
            return new ArrayList<>();
        }
        return service.getCharacteristics();
    }

    /** Requests an ATT MTU between 23 and 512. */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        BleConnection connection = connection(bleDevice);
        if (connection == null) {
            fail(callback, new BleException(NOT_CONNECTED));
            return;
        }
        connection.setMtu(mtu, callback);
    }

    /** Same as write(..., true, callback): the data is sent in packets of 20 bytes. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
                      BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, true, callback);
    }

    /**
     * Writes data to the characteristic. With split the data is cut into packets of 20 bytes,
     * each sent after the previous one was confirmed by onCharacteristicWrite; onWriteSuccess is
     * called per packet. Without split the whole data is one write. Uses the characteristic's
     * write type (Android's default: WRITE_TYPE_NO_RESPONSE when the characteristic supports it,
     * otherwise WRITE_TYPE_DEFAULT; set another with setWriteType). A write to a characteristic
     * that still has a write in progress fails at once.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
                      boolean split, BleWriteCallback callback) {
        BleConnection connection = connection(bleDevice);
        if (connection == null) {
            fail(callback, new BleException(NOT_CONNECTED));
            return;
        }
        connection.write(uuidService, uuidWrite, data, split, callback);
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, BleReadCallback callback) {
        BleConnection connection = connection(bleDevice);
        if (connection == null) {
            fail(callback, new BleException(NOT_CONNECTED));
            return;
        }
        connection.read(uuidService, uuidRead, callback);
    }

    /** Forgets the pending read callbacks of that characteristic; their results are dropped. */
    public void removeReadCallback(BleDevice bleDevice, String uuidRead) {
        BleConnection connection = connection(bleDevice);
        if (connection != null) {
            connection.removeReadCallback(uuidRead);
        }
    }

    /**
     * Enables notifications (local registration plus writing ENABLE_NOTIFICATION_VALUE to the
     * 0x2902 descriptor). onNotifySuccess follows the descriptor write; values then arrive in
     * onCharacteristicChanged.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        BleConnection connection = connection(bleDevice);
        if (connection == null) {
            fail(callback, new BleException(NOT_CONNECTED));
            return;
        }
        connection.enable(uuidService, uuidNotify, false, callback);
    }

    /** Disables notifications; true when the stack accepted both steps. */
    public boolean stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        BleConnection connection = connection(bleDevice);
        return connection != null && connection.disable(uuidService, uuidNotify, false);
    }

    /** Like notify, with ENABLE_INDICATION_VALUE. */
    public void indicate(BleDevice bleDevice, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        BleConnection connection = connection(bleDevice);
        if (connection == null) {
            fail(callback, new BleException(NOT_CONNECTED));
            return;
        }
        connection.enable(uuidService, uuidIndicate, true, callback);
    }

    /** Disables indications; true when the stack accepted both steps. */
    public boolean stopIndicate(BleDevice bleDevice, String uuidService, String uuidIndicate) {
        BleConnection connection = connection(bleDevice);
        return connection != null && connection.disable(uuidService, uuidIndicate, true);
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        BleConnection connection = connection(bleDevice);
        if (connection == null) {
            fail(callback, new BleException(NOT_CONNECTED));
            return;
        }
        connection.readRssi(callback);
    }

    // ---- used by BleConnection ----

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    synchronized void remove(BleConnection connection) {
        String mac = connection.getBleDevice().getMac();
        if (connections.get(mac) == connection) {
            connections.remove(mac);
        }
    }

    void failConnect(final BleGattCallback callback, final BleDevice bleDevice, final BleException e) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, e);
                }
            });
        }
    }

    /** Reports e to the failure method of any operation callback, on the main thread. */
    void fail(final Object callback, final BleException e) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof BleWriteCallback) {
                    ((BleWriteCallback) callback).onWriteFailure(e);
                } else if (callback instanceof BleReadCallback) {
                    ((BleReadCallback) callback).onReadFailure(e);
                } else if (callback instanceof BleNotifyCallback) {
                    ((BleNotifyCallback) callback).onNotifyFailure(e);
                } else if (callback instanceof BleIndicateCallback) {
                    ((BleIndicateCallback) callback).onIndicateFailure(e);
                } else if (callback instanceof BleRssiCallback) {
                    ((BleRssiCallback) callback).onRssiFailure(e);
                } else if (callback instanceof BleMtuChangedCallback) {
                    ((BleMtuChangedCallback) callback).onSetMTUFailure(e);
                }
            }
        });
    }

    private BleConnection connection(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (this) {
            return connections.get(bleDevice.getMac());
        }
    }

    /** The context from init; null before it. */
    private synchronized Context context() {
        return application;
    }
}
