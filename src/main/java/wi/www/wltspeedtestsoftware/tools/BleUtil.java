package wi.www.wltspeedtestsoftware.tools;

/**
 * Hex conversions of the BLE screens.
 */
public class BleUtil {

    /** Bytes from ASCII hex digits, two per byte: "0A1b".getBytes() gives {0x0A, 0x1B}. */
    public static byte[] hex2byte(byte[] b) {
        byte[] out = new byte[b.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(new String(b, 2 * i, 2), 16);
        }
        return out;
    }

    /** Lower-case hex, two digits a byte, no separators; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
