// Small replacement of the FastBle library (com.clj.fastble), written for this project (stubs/).
// Only the members the app calls are provided.
package com.clj.fastble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT connection to one device, with its BluetoothGattCallback. Pending operation callbacks
 * are kept by characteristic UUID. GATT events arrive on binder threads: the state is updated
 * there under this object's lock, and the user callbacks are posted to the main thread.
 * Pending reads, RSSI reads and MTU requests are answered in the order they were accepted.
 * Callbacks that the stack delivers before its call returns (as test shadows do) are handled too:
 * every pending callback is registered before the stack is called.
 */
@SuppressWarnings("deprecation")
final class BleConnection {

    /** Client Characteristic Configuration descriptor. */
    static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int PACKET_SIZE = 20;

    private final BleManager manager;
    private final BleDevice bleDevice;

    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    /** Non-null callbacks of later connects on the established link; they hear its end too. */
    private final List<BleGattCallback> laterCallbacks = new ArrayList<>();
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    /** True once the services were discovered and onConnectSuccess was reported. */
    private boolean established;
    private boolean activeDisconnect;
    /** True while writeCharacteristic is being called; see sendPackets. */
    private boolean inWrite;

    private final Map<UUID, WriteJob> writeJobs = new HashMap<>();
    private final Map<UUID, ArrayDeque<BleReadCallback>> readCallbacks = new HashMap<>();
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<UUID, BleIndicateCallback> indicateCallbacks = new HashMap<>();
    /** Notify or indicate callbacks waiting for their CCC descriptor write. */
    private final Map<UUID, Object> descriptorCallbacks = new HashMap<>();
    private final ArrayDeque<BleRssiCallback> rssiCallbacks = new ArrayDeque<>();
    private final ArrayDeque<BleMtuChangedCallback> mtuCallbacks = new ArrayDeque<>();

    /** A write split into packets; sent counts the packets handed to the stack. */
    private static final class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int sent;
        /** Set when the last packet was confirmed before writeCharacteristic returned. */
        boolean confirmedInline;

