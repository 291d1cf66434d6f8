// Stand-in for the JPush SDK's JPushInterface; the push service is not served and needs its servers.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A push client with no server: it keeps the alias it is given and logs its calls in debug mode.
 */
public class JPushInterface {
    private static final String TAG = "JPush";

    private static boolean sDebug;
    private static String sAlias;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void resumePush(Context context) {
        log("resumePush, alias " + sAlias);
    }

    /**
     * Keeps the alias and answers the callback on the main looper with code 0, the alias and no
     * tags.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        sAlias = alias;
        log("setAlias " + alias);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    private static void log(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }
}
