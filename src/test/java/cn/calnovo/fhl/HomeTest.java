/*
 * Robolectric tests for the home map screen of MainActivity: locating, bike and site markers with
 * their cards, reloading after a long pan, the tip bar, the location popup and the user drawer.
 * Each test gets a fresh activity from start() and drives it the way a user would. Taps and drags
 * are built as MotionEvents and sent straight to the map view, and tap() turns a LatLng into a
 * pixel with the map's own projection. Results are read back from the AMap (camera, markers,
 * polygons), from view visibility and text, from the dialog fragments, and from the intents the
 * activity started.
 */
package cn.calnovo.fhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calnovo.fhl.dialog.TelDialog;
import cn.calnovo.fhl.ui.CouponActivity;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.MessageActivity;
import cn.calnovo.fhl.ui.MyWalletActivity;
import cn.calnovo.fhl.ui.PhoneRegisterActivity;
import cn.calnovo.fhl.ui.SafeCenterActivity;
import cn.calnovo.fhl.ui.SettingActivity;
import cn.calnovo.fhl.ui.StrokeActivity;
import cn.calnovo.fhl.ui.WebActivity;
import cn.calnovo.fhl.util.BitmapUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.SharePreUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The home map screen: locating, bikes and sites on the map, their cards, the tip bar and the drawer. */
public class HomeTest extends AppTest {

