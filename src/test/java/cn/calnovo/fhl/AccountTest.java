/*
 * Drives the account screens under Robolectric against the test server from AppTest: phone login
 * with its code countdown, where login leads for each account state, the ID-card and student
 * checks with photo capture, and deposit, card and top-up payments by Alipay and WeChat. Screens
 * are worked by typing into fields and tapping views, and outcomes are read from toasts, started
 * intents, finishing state and the account record that state() returns. The WeChat payment tests
 * pause the paying screen, settle the order with server.markPaid, deliver the answer through
 * weChatAnswers and then resume, because the screens act on the stored success flags only on
 * resume.
 */
package cn.calnovo.fhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.MoneyActivity;
import cn.calnovo.fhl.ui.PhoneRegisterActivity;
import cn.calnovo.fhl.ui.RealNameActivity;
import cn.calnovo.fhl.ui.RechargeActivity;
import cn.calnovo.fhl.ui.ScanActivity;
import cn.calnovo.fhl.ui.WebActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Login, real-name check, deposit / card and top-up, driven through their screens.
 */
public class AccountTest extends AppTest {

    /**
     * Finds id under root and taps it, for dialog windows and other roots that are views rather
     * than activities.
     */
    private static void tap(View root, int id) throws Exception {
        tap(root.findViewById(id));
    }

    /**
     * Replaces the whole text of the field; the cast fails if id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The window of the dialog tagged tag, which shows. */
    private static View shown(Activity a, String tag) {
        DialogFragment f = dialog(a, tag);
        // Fails with the tag as its message when no fragment carries it, so a missing dialog says
        // which one; the decor view is the root for finding views by id or text.
        assertNotNull(tag, f);
        return f.getDialog().getWindow().getDecorView();
    }

    /** Types tel, asks for a code, types the texted code and taps login. */
    private static PhoneRegisterActivity loginOnScreen(String tel) throws Exception {
        // setup() takes the screen through resume, so it is laid out and clickable before typing.
        PhoneRegisterActivity a = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        type(a, R.id.et_tel, tel);
        tap(a, R.id.tv_get_code);
        // The code is read back from the test server, so it exists only after tv_get_code asked
        // for this number.
        type(a, R.id.et_code, server.codeFor(tel));
        tap(a, R.id.btn_commit);
        return a;
    }

