// Stand-in for the Bugly crash-report and upgrade SDK, whose served build reaches its own servers at start and
// fails inside under Robolectric. It reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
