package cn.calnovo.fhl.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    /**
     * Converts dp to whole pixels for the screen density of context.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