    /** Delivers resp to WXPayEntryActivity as WeChat does: the SDK's message to the app's entry. */
    private static void weChatAnswers(int errCode) {
        // Overrides getPackageName so the SDK sends the message under WeChat's package name
        // instead of the app's.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The result goes through the SDK's own bundle form, so WXPayEntryActivity reads errCode
        // by the same path it uses for any answer.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "cn.calnovo.fhl";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wx7f3c2a9d41b8e605";
        assertTrue(MMessageActV2.send(weChat, args));
        // Robolectric records activity starts instead of running them, so the intent is taken from
        // the application's shadow and the entry activity is built from it by hand.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), sent.getComponent().getClassName());
        sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The callers assert the toast right after this, with no settle, so onResp has to run
        // within setup's onCreate.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
        // WXPayEntryActivity finishes both after onResp and when handleIntent returns false, so
        // callers confirm delivery through the 支付成功 or 支付失败 toast.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void newUserLogsInTakesCouponAndGoesToRealName() throws Exception {
        String tel = newPhone();
        PhoneRegisterActivity a = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        type(a, R.id.et_tel, tel);
        tap(a, R.id.tv_get_code);
        TextView label = a.findViewById(R.id.tv_get_code);
        assertEquals("验证码已发送", lastToast());
        // Either 60 or 59 is accepted, depending on whether the first tick has run; 30 or 29 after
        // idling 30 seconds follows the same reasoning.
        assertTrue(label.getText().toString().matches("(60|59)s后重新获取"));
        assertFalse(label.isClickable());
        // idleFor advances the main looper's clock and runs the countdown's delayed posts, so no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(label.getText().toString().matches("(30|29)s后重新获取"));
        // 30 + 31 = 61 seconds in all outlasts the 60-second countdown, so the label resets and is
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取", label.getText().toString());
        assertTrue(label.isClickable());

        type(a, R.id.et_code, server.codeFor(tel));
        tap(a, R.id.btn_commit);
        assertTrue(UserUtil.isLogin());
        assertEquals(tel, UserUtil.getTel());
        // Login of a new account shows the coupon dialog tagged red and starts nothing while it is
        // up.
        View coupon = shown(a, "red");
        assertTrue(screenText(coupon).contains("注册成功"));
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(coupon, R.id.btn_commit);
        assertEquals("领取成功", lastToast());
        // myCoupon, called with "0", returning one entry shows the coupon was recorded on the
        // server and not only toasted.
        assertEquals(1, ((List) call(c -> ApiService.myCoupon("0", c))).size());
        assertEquals(RealNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginRoutesByAccountState() throws Exception {
        // Real name given, nothing paid: deposit / card.
        String tel = newPhone();
        login(tel);
        // The account is set up through API calls under login; loginOnScreen then logs in again
        // through the screen so only its routing is observed.
        call(c -> ApiService.userauth(ID, "张三", c));
        PhoneRegisterActivity a = loginOnScreen(tel);
        // An existing account gets no coupon dialog.
        assertNull(a.getFragmentManager().findFragmentByTag("red"));
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Deposit held, no balance: top-up, with its toast.
        call(c -> ApiService.createPayDeposit("0", c));
        // markPaid settles the number's pending orders and returns how many there were; here it
        // turns the deposit just ordered into one that is held.
        server.markPaid(tel);
        a = loginOnScreen(tel);
        assertEquals("余额不足，请充值", lastToast());
        assertEquals(MoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Balance too: the screen closes with RESULT_OK.
        call(c -> ApiService.createPayBalance("1", "10", c));
        server.markPaid(tel);
        a = loginOnScreen(tel);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
        // With deposit and balance both present, the login screen returns RESULT_OK to its caller
        // instead of opening another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A student check under review: the real-name screen, told to show its state.
        String student = newPhone();
        login(student);
        File photo = image("card.png");
        // uploadImg answers with the stored path, which collegeAuth then submits with the
        // student's name.
        Object path = call(c -> ApiService.uploadImg("icon", photo, c));
        call(c -> ApiService.collegeAuth(ID, "李四", String.valueOf(path), c));
        a = loginOnScreen(student);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        // The isShow extra set to "1" opens RealNameActivity on its state view; building the
        // screen from the same intent confirms the student banner shows.
        assertEquals("1", next.getStringExtra("isShow"));
        RealNameActivity shown = Robolectric.buildActivity(RealNameActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.layout_stu_success).getVisibility());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCode() throws Exception {
        PhoneRegisterActivity a = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        // Both buttons check the phone field first, so each tap with it empty gives the same
        // prompt.
        tap(a, R.id.tv_get_code);
        assertEquals("请输入手机号码", lastToast());
        tap(a, R.id.btn_commit);
        assertEquals("请输入手机号码", lastToast());
        String tel = newPhone();
        type(a, R.id.et_tel, tel);
        tap(a, R.id.btn_commit);
        assertEquals("请输入手机验证码", lastToast());
        // codeFor is still null, which shows that neither refused tap asked the server for a code.
        assertNull(server.codeFor(tel));

        tap(a, R.id.tv_get_code);
        // Picks whichever of two fixed codes differs from the one sent, so the typed code is wrong
        // whatever the server issued.
        type(a, R.id.et_code, "000000".equals(server.codeFor(tel)) ? "111111" : "000000");
        tap(a, R.id.btn_commit);
        assertEquals("验证码错误", lastToast());
        // A wrong code keeps the user on the login screen with nothing started.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void servicePageOpens() throws Exception {
        // The service link comes from ConfigUtil, so the configuration is loaded before the tap.
        loadConfig();
        PhoneRegisterActivity a = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        tap(a, R.id.tv_service);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The address is checked against both the test server and ConfigUtil, tying it to the
        // loaded configuration.
        assertEquals(server.uri() + "/page/service", web.getStringExtra("webUrl"));
        assertEquals(ConfigUtil.getServiceUrl(), web.getStringExtra("webUrl"));
    }

    @Test
    public void realNameByIdCardOpensRecharge() throws Exception {
        String tel = newPhone();
        login(tel);
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        tap(a, R.id.btn_commit);
        assertEquals("请输入您的姓名", lastToast());
        // The name is typed with surrounding spaces and the server later holds it without them, so
        // the screen trims it before sending.
        type(a, R.id.et_real_name, " 张三 ");
        tap(a, R.id.btn_commit);
        assertEquals("请输入您的证件号码", lastToast());
        type(a, R.id.et_real_cert, "110105194912310021");
        tap(a, R.id.btn_commit);
        // This certificate number is refused with a toast and nothing is started, the same refusal
        // ApiTest gets from the server.
        assertEquals("证件号码有误", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.et_real_cert, ID);
        tap(a, R.id.btn_commit);
        assertEquals("认证成功", lastToast());
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> s = state();
        assertEquals("张三", s.get("name"));
        assertEquals(ID, s.get("idcard"));
        // authstate "2" is recorded for a passed ID-card check, against "1" for the student check
        // under review.
        assertEquals("2", s.get("authstate"));
    }

    /** A picture file the test writes, as the gallery or camera would hold it. */
    private static File image(String name) throws Exception {
        // Written into the app's files directory so the gallery answer can point at it with a file
        // Uri.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            write(out);
        }
        return f;
    }

    private static void write(OutputStream out) {
        // A small solid-colour PNG is enough to decode as a picture; no check looks at its pixels.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    @Test
    public void studentCheckUploadsPhotoAndShowsBanner() throws Exception {
        // Reports shared storage as mounted, the state SDCardUtils.isSDCardEnable reads, before
        // the photo flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(newPhone());
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        tap(a, R.id.tv_select_stu);
        // Choosing the student option swaps the form: the student fields show and the other layout
        // hides.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_stu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_zhima).getVisibility());
        tap(a, R.id.btn_commit);
        assertEquals("请输入您的姓名", lastToast());
        type(a, R.id.et_real_name_stu, "李四");
        tap(a, R.id.btn_commit);
        assertEquals("请输入您的证件号码", lastToast());
        type(a, R.id.et_real_cert_stu, ID);
        tap(a, R.id.btn_commit);
        // Each missing field is refused in turn, name first, then number, then photo.
        assertEquals("请上传证件照片", lastToast());

        // The camera writes where it is told.
        tap(a, R.id.tv_add_stu_photo);
        // The photo chooser is a dialog fragment; tapping its option by text starts the camera for
        // a result.
        tap(shown(a, ""), "拍照");
        ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the picture through the Uri the intent names and returns RESULT_OK with
        // no data, since the camera's output is expected at that Uri.
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            write(out);
        }
        sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        // After the result the photo view shows in place of the add button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_stu_photo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_add_stu_photo).getVisibility());

        // Picked again from the gallery, by tapping the photo.
        tap(a, R.id.iv_stu_photo);
        // Tapping the photo opens the same chooser, so a photo can be replaced.
        tap(shown(a, ""), "从相册选择");
        ShadowActivity.IntentForResult gallery = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        // The gallery answer carries the picked file as the result's data Uri, replacing the
        // camera photo.
        sa.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("pick.png"))));
        settle();

