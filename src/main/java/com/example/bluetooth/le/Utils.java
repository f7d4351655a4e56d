package com.example.bluetooth.le;

public class Utils {

    /** Upper-case hex of the bytes, two digits each, no separators; an empty string for null. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
