/*
 * Covers the screens the home drawer opens, the avatar flow from its header, and the wallet,
 * coupon, log, trip, message, points and card rules behind them. Each test makes a fresh user with
 * user, which for a rider also builds payments, coupons and one finished ride on the backend, and
 * saves the backend's user state into UserUtil before any screen is built. Screens then load over
 * HTTP and are read back as text, drawables or pixels. The helpers drive the drawer, the avatar
 * sheet, results of started activities, tabbed pages and pull-to-refresh. MediaStoreProvider
 * serves the gallery's single picture.
 */
package cn.calnovo.fhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.ui.AccLogActivity;
import cn.calnovo.fhl.ui.CouponActivity;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.MessageActivity;
import cn.calnovo.fhl.ui.MoneyActivity;
import cn.calnovo.fhl.ui.MyCardActivity;
import cn.calnovo.fhl.ui.MyPointActivity;
import cn.calnovo.fhl.ui.MyWalletActivity;
import cn.calnovo.fhl.ui.PointDescActivity;
import cn.calnovo.fhl.ui.RechargeActivity;
import cn.calnovo.fhl.ui.SafeCenterActivity;
import cn.calnovo.fhl.ui.SettingActivity;
import cn.calnovo.fhl.ui.StrokeActivity;
import cn.calnovo.fhl.ui.WebActivity;
import cn.calnovo.fhl.util.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens the home screen's drawer leads to, and the avatar set from its header. A phone
 * screen tall enough to show the whole drawer menu.
 */
