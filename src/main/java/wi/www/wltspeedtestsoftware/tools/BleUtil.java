package wi.www.wltspeedtestsoftware.tools;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Hex helpers and the names of common Bluetooth SIG services and characteristics.
 */
public class BleUtil {

    private static final String SIG_BASE = "-0000-1000-8000-00805f9b34fb";
    private static final Map<String, String> SERVICES = new HashMap<>();
    private static final Map<String, String> CHARACTERISTICS = new HashMap<>();

    static {
        SERVICES.put("1800", "Generic Access");
        SERVICES.put("1801", "Generic Attribute");
        SERVICES.put("1802", "Immediate Alert");
        SERVICES.put("1803", "Link Loss");
        SERVICES.put("1804", "Tx Power");
        SERVICES.put("1805", "Current Time Service");
        SERVICES.put("180a", "Device Information");
        SERVICES.put("180d", "Heart Rate");
        SERVICES.put("180f", "Battery Service");
        SERVICES.put("1812", "Human Interface Device");
        SERVICES.put("1826", "Fitness Machine");

        CHARACTERISTICS.put("2a00", "Device Name");
        CHARACTERISTICS.put("2a01", "Appearance");
        CHARACTERISTICS.put("2a04", "Peripheral Preferred Connection Parameters");
        CHARACTERISTICS.put("2a05", "Service Changed");
        CHARACTERISTICS.put("2a19", "Battery Level");
        CHARACTERISTICS.put("2a23", "System ID");
        CHARACTERISTICS.put("2a24", "Model Number String");
        CHARACTERISTICS.put("2a25", "Serial Number String");
        CHARACTERISTICS.put("2a26", "Firmware Revision String");
        CHARACTERISTICS.put("2a27", "Hardware Revision String");
        CHARACTERISTICS.put("2a28", "Software Revision String");
        CHARACTERISTICS.put("2a29", "Manufacturer Name String");
        CHARACTERISTICS.put("2a37", "Heart Rate Measurement");
        CHARACTERISTICS.put("2a50", "PnP ID");
    }

    /**
     * Bytes holding ASCII hex digits, two per byte, e.g. "01ff".getBytes() gives {0x01, 0xFF}.
     *
     * @throws IllegalArgumentException when the length is odd
     */
    public static byte[] hex2byte(byte[] b) {
        if (b.length % 2 != 0) {
            throw new IllegalArgumentException("hex length must be even");
        }
        byte[] out = new byte[b.length / 2];
        for (int i = 0; i < b.length; i += 2) {
            out[i / 2] = (byte) Integer.parseInt(new String(b, i, 2, StandardCharsets.US_ASCII), 16);
        }
        return out;
    }

    /** Lower-case hex without separators, e.g. {0x01, 0xFF} gives "01ff"; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** Hex to UTF-8 text, e.g. "414243" gives "ABC"; text that is not even-length hex is returned as is. */
    public static String decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return hex;
        }
        try {
            return new String(hex2byte(hex.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return hex;
        }
    }

    /**
     * The SIG name of a 16-bit UUID in the Bluetooth base UUID, e.g. "00001800-0000-1000-8000-
     * 00805f9b34fb" gives "Generic Access"; otherwise "Unknown Service" or "Unknown Characteristic".
     */
    public static String selectServiceOrCharacteristicType(String uuid, boolean isService) {
        String name = null;
        String lower = uuid == null ? "" : uuid.toLowerCase(Locale.ROOT);
        if (lower.length() == 36 && lower.startsWith("0000") && lower.endsWith(SIG_BASE)) {
            name = (isService ? SERVICES : CHARACTERISTICS).get(lower.substring(4, 8));
        }
        if (name == null) {
            name = isService ? "Unknown Service" : "Unknown Characteristic";
        }
        return name;
    }
}
