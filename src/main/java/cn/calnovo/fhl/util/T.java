package cn.calnovo.fhl.util;

import android.content.Context;
import android.widget.Toast;

import cn.calnovo.fhl.AppContext;

/**
 * Toast helper.
 */
public class T {

    /**
     * A null context (no activity on top) falls back to the application.
     */
    public static void showToastShort(Context context, String message) {
        Toast.makeText(context != null ? context : AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
