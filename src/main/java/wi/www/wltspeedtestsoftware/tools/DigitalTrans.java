package wi.www.wltspeedtestsoftware.tools;

/**
 * Number and text conversions to and from hex strings.
 */
public class DigitalTrans {

    /** Upper-case hex of a non-negative number, with a leading 0 to an even length: 0x1FA gives "01FA". */
    public static String algorismToHEXString(int algorism) {
        String hex = Integer.toHexString(algorism).toUpperCase();
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Text from hex, each {@code len} hex digits making one character: ("56312E30", 2) gives "V1.0".
     * A trailing part shorter than len is dropped.
     */
    public static String hexStringToString(String hex, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + len <= hex.length(); i += len) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + len), 16));
        }
        return sb.toString();
    }
}
