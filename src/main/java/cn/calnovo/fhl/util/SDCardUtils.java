package cn.calnovo.fhl.util;

import android.os.Environment;

public class SDCardUtils {

    /**
     * True when shared external storage is mounted read-write.
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
