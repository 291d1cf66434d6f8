/*
 * Keeps the signed-in user's session in the "config" preferences file: a login flag, the token and
 * the whole user record as JSON, written by login and save and read back through getUserMap.
 * checkJump runs the user record through a fixed order of account checks and, at the first one
 * that fails, opens the screen that resolves it. Several getters return defaults such as "", "0"
 * or false when the user is not logged in.
 */
package cn.calnovo.fhl.util;

import android.app.Activity;
import android.content.Intent;

import cn.calnovo.fhl.AppManager;
import cn.calnovo.fhl.ui.MoneyActivity;
import cn.calnovo.fhl.ui.RealNameActivity;
import cn.calnovo.fhl.ui.RechargeActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserUtil {

    /**
     * map must not be null; a missing token is stored as "".
     */
    public static void login(Map<String, Object> map) {
        SharePreUtil.getPreferences("config").putBoolean("isLogin", true);
        SharePreUtil.getPreferences("config").putString("token", MapUtil.getString(map.get("token")));
        SharePreUtil.getPreferences("config").putString("userMap", JSON.toJSONString(map));
    }

    /**
     * Keys are overwritten with empty values rather than removed, so contains still reports them.
     */
    public static void logout() {
        SharePreUtil.getPreferences("config").putBoolean("isLogin", false);
        SharePreUtil.getPreferences("config").putString("token", "");
        SharePreUtil.getPreferences("config").putString("userMap", "");
    }

    public static void save(Map<String, Object> map) {
        SharePreUtil.getPreferences("config").putString("userMap", JSON.toJSONString(map));
    }

    public static Map<String, Object> getUserMap() {
        // Parses whatever is stored; the empty string after logout gives an empty map.
        Map<String, Object> map = JSON.parseObject(SharePreUtil.getPreferences("config").getString("userMap"), new TypeReference<HashMap<String, Object>>() {
        });
        return map != null ? map : new HashMap<String, Object>(0);
    }

    /**
     * 页面加载
     *
     * @param map 用户信息
     * @return false 已跳转页面
     */
    public static boolean checkJump(Map<String, Object> map, boolean isFinish) {
        // A given map replaces the stored record first; null means the stored record is checked.
        if (map == null) {
            map = getUserMap();
        } else {
            UserUtil.save(map);
        }
        Activity activity = AppManager.getAppManager().currentActivity();
        // With no current activity nothing is opened, yet false is still returned.
        if (activity == null) {
            return false;
        }

        // Checks run in this order and stop at the first failure: missing idcard, then the
        // authtype branch, then balance; each failing check opens its screen, closes the current
        // activity when isFinish is set, and returns false.
        if ("".equals(MapUtil.getString(map.get("idcard")))) {
            activity.startActivity(new Intent(activity, RealNameActivity.class));
            if (isFinish) {
                activity.finish();
            }
            return false;
        }


        // For authtype "0", a dstate of "0" or "3" without an active card (vipstate "true") sends
        // the user to recharge.
        if ("0".equals(MapUtil.getString(map.get("authtype")))) {
            if ("0".equals(MapUtil.getString(map.get("dstate")))
                    || "3".equals(MapUtil.getString(map.get("dstate")))) {
                if (!UserUtil.getCardState()) {
                    activity.startActivity(new Intent(activity, RechargeActivity.class));
                    if (isFinish) {
                        activity.finish();
                    }
                    return false;
                }
            }
        } else if ("1".equals(MapUtil.getString(map.get("authtype")))) {
            // For authtype "1", authstate must be "2" before the same dstate and card check
            // applies; otherwise the real-name screen opens with isShow "1".
            if (!"2".equals(MapUtil.getString(map.get("authstate")))) {
                Intent intent = new Intent(activity, RealNameActivity.class);
                intent.putExtra("isShow", "1");
                activity.startActivity(intent);
                if (isFinish) {
                    activity.finish();
                }
                return false;
            }

            if ("0".equals(MapUtil.getString(map.get("dstate")))
                    || "3".equals(MapUtil.getString(map.get("dstate")))) {
                if (!UserUtil.getCardState()) {
                    activity.startActivity(new Intent(activity, RechargeActivity.class));
                    if (isFinish) {
                        activity.finish();
                    }
                    return false;
                }
            }
        }


        // Any other authtype goes straight to this balance check; a missing money value reads as 0
        // and so fails it.
        if (MapUtil.getDouble(map.get("money")) <= 0) {
            T.showToastShort(activity, "余额不足，请充值");
            activity.startActivity(new Intent(activity, MoneyActivity.class));
            if (isFinish) {
                activity.finish();
            }
            return false;
        }

        return true;
    }

    public static boolean isLogin() {
        return SharePreUtil.getPreferences("config").getBoolean("isLogin");
    }

    public static String getInviteCode() {
        String userId = MapUtil.getString(getUserMap().get("id"), "0");
        // Pads the numeric user id to four digits, so id 7 gives "0007" and 12345 stays "12345";
        // with no stored id it gives "0000", and a non-numeric id makes parseInt throw.
        String inviteCode = String.format(Locale.getDefault(), "%04d", Integer.parseInt(userId));
        return inviteCode;
    }

    public static String getTel() {
        if (UserUtil.isLogin()) {
            return MapUtil.getString(UserUtil.getUserMap().get("tel"));
        }
        return "";
    }

    public static boolean isVip() {
        // Read from its own preferences flag, not from the stored user record.
        return SharePreUtil.getPreferences("config").getBoolean("isVip");
    }

    public static String getPoint() {
        if (UserUtil.isLogin()) {
            return MapUtil.getString(UserUtil.getUserMap().get("point"));
        }
        return "0";
    }

    public static Boolean getCardState() {
        if (UserUtil.isLogin()) {
            // Only the exact text "true" counts as an active card.
            return "true".equals(MapUtil.getString(getUserMap().get("vipstate")));
        }
        return false;
    }

    public static String getCardDate() {
        if (UserUtil.isLogin()) {
            return MapUtil.getString(getUserMap().get("outtime"));
        }
        return "";
    }
}
