package wi.www.wltspeedtestsoftware.ftms.util;

/**
 * @类名 BleUtils
 * 十六进制、二进制、十进制转换
 **/
public class BleUtils {

    /**
     * Four binary digits per hex digit, most significant first: "052C" gives "0000010100101100".
     */
    public static String hexString2binaryString(String hexString) {
        StringBuilder bin = new StringBuilder();
        for (int i = 0; i < hexString.length(); i++) {
            String bits = Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
            bin.append("0000".substring(bits.length())).append(bits);
        }
        return bin.toString();
    }

    /**
     * Decimal text to upper-case hex of exactly width digits: zeros in front, or only the lowest
     * digits when longer, so negative values come out in two's complement ("-5", 4 gives "FFFB").
     */
    public static String TenToHex(String ten, int width) {
        String hex = Integer.toHexString(Integer.parseInt(ten)).toUpperCase();
        if (hex.length() > width) {
            return hex.substring(hex.length() - width);
        }
        StringBuilder out = new StringBuilder();
        for (int i = hex.length(); i < width; i++) {
            out.append('0');
        }
        return out.append(hex).toString();
    }
}
