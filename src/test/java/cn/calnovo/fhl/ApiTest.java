package cn.calnovo.fhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.SafeCenterActivity;
import cn.calnovo.fhl.util.OkHttp3Utils;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.UserUtil;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The error paths of the API client: what a refused answer, a lost session and an unreachable or
 * failing server do to the screen on top and to the caller's callbacks.
 */
public class ApiTest extends AppTest {

    private SafeCenterActivity screen;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void screenOnTop() {
        screen = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
    }

    @Test
    public void refusedAnswerToastsItsMessageAndCallsOnError() throws Exception {
        login(newPhone());
        ApiService.userauth("110105194912310021", "张三", record());
        settle();
        assertEquals("证件号码有误", lastToast());
        assertEquals("[onError 证件号码有误]", calls.toString());
        // The loading dialog was shown over the screen while the call ran, and is gone after.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof QMUITipDialog);
        assertFalse(loading.isShowing());

        // The same call with good input succeeds, and the server's message is toasted after onSuccess.
        calls.clear();
        ApiService.userauth(ID, "张三", record());
        settle();
        assertEquals("[onSuccess null]", calls.toString());
        assertEquals("认证成功", lastToast());
    }

    @Test
    public void lostSessionLogsOutAndOpensHome() throws Exception {
        login(newPhone());
        assertTrue(UserUtil.isLogin());
        // The session ended on the server: the token the app holds names nobody now.
        SharePreUtil.getPreferences("config").putString("token", "ended");
        ApiService.userstate(record());
        settle();
        assertFalse(UserUtil.isLogin());
        assertEquals("", SharePreUtil.getPreferences("config").getString("token"));
        assertTrue(calls.isEmpty());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Logged out already: a second such answer opens nothing more.
        ApiService.userstate(record());
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void unreachableOrFailingServerToastsAndCallsOnFailure() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.appconfig");
        OkHttp3Utils.getInstance().post("http://127.0.0.1:" + closed + "/open/post", params, record());
        settle();
        assertEquals("暂无网络，请检查网络连接...", lastToast());
        assertEquals("[onFailure 0 ]", calls.toString());

        // A server that answers with an error status.
        calls.clear();
        OkHttp3Utils.getInstance().get(server.uri() + "/open/none", params, record());
        settle();
        assertEquals("连接异常，请检查网络...", lastToast());
        assertEquals("[onFailure 0 ]", calls.toString());

        // A module the server does not know is refused like wrong input.
        calls.clear();
        params.put("module", "UserService.nothing");
        OkHttp3Utils.getInstance().get(server.uri() + "/open/get", params, record());
        settle();
        assertEquals("[onError unknown module: UserService.nothing]", calls.toString());
    }

    /** A callback with the loading dialog that notes which of its methods ran. */
    private ApiService.PostHttpCallback record() {
        return new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                calls.add("onSuccess " + o);
            }

            @Override
            public void onError(String error) {
                calls.add("onError " + error);
            }

            @Override
            public void onFailure(int code, String response) {
                calls.add("onFailure " + code + " " + response);
            }
        };
    }
}
