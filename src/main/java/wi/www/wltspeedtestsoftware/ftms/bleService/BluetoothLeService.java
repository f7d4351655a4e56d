/*
 * Keeps one BluetoothGatt and the address it was opened for: connect replaces both, and close
 * clears them along with the operation queue and busy flag. After the link comes up, services are
 * discovered. Then a CCCD write is queued for each machine data characteristic the device has, and
 * one for the Control Point indication. Only after they are queued is
 * ACTION_GATT_SERVICES_DISCOVERED broadcast, so Control Point writes requested from then on wait
 * behind those descriptor writes. Each callback compares its gatt with the current one, so
 * callbacks from a connection already closed change nothing.
 */
package wi.www.wltspeedtestsoftware.ftms.bleService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * @类名 BluetoothLeService
 * Holds the GATT connection of the FTMS screen. GATT allows one operation at a time, so reads,
 * writes and descriptor writes wait in one queue and the next starts when the previous one's
 * callback arrives. Results go out as broadcasts that BleManager.mGattUpdateReceiver turns into
 * DataEvents. All state is touched on the main thread only (callbacks are posted there).
 **/
public class BluetoothLeService {
    private final static String TAG = "BluetoothLeService";

    /**
     * Intents with these actions are limited to this app's package by setPackage in broadcast and
     * broadcastData.
     */
    public final static String ACTION_GATT_DISCONNECTED = "wi.www.wltspeedtestsoftware.ftms.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "wi.www.wltspeedtestsoftware.ftms.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "wi.www.wltspeedtestsoftware.ftms.ACTION_DATA_AVAILABLE";
    // upper-case hex of the value
    public final static String EXTRA_DATA = "wi.www.wltspeedtestsoftware.ftms.EXTRA_DATA";
    /**
     * Holds the lower-case text of UUID.toString, which is how BleManager can match it against the
     * lower-case constants in SampleGattAttributes.
     */
    public final static String EXTRA_UUID = "wi.www.wltspeedtestsoftware.ftms.EXTRA_UUID";
    // true for a read result, false for a notification or indication
    public final static String EXTRA_READ = "wi.www.wltspeedtestsoftware.ftms.EXTRA_READ";
    /**
     * Set only by broadcast, not by broadcastData.
     */
    public final static String EXTRA_ADDRESS = "wi.www.wltspeedtestsoftware.ftms.EXTRA_ADDRESS";

    /**
     * Application context set in connect before any gatt exists, so the broadcasts made from
     * callbacks always have a context.
     */
    private Context mContext;
    /**
     * Null while closed; also serves as the identity that every callback checks before acting.
     */
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 待执行的 GATT 操作，一次只执行一个
    private final LinkedList<Operation> mOperations = new LinkedList<>();
    /**
     * True from the moment the stack accepts an operation until its callback reaches operationDone
     * for the current gatt.
     */
    private boolean mBusy = false;

