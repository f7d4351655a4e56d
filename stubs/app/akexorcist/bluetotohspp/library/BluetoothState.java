// Small replacement of the Android-BluetoothSPP library (package app.akexorcist.bluetotohspp.library,
// not served by any registry), written for this project (stubs/). Only the constants the app uses.
package app.akexorcist.bluetotohspp.library;

/**
 * Connection states reported to BluetoothSPP.BluetoothStateListener, and the peer types of
 * BluetoothSPP.startService.
 */
public class BluetoothState {

    /** No connection. */
    public static final int STATE_NONE = 0;
    /** Waiting for an incoming connection (not used by this replacement, which only connects out). */
    public static final int STATE_LISTEN = 1;
    /** Connecting to a device. */
    public static final int STATE_CONNECTING = 2;
    /** Connected; data can be sent and is received. */
    public static final int STATE_CONNECTED = 3;

    /** The peer is not an Android app but a plain serial port device (SPP UUID 0x1101). */
    public static final boolean DEVICE_OTHER = false;
}
