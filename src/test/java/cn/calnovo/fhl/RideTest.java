/*
 * Robolectric tests that drive the app's screens through a ride the way a rider would: entering or
 * scanning a bike ID to unlock, using the ride panel on the home screen, finding the bike on a
 * map, returning it inside or outside a site, sharing to WeChat for a coupon, picking a coupon,
 * and sending appeals and fault reports with a photo. Screens run under ActivityControllers. When
 * one screen starts another, the test takes the started intent from the Robolectric shadow, builds
 * the next screen with it, and hands results back with receiveResult before resuming the caller.
 * The private helpers read the played-sound record, find the showing return sheet, bring home back
 * to the front, fake the WeChat answer intent and feed a camera picture through the photo picker.
 */
package cn.calnovo.fhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.dialog.ActionSheetDialog;
import cn.calnovo.fhl.dialog.CodeCarDialog;
import cn.calnovo.fhl.ui.CouponActivity;
import cn.calnovo.fhl.ui.FaultRepairActivity;
import cn.calnovo.fhl.ui.FeedbackActivity;
import cn.calnovo.fhl.ui.FindCarActivity;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.ReportActivity;
import cn.calnovo.fhl.ui.ReturnCarPointActivity;
import cn.calnovo.fhl.ui.ReturnCarPointActivityBack;
import cn.calnovo.fhl.ui.ScanActivity;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.SoundPlayUtil;
import cn.calnovo.fhl.wxapi.WXEntryActivity;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Riding as a user does: scan and unlock, the ride panel, finding the car, returning it at a
 * site or where it stands, sharing afterwards, and fault reports.
 */
public class RideTest extends AppTest {

    /**
     * Reads the private static mSoundPlayer field of SoundPlayUtil by reflection and returns its
     * shadow, so tests can clear and check which raw resources were played. get(null) only works
     * while that field stays static.
     */
    private static ShadowSoundPool sounds() throws Exception {
        Field pool = SoundPlayUtil.class.getDeclaredField("mSoundPlayer");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }

