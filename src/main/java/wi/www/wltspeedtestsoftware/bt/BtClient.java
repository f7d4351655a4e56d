/*
 * Opens an insecure RFCOMM client socket to a device on SPP_UUID and runs loopRead on it in
 * Util.EXECUTOR, off the calling thread.
 */
package wi.www.wltspeedtestsoftware.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import wi.www.wltspeedtestsoftware.tools.Util;

public class BtClient extends BtBase {

    public BtClient(Listener listener) {
        super(listener);
    }

    public void connect(BluetoothDevice dev) {
        // close() runs before each new socket is created, and again at 490 if creating the socket
        // or scheduling the read throws.
        close();

        try {
            final BluetoothSocket socket = dev.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            Util.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    loopRead(socket);
                }
            });
        } catch (Throwable t) {
            close();
        }
    }


}
