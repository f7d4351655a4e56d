package wi.www.wltspeedtestsoftware.ftms.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @类名 ToastUtil
 * 短提示
 **/
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