    /**
     * Connects to the device unless a connection to the same address is already open or being
     * opened. Another address closes the old connection first.
     */
    public boolean connect(Context context, String address) {
        // A malformed address is rejected before close, so an open connection survives a bad call.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "connect: bad address " + address);
            return false;
        }
        // Returns true without reconnecting even while the link is still being set up or services
        // are not yet discovered.
        if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
            return true;
        }
        // Any other address, or no gatt, closes the old link first; if Bluetooth then proves to be
        // off, the old link is still gone.
        close();
        // The application context is kept so the service does not hold on to the calling activity.
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Log.w(TAG, "connect: Bluetooth is off");
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        mBluetoothDeviceAddress = address;
        // From API 23 the LE transport is forced; autoConnect false asks for a direct connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }
        // True only means an attempt began; success shows up later as the services-discovered
        // broadcast.
        return mBluetoothGatt != null;
    }

    /**
     * Drops the connection and the waiting operations. No disconnect broadcast is sent.
     */
    public void close() {
        // The field is nulled before disconnecting, so any callback of the old gatt fails the
        // identity check.
        BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
        // Pending operations are dropped and mBusy reset so the next connection starts its queue
        // empty.
        mOperations.clear();
        mBusy = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * The discovered services, empty while not connected.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return new ArrayList<>();
        }
        return mBluetoothGatt.getServices();
    }

    /**
     * Queues a read; its value is broadcast with EXTRA_READ true.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // When not connected nothing is queued and nothing is reported.
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        // A null value is what marks this Operation as a read.
        enqueue(new Operation(characteristic, null));
    }

    /**
     * Queues a write of value to the characteristic uuid of the service uuid. False when not
     * connected or the device has no such writable characteristic.
     */
    public boolean writeCharacteristic(String serviceUuid, String charUuid, byte[] value) {
        // Null when not connected, before service discovery has filled the services, or when the
        // service or characteristic is missing.
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
        // Either write property suffices; a characteristic with only notify or indicate masks to 0
        // and is refused.
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            return false;
        }
        // True means queued, not written: the status in onCharacteristicWrite is not passed on.
        enqueue(new Operation(characteristic, value));
        return true;
    }

    private BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String charUuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    /**
     * Turns on notifications (or indications) of the characteristic, if the device has it.
     */
    private void enableNotification(String serviceUuid, String charUuid, byte[] enableValue) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
        // setCharacteristicNotification only enables delivery on this side; the device starts
        // sending after the CCCD write below. A characteristic the device lacks is skipped.
        if (characteristic == null || !mBluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            // enableValue is the notification or the indication value, chosen by the caller.
            enqueue(new Operation(descriptor, enableValue));
        }
    }

    private void enqueue(Operation operation) {
        mOperations.add(operation);
        // Starts at once when idle; otherwise the operation waits until operationDone frees the
        // queue.
        nextOperation();
    }

    /**
     * Starts the next waiting operation unless one is running. An operation the stack refuses is
     * dropped.
     */
    private void nextOperation() {
        // The loop lets a refused operation fall through to the next one at once. It stops when
        // one starts, the queue empties or the connection closes.
        while (!mBusy && mBluetoothGatt != null && !mOperations.isEmpty()) {
            // poll takes the head, so operations run in the order they were queued.
            Operation operation = mOperations.poll();
            boolean started;
            if (operation.descriptor != null) {
                // The value is set on the object first, because writeDescriptor and
                // writeCharacteristic send what the object holds.
                operation.descriptor.setValue(operation.value);
                started = mBluetoothGatt.writeDescriptor(operation.descriptor);
            } else if (operation.value != null) {
                operation.characteristic.setValue(operation.value);
                started = mBluetoothGatt.writeCharacteristic(operation.characteristic);
            } else {
                started = mBluetoothGatt.readCharacteristic(operation.characteristic);
            }
            // Busy only when the stack accepted the operation, which means a callback will arrive
            // to clear it.
            mBusy = started;
            if (!started) {
                Log.w(TAG, "nextOperation: refused " + BleManager.toHex(operation.value));
            }
        }
    }

    /**
     * A late callback from a closed gatt must not clear mBusy while the new connection has an
     * operation in flight.
     */
    private void operationDone(BluetoothGatt gatt) {
        if (gatt == mBluetoothGatt) {
            mBusy = false;
            nextOperation();
        }
    }

    private void broadcast(String action, String address) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_ADDRESS, address);
        mContext.sendBroadcast(intent);
    }

    private void broadcastData(BluetoothGattCharacteristic characteristic, byte[] value, boolean read) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.setPackage(mContext.getPackageName());
        // Bytes 0x80 0x00 0x01 become "800001", the Control Point reply form BleManager expects.
        intent.putExtra(EXTRA_DATA, BleManager.toHex(value));
        intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
        intent.putExtra(EXTRA_READ, read);
        mContext.sendBroadcast(intent);
    }

    // Android calls these on a binder thread: each one moves its work to the main thread.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            // The work is posted so that queue and fields are only touched on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt) {
                        return;
                    }
                    // Read before close nulls it, so the disconnect broadcast still carries the
                    // address.
                    String address = mBluetoothDeviceAddress;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Connecting only starts discovery; the connect-success event comes from
                        // onServicesDiscovered.
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Closing nulls the gatt, so a later connect to the same address opens a
                        // new link instead of returning early.
                        close();
                        broadcast(ACTION_GATT_DISCONNECTED, address);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A discovery with a non-success status sends no broadcast and queues nothing.
                    if (gatt != mBluetoothGatt || status != BluetoothGatt.GATT_SUCCESS) {
                        return;
                    }
                    // Queue order: the machine data CCCD writes first, then the Control Point
                    // indication.
                    for (String uuid : SampleGattAttributes.MACHINE_DATA) {
                        enableNotification(SampleGattAttributes.FITNESS_MACHINE_SERVICE, uuid,
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                    enableNotification(SampleGattAttributes.FITNESS_MACHINE_SERVICE, SampleGattAttributes.CONTROL_POINT,
                            BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    // Sent right after queuing, while the descriptor writes may still be pending.
                    broadcast(ACTION_GATT_SERVICES_DISCOVERED, mBluetoothDeviceAddress);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Older platform versions deliver the value inside the characteristic; it is forwarded
            // to the overload that takes the value, so both paths share one handler.
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final byte[] value, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed read broadcasts nothing, but operationDone still runs so the queue
                    // moves on.
                    if (gatt == mBluetoothGatt && status == BluetoothGatt.GATT_SUCCESS) {
                        broadcastData(characteristic, value, true);
                    }
                    operationDone(gatt);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Write status is ignored; a failed write frees the queue like a successful
                    // one.
                    operationDone(gatt);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    operationDone(gatt);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Same forwarding as the older read callback.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                            final byte[] value) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Notifications are not queued operations, so mBusy is left untouched.
                    if (gatt == mBluetoothGatt) {
                        broadcastData(characteristic, value, false);
                    }
                }
            });
        }
    };

    /**
     * One queued GATT operation: a read (value null), a characteristic write or a descriptor write.
     */
    private static class Operation {
        /**
         * A non-null descriptor means a descriptor write; otherwise a null value means a read and
         * a non-null value a characteristic write.
         */
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        byte[] value;

        Operation(BluetoothGattCharacteristic characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }

        Operation(BluetoothGattDescriptor descriptor, byte[] value) {
            this.descriptor = descriptor;
            this.value = value;
        }
    }
}
