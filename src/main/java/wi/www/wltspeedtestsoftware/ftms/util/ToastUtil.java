/*
 * Shows a short toast with the given text in the given context.
 */
package wi.www.wltspeedtestsoftware.ftms.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
