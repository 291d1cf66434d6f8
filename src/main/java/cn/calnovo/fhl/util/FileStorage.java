package cn.calnovo.fhl.util;

import android.content.Context;

import cn.calnovo.fhl.AppContext;

import java.io.File;

/**
 * Names new image files in the app's "images" folder: under the external files dir when external
 * storage is mounted, else under the cache dir. Both are shared through the app's FileProvider.
 * The files themselves are created by whoever writes them.
 */
public class FileStorage {

    private File dir;

    public FileStorage() {
        Context context = AppContext.getInstance();
        File root = SDCardUtils.isSDCardEnable() ? context.getExternalFilesDir(null) : context.getCacheDir();
        dir = new File(root, "images");
        dir.mkdirs();
    }

    /**
     * A new file for a photo or a re-encoded upload.
     */
    public File createIconFile() {
        return new File(dir, "icon_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A new file for the system crop's output.
     */
    public File createCropFile() {
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }
}