        tap(a, R.id.btn_commit);
        assertEquals("提交成功，请等待审核", lastToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_stu_success).getVisibility());
        Map<String, Object> s = state();
        // The student check is stored with authtype "1" and authstate "1", while the screen
        // switches to its banner.
        assertEquals("1", s.get("authtype"));
        assertEquals("1", s.get("authstate"));
        assertEquals("李四", s.get("name"));
    }

    private static void waitForToast(String text) throws Exception {
        // Polls up to 200 times with 20 ms sleeps, about 4 seconds in all, settling each time, for
        // results that do not come within a single settle.
        for (int i = 0; i < 200 && !text.equals(lastToast()); i++) {
            Thread.sleep(20);
            settle();
        }
        // Fails showing the last toast if the text never came.
        assertEquals(text, lastToast());
    }

    @Test
    public void depositByAlipayIsUnpaid() throws Exception {
        String tel = newPhone();
        login(tel);
        call(c -> ApiService.userauth(ID, "张三", c));
        // Saves the server's account record through UserUtil before the screen opens, so it starts
        // with the real-name state just set.
        UserUtil.save(state());
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        String screen = screenText(a);
        assertTrue(screen, screen.contains("充值账号：" + tel));
        assertTrue(screen, screen.contains("¥ 99.0"));
        // The three card options, each name above its price, appear in this order on screen.
        assertTrue(screen, screen.contains("月卡\n¥30\n季卡\n¥80\n年卡\n¥288"));

        tap(a, R.id.tv_card_tip);
        assertTrue(screenText(shown(a, "cartip")).contains("骑行卡说明"));
        tap(shown(a, "cartip"), R.id.iv_close);
        // Closing the tip removes its fragment, not just its window.
        assertNull(a.getFragmentManager().findFragmentByTag("cartip"));

        tap(a, R.id.layout_deposit);
        tap(a, R.id.layout_ali);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_money_ali)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_money_wx)).isChecked());
        tap(a, R.id.btn_commit);
        // The Alipay payment does not complete in the test run, so the failure toast is awaited
        // and nothing opens.
        waitForToast("支付失败");
        assertNull(shadowOf(a).getNextStartedActivity());
        // The order reached the backend, unpaid.
        assertEquals("0", state().get("dstate"));
        // markPaid finds exactly one pending order, and settling it turns dstate from 0 to 1.
        assertEquals(1, server.markPaid(tel));
        assertEquals("1", state().get("dstate"));
    }

    @Test
    public void cardByWeChatConfirmedThenPaid() throws Exception {
        String tel = newPhone();
        login(tel);
        call(c -> ApiService.userauth(ID, "张三", c));
        UserUtil.save(state());
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity a = c.get();
        settle();
        // Selects the season card by its label in the service list.
        tap(a.findViewById(R.id.recycler_service), "季卡");
        tap(a, R.id.btn_commit);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(screenText(confirm).contains("仅作为当月免押金使用，不作为骑行租金使用"));
        tap(confirm, "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the confirmation creates no order, so markPaid finds none.
        assertEquals(0, server.markPaid(tel));

        tap(a, R.id.btn_commit);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The toast confirms the pay request was handed to WeChat.
        assertEquals("正常调起支付", lastToast());
        // The screen is paused while WeChat is in front; the resume after the answer is what makes
        // it act on the success flag.
        c.pause();
        // WeChat takes the payment; its notice reaches the backend, then WeChat answers the app.
        assertEquals(1, server.markPaid(tel));
        weChatAnswers(0);
        assertEquals("支付成功", lastToast());
        c.resume();
        // After the card purchase the screen goes on to scanning, and the server shows the
        // membership and its log entry.
        assertEquals(ScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("true", state().get("vipstate"));
        assertEquals("购买季卡", ((List<Map<String, Object>>) call(ApiService::vipLog)).get(0).get("des"));
    }

    @Test
    public void topUpByAlipayIsUnpaid() throws Exception {
        String tel = newPhone();
        login(tel);
        MoneyActivity a = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        settle();
        String screen = screenText(a);
        // The 10 yuan option is shown as the amount to pay at first; the 50 yuan option carries a
        // bonus of 8.
        assertTrue(screen, screen.contains("10元\n"));
        assertTrue(screen, screen.contains("50元\n送8元"));
        assertTrue(screen, screen.contains("支付金额：10元"));
        tap(a.findViewById(R.id.recyclerView), "50元");
        assertEquals("支付金额：50元", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());

        tap(a, R.id.cb_money_ali);
        // Switching to WeChat before the order comes leaves it with Alipay, where it was made.
        synchronized (server) {
            // Both clicks run inside the lock on server, which the test uses to hold back the
            // order's answer until the switch is made.
            click(a.findViewById(R.id.btn_commit));
            // idle runs the commit's main-thread work, so the order request is already out when
            // the checkbox changes.
            shadowOf(Looper.getMainLooper()).idle();
            click(a.findViewById(R.id.cb_money_wx));
        }
        waitForToast("支付失败");
        assertNull(shadowOf(a).getNextStartedActivity());
        // Nothing is credited until markPaid settles the order.
        assertEquals("0.00", state().get("money"));
        assertEquals(1, server.markPaid(tel));
        // 50 paid plus the 8 bonus gives 58.00.
        assertEquals("58.00", state().get("money"));
    }

    @Test
    public void topUpByWeChatPaidOrCancelled() throws Exception {
        String tel = newPhone();
        login(tel);
        ActivityController<MoneyActivity> c = Robolectric.buildActivity(MoneyActivity.class).setup();
        MoneyActivity a = c.get();
        settle();
        tap(a, R.id.cb_money_ali);
        tap(a, R.id.cb_money_wx);
        // Tapping Alipay then WeChat leaves only WeChat checked, so the two boxes act as a single
        // choice.
        assertTrue(((CheckBox) a.findViewById(R.id.cb_money_wx)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_money_ali)).isChecked());
        tap(a, R.id.btn_commit);
        c.pause();
        assertEquals(1, server.markPaid(tel));
        weChatAnswers(0);
        assertEquals("支付成功", lastToast());
        c.resume();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The 10 yuan top-up paid through WeChat raises the balance to 10.00 and returns to the
        // main screen.
        assertEquals("10.00", state().get("money"));

        // Cancelled in WeChat: the screen stays.
        c = Robolectric.buildActivity(MoneyActivity.class).setup();
        a = c.get();
        settle();
        tap(a, R.id.btn_commit);
        c.pause();
        // errCode -2 is a cancel: WXPayEntryActivity toasts failure and clears the started flags,
        // so the resumed screen finds no success flag and stays.
        weChatAnswers(-2);
        assertEquals("支付失败", lastToast());
        c.resume();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void topUpRefusedBeforeAnAmountIsShown() throws Exception {
        login(newPhone());
        MoneyActivity a;
        // The user taps pay before the options have come.
        synchronized (server) {
            // Holding the lock on server keeps the amount options from arriving, so commit is
            // tapped before any amount is chosen.
            a = Robolectric.buildActivity(MoneyActivity.class).setup().get();
            click(a.findViewById(R.id.btn_commit));
        }
        assertEquals("请选择充值金额", lastToast());
        settle();
        // Once the options arrive the 10 yuan option is selected, as on any other opening.
        assertEquals("支付金额：10元", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
    }
}