    /**
     * Runs the activity through its whole creation lifecycle with setup(), then calls settle(), so
     * each test sees the screen after its startup work has run; every call builds a new activity.
     */
    private static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    private static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    /**
     * Down time and event time are both now, and the meta state is 0. The event goes to the map
     * view itself, so x and y are relative to that view. It is recycled after dispatch because
     * obtain() draws it from a pool.
     */
    private static void touch(Activity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.findViewById(R.id.map).dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap on the map where at stands. */
    private static void tap(Activity a, LatLng at) throws Exception {
        // The projection gives a pixel in the map view's own coordinates, which is the frame
        // touch() uses. Down and up at the same pixel make a tap with no movement between them.
        Point p = map(a).getProjection().toScreenLocation(at);
        touch(a, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(a, MotionEvent.ACTION_UP, p.x, p.y);
        settle();
    }

    /** Drags the map leftwards by dx pixels across its middle, so the camera moves east. */
    private static void drag(Activity a, int dx) throws Exception {
        // The y stays at 235, so only longitude changes. After a 10 px first step the finger jumps
        // to 310 - dx; for dx = 200 it ends at x = 110, a net 200 px to the left.
        touch(a, MotionEvent.ACTION_DOWN, 310, 235);
        touch(a, MotionEvent.ACTION_MOVE, 300, 235);
        touch(a, MotionEvent.ACTION_MOVE, 310 - dx, 235);
        touch(a, MotionEvent.ACTION_UP, 310 - dx, 235);
        settle();
    }

    /**
     * The key names are passed in because bikes store their position under lat/lon and sites under
     * latitude/longitude.
     */
    private static LatLng at(Map<String, Object> m, String lat, String lng) {
        return new LatLng(MapUtil.getDouble(m.get(lat)), MapUtil.getDouble(m.get(lng)));
    }

    /**
     * Exact double comparison works here because the markers are placed from the same parsed
     * values. Only on-screen markers are searched, and the first match is returned, or null if
     * there is none.
     */
    private static Marker markerAt(AMap map, LatLng at) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getPosition().latitude == at.latitude && m.getPosition().longitude == at.longitude) {
                return m;
            }
        }
        return null;
    }

    /**
     * A tolerance of 1e-6 degrees is about a tenth of a metre, so only a real camera move fails
     * it.
     */
    private static void assertCamera(AMap map, double lat, double lng) {
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-6);
    }

    /**
     * The counts are compared first, so a polygon with too few points fails cleanly instead of
     * throwing on get(i). Points must match in order, not just as a set.
     */
    private static void assertPoints(Polygon p, LatLng... points) {
        List<LatLng> got = p.getOptions().getPoints();
        assertEquals(points.length, got.size());
        for (int i = 0; i < points.length; i++) {
            assertEquals(points[i].latitude, got.get(i).latitude, 1e-6);
            assertEquals(points[i].longitude, got.get(i).longitude, 1e-6);
        }
    }

    /**
     * The walking route is the only polygon with exactly two points, since site areas have four.
     * Returns the first such polygon, or null when no route is drawn.
     */
    private static Polygon route(AMap map) {
        for (Polygon p : map.getPolygons()) {
            if (p.getOptions().getPoints().size() == 2) {
                return p;
            }
        }
        return null;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so successive calls see
     * successive launches. It returns null when nothing was started, which is how the drawer test
     * checks the contact item.
     */
    private static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    /**
     * A missing class becomes an AssertionError, so the test fails and callers need no checked
     * exception.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * On start the "main tip" dialog shows the campaign text and the camera sits on LAT, LNG at
     * zoom 10. After wait(1000) it reads zoom 18. A 200 px drag moves the centre more than 0.0005
     * degrees east, and iv_location brings it back.
     */
    @Test
    public void startShowsCampaignLocatesZoomsAndRecentres() throws Exception {
        MainActivity a = start();
        DialogFragment tip = (DialogFragment) a.getFragmentManager().findFragmentByTag("main tip");
        assertEquals("新用户注册即送3元骑行券\n", screenText(tip.getDialog().getWindow().getDecorView()));
        AMap map = map(a);
        assertCamera(map, LAT, LNG);
        assertEquals(10f, map.getCameraPosition().zoom, 0);
        wait(1000);
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        drag(a, 200);
        assertTrue(map.getCameraPosition().target.longitude > LNG + 0.0005);
        a.findViewById(R.id.iv_location).performClick();
        settle();
        assertCamera(map, LAT, LNG);
    }

    @Test
    public void locatingAsksForWhatIsMissing() throws Exception {
        // First start: CAMERA is denied, so the activity requests it, shows the permission toast,
        // and leaves the camera off the located latitude.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity a = start();
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals("Insufficient permissions", lastToast());
        assertEquals(39.90923, map(a).getCameraPosition().target.latitude, 1e-6);

        // Second start: the permission is granted but the GPS provider and notifications are off.
        // Locating still succeeds, and the "gps" and "noti" dialogs each lead to a settings
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        a = start();
        assertCamera(map(a), LAT, LNG);
        DialogFragment gps = (DialogFragment) a.getFragmentManager().findFragmentByTag("gps");
        assertTrue(screenText(gps.getDialog().getWindow().getDecorView()).contains("定位未打开,是否打开设置界面"));
        gps.getDialog().findViewById(R.id.id_btn_pos).performClick();
        // The location button starts settings for a result, so its intent is read from a different
        // shadow queue than the notification button's plain start.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        DialogFragment noti = (DialogFragment) a.getFragmentManager().findFragmentByTag("noti");
        assertTrue(screenText(noti.getDialog().getWindow().getDecorView()).contains("通知未打开,是否打开设置界面"));
        noti.getDialog().findViewById(R.id.id_btn_pos).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The app-details intent carries this package as a package: URI, so the settings page
        // opens on this app.
        assertEquals("package:cn.calnovo.fhl", settings.getData().toString());
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, so sameAs() compares what is actually drawn
     * on each marker.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carTabShowsBikesWithTheirBatteryAndTheUsableArea() throws Exception {
        MainActivity a = start();
        AMap map = map(a);
        List<Map<String, Object>> bikes = around(true);
        assertFalse(bikes.isEmpty());
        for (Map<String, Object> bike : bikes) {
            Marker marker = markerAt(map, at(bike, "lat", "lon"));
            assertNotNull(marker);
            // The marker shows the battery as a whole percent, drawn as its item_marker label.
            View label = View.inflate(a, R.layout.item_marker, null);
            ((TextView) label.findViewById(R.id.tvDeviceId)).setText(String.valueOf(Math.round(MapUtil.getDouble(bike.get("last_percent")) * 100)));
            // The label text is the battery rounded to a whole percent; for example last_percent
            // 0.86 gives round(86.0) = 86 and the text "86". Rendering that label must give
            // exactly the marker's icon.
            Bitmap expected = BitmapUtil.convertViewToBitmap(label);
            assertTrue("battery of " + bike.get("last_percent"), expected.sameAs(marker.getOptions().getIcon().getBitmap(a.getResources())));
        }
        // The bike tab draws exactly one polygon, the usable area, with its four corners in this
        // order.
        assertEquals(1, map.getPolygons().size());
        assertPoints(map.getPolygons().get(0), new LatLng(30.2, 120.1), new LatLng(30.2, 120.2), new LatLng(30.3, 120.2), new LatLng(30.3, 120.1));
    }

    @Test
    public void tappingABikeShowsItsCardAndFindCarRingsIt() throws Exception {
        MainActivity a = start();
        List<Map<String, Object>> bikes = around(true);
        // The bike added last lies on top of the others.
        Map<String, Object> bike = bikes.get(bikes.size() - 1);
        tap(a, at(bike, "lat", "lon"));
        assertEquals(View.VISIBLE, visibility(a, R.id.layout_car_info));
        // The card shows this straight-line distance in whole metres, rounded; for example 123.6 m
        // reads "124".
        float distance = AMapUtils.calculateLineDistance(new LatLng(LAT, LNG), at(bike, "lat", "lon"));
        assertTrue(screenText(a.findViewById(R.id.layout_car_info)).startsWith("ID：" + bike.get("deviceid") + "\n车牌："
                + bike.get("licenseno") + "\n"));
        assertEquals(MapUtil.getString(bike.get("last_mileage")), ((TextView) a.findViewById(R.id.tv_car_mileage)).getText().toString());
        assertEquals(String.valueOf(Math.round(distance)), ((TextView) a.findViewById(R.id.tv_car_distance)).getText().toString());

        // Before login, find-car sends the user to registration. After login the same click sends
        // the command and confirms with a toast.
        a.findViewById(R.id.tv_find_car).performClick();
        assertSame(PhoneRegisterActivity.class, next(a));
        login(newPhone());
        a.findViewById(R.id.tv_find_car).performClick();
        settle();
        assertEquals("已发送寻车指令，请留意车辆声音", lastToast());

        // A tap on the map away from the card hides it.
        touch(a, MotionEvent.ACTION_DOWN, 20, 450);
        touch(a, MotionEvent.ACTION_UP, 20, 450);
        assertEquals(View.GONE, visibility(a, R.id.layout_car_info));
    }

    @Test
    public void parkTabShowsSitesWithCardsThatWrapAndRouteToTheSite() throws Exception {
        MainActivity a = start();
        // Switching to the park tab replaces the bikes with sites, each with a marker and an area
        // polygon.
        a.findViewById(R.id.tv_tab_park).performClick();
        settle();
        AMap map = map(a);
        List<Map<String, Object>> sites = around(false);
        int n = sites.size();
        assertTrue(n > 1);
        // There is one polygon per site, in the same order as the sites list; the loop below
        // relies on that order.
        assertEquals(n, map.getPolygons().size());
        for (int i = 0; i < n; i++) {
            assertNotNull(markerAt(map, at(sites.get(i), "latitude", "longitude")));
            List<List<Object>> area = (List<List<Object>>) sites.get(i).get("area");
            assertPoints(map.getPolygons().get(i), at2(area, 0), at2(area, 1), at2(area, 2), at2(area, 3));
        }
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The adapter has one extra page at each end for wrapping, so site i sits at item i + 1.
        // The farthest site, n - 1, is at item n.
        assertEquals(n + 2, pager.getAdapter().getCount());

        // The farthest site was added last and lies on top.
        LatLng far = at(sites.get(n - 1), "latitude", "longitude");
        tap(a, far);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The into-point button stays hidden while a site card is open.
        assertEquals(View.GONE, visibility(a, R.id.btn_into_point));
        assertEquals(n, pager.getCurrentItem());
        assertTrue(screenText(pager).contains(sites.get(n - 1).get("name") + "\n"));
        // Showing a card also draws a two-point route from the user's position to that site.
        assertPoints(route(map), new LatLng(LAT, LNG), far);

        // Past the last card comes the first, and before the first the last.
        pager.setCurrentItem(n + 1);
        settle();
        // Item n + 1 is the wrap page after the last card, so the pager jumps to item 1, the first
        // site, and the route follows it.
        assertEquals(1, pager.getCurrentItem());
        assertPoints(route(map), new LatLng(LAT, LNG), at(sites.get(0), "latitude", "longitude"));
        pager.setCurrentItem(0);
        settle();
        // Item 0 is the wrap page before the first card, so the pager jumps to item n, the last
        // site.
        assertEquals(n, pager.getCurrentItem());
        assertPoints(route(map), new LatLng(LAT, LNG), far);

        // A tap in the corner closes the cards and brings back the into-point and location
        // buttons.
        touch(a, MotionEvent.ACTION_DOWN, 5, 5);
        touch(a, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_into_point));
        assertEquals(View.VISIBLE, visibility(a, R.id.iv_location));
    }

    /**
     * Area points are stored longitude first (index 0) and latitude second (index 1), so they are
     * swapped into LatLng order.
     */
    private static LatLng at2(List<List<Object>> area, int i) {
        return new LatLng(MapUtil.getDouble(area.get(i).get(1)), MapUtil.getDouble(area.get(i).get(0)));
    }

    @Test
    public void movingTheMapOverAKilometreReloads() throws Exception {
        MainActivity a = start();
        wait(1000);
        AMap map = map(a);
        // The polygon instance is kept so a reload can be detected by identity rather than by its
        // points.
        Polygon area = map.getPolygons().get(0);
        // At zoom 18 a pixel is about half a metre here: three drags go some 450 m.
        for (int i = 0; i < 3; i++) {
            drag(a, 290);
        }
        // After about 450 m the same instance is still there, so no reload has happened yet.
        assertSame(area, map.getPolygons().get(0));
        // Seven drags of 290 px in all come to about 2030 px, or roughly 1 km at half a metre per
        // pixel. The area is then fetched again as a new single polygon.
        for (int i = 0; i < 4; i++) {
            drag(a, 290);
        }
        assertTrue(AMapUtils.calculateLineDistance(new LatLng(LAT, LNG), map.getCameraPosition().target) > 1000);
        assertEquals(1, map.getPolygons().size());
        assertNotSame(area, map.getPolygons().get(0));
    }

    @Test
    public void refreshReloadsTheUserState() throws Exception {
        // The drawer header's phone text stays empty after login until the refresh button reloads
        // the user.
        MainActivity a = start();
        String tel = newPhone();
        login(tel);
        RecyclerView drawer = a.findViewById(R.id.navigationView);
        View head = drawer.getChildAt(0);
        assertEquals("", ((TextView) head.findViewById(R.id.tvTel)).getText().toString());
        a.findViewById(R.id.iv_refresh).performClick();
        settle();
        // The number is masked: its first three characters, four stars for indices 3 to 6, then
        // everything from index 7 on.
        assertEquals(tel.substring(0, 3) + "****" + tel.substring(7), ((TextView) head.findViewById(R.id.tvTel)).getText().toString());
        assertEquals("信用分：100", ((TextView) head.findViewById(R.id.tvPoint)).getText().toString());
    }

    @Test
    public void tipBarCollapsesAndGuideOpensTheManual() throws Exception {
        MainActivity a = start();
        // The tip bar and iv_post swap visibility: a tap on either one hides it and shows the
        // other.
        a.findViewById(R.id.tv_car_tip).performClick();
        settle();
        assertEquals(View.GONE, visibility(a, R.id.tv_car_tip));
        assertEquals(View.VISIBLE, visibility(a, R.id.iv_post));
        a.findViewById(R.id.iv_post).performClick();
        settle();
        assertEquals(View.VISIBLE, visibility(a, R.id.tv_car_tip));
        assertEquals(View.GONE, visibility(a, R.id.iv_post));

        // The guide opens WebActivity with the manual URL on the test server, and that activity
        // loads the same URL in its WebView.
        a.findViewById(R.id.iv_guide).performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertSame(WebActivity.class, classOf(guide));
        assertEquals(server.uri() + "/page/manual", guide.getStringExtra("webUrl"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, guide).setup().get();
        assertEquals(server.uri() + "/page/manual", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Returns the most recent popup window the application has shown, so a test can tell whether a
     * start showed a new one.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void locationTipShowsOncePerVersion() throws Exception {
        MainActivity a = start();
        PopupWindow first = popup();
        assertTrue(first.isShowing());
        first.getContentView().findViewById(R.id.tvContent).performClick();
        assertFalse(first.isShowing());
        start();
        assertSame(first, popup());
        // A new version shows it again.
        SharePreUtil.getPreferences("config").putString("isShowLocationTip", "0.9");
        start();
        // Once the stored marker is changed to "0.9", the next start shows a new popup.
        assertNotSame(first, popup());
        assertTrue(popup().isShowing());
    }

    @Test
    public void drawerIsForALoggedInUserAndBackTwiceExits() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.iv_user_info).performClick();
        assertSame(PhoneRegisterActivity.class, next(a));

        String tel = newPhone();
        login(tel);
        a = start();
        DrawerLayout drawerLayout = a.findViewById(R.id.drawerLayout);
        RecyclerView drawer = a.findViewById(R.id.navigationView);
        a.findViewById(R.id.iv_user_info).performClick();
        frames(a);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        View head = drawer.getChildAt(0);
        // The header text begins with the masked number and then the credit score.
        assertEquals(tel.substring(0, 3) + "****" + tel.substring(7) + "\n信用分：100\n", screenText(head).substring(0, 20));
        // The ride totals of a new user: minutes, kilometres and CO2 saved.
        assertEquals("0 0.0 0.0", text(head, R.id.tv_totalkeep) + " " + text(head, R.id.tv_savem) + " " + text(head, R.id.tv_savec));
        Class<?>[] screens = {MyWalletActivity.class, CouponActivity.class, StrokeActivity.class, MessageActivity.class,
                null, SafeCenterActivity.class, SettingActivity.class};
        String[] titles = {"我的钱包", "我的卡券", "我的行程", "我的消息", "联系我们", "安全中心", "设置"};
        // Eight items: the header at position 0, then the seven menu entries at positions 1 to 7.
        assertEquals(8, drawer.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            // Each entry is scrolled into view first, so its view holder is bound and
            // findViewHolderForAdapterPosition does not return null.
            drawer.scrollToPosition(i + 1);
            wait(0);
            View item = drawer.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.ivMenuTitle)).getText().toString());
            item.performClick();
            assertSame(screens[i], next(a));
        }
        // The contact entry starts no activity; it shows a TelDialog instead.
        assertTrue(a.getFragmentManager().findFragmentByTag("TelDialog") instanceof TelDialog);

        // The first back closes the drawer, and the second shows the exit toast.
        a.onBackPressed();
        frames(a);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        a.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        // After waiting longer than the exit window, a back press only counts as a first press
        // again, so the activity keeps running. A quick press after it then finishes the activity.
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
