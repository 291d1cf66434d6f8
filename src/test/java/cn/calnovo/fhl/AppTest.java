package cn.calnovo.fhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.RentalServer;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.ReturnCarPointActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.OkHttp3Utils;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.util.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    protected static final String ID = "11010519491231002X";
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
        locate(LAT, LNG, System.currentTimeMillis());
    }

    /** Puts the device at lat, lng by a GPS fix taken at time. */
    protected static void locate(double lat, double lng, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(time);
        Bundle extras = new Bundle();
        extras.putString("city", "杭州市");
        fix.setExtras(extras);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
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
        String token = String.valueOf(call(ApiService::getToken));
        call(c -> ApiService.sendCodeByToken(tel, token, c));
        UserUtil.login((Map<String, Object>) call(c -> ApiService.loginBytel(tel, server.codeFor(tel), "", LNG, LAT, c)));
    }

    /** Fetches the app config into ConfigUtil as the home screen does at start. */
    protected static void loadConfig() throws Exception {
        ConfigUtil.save((Map<String, Object>) call(ApiService::appconfig));
    }

    /** Runs one app call and answers its data. */
    protected static Object call(Consumer<ApiService.PostHttpCallback> request) throws Exception {
        final Object[] out = new Object[1];
        request.accept(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                out[0] = o;
            }
        });
        settle();
        return out[0];
    }

    protected static Map<String, Object> state() throws Exception {
        return (Map<String, Object>) call(ApiService::userstate);
    }

    /** Logs tel in as a rider: real name given, a 99 yuan deposit and 30 yuan (3 given on top) paid. */
    protected static void rider(String tel) throws Exception {
        login(tel);
        call(c -> ApiService.userauth(ID, "张三", c));
        call(c -> ApiService.createPayDeposit("0", c));
        call(c -> ApiService.createPayBalance("0", "30", c));
        server.markPaid(tel);
    }

    /** Makes tel a rider on a ride of a bike near the device; answers the bike. */
    protected static Map<String, Object> ride(String tel) throws Exception {
        rider(tel);
        return startRide();
    }

    /** Takes a bike near the device with charge enough; answers the bike. */
    protected static Map<String, Object> startRide() throws Exception {
        Map<String, Object> b = bike();
        call(c -> ApiService.createOrder(MapUtil.getString(b.get("sid")), MapUtil.getString(b.get("id")),
                MapUtil.getString(b.get("deviceid")), c));
        return b;
    }

    /** A free bike near the device, charged enough to rent. */
    protected static Map<String, Object> bike() throws Exception {
        for (Map<String, Object> b : around(true)) {
            if (MapUtil.getDouble(b.get("last_percent")) >= 0.2) {
                return b;
            }
        }
        throw new AssertionError("no bike near the device");
    }

    /** The bikes (or sites) the backend has around the device location. */
    protected static List<Map<String, Object>> around(boolean bikes) throws Exception {
        return (List<Map<String, Object>>) call(bikes ? c -> ApiService.aroundBike(String.valueOf(LNG), String.valueOf(LAT), c)
                : c -> ApiService.aroundSite(String.valueOf(LNG), String.valueOf(LAT), "", c));
    }

    /** Moves the device into the nearest site and answers the site. */
    protected static Map<String, Object> atSite() throws Exception {
        Map<String, Object> site = around(false).get(0);
        locate(MapUtil.getDouble(site.get("latitude")), MapUtil.getDouble(site.get("longitude")), System.currentTimeMillis() + 1000);
        return site;
    }

    /** The home screen of a rider on a ride, its return button tapped: the return screen. */
    protected static ActivityController<ReturnCarPointActivity> returnScreen(ActivityController<MainActivity> home)
            throws Exception {
        tap(home.get(), R.id.btn_return_car);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ReturnCarPointActivity.class.getName(), next.getComponent().getClassName());
        home.pause().stop();
        ActivityController<ReturnCarPointActivity> ret = Robolectric.buildActivity(ReturnCarPointActivity.class, next).setup();
        wait(100);
        return ret;
    }

    /** Taps v as a user does after a pause (the screens ignore a tap within 1.5 s of another). */
    protected static void tap(View v) throws Exception {
        click(v);
        settle();
    }

    protected static void click(View v) throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        assertTrue(v.performClick());
    }

    protected static void tap(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    /** Taps the view under root whose text is text, or the row holding it. */
    protected static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Lets the screen lay out and delayed work run, as time passes for a user. */
    protected static void wait(int millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Draws the screen a second long, frame by frame, as the host would while the drawer slides. */
    protected static void frames(Activity a) throws Exception {
        View screen = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        settle();
    }

    /** The dialog tagged tag, or null unless it shows. */
    protected static DialogFragment dialog(Activity a, String tag) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
