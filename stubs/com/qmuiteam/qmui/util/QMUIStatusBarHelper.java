// Stand-in for QMUI 1.x's QMUIStatusBarHelper, which is not served (QMUI 2.x moved to AndroidX).
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.view.View;

public class QMUIStatusBarHelper {

    /**
     * Gives the activity's status bar dark icons, for a light background.
     */
    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
