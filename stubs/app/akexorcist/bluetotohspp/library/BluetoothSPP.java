// Small replacement of the Android-BluetoothSPP library (package app.akexorcist.bluetotohspp.library,
// not served by any registry), written for this project (stubs/). Only the members the app calls.
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A serial link to one classic Bluetooth device over an RFCOMM socket with the SPP UUID. connect
 * opens the socket on a thread of its own, which then reads until the link ends; send writes on
 * the caller's thread. Every listener is called on the main thread. Incoming connections are not
 * accepted: the app only connects out.
 */
public class BluetoothSPP {

    private static final String TAG = "BluetoothSPP";

    /** Serial Port Profile. */
    private static final UUID UUID_OTHER_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface OnWriteResultListener {
        void onWriteSuccess(byte[] datas);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;

    private BluetoothStateListener stateListener;
    private OnDataReceivedListener dataListener;
    private BluetoothConnectionListener connectionListener;
    private OnWriteResultListener writeListener;

    private boolean serviceAvailable;
    private int state = BluetoothState.STATE_NONE;
    /** Counts connect and disconnect calls; a connection thread whose number is old stays quiet. */
    private int generation;
    /** The socket being connected or connected, and its output once connected. */
    private BluetoothSocket socket;
    private OutputStream output;

    public BluetoothSPP(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothAvailable() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the system to turn Bluetooth on; it comes on later. */
    public void enable() {
        if (adapter != null) {
            try {
                adapter.enable();
            } catch (SecurityException e) {
                Log.w(TAG, "enable: " + e.getMessage());
            }
        }
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    /** Makes the service available: isServiceAvailable() is then true. */
    public void setupService() {
        serviceAvailable = true;
    }

    /**
     * Starts the service for a peer type. Only BluetoothState.DEVICE_OTHER (a plain SPP device) is
     * known here; connect uses the SPP UUID either way.
     */
    public void startService(boolean isAndroid) {
        serviceAvailable = true;
    }

    /** Stops the service: closes the link, and isServiceAvailable() is false until set up again. */
    public synchronized void stopService() {
        serviceAvailable = false;
        generation++;
        closeLink(true);
    }

    /**
     * Connects to the device with this MAC address, after dropping any earlier link. Reports
     * STATE_CONNECTING, then STATE_CONNECTED and onDeviceConnected, or STATE_NONE and
     * onDeviceConnectionFailed.
     */
    public void connect(String address) {
        final BluetoothDevice device;
        final int id;
        synchronized (this) {
            closeLink(true);
            id = ++generation;
            device = adapter.getRemoteDevice(address);
            setState(BluetoothState.STATE_CONNECTING);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink(device, id);
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the link; onDeviceDisconnected follows when it was connected. */
    public synchronized void disconnect() {
        generation++;
        closeLink(true);
    }

    /** Writes data, followed by CR LF when CRLF is true; does nothing unless connected. */
    public void send(byte[] data, boolean CRLF) {
        final OutputStream out;
        final int id;
        synchronized (this) {
            out = output;
            id = generation;
        }
        if (out == null) {
            return;
        }
        try {
            out.write(data);
            if (CRLF) {
                out.write(new byte[]{0x0D, 0x0A});
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "send: " + e.getMessage());
            lost(id);
            return;
        }
        final byte[] sent = data.clone();
        post(new Runnable() {
            @Override
            public void run() {
                if (writeListener != null) {
                    writeListener.onWriteSuccess(sent);
                }
            }
        });
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setOnWriteResultListener(OnWriteResultListener listener) {
        writeListener = listener;
    }

    // ---- the connection thread ----

    private void runLink(BluetoothDevice device, int id) {
        BluetoothSocket s = null;
        InputStream in;
        try {
            if (adapter.isDiscovering()) {
                // Discovery slows the connection down.
                adapter.cancelDiscovery();
            }
            s = device.createRfcommSocketToServiceRecord(UUID_OTHER_DEVICE);
            synchronized (this) {
                if (id != generation) {
                    s.close();
                    return;
                }
                socket = s;
            }
            s.connect();
            in = s.getInputStream();
            synchronized (this) {
                if (id != generation) {
                    return;
                }
                output = s.getOutputStream();
                setState(BluetoothState.STATE_CONNECTED);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "connect: " + e.getMessage());
            synchronized (this) {
                if (id != generation) {
                    return;
                }
                generation++;
                closeLink(false);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onDeviceConnectionFailed();
                    }
                }
            });
            return;
        }
        final String name = nameOf(device);
        final String address = device.getAddress();
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onDeviceConnected(name, address);
                }
            }
        });
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                final byte[] data = Arrays.copyOf(buffer, n);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataListener != null) {
                            dataListener.onDataReceived(data, new String(data));
                        }
                    }
                });
            }
        } catch (IOException e) {
            Log.w(TAG, "read: " + e.getMessage());
        }
        lost(id);
    }

    /** The link of connection id ended (read end or write error). */
    private synchronized void lost(int id) {
        if (id == generation) {
            generation++;
            closeLink(true);
        }
    }

    /**
     * Closes the socket and goes to STATE_NONE; with report, a connected link also reports
     * onDeviceDisconnected. Call with the lock held.
     */
    private void closeLink(boolean report) {
        boolean wasConnected = state == BluetoothState.STATE_CONNECTED;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "close: " + e.getMessage());
            }
        }
        socket = null;
        output = null;
        if (state != BluetoothState.STATE_NONE) {
            setState(BluetoothState.STATE_NONE);
        }
        if (report && wasConnected) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onDeviceDisconnected();
                    }
                }
            });
        }
    }

    private void setState(final int newState) {
        state = newState;
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onServiceStateChanged(newState);
                }
            }
        });
    }

    private static String nameOf(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
