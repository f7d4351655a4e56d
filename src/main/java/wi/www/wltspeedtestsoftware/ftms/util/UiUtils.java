/*
 * Turns a count of seconds into a zero-padded clock string.
 */
package wi.www.wltspeedtestsoftware.ftms.util;

/**
 * @类名 UiUtils
 **/
public class UiUtils {

    /**
     * Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05".
     */
    public static String timeConversion(int seconds) {
        // Hours do not wrap at a day: 90000 gives "25:00:00".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