    private static QMUIBottomSheet returnSheet() {
        QMUIBottomSheet sheet = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown dialog that is a QMUIBottomSheet and still showing. A dismissed
            // sheet later in the list does not replace an earlier one that is still open. The
            // result is null when no sheet is open, which the outside-a-site test relies on.
            sheet = d instanceof QMUIBottomSheet && d.isShowing() ? (QMUIBottomSheet) d : sheet;
        }
        return sheet;
    }

    /** Brings the (single task) home screen back to the front, as the return screen's intent does. */
    private static void backHome(ActivityController<MainActivity> home, Activity from) throws Exception {
        // The return screen must have asked for MainActivity next, otherwise the assertion fails
        // before home is touched.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // restart then newIntent hands the intent to the existing home instance rather than a new
        // one, and resume lets it refresh before the test reads its views.
        home.restart().newIntent(next).resume();
        settle();
    }

    @Test
    public void typedIdUnlocksAndHomeShowsTheRidePanel() throws Exception {
        rider(newPhone());
        Map<String, Object> bike = bike();
        String deviceid = MapUtil.getString(bike.get("deviceid"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = home.get();
        // The unlock button starts the scan screen for a result. Home is then paused and stopped,
        // as it would be while the scan screen covers it.
        tap(main, R.id.btn_into_point);
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        home.pause().stop();

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // Switches the scan screen from the camera to typed input before the ID is entered.
        tap(scan, R.id.tv_click_input);
        ((EditText) scan.findViewById(R.id.et_input_code)).setText(deviceid);
        // The hint changes with the typed length. The bike's ID gets the ordinary 4-to-9-digit
        // hint, unlike the 10-digit case in the next test.
        assertEquals("车辆ID一般为4~9位的数字", text(scan, R.id.tv_scan_message));
        tap(scan, R.id.btn_commit);
        // Committing the ID opens the dialog tagged "codecar", filled from the bike's info. The
        // mileage is last_mileage rounded, for example 12.6 becomes Math.round → 13L → "13".
        DialogFragment car = dialog(scan, "codecar");
        View shown = car.getDialog().getWindow().getDecorView();
        assertEquals("ID:" + deviceid, text(shown, R.id.tv_car_id));
        assertEquals("车牌:" + bike.get("licenseno"), text(shown, R.id.tv_car_plate));
        assertEquals(String.valueOf(Math.round(MapUtil.getDouble(bike.get("last_mileage")))), text(shown, R.id.tv_mileage));
        // Played sounds are cleared first, so the check after confirming sees only the start sound
        // from this tap.
        sounds().clearPlayed();
        tap(shown.findViewById(R.id.btn_commit));
        assertTrue(sounds().wasResourcePlayed(R.raw.start_car));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // The scan result is delivered to home and home is restarted, so the ride panel is built
        // from the new order.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, null);
        home.restart().resume();
        settle();
        assertEquals("ID:" + deviceid, text(main, R.id.tvAppTitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutCarUse).getVisibility());
        assertEquals(MapUtil.getStringInt(bike.get("last_mileage")), text(main, R.id.tvCarMileage));
        assertEquals(View.GONE, main.findViewById(R.id.btn_into_point).getVisibility());
        // The ride's clock runs: a minute later the panel shows it.
        wait(61000);
        // After 61 seconds the clock shows one minute. The pattern accepts a colon or a space
        // between "00" and "01", since the separator may blink.
        assertTrue(text(main, R.id.tvCarTime), text(main, R.id.tvCarTime).matches("00[: ]01"));
    }

    /** The icon above a button's text. */
    private static int icon(Activity a, int id) {
        // Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom). Its
        // shadow gives the resource id it was inflated from.
        return shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void scannedCodesFlashlightAndRefusals() throws Exception {
        login(newPhone());
        Map<String, Object> bike = bike();
        // Builds a scan code as a URL carrying the bike's deviceid as a query value, the form the
        // scanner is fed below.
        String code = "https://bike.example/scan?deviceid=" + bike.get("deviceid");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ZXingView camera = scan.findViewById(R.id.zxingview);

        // The light state is shared between the camera view's and the input view's buttons.
        // Turning it on in one shows the on icon in both, and turning it off from the input button
        // shows the off icon on the camera button.
        tap(scan, R.id.tv_light);
        assertEquals(R.mipmap.icon_scan_light_yes, icon(scan, R.id.tv_light));
        assertEquals(R.mipmap.icon_scan_light_yes, icon(scan, R.id.tv_input_light));
        tap(scan, R.id.tv_input_light);
        assertEquals(R.mipmap.icon_scan_light_no, icon(scan, R.id.tv_light));

        // A code of no bike is refused, and the camera keeps looking.
        camera.onDecoded("https://bike.example/scan?deviceid=1");
        settle();
        assertEquals("车辆不存在", lastToast());
        // The same decoder still opens the car dialog after the refused code, which shows scanning
        // went on.
        camera.onDecoded(code);
        settle();
        DialogFragment car = dialog(scan, "codecar");
        assertEquals("ID:" + bike.get("deviceid"), text(car.getDialog().getWindow().getDecorView(), R.id.tv_car_id));
        // Without a real name the order is refused; the dialog closes and scanning goes on.
        tap(car.getDialog().findViewById(R.id.btn_commit));
        assertEquals("请先实名认证", lastToast());
        assertFalse(scan.isFinishing());
        // dialog(...) is null once the fragment is gone, so this shows the refusal closed the
        // dialog.
        assertNull(dialog(scan, "codecar"));
        camera.onDecoded(code);
        settle();
        // Cancel closes the dialog as well.
        tap(dialog(scan, "codecar").getDialog().findViewById(R.id.btn_cancel));
        assertNull(dialog(scan, "codecar"));
        // Bike info without a mileage still opens, showing 0.
        Map<String, Object> noMileage = new HashMap<>(bike);
        noMileage.remove("last_mileage");
        // The dialog is built directly with setInfo, without a scan, to check the missing-mileage
        // case on its own.
        CodeCarDialog noMileageCar = CodeCarDialog.newInstance().setInfo(noMileage);
        noMileageCar.show(scan.getFragmentManager(), "noMileage");
        settle();
        assertEquals("0", text(noMileageCar.getDialog().getWindow().getDecorView(), R.id.tv_mileage));
        noMileageCar.dismiss();

        // Typing: the hint follows the length; an empty ID is refused; the camera stops spotting.
        tap(scan, R.id.tv_click_input);
        EditText input = scan.findViewById(R.id.et_input_code);
        // Ten digits is over the 4-to-9 range, so the hint turns into the warning about a wrong
        // ID.
        input.setText("1234567890");
        assertEquals("温馨提示：如果输错车辆ID，将无法打开车锁", text(scan, R.id.tv_scan_message));
        // A blank ID counts as empty and commit is refused with a toast.
        input.setText("  ");
        tap(scan, R.id.btn_commit);
        assertEquals("请输入车辆ID", lastToast());
        // Clearing the field brings back the first hint.
        input.setText("");
        assertEquals("请在电动车上找到车辆ID号", text(scan, R.id.tv_scan_message));
        // In typing mode a decoded code opens no car dialog.
        camera.onDecoded(code);
        settle();
        assertNull(dialog(scan, "codecar"));
    }

    @Test
    public void ridePanelStartsStopsRingsAndCollapses() throws Exception {
        ride(newPhone());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        settle();
        // The "config" preferences hold isLock, which follows the last lock command the server
        // accepted.
        SharePreUtil config = SharePreUtil.getPreferences("config");
        // Stop sets isLock true and start sets it back to false. The Bluetooth tip stays hidden
        // while commands succeed.
        tap(main, R.id.tvCarStop);
        assertTrue(config.getBoolean("isLock"));
        tap(main, R.id.tvCarStart);
        assertFalse(config.getBoolean("isLock"));
        assertEquals(View.GONE, main.findViewById(R.id.tvNetNotShowBleTip).getVisibility());
        tap(main, R.id.tvFindSound);
        assertEquals("已发送寻车指令，请留意车辆声音", lastToast());
        tap(main, R.id.ivMainUp);
        assertEquals(View.GONE, main.findViewById(R.id.layoutCarUse).getVisibility());
        tap(main, R.id.ivMainUp);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutCarUse).getVisibility());

        // Once the order has ended elsewhere, the server refuses the command and the tip shows.
        call(c -> ApiService.returnBike("0", "", "0", String.valueOf(LAT), String.valueOf(LNG), "", c));
        tap(main, R.id.tvCarStop);
        assertEquals("订单异常", lastToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNetNotShowBleTip).getVisibility());
        // After the refusal isLock keeps its earlier false value.
        assertFalse(config.getBoolean("isLock"));

        // Closing the screen stops the ride clock's tick and lets go of the Bluetooth receiver.
        Field clock = MainActivity.class.getDeclaredField("mHandler");
        clock.setAccessible(true);
        // While the screen lives, a message with what == 1 (the clock tick) is queued. After
        // destroy none is left.
        assertTrue(((Handler) clock.get(main)).hasMessages(1));
        home.pause().stop().destroy();
        assertFalse(((Handler) clock.get(main)).hasMessages(1));
        // No registered receiver may still hold the destroyed activity as its context.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(receiver.getContext() != main);
        }
    }

    @Test
    public void findCarShowsTheBikeTheDistanceAndTheWalkRoute() throws Exception {
        Map<String, Object> bike = ride(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main, R.id.tvFindMap);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FindCarActivity.class.getName(), next.getComponent().getClassName());
        FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class, next).setup().get();
        // Waits a moment for the location and route to arrive before reading the map.
        wait(1500);
        LatLng car = new LatLng(MapUtil.getDouble(bike.get("lat")), MapUtil.getDouble(bike.get("lon")));
        // The expected label is the straight-line distance from (LAT, LNG) to the bike, rounded to
        // whole metres, followed by "米后". For 123.6 m that is "124米后".
        int metres = Math.round(AMapUtils.calculateLineDistance(new LatLng(LAT, LNG), car));
        assertEquals(metres + "米后", text(find, R.id.tv_end));
        assertTrue(marked(find, car));
        // The last polygon drawn is taken as the walking route. Its first point is at the rider's
        // latitude and its second at the bike's, within 1e-9.
        List<Polygon> drawn = ((MapView) find.findViewById(R.id.map)).getMap().getPolygons();
        List<LatLng> route = drawn.get(drawn.size() - 1).getOptions().getPoints();
        assertEquals(LAT, route.get(0).latitude, 1e-9);
        assertEquals(car.latitude, route.get(1).latitude, 1e-9);
        tap(find, R.id.iv_sound_car);
        assertEquals("已发送寻车指令，请留意车辆声音", lastToast());
        // Confirming closes the find screen.
        tap(find, R.id.btn_commit);
        assertTrue(find.isFinishing());
    }

    /** Whether the screen's map shows a marker at the place. */
    private static boolean marked(Activity a, LatLng place) {
        for (Marker m : ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // A marker within half a metre counts as being at the place, which absorbs
            // floating-point error in the stored coordinates.
            if (AMapUtils.calculateLineDistance(m.getPosition(), place) < 0.5) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void returnAtASiteGoesHomeAndASharedRideEarnsACoupon() throws Exception {
        Map<String, Object> site = atSite();
        ride(newPhone());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ActivityController<ReturnCarPointActivity> ret = returnScreen(home);
        // At a site the "not at a site" panel stays hidden, and a marker sits on the site's
        // coordinates.
        assertEquals(View.GONE, ret.get().findViewById(R.id.rl_car_point_not).getVisibility());
        assertTrue(marked(ret.get(), new LatLng(MapUtil.getDouble(site.get("latitude")), MapUtil.getDouble(site.get("longitude")))));
        View sheet = returnSheet().getContentView();
        assertEquals(site.get("name"), text(sheet, R.id.tv_site));
        // A one-minute ride costs ¥2.00. With no coupon the amount due equals the fare.
        assertEquals("00时01分钟", text(sheet, R.id.tv_date));
        assertEquals("¥ 2.00", text(sheet, R.id.tv_money));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_no_coupon).getVisibility());
        assertEquals("¥ 2.00", text(sheet, R.id.tv_money_real));
        sounds().clearPlayed();
        tap(sheet.findViewById(R.id.btn_commit));
        // Confirming plays the return sound.
        assertTrue(sounds().wasResourcePlayed(R.raw.return_car));
        // The three return tests end at 31.00, 33.00 and 26.00. These differ by the ¥2 fare (33 −
        // 31) and the ¥5 moving fee (31 − 26).
        assertEquals("31.00", state().get("money"));

        backHome(home, ret.get());
        MainActivity main = home.get();
        assertEquals(View.GONE, main.findViewById(R.id.layoutCarUse).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_into_point).getVisibility());
        // An answer from WeChat to no share of this app earns nothing.
        home.pause();
        // The entry activity finishes at once, whatever it does with the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_OK)).setup().get().isFinishing());
        home.resume();
        settle();
        // No coupon is offered for this answer. Instead the share offer, tagged "shareRed", is
        // showing.
        assertNull(dialog(main, "getCoupon"));
        DialogFragment share = dialog(main, "shareRed");
        // Choosing a WeChat chat as the target closes the share offer.
        tap(share.getDialog().findViewById(R.id.tv_share_session));
        assertNull(dialog(main, "shareRed"));

        // WeChat answers the share: the entry activity takes it, and home offers the coupon.
        home.pause();
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(entry.isFinishing());
        home.resume();
        settle();
        // The same answer, now after a share was started, makes home offer the coupon. Taking it
        // gives a toast and closes the dialog.
        DialogFragment coupon = dialog(main, "getCoupon");
        assertEquals("分享成功", text(coupon.getDialog().getWindow().getDecorView(), R.id.tv_title));
        tap(coupon.getDialog().findViewById(R.id.btn_commit));
        assertEquals("领取成功", lastToast());
        assertNull(dialog(main, "getCoupon"));
    }

    /** The intent WeChat starts the app's entry with to answer a share, signed as its SDK signs. */
    private static Intent wechatAnswer(int errCode) {
        // The error code is set on a real SDK response, and toBundle writes the response's fields
        // into the extras the entry activity reads.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content string carries the app's APP_ID. The same string goes in as an extra and as
        // the first argument for the last extra.
        String content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
    }

    @Test
    public void aCouponPickedInTheReturnSheetLowersTheAmountDue() throws Exception {
        atSite();
        ride(newPhone());
        // The rider is given two coupons, which the picker below shows as 2 and 3 yuan.
        call(c -> ApiService.getCoupon("1", c));
        call(c -> ApiService.getCoupon("2", c));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ActivityController<ReturnCarPointActivity> ret = returnScreen(home);
        View sheet = returnSheet().getContentView();
        // The sheet applies a coupon on its own: −¥2.00 against the ¥2.00 fare leaves ¥0.00 due.
        assertEquals("-¥2.00", text(sheet, R.id.tv_coupon));
        assertEquals("¥ 0.00", text(sheet, R.id.tv_money_real));

        tap(sheet.findViewById(R.id.layout_coupon));
        Intent pick = shadowOf(ret.get()).getNextStartedActivityForResult().intent;
        // The picker gets the fare as "vipMoney", so it can tell which coupons fit.
        assertEquals("2.00", pick.getStringExtra("vipMoney"));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        wait(100);
        // The 2 yuan coupon fits the 2 yuan fare; the 3 yuan one does not and can't be picked.
        RecyclerView rows = coupons.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getChildCount());
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_money));
        assertEquals("3", text(rows.getChildAt(1), R.id.tv_money));
        // Clicking the 3-yuan row does nothing: the picker stays open.
        rows.getChildAt(1).performClick();
        settle();
        assertFalse(coupons.isFinishing());
        tap(rows.getChildAt(0));
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        Intent chosen = shadowOf(coupons).getResultIntent();
        // The chosen coupon's cid matches the cid the sheet passed in, that is, the coupon applied
        // on its own.
        assertEquals(pick.getStringExtra("cid"), chosen.getStringExtra("cid"));
        shadowOf(ret.get()).receiveResult(pick, Activity.RESULT_OK, chosen);
        // After a coupon comes back from the picker the sheet shows "-¥2" without decimals, unlike
        // the "-¥2.00" shown at first. The amount due stays ¥0.00.
        assertEquals("-¥2", text(sheet, R.id.tv_coupon));
        assertEquals("¥ 0.00", text(sheet, R.id.tv_money_real));

        tap(sheet.findViewById(R.id.btn_commit));
        // With ¥0.00 due the balance is left at 33.00.
        assertEquals("33.00", state().get("money"));
        backHome(home, ret.get());
    }

    @Test
    public void outsideASiteTheMovingFeeIsNoticedAndPaidToReturnAnyway() throws Exception {
        ride(newPhone());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ReturnCarPointActivity ret = returnScreen(home).get();
        // Outside every site no return sheet opens. The "not at a site" panel shows the ¥5.0
        // moving fee instead, along with the "NoReturnCar" tip dialog.
        assertNull(returnSheet());
        assertEquals(View.VISIBLE, ret.findViewById(R.id.rl_car_point_not).getVisibility());
        assertEquals("(5.0元)", text(ret, R.id.tv_move_bike_money));
        tap(dialog(ret, "NoReturnCar").getDialog().findViewById(R.id.btn_commit));
        assertNull(dialog(ret, "NoReturnCar"));
        // Asking again gives the same notice, without the tip a second time.
        tap(ret, R.id.tv_again_return_car);
        wait(100);
        assertEquals(View.VISIBLE, ret.findViewById(R.id.rl_car_point_not).getVisibility());
        assertNull(dialog(ret, "NoReturnCar"));

        // Returning here anyway opens the fee dialog, tagged "noPointCar", which states the moving
        // fee.
        tap(ret, R.id.tv_return_now);
        DialogFragment fee = dialog(ret, "noPointCar");
        assertEquals("调度费 5.0 元", text(fee.getDialog().getWindow().getDecorView(), R.id.tv_money));
        tap(fee.getDialog().findViewById(R.id.btn_commit));
        // Paying takes 31.00 − 26.00 = ¥5 more than a site return. It also sets isShare, which
        // makes home show the share offer after coming back.
        assertEquals("26.00", state().get("money"));
        assertTrue(SharePreUtil.getPreferences("config").getBoolean("isShare"));
        backHome(home, ret);
        assertNotNull(dialog(home.get(), "shareRed"));
    }

    @Test
    public void returnScreensAskThePriceOnceTheFirstFixComes() throws Exception {
        ride(newPhone());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (Class<? extends Activity> screen : new Class[]{ReturnCarPointActivity.class, ReturnCarPointActivityBack.class}) {
            // Both last known locations are cleared for each screen in turn, so each starts with
            // no fix and shows no price.
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
            shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
            Activity ret = Robolectric.buildActivity(screen).setup().get();
            wait(100);
            // With no fix yet, the "not at a site" panel stays hidden.
            assertEquals(View.GONE, ret.findViewById(R.id.rl_car_point_not).getVisibility());
            // The first fix, outside every site: the price comes with the moving fee.
            locate(LAT, LNG, System.currentTimeMillis());
            wait(100);
            assertEquals(View.VISIBLE, ret.findViewById(R.id.rl_car_point_not).getVisibility());
            assertEquals("(5.0元)", text(ret, R.id.tv_move_bike_money));
        }
    }

    @Test
    public void aFailedReturnSwitchesToRetryAndAnAppealGoesOutWithAPhoto() throws Exception {
        atSite();
        ride(newPhone());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ReturnCarPointActivity ret = returnScreen(home).get();
        TextView commit = returnSheet().getContentView().findViewById(R.id.btn_commit);
        // The ride ends on another phone of the user before this one returns it.
        call(c -> ApiService.returnBike("0", "", "0", String.valueOf(LAT), String.valueOf(LNG), "", c));
        tap(commit);
        assertEquals("订单异常", lastToast());
        // The failed return turns the commit button into a retry button and starts home. Tapping
        // it again starts home again.
        assertEquals("点击重试", commit.getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(ret).getNextStartedActivity().getComponent().getClassName());
        tap(commit);
        assertEquals(MainActivity.class.getName(), shadowOf(ret).getNextStartedActivity().getComponent().getClassName());

        // The appeal screen is built from the intent the return screen started.
        tap(ret, R.id.tv_feedback);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(ret).getNextStartedActivity()).setup().get();
        // An empty appeal is refused and the screen stays open.
        tap(feedback, R.id.btn_commit);
        assertEquals("请输入异常申诉内容", lastToast());
        assertFalse(feedback.isFinishing());
        // The camera comes back without a picture: nothing is sent.
        photo(feedback, R.id.iv_feedback_add, false);
        // The image view shows even though the camera wrote nothing.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_feedback_img).getVisibility());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("车已停在站点内，还车失败");
        tap(feedback, R.id.btn_commit);
        // Sending then fails with the image-processing toast and the screen stays open.
        assertEquals("图片处理失败，请重新选择", lastToast());
        assertFalse(feedback.isFinishing());
        // Tapping the shown image opens the picker again, and this time a picture is written.
        photo(feedback, R.id.iv_feedback_img, true);
        // A picker given a title shows it.
        ActionSheetDialog titled = ActionSheetDialog.newInstance().setTitle("上传照片");
        titled.show(feedback.getFragmentManager(), "titled");
        settle();
        TextView title = titled.getDialog().findViewById(R.id.txt_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("上传照片", title.getText().toString());
        titled.dismiss();
        tap(feedback, R.id.btn_commit);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Adds a photo through the screen's untitled picker: "拍照", and the camera writes a picture
     * if taken.
     */
    private static void photo(Activity a, int addId, boolean taken) throws Exception {
        // Marks external storage as mounted before the picker is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(a, addId);
        // The picker is looked up by the tag the screen shows it with, and must be untitled.
        DialogFragment sheet = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.txt_title).getVisibility());
        tap(sheet.getDialog().getWindow().getDecorView(), "拍照");
        // Choosing "拍照" starts an image-capture intent for a result, whose EXTRA_OUTPUT URI is
        // where the picture should go.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (taken) {
            // A taken photo is a 40×30 bitmap written as JPEG at quality 90. Otherwise the output
            // is deleted, so the screen finds no file.
            try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } else {
            a.getContentResolver().delete(out, null, null);
        }
        // The result is RESULT_OK either way, so a missing picture is only caught when the screen
        // reads the file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void faultButtonLeadsToRepairAndReportWithTypesAndAPhoto() throws Exception {
        login(newPhone());
        String deviceid = MapUtil.getString(bike().get("deviceid"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main, R.id.iv_fault);
        tap(dialog(main, "MainFault").getDialog().findViewById(R.id.tv_fault));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FaultRepairActivity.class.getName(), next.getComponent().getClassName());
        FaultRepairActivity repair = Robolectric.buildActivity(FaultRepairActivity.class, next).setup().get();
        wait(100);
        RecyclerView types = repair.findViewById(R.id.recyclerView);
        // Six fault types are listed, with "无法启动" at row 1. Committing with none chosen is
        // refused.
        assertEquals(6, types.getChildCount());
        assertEquals("无法启动", text(types.getChildAt(1), R.id.tv_name));
        tap(repair, R.id.btn_commit);
        assertEquals("请选择故障类型", lastToast());
        // Rows 1, 4, 0, 0 are tapped in that order. Tapping row 0 twice switches it on and off
        // again, so only rows 1 and 4 end up in the accent colour.
        tap(types.getChildAt(1).findViewById(R.id.tv_name));
        tap(types.getChildAt(4).findViewById(R.id.tv_name));
        tap(types.getChildAt(0).findViewById(R.id.tv_name));
        tap(types.getChildAt(0).findViewById(R.id.tv_name));
        int chosen = repair.getResources().getColor(R.color.colorAccent);
        for (int i = 0; i < 6; i++) {
            TextView type = types.getChildAt(i).findViewById(R.id.tv_name);
            assertEquals(i == 1 || i == 4, type.getCurrentTextColor() == chosen);
        }
        ((EditText) repair.findViewById(R.id.et_deviceid)).setText(deviceid);
        ((EditText) repair.findViewById(R.id.et_desc)).setText("按启动没有反应，后轮没气");
        // The counter counts characters: 7 + the full-width comma + 4 = 12, out of 140.
        assertEquals("（12/140）", text(repair, R.id.tv_desc_count));
        photo(repair, R.id.iv_desc_add, true);
        tap(repair, R.id.btn_commit);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        assertTrue(repair.isFinishing());

        tap(main, R.id.iv_fault);
        tap(dialog(main, "MainFault").getDialog().findViewById(R.id.tv_report));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The report screen's text begins with the back label and its title.
        assertTrue(screenText(report).startsWith("返回\n违停举报\n"));
        EditText id = report.findViewById(R.id.et_deviceid);
        // An ID of no bike is refused and the report stays open.
        id.setText("1");
        tap(report, R.id.btn_commit);
        assertEquals("车辆不存在", lastToast());
        assertFalse(report.isFinishing());
        id.setText(deviceid);
        ((EditText) report.findViewById(R.id.et_desc)).setText("车被锁在路边");
        // A report whose camera wrote nothing fails with the image-processing toast.
        photo(report, R.id.iv_desc_add, false);
        tap(report, R.id.btn_commit);
        assertEquals("图片处理失败，请重新选择", lastToast());
        assertFalse(report.isFinishing());
        // The photo is taken again through the shown image, and the report then goes out and
        // closes.
        photo(report, R.id.iv_desc, true);
        tap(report, R.id.btn_commit);
        assertTrue(report.isFinishing());
    }
}