        WriteJob(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }
    }

    /** Thrown by find() when the characteristic can't be used; the message is the description. */
    private static final class NotFound extends Exception {
        private static final long serialVersionUID = 1L;

        NotFound(String message) {
            super(message);
        }
    }

    BleConnection(BleManager manager, BleDevice bleDevice) {
        this.manager = manager;
        this.bleDevice = bleDevice;
    }

    BleDevice getBleDevice() {
        return bleDevice;
    }

    synchronized int getState() {
        return state;
    }

    synchronized List<BluetoothGattService> getServices() {
        if (gatt == null || !established) {
            return new ArrayList<>();
        }
        return gatt.getServices();
    }

    // ---- connection ----

    synchronized BluetoothGatt connect(Context context, BleGattCallback callback) {
        gattCallback = callback;
        state = BluetoothProfile.STATE_CONNECTING;
        postStartConnect(callback);
        BluetoothDevice device = bleDevice.getDevice();
        BluetoothGatt g;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // No connect timer is started here. A connectGatt call that never reports back
                // leaves this link in STATE_CONNECTING until disconnect or a later connect drops
                // it. FastBle, by contrast, ends a connect attempt that takes longer than its
                // connect-over time.
                g = device.connectGatt(context, false, events, BluetoothDevice.TRANSPORT_LE);
            } else {
                g = device.connectGatt(context, false, events);
            }
        } catch (SecurityException e) {
            close();
            manager.failConnect(callback, bleDevice, new BleException("no Bluetooth permission: " + e.getMessage()));
            return null;
        }
        if (g == null) {
            close();
            manager.failConnect(callback, bleDevice, new BleException("connectGatt returned null"));
            return null;
        }
        if (state != BluetoothProfile.STATE_DISCONNECTED) {
            // Otherwise the connection already ended (and was reported) inside connectGatt.
            gatt = g;
        }
        return g;
    }

    /**
     * Called when connect is asked for a device that already has a connection. Returns the gatt
     * when the connection goes on (an established one keeps its callback), or null after dropping
     * a connection that was being disconnected (the caller then starts a new one).
     */
    synchronized BluetoothGatt reuse(final BleGattCallback callback) {
        if (gatt != null && state == BluetoothProfile.STATE_CONNECTED) {
            if (callback != null && callback != gattCallback && !laterCallbacks.contains(callback)) {
                laterCallbacks.add(callback);
            }
            postStartConnect(callback);
            final BluetoothGatt g = gatt;
            if (callback != null) {
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectSuccess(bleDevice, g, BluetoothGatt.GATT_SUCCESS);
                    }
                });
            }
            return g;
        }
        if (gatt != null && state == BluetoothProfile.STATE_CONNECTING) {
            gattCallback = callback;
            postStartConnect(callback);
            return gatt;
        }
        close();
        return null;
    }

    synchronized void disconnect() {
        if (gatt == null) {
            return;
        }
        activeDisconnect = true;
        if (!established) {
            // Still connecting: give up quietly.
            close();
            return;
        }
        state = BluetoothProfile.STATE_DISCONNECTING;
        gatt.disconnect();
    }

    /** Releases the gatt, forgets every pending callback and leaves the manager's list. */
    private void close() {
        BluetoothGatt g = gatt;
        gatt = null;
        state = BluetoothProfile.STATE_DISCONNECTED;
        laterCallbacks.clear();
        writeJobs.clear();
        readCallbacks.clear();
        notifyCallbacks.clear();
        indicateCallbacks.clear();
        descriptorCallbacks.clear();
        rssiCallbacks.clear();
        mtuCallbacks.clear();
        manager.remove(this);
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    /**
     * Whether an event belongs to the current gatt. An event that arrives while connectGatt has
     * not returned yet adopts its gatt.
     */
    private boolean isCurrent(BluetoothGatt g) {
        if (gatt == null && state == BluetoothProfile.STATE_CONNECTING) {
            gatt = g;
        }
        return g != null && g == gatt;
    }

    private void postStartConnect(final BleGattCallback callback) {
        if (callback != null) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStartConnect();
                }
            });
        }
    }

    private synchronized void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
        if (!isCurrent(g)) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (!established && !g.discoverServices()) {
                BleGattCallback callback = gattCallback;
                close();
                manager.failConnect(callback, bleDevice, new BleException("discoverServices was not accepted"));
            }
            return;
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            final BleGattCallback callback = gattCallback;
            final List<BleGattCallback> told = new ArrayList<>(laterCallbacks);
            final boolean wasEstablished = established;
            final boolean active = activeDisconnect;
            close();
            if (wasEstablished) {
                told.add(0, callback);
                for (final BleGattCallback each : told) {
                    if (each != null) {
                        manager.post(new Runnable() {
                            @Override
                            public void run() {
                                each.onDisConnected(active, bleDevice, g, status);
                            }
                        });
                    }
                }
            } else if (!active) {
                manager.failConnect(callback, bleDevice,
                        new BleException(status, "connection failed, gatt status " + status));
            }
        }
    }

    private synchronized void onServicesDiscovered(final BluetoothGatt g, final int status) {
        if (!isCurrent(g) || established) {
            return;
        }
        final BleGattCallback callback = gattCallback;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            close();
            manager.failConnect(callback, bleDevice,
                    new BleException(status, "service discovery failed, gatt status " + status));
            return;
        }
        established = true;
        state = BluetoothProfile.STATE_CONNECTED;
        if (callback != null) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectSuccess(bleDevice, g, status);
                }
            });
        }
    }

    // ---- operations ----

    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) throws NotFound {
        if (gatt == null || state != BluetoothProfile.STATE_CONNECTED) {
            throw new NotFound("device is not connected");
        }
        UUID service;
        UUID characteristic;
        try {
            service = UUID.fromString(serviceUuid);
            characteristic = UUID.fromString(characteristicUuid);
        } catch (RuntimeException e) {
            throw new NotFound("invalid uuid: " + serviceUuid + " / " + characteristicUuid);
        }
        BluetoothGattService s = gatt.getService(service);
        if (s == null) {
            throw new NotFound("service not found: " + serviceUuid);
        }
        BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
        if (c == null) {
            throw new NotFound("characteristic not found: " + characteristicUuid);
        }
        return c;
    }

    synchronized void write(String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                            BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            manager.fail(callback, new BleException("no data to write"));
            return;
        }
        BluetoothGattCharacteristic c;
        try {
            c = find(serviceUuid, characteristicUuid);
        } catch (NotFound e) {
            manager.fail(callback, new BleException(e.getMessage()));
            return;
        }
        // The characteristic's own write type is used: Android sets it from the properties
        // (NO_RESPONSE when supported, else DEFAULT) and a caller may have chosen another.
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE;
        if ((c.getProperties() & writable) == 0) {
            manager.fail(callback, new BleException("characteristic is not writable: " + characteristicUuid));
            return;
        }
        if (writeJobs.containsKey(c.getUuid())) {
            manager.fail(callback, new BleException("a write to " + characteristicUuid + " is still in progress"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        if (split) {
            for (int from = 0; from < data.length; from += PACKET_SIZE) {
                packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + PACKET_SIZE)));
            }
        } else {
            packets.add(data.clone());
        }
        WriteJob job = new WriteJob(c, packets, callback);
        // No operate timeout is armed for the job. If a packet is never confirmed, the job stays
        // in writeJobs until close(), and every later write to the same characteristic fails with
        // "still in progress". FastBle, by contrast, fails a pending write once its operate
        // timeout passes.
        writeJobs.put(c.getUuid(), job);
        sendPackets(job);
    }

    /**
     * Hands the next packet to the stack; onCharacteristicWrite then sends the one after it. If
     * the stack confirms a packet before writeCharacteristic returns, this loop sends the next
     * one instead, so inline confirmations don't nest calls.
     */
    private void sendPackets(WriteJob job) {
        UUID uuid = job.characteristic.getUuid();
        while (gatt != null && writeJobs.get(uuid) == job && job.sent < job.packets.size()) {
            job.characteristic.setValue(job.packets.get(job.sent));
            job.sent++;
            job.confirmedInline = false;
            boolean accepted;
            inWrite = true;
            try {
                accepted = gatt.writeCharacteristic(job.characteristic);
            } finally {
                inWrite = false;
            }
            if (!accepted) {
                writeJobs.remove(uuid);
                manager.fail(job.callback, new BleException("writeCharacteristic was not accepted for packet "
                        + job.sent + " of " + job.packets.size()));
                return;
            }
            if (!job.confirmedInline) {
                return;
            }
        }
    }

    private synchronized void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        if (!isCurrent(g)) {
            return;
        }
        final WriteJob job = writeJobs.get(c.getUuid());
        if (job == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writeJobs.remove(c.getUuid());
            manager.fail(job.callback, new BleException(status, "write failed, gatt status " + status));
            return;
        }
        final int current = job.sent;
        final int total = job.packets.size();
        final byte[] justWrite = job.packets.get(current - 1);
        if (current == total) {
            writeJobs.remove(c.getUuid());
        }
        if (job.callback != null) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    job.callback.onWriteSuccess(current, total, justWrite);
                }
            });
        }
        if (inWrite) {
            job.confirmedInline = true;
        } else {
            sendPackets(job);
        }
    }

    synchronized void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic c;
        try {
            c = find(serviceUuid, characteristicUuid);
        } catch (NotFound e) {
            manager.fail(callback, new BleException(e.getMessage()));
            return;
        }
        ArrayDeque<BleReadCallback> queue = readCallbacks.get(c.getUuid());
        if (queue == null) {
            queue = new ArrayDeque<>();
            readCallbacks.put(c.getUuid(), queue);
        }
        // The read callback is queued with no timeout. A reply that never comes keeps it waiting
        // until close(), and later reads of the same characteristic are answered one place behind.
        // FastBle, by contrast, fails a pending read after its operate timeout.
        queue.add(callback);
        if (!gatt.readCharacteristic(c)) {
            queue.removeLastOccurrence(callback);
            manager.fail(callback, new BleException("readCharacteristic was not accepted"));
        }
    }

    synchronized void removeReadCallback(String characteristicUuid) {
        try {
            readCallbacks.remove(UUID.fromString(characteristicUuid));
        } catch (RuntimeException ignored) {
            // not a uuid: nothing registered under it
        }
    }

    private synchronized void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c,
                                                   byte[] value, final int status) {
        if (!isCurrent(g)) {
            return;
        }
        ArrayDeque<BleReadCallback> queue = readCallbacks.get(c.getUuid());
        final BleReadCallback callback = queue == null ? null : queue.poll();
        if (queue != null && queue.isEmpty()) {
            readCallbacks.remove(c.getUuid());
        }
        if (callback == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            manager.fail(callback, new BleException(status, "read failed, gatt status " + status));
            return;
        }
        final byte[] data = copy(value);
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadSuccess(data);
            }
        });
    }

    /** Registers for notifications or indications and writes the CCC descriptor. */
    synchronized void enable(String serviceUuid, String characteristicUuid, boolean indication, Object callback) {
        BluetoothGattCharacteristic c;
        try {
            c = find(serviceUuid, characteristicUuid);
        } catch (NotFound e) {
            manager.fail(callback, new BleException(e.getMessage()));
            return;
        }
        int needed = indication ? BluetoothGattCharacteristic.PROPERTY_INDICATE
                : BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        if ((c.getProperties() & needed) == 0) {
            manager.fail(callback, new BleException("characteristic does not support "
                    + (indication ? "indicate: " : "notify: ") + characteristicUuid));
            return;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor == null) {
            manager.fail(callback, new BleException("characteristic has no 2902 descriptor: " + characteristicUuid));
            return;
        }
        if (!gatt.setCharacteristicNotification(c, true)) {
            manager.fail(callback, new BleException("setCharacteristicNotification failed"));
            return;
        }
        UUID uuid = c.getUuid();
        if (indication) {
            indicateCallbacks.put(uuid, (BleIndicateCallback) callback);
        } else {
            notifyCallbacks.put(uuid, (BleNotifyCallback) callback);
        }
        descriptorCallbacks.put(uuid, callback);
        descriptor.setValue(indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            descriptorCallbacks.remove(uuid);
            if (indication) {
                indicateCallbacks.remove(uuid);
            } else {
                notifyCallbacks.remove(uuid);
            }
            gatt.setCharacteristicNotification(c, false);
            manager.fail(callback, new BleException("writeDescriptor was not accepted"));
        }
    }

    /** Writes DISABLE_NOTIFICATION_VALUE and unregisters; the callback is dropped on success. */
    synchronized boolean disable(String serviceUuid, String characteristicUuid, boolean indication) {
        BluetoothGattCharacteristic c;
        try {
            c = find(serviceUuid, characteristicUuid);
        } catch (NotFound e) {
            return false;
        }
        boolean ok = gatt.setCharacteristicNotification(c, false);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCC_DESCRIPTOR);
        if (ok && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok = gatt.writeDescriptor(descriptor);
        }
        if (ok) {
            if (indication) {
                indicateCallbacks.remove(c.getUuid());
            } else {
                notifyCallbacks.remove(c.getUuid());
            }
        }
        return ok;
    }

    private synchronized void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        if (!isCurrent(g) || !CCC_DESCRIPTOR.equals(descriptor.getUuid())) {
            return;
        }
        UUID uuid = descriptor.getCharacteristic().getUuid();
        final Object callback = descriptorCallbacks.remove(uuid);
        if (callback == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (callback instanceof BleIndicateCallback) {
                indicateCallbacks.remove(uuid);
            } else {
                notifyCallbacks.remove(uuid);
            }
            manager.fail(callback, new BleException(status, "descriptor write failed, gatt status " + status));
            return;
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof BleIndicateCallback) {
                    ((BleIndicateCallback) callback).onIndicateSuccess();
                } else {
                    ((BleNotifyCallback) callback).onNotifySuccess();
                }
            }
        });
    }

    private void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        final byte[] data = copy(value);
        final BleNotifyCallback notifyCallback;
        final BleIndicateCallback indicateCallback;
        synchronized (this) {
            if (!isCurrent(g)) {
                return;
            }
            notifyCallback = notifyCallbacks.get(c.getUuid());
            indicateCallback = indicateCallbacks.get(c.getUuid());
        }
        if (notifyCallback != null) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback.onCharacteristicChanged(data);
                }
            });
        }
        if (indicateCallback != null) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    indicateCallback.onCharacteristicChanged(data);
                }
            });
        }
    }

    synchronized void readRssi(BleRssiCallback callback) {
        if (gatt == null || state != BluetoothProfile.STATE_CONNECTED) {
            manager.fail(callback, new BleException("device is not connected"));
            return;
        }
        // Like reads, RSSI and MTU requests queue with no timeout. A missing reply leaves the
        // callback waiting until close(). FastBle, by contrast, reports a timeout failure after
        // its operate timeout.
        rssiCallbacks.add(callback);
        if (!gatt.readRemoteRssi()) {
            rssiCallbacks.removeLastOccurrence(callback);
            manager.fail(callback, new BleException("readRemoteRssi was not accepted"));
        }
    }

    private synchronized void onReadRemoteRssi(BluetoothGatt g, final int rssi, int status) {
        if (!isCurrent(g)) {
            return;
        }
        final BleRssiCallback callback = rssiCallbacks.poll();
        if (callback == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            manager.fail(callback, new BleException(status, "RSSI read failed, gatt status " + status));
            return;
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onRssiSuccess(rssi);
            }
        });
    }

    synchronized void setMtu(int mtu, BleMtuChangedCallback callback) {
        if (gatt == null || state != BluetoothProfile.STATE_CONNECTED) {
            manager.fail(callback, new BleException("device is not connected"));
            return;
        }
        if (mtu < 23 || mtu > 512) {
            manager.fail(callback, new BleException("mtu must be between 23 and 512, was " + mtu));
            return;
        }
        mtuCallbacks.add(callback);
        if (!gatt.requestMtu(mtu)) {
            mtuCallbacks.removeLastOccurrence(callback);
            manager.fail(callback, new BleException("requestMtu was not accepted"));
        }
    }

    private synchronized void onMtuChanged(BluetoothGatt g, final int mtu, int status) {
        if (!isCurrent(g)) {
            return;
        }
        final BleMtuChangedCallback callback = mtuCallbacks.poll();
        if (callback == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            manager.fail(callback, new BleException(status, "MTU request failed, gatt status " + status));
            return;
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onMtuChanged(mtu);
            }
        });
    }

    private static byte[] copy(byte[] value) {
        return value == null ? new byte[0] : value.clone();
    }

    /**
     * The stack's events. Android 13 added onCharacteristicRead/Changed variants that carry the
     * value; from then on only those are called, before that only the older ones, so each pair
     * is handled once.
     */
    private final BluetoothGattCallback events = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BleConnection.this.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BleConnection.this.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            BleConnection.this.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            BleConnection.this.onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            BleConnection.this.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            BleConnection.this.onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            BleConnection.this.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleConnection.this.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            BleConnection.this.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            BleConnection.this.onMtuChanged(g, mtu, status);
        }
    };
}
