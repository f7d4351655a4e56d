package wi.www.wltspeedtestsoftware.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Util {

    /** Background threads for blocking work such as socket reads. */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /** The app's version name, or an empty string when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