@Config(qualifiers = "h800dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DrawerTest extends AppTest {

    // ---- jobs ----

    @Test
    public void drawerOpensEachScreenAndContactUsDials() throws Exception {
        // A plain user: logged in, with no payments and no ride.
        String tel = user(false);
        MainActivity main = openDrawer(Robolectric.buildActivity(MainActivity.class).setup());
        RecyclerView menu = main.findViewById(R.id.navigationView);
        // Entry i belongs to menu row i + 1, and row 0 is skipped. The null entry's row opens the
        // contact dialog instead of a screen; the dialog stays up while the loop goes on and is
        // checked after it.
        Class<?>[] screens = {MyWalletActivity.class, CouponActivity.class, StrokeActivity.class, MessageActivity.class,
                null, SafeCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i + 1).performClick();
            settle();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("TelDialog");
        // The dialog's shown texts in screen order, one a line, ending with the cancel item.
        assertEquals("联系我们\n日间客服：0571-86001234\n夜间客服：13900001234\n客服热线：400-820-1234\n取消\n",
                screenText(dialog.getDialog().getWindow().getDecorView()));
        // Tapping the day number starts ACTION_DIAL with its tel: uri and removes the dialog.
        dialog.getDialog().findViewById(R.id.tv_day_tel).performClick();
        settle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86001234", dial.getDataString());
        assertNull(main.getFragmentManager().findFragmentByTag("TelDialog"));

        TextView point = main.findViewById(R.id.tvPoint);
        // A new user starts at 100 credit points. The number is masked as its first 3 digits, four
        // stars, then everything from index 7, so an 11-digit number keeps its last 4.
        assertEquals("信用分：100", point.getText().toString());
        assertEquals(tel.substring(0, 3) + "****" + tel.substring(7), text(main, R.id.tvTel));
        point.performClick();
        assertEquals(MyPointActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Gallery path: pick, resolve through the media store, crop through the app's FileProvider,
     * upload, then show.
     */
    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        user(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openDrawer(controller);
        sheet(main, "从相册选择");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(out, 0xFF2080F0);
        }
        MediaStoreProvider.path = photo.getPath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        Intent pick = answer(controller, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked path is handed to the crop activity as a uri under the app's own FileProvider
        // authority.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri picked = crop.getData();
        assertEquals("cn.calnovo.fhl.fileProvider", picked.getAuthority());
        // Reading through the app's resolver shows the provider maps that uri to the photo: the
        // stream holds exactly the file's bytes.
        try (java.io.InputStream in = main.getContentResolver().openInputStream(picked)) {
            assertEquals(photo.length(), in.available());
        }
        cropAndShow(controller, crop);
    }

    /**
     * With storage mounted, the camera intent carries EXTRA_OUTPUT; the test plays the camera by
     * writing a JPEG there.
     */
    @Test
    public void avatarFromCamera() throws Exception {
        user(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openDrawer(controller);
        sheet(main, "拍照");
        // peek leaves the intent queued, so answer can still take it afterwards.
        Intent camera = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo where the app asked.
        try (OutputStream out = main.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            jpeg(out, 0xFF2080F0);
        }
        // The camera answers with an empty intent; the crop's data then equals the output uri the
        // app named.
        answer(controller, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        cropAndShow(controller, crop);
    }

    /**
     * The rider paid 30 yuan with 3 given on top, which makes 33. The ride's 2 yuan fare was paid
     * by the 2 yuan coupon, so 33.0 remains, and the deposit is 99.
     */
    @Test
    public void walletShowsBalanceRefundsAfterConfirmAndTopsUp() throws Exception {
        String tel = user(true);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        TextView refund = wallet.findViewById(R.id.tv_refund);
        assertEquals("33.0", text(wallet, R.id.tv_wallet));
        assertEquals("押金99.00元", text(wallet, R.id.tv_deposit));
        assertEquals("押金正常(点击申请退款)", refund.getText().toString());

        // The first confirm is cancelled with the negative button and the line stays refundable;
        // the dialog is looked up again for the second try.
        refund.performClick();
        settle();
        DialogFragment confirm = (DialogFragment) wallet.getFragmentManager().findFragmentByTag("refund");
        assertTrue(screenText(confirm.getDialog().getWindow().getDecorView()).contains("是否申请退还押金？"));
        confirm.getDialog().findViewById(R.id.id_btn_neg).performClick();
        settle();
        assertEquals("押金正常(点击申请退款)", refund.getText().toString());
        refund.performClick();
        settle();
        ((DialogFragment) wallet.getFragmentManager().findFragmentByTag("refund")).getDialog().findViewById(R.id.id_btn_pos).performClick();
        settle();
        // After the positive button the refund is pending and the line no longer takes taps.
        assertEquals("(押金退还中)", refund.getText().toString());
        assertFalse(refund.isClickable());
        assertEquals("退款申请已提交", lastToast());

        // The money screen, built from the wallet's intent, commits without an amount being
        // chosen. markPaid answers 1 for the one pending payment, and a new wallet shows 43.0,
        // which is 10 more.
        wallet.findViewById(R.id.btn_commit).performClick();
        Intent topUp = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MoneyActivity.class.getName(), topUp.getComponent().getClassName());
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, topUp).setup().get();
        settle();
        money.findViewById(R.id.btn_commit).performClick();
        settle();
        assertEquals(1, server.markPaid(tel));
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        assertEquals("43.0", text(wallet, R.id.tv_wallet));
    }

    @Test
    public void accountLogTabsAndPullToRefresh() throws Exception {
        String tel = user(true);
        AccLogActivity log = Robolectric.buildActivity(AccLogActivity.class).setup().get();
        settle();
        // Recharge entries are listed newest first: bonus, balance top-up, then deposit. The first
        // row's amount is the 3 yuan bonus.
        assertEquals("充值赠送\n余额充值\n缴纳押金\n", titles(page(log, 0)));
        assertEquals("3.0元", ((TextView) page(log, 0).findViewById(R.id.tv_pay)).getText().toString());
        log.findViewById(R.id.tv_tab_consume).performClick();
        settle();
        assertEquals(1, ((android.support.v4.view.ViewPager) log.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("骑行消费\n", titles(page(log, 1)));

        // A further 10 yuan is paid straight on the backend; after the pull it heads the recharge
        // list.
        call(c -> ApiService.createPayBalance("0", "10", c));
        server.markPaid(tel);
        log.findViewById(R.id.tv_tab_recharge).performClick();
        settle();
        pull(page(log, 0));
        assertEquals("余额充值\n充值赠送\n余额充值\n缴纳押金\n", titles(page(log, 0)));
    }

    @Test
    public void couponTabsAndPickerReturnsTheChosenCoupon() throws Exception {
        user(true);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        settle();
        // Of the rider's two coupons, the 2 yuan one paid the ride. The usable page therefore
        // holds the 3 yuan coupon, and the used page holds the 2 yuan one with the used icon.
        String usable = screenText(page(coupons, 0));
        assertTrue(usable, usable.contains("3\n满3元可用\n骑行优惠券\n") && usable.contains("仅剩30天"));
        View used = page(coupons, 1).findViewById(R.id.recyclerView);
        assertTrue(screenText(used).contains("2\n满2元可用"));
        assertEquals(R.mipmap.icon_coupon_used, shadowOf(((ImageView) used.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());

        // Id of the first coupon the backend lists for this user.
        String cid = myCoupons().get(0).get("id").toString();
        // As the return sheet opens it: the fare and the coupon it offers.
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("vipMoney", "5.00").putExtra("cid", cid)).setup().get();
        settle();
        assertEquals("选择优惠券", text(picker, R.id.tv_toolbar_title));
        // In picker mode the title changes, the tabs hide, and the offered row shows the selected
        // icon.
        assertEquals(View.GONE, picker.findViewById(R.id.layout_tab).getVisibility());
        View row = ((RecyclerView) page(picker, 0).findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(R.mipmap.icon_coupon_select, shadowOf(((ImageView) row.findViewById(R.id.iv_coupon)).getDrawable()).getCreatedFromResId());
        // 3 is within the 5.00 fare, so the tap picks the coupon: the result carries its id and
        // face value "3", and the picker finishes.
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(cid, shadowOf(picker).getResultIntent().getStringExtra("cid"));
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("money"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tripsAreListed() throws Exception {
        user(true);
        StrokeActivity trips = Robolectric.buildActivity(StrokeActivity.class).setup().get();
        settle();
        // The expected text is built from the backend's first order, so its ctime and device id
        // need not be known. The ride shows a 2.0 yuan fare and a one-minute duration.
        Map<String, Object> trip = (Map<String, Object>) ((List<?>) call(c -> ApiService.orderList(c))).get(0);
        assertEquals("返回\n我的行程\n" + trip.get("ctime") + "\n2.0元\n车辆ID：" + trip.get("deviceid") + "\n骑行时长：00时01分钟\n", screenText(trips));
    }

    @Test
    public void messagesOfTypeOneOpenTheirPage() throws Exception {
        user(true);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // Four messages, newest first. Row 0 opens nothing; row 3 opens WebActivity with its page
        // URL, and the WebView loads that URL.
        assertEquals("行程结束\n支付成功\n支付成功\n欢迎使用\n", titles(list));
        list.getChildAt(0).performClick();
        assertNull(shadowOf(messages).getNextStartedActivity());
        list.getChildAt(3).performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(server.uri() + "/page/manual", page.getStringExtra("webUrl"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(server.uri() + "/page/manual", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // A message whose time is shorter than minutes shows it whole.
        List<Map<String, Object>> rows = ReflectionHelpers.getField(messages, "mDatas");
        Map<String, Object> dated = new HashMap<>(rows.get(0));
        dated.put("ctime", "2026-12-16");
        rows.add(dated);
        list.getAdapter().notifyDataSetChanged();
        wait(100);
        assertEquals("2026-12-16", text(list.getChildAt(4), R.id.tv_date));
    }

    @Test
    public void safeCenterOpensItsFourPages() throws Exception {
        // Built without logging a user in.
        SafeCenterActivity safe = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
        String[] pages = {"safetyclass", "cyclingspecification", "userguide", "insurance"};
        int[] items = {R.id.tv_safe_1, R.id.tv_safe_2, R.id.tv_safe_3, R.id.tv_safe_4};
        for (int i = 0; i < items.length; i++) {
            safe.findViewById(items[i]).performClick();
            settle();
            Intent web = shadowOf(safe).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // trim() drops whitespace around the extra before the suffix check.
            assertTrue(web.getStringExtra("webUrl").trim().endsWith("/htm/safecenter/" + pages[i] + ".htm"));
            // The stand-in serves the page, titled as the item that opens it.
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(web.getStringExtra("webUrl")).build()).execute()) {
                assertEquals(200, page.code());
                assertTrue(page.body().string().contains("<title>" + text(safe, items[i]) + "</title>"));
            }
        }
    }

    @Test
    public void settingLogsOut() throws Exception {
        user(false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout is checked without settle. Login state and tel are cleared and the invite code is
        // back to "0000" once the click returns.
        setting.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserUtil.isLogin());
        assertEquals("", UserUtil.getTel());
        assertEquals("0000", UserUtil.getInviteCode());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pointsDialRecordsAndDescription() throws Exception {
        // With no config stored yet the dial is out of 200 points.
        user(true);
        // A rider has 101 points: the initial 100 plus 1 for the return inside a site shown in the
        // records.
        MyPointActivity points = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        settle();
        // Five seconds let the dial's delayed work run before its value and pointer are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("101", text(points, R.id.tvPoint));
        // The pointer turns 45 degrees plus the score's share of 270: 45 + 101 / 200 × 270 =
        // 181.35.
        assertEquals(45 + 101 / 200f * 270, points.findViewById(R.id.ivPointer).getRotation(), 0.01);
        RecyclerView records = points.findViewById(R.id.recyclerView);
        assertEquals("站点内还车\n初始信用分\n", titles(records));
        assertEquals("+1", ((TextView) records.getChildAt(0).findViewById(R.id.tv_point)).getText().toString());
        // The dial: the arc is drawn in the main colour up to 101 of 200 points.
        View bar = points.findViewById(R.id.barPoint);
        Bitmap dial = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        // The arc starts at 135 degrees and spans 270 × 101 / 200 = 136.35, ending near 271.35. So
        // 145 and 265 lie on it, and 275 lies on the grey track past it.
        bar.draw(new Canvas(dial));
        int main = points.getResources().getColor(R.color.colorMain);
        assertEquals(main, arc(dial, 135 + 10));
        assertEquals(main, arc(dial, 135 + 130));
        assertEquals(0xFFE5E5E5, arc(dial, 135 + 140));

        // The description text comes from the app config, so the config is fetched first.
        loadConfig();
        points.findViewById(R.id.tv_point_desc).performClick();
        Intent desc = shadowOf(points).getNextStartedActivity();
        PointDescActivity page = Robolectric.buildActivity(PointDescActivity.class, desc).setup().get();
        assertTrue(text(page, R.id.tv_des).startsWith("新用户初始信用分100分"));
    }

    @Test
    public void cardShowsExpiryAndLogAndBuysThroughRecharge() throws Exception {
        String tel = user(false);
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity card = controller.get();
        settle();
        // A plain user has no card: the expiry line is hidden, the empty picture shows, and the
        // buy button leads to the recharge screen.
        assertEquals(View.GONE, card.findViewById(R.id.tv_card_date).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_no_data).getVisibility());
        card.findViewById(R.id.btn_buy_card).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

        // A card is bought and paid on the backend. Cycling the screen's lifecycle reloads it, and
        // its expiry line matches the first ten characters of the card date UserUtil now holds.
        call(c -> ApiService.createPayVip("0", "1", c));
        server.markPaid(tel);
        controller.pause().stop().restart().resume();
        settle();
        assertTrue(text(card, R.id.tv_card_date).startsWith("到期时间：" + UserUtil.getCardDate().substring(0, 10)));

        // A card holder's wallet opens the card screen from its card line.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        wallet.findViewById(R.id.layout_not_deposit).performClick();
        Intent open = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), open.getComponent().getClassName());
        card = Robolectric.buildActivity(MyCardActivity.class, open).setup().get();
        settle();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_card_date).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.iv_no_data).getVisibility());
        assertEquals("购买月卡\n", titles(card.findViewById(R.id.recyclerView)));
    }

    // ---- rules and error paths ----

    @Test
    public void walletDepositStates() throws Exception {
        // Three users in turn; each user call logs a new number in, replacing the one before. The
        // first has paid nothing, so the refund line takes no taps and the card line is hidden.
        user(false);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        assertEquals("(押金未付)", text(wallet, R.id.tv_refund));
        assertFalse(wallet.findViewById(R.id.tv_refund).isClickable());
        assertEquals(View.GONE, wallet.findViewById(R.id.layout_not_deposit).getVisibility());

        // A card holder rides without a deposit.
        String tel = user(false);
        // The card holder's wallet shows the card line in place of the deposit rows.
        call(c -> ApiService.createPayVip("0", "2", c));
        server.markPaid(tel);
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.layout_not_deposit).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_deposit).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_refund).getVisibility());

        // No refund while a ride runs.
        user(true);
        // A second ride is started after the one user finished. A refund confirmed now is refused
        // with a toast, and the line stays refundable.
        startRide();
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        wallet.findViewById(R.id.tv_refund).performClick();
        settle();
        ((DialogFragment) wallet.getFragmentManager().findFragmentByTag("refund")).getDialog().findViewById(R.id.id_btn_pos).performClick();
        settle();
        assertEquals("请先结束行程", lastToast());
        assertEquals("押金正常(点击申请退款)", text(wallet, R.id.tv_refund));
    }

    @Test
    public void emptyListsAndRetry() throws Exception {
        String tel = user(false);
        AccLogActivity log = Robolectric.buildActivity(AccLogActivity.class).setup().get();
        settle();
        // A user with no payments: both log pages show the empty text.
        assertEquals("返回\n明细\n充值记录\n消费记录\n暂无交易明细\n暂无交易明细\n", screenText(log));
        // A tap on the empty view loads again.
        call(c -> ApiService.createPayDeposit("1", c));
        server.markPaid(tel);
        page(log, 0).findViewById(R.id.emptyView).performClick();
        settle();
        assertEquals("缴纳押金\n", titles(page(log, 0)));

        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        settle();
        assertEquals("暂无优惠券\n", screenText(page(coupons, 0)));
        StrokeActivity trips = Robolectric.buildActivity(StrokeActivity.class).setup().get();
        settle();
        assertEquals("返回\n我的行程\n暂无行程\n", screenText(trips));
    }

    @Test
    public void couponPickerRules() throws Exception {
        user(true);
        String cid = myCoupons().get(0).get("id").toString();
        // A fare below the coupon's condition: shown greyed, and a tap picks nothing.
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("vipMoney", "2.00").putExtra("cid", cid)).setup().get();
        settle();
        // The first row of the picker's list, the offered coupon.
        View row = ((RecyclerView) page(picker, 0).findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.iv_coupon).getVisibility());
        row.performClick();
        assertFalse(picker.isFinishing());
        // The result stays RESULT_CANCELED, the activity's default before any setResult.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    /**
     * Storage is not set mounted here, so the camera intent lacks EXTRA_OUTPUT; the photo's result
     * then gives a toast and starts no crop. A cancelled gallery pick starts none either, and the
     * backend icon stays empty.
     */
    @Test
    public void avatarWithoutStorageOrCancelledSetsNothing() throws Exception {
        user(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openDrawer(controller);
        sheet(main, "拍照");
        assertFalse(shadowOf(main).peekNextStartedActivityForResult().intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        answer(controller, Activity.RESULT_OK, new Intent());
        assertEquals("未找到存储卡，无法存储照片！", lastToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        sheet(main, "从相册选择");
        answer(controller, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("", state().get("icon"));
    }

    // ---- helpers ----

    /**
     * Logs a new user in. A rider has also passed the real-name check, paid a 99 yuan deposit and
     * 30 yuan (3 given on top), taken the 3 and the 2 yuan coupon and ridden once from a bike to a
     * site, paying the 2 yuan fare with the 2 yuan coupon.
     */
    private static String user(boolean rider) throws Exception {
        // newPhone gives each call a number not used before in the run, so users never share
        // backend state.
        String tel = newPhone();
        if (!rider) {
            login(tel);
        } else {
            rider(tel);
            // Both coupons are taken; the one answered for "2" is kept to pay the fare.
            call(c -> ApiService.getCoupon("1", c));
            Map<String, Object> coupon = (Map<String, Object>) call(c -> ApiService.getCoupon("2", c));
            startRide();
            // The return is made at the nearest site's own coordinates; the device's location is
            // not moved for it.
            Map<String, Object> at = around(false).get(0);
            call(c -> ApiService.returnBike("0", "", coupon.get("id").toString(), at.get("latitude").toString(), at.get("longitude").toString(), "", c));
        }
        // Saved into UserUtil so the screens built next read this user's state, not the previous
        // one's.
        UserUtil.save(state());
        return tel;
    }

    private static List<Map<String, Object>> myCoupons() throws Exception {
        // The tests take the first entry of what the backend answers to myCoupon with "0".
        return (List<Map<String, Object>>) call(c -> ApiService.myCoupon("0", c));
    }

    /** Opens the drawer with the head button at the top left of the home screen. */
    private static MainActivity openDrawer(ActivityController<MainActivity> controller) throws Exception {
        // settle lets the home screen's start-up calls finish before the head button is tapped;
        // frames then draws the slide so the drawer counts as open.
        MainActivity main = controller.get();
        settle();
        main.findViewById(R.id.iv_user_info).performClick();
        frames(main);
        assertTrue(((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(main.findViewById(R.id.navigationView)));
        return main;
    }

    /** Taps the head in the drawer, then the item of the sheet it shows. */
    private static void sheet(MainActivity main, String item) throws Exception {
        // The head shows a sheet tagged "setIcon". tap finds the item by its text and climbs to
        // the row that has the listener.
        main.findViewById(R.id.ivHead).performClick();
        settle();
        DialogFragment sheet = (DialogFragment) main.getFragmentManager().findFragmentByTag("setIcon");
        tap(sheet.getDialog().findViewById(R.id.lLayout_content), item);
    }

    /**
     * Answers the activity the screen started for a result with code and data, with the screen
     * stopped meanwhile as Android would. Returns the intent answered.
     */
    private static Intent answer(ActivityController<? extends Activity> controller, int code, Intent data) throws Exception {
        Activity activity = controller.get();
        // getNextStartedActivityForResult removes the intent from the queue, so a test that must
        // read it first uses peek. The result is received between stop and restart, in Android's
        // order, so the app handles it before onRestart and onResume.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        shadowOf(activity).receiveResult(started, code, data);
        controller.restart().resume();
        settle();
        return started;
    }

    /** Crops as the system crop would, into the file asked, then checks the upload reached the head. */
    private static void cropAndShow(ActivityController<MainActivity> controller, Intent crop) throws Exception {
        MainActivity main = controller.get();
        // EXTRA_OUTPUT here is a file uri whose path is written directly, in a colour unlike the
        // picked photo's, so the head shows the crop's picture and not the source.
        try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            jpeg(out, 0xFFF04020);
        }
        controller.pause().stop();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        // settle waits for the upload; the user map then holds an icon path under /files/icon/.
        settle();
        String icon = UserUtil.getUserMap().get("icon").toString();
        assertTrue(icon, icon.startsWith("/files/icon/"));
        ImageView head = main.findViewById(R.id.ivHead);
        // The head picture arrives asynchronously. The loop polls up to 200 times at 10 ms, idling
        // the main looper each time, until the rounded drawable is set.
        for (int i = 0; i < 200 && !(head.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // JPEG shifts colours slightly, so the centre pixel is compared as a number within
        // 0x0A0A0A of the colour written.
        assertEquals(0xFFF04020, centre(((RoundedBitmapDrawable) head.getDrawable()).getBitmap()), 0x0A0A0A);
    }

    /**
     * A 300 by 200 picture of one colour, compressed as JPEG at quality 95.
     */
    private static void jpeg(OutputStream out, int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of the dial's arc at angle degrees (0 is 3 o'clock, clockwise). */
    private static int arc(Bitmap dial, double angle) {
        // The probe sits 4 dp inside half the smaller side, from the centre. Angles grow clockwise
        // because y grows downward, so 135 is at the lower left.
        double r = Math.min(dial.getWidth(), dial.getHeight()) / 2.0 - RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density * 4;
        return dial.getPixel((int) (dial.getWidth() / 2.0 + r * Math.cos(Math.toRadians(angle))),
                (int) (dial.getHeight() / 2.0 + r * Math.sin(Math.toRadians(angle))));
    }

    /** The page at position of a tabbed screen. */
    private static View page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:", pager id, ":", position. A page
        // the pager has not created is not found, and fragment is then null.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment.getView();
    }

    /** The tv_title of each row shown under root. */
    private static String titles(View root) {
        // Takes either the list itself or a view holding R.id.recyclerView. Only laid-out children
        // exist and hidden ones are skipped, so the text lists the rows on screen.
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : (RecyclerView) root.findViewById(R.id.recyclerView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).isShown()) {
                out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** Pulls the list of page down by a finger's drag from its top. */
    private static void pull(View page) throws Exception {
        ViewGroup swipe = page.findViewById(R.id.swipeRefreshLayout);
        // Event times advance with the drag: down at y 20, a move every 40 px down to 600, and up
        // 700 ms after the down.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The spinner then slides into place; Robolectric runs that animation without telling the
        // spinner view it ended, which is what starts the refresh. Tell it, as the framework does.
        ReflectionHelpers.callInstanceMethod(swipe.getChildAt(1), "onAnimationEnd");
        settle();
    }

    /** The system's media store, holding one picture: row 42, at path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the gallery test sets it
         * before any query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers only the DATA column, the file path; any id other than 42 gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if ("42".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * Every uri is reported as a JPEG image.
         */
        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes have no effect: insert answers null, and delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
