package cn.calnovo.fhl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.RentalServer;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.OkHttp3Utils;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.UserUtil;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen checks: the app as Robolectric hosts it, against the backend stand-in on
 * 127.0.0.1, with a device location near the sites. The server lives as long as the sandbox, so
 * each check logs in with a phone number of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static RentalServer server;
    protected static final double LAT = 30.2741;
    protected static final double LNG = 120.1551;
    private static int phone = 0;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = new RentalServer(0);
            server.start();
            System.setProperty("fhl.api.uri", server.uri());
        }
        // A ButterKnife click ignores further clicks until a runnable it posts has run; a check
        // that ends before the looper runs it would leave every later check's clicks ignored.
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // FileProvider keeps the roots it read, which are the folders of the first check to use it.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // SharePreUtil keeps the preferences files of the first check to read them (login, tips seen).
        Field prefs = SharePreUtil.class.getDeclaredField("preferencesMap");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
        // Utils.isFastClick refuses a guarded tap within 1.5 s of the last one, of any check.
        Field lastClick = cn.calnovo.fhl.util.Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", "杭州市");
        fix.setExtras(extras);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A phone number no other check has used. */
    protected static String newPhone() {
        return String.format("139%08d", ++phone);
    }

    /**
     * Runs the main looper until it and the app's HTTP calls are both quiet, so that every
     * answer has reached its callback.
     */
    protected static void settle() throws Exception {
        OkHttpClient client = client();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
                if (client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            Thread.sleep(5);
        }
    }

    private static OkHttpClient client() throws Exception {
        Field f = OkHttp3Utils.class.getDeclaredField("mClient");
        f.setAccessible(true);
        return (OkHttpClient) f.get(OkHttp3Utils.getInstance());
    }

    /** Logs tel in through the app's own calls: token, texted code, login, then stores the user. */
    protected static void login(final String tel) throws Exception {
        final String[] token = new String[1];
        ApiService.getToken(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                token[0] = String.valueOf(o);
            }
        });
        settle();
        ApiService.sendCodeByToken(tel, token[0], new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
            }
        });
        settle();
        ApiService.loginBytel(tel, server.codeFor(tel), "", LNG, LAT, new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                UserUtil.login((Map<String, Object>) o);
            }
        });
        settle();
    }

    /** Fetches the app config into ConfigUtil as the home screen does at start. */
    protected static void loadConfig() throws Exception {
        ApiService.appconfig(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                ConfigUtil.save((Map<String, Object>) o);
            }
        });
        settle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews under root, one a line, as a user reads the screen. */
    protected static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity a) {
        return screenText(a.getWindow().getDecorView());
    }
}
