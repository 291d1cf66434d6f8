/*
 * Application subclass that stores itself in a static field for global access and, when the app
 * starts, sets up JPush push messaging and then Bugly crash reporting with upgrade support.
 */
package cn.calnovo.fhl;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class AppContext extends MultiDexApplication{
    private static AppContext appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before either init call; getInstance returns null until this line has run.
        appContext = this;
        initPush();
        initBugly();
    }

    private void initPush() {
        //是否打开debug日志
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initBugly() {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = false;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static AppContext getInstance() {
        return appContext;
    }
}
