// Stand-in for the Bugly upgrade module (an update service): there is no upgrade server here, so a check
// finds no newer version and shows nothing.
package com.tencent.bugly.beta;

public class Beta {

    public static boolean autoInit;
    public static boolean autoCheckUpgrade;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
