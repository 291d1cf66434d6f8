/*
 * Throttles taps with one timestamp shared by all callers.
 */
package cn.calnovo.fhl.util;

public class Utils {

    private static long lastClickTime;
    private final static int MIN_CLICK_DELAY_TIME = 1500;

    /**
     * 防止多次点击
     */
    public static boolean isFastClick() {
        // Returns true when the tap may proceed, at least 1500 ms after the last accepted tap, and
        // records its time; rejected taps leave the time unchanged, so accepting at t gives false
        // at t+1000 and true at t+1600.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
