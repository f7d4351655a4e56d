package wi.www.wltspeedtestsoftware.bt;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import wi.www.wltspeedtestsoftware.inter.SocketConnectInterface;
import wi.www.wltspeedtestsoftware.inter.SocketReadInterface;

/**
 * One SPP socket: connects it, reads text lines from it until it ends, closes it. The listener is
 * called on the main thread.
 */
public class BtBase {

    /** Serial Port Profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * onConnectSuccess / onConnectFailed for the connect, onReadSuccess for each line read and
     * onReadFailed when the link ends without close() having been called.
     */
    public interface Listener extends SocketConnectInterface, SocketReadInterface {
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Listener mListener;
    private volatile BluetoothSocket mSocket;

    public BtBase(Listener listener) {
        mListener = listener;
    }

    /** Connects the socket, then reads lines until it ends. Blocks: run it off the main thread. */
    protected void loopRead(final BluetoothSocket socket) {
        mSocket = socket;
        try {
            socket.connect();
        } catch (final IOException e) {
            if (mSocket == socket) {
                close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onConnectFailed(e.getMessage());
                    }
                });
            }
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onConnectSuccess();
            }
        });
        String end = "connection closed by the device";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                final String read = line;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onReadSuccess(read);
                    }
                });
            }
        } catch (IOException e) {
            end = e.getMessage();
        }
        if (mSocket == socket) {
            close();
            final String msg = end;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onReadFailed(msg);
                }
            });
        }
    }

    /** Closes the current socket, if any; its reading then ends without a report. */
    public void close() {
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
