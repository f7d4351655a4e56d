package wi.www.wltspeedtestsoftware.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one SharedPreferences file; the type of the value (put) or of the default (get)
 * picks the preference type, anything else is kept as its text.
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp(context).getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defaultObject);
        }
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
