/*
 * Keeps the app configuration map as one JSON string under the key appConfig in the preferences
 * named config. save writes it, and every getter re-reads and re-parses it through getConfigMap,
 * so values are current after each save but each call pays for a parse.
 */
package cn.calnovo.fhl.util;

import android.content.Context;

import cn.calnovo.fhl.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtil {

    /**
     * lat and lng are plain static fields held only in memory; save does not store them.
     */
    public static Double lat;
    public static Double lng;

    public static void save(Map<String, Object> map) {
        SharePreUtil pre = SharePreUtil.getPreferences("config");
        pre.putString("appConfig", JSON.toJSONString(map));
    }

    public static Map<String, Object> getConfigMap() {
        SharePreUtil pre = SharePreUtil.getPreferences("config");
        String str = pre.getString("appConfig");
        try {
            // Before the first fetch the stored text is empty, which parses to null.
            Map<String, Object> map = JSON.parseObject(str, new TypeReference<HashMap<String, Object>>() {
            });
            return map != null ? map : new HashMap<String, Object>(0);
        } catch (Exception e) {
            // Malformed stored text also yields an empty map, so getConfigMap never returns null.
            return new HashMap<>(0);
        }
    }

    public static String getServiceUrl() {
        return MapUtil.getString(getConfigMap().get("serviceUrl"));
    }

    public static String getUserManual() {
        return MapUtil.getString(getConfigMap().get("userManual"));
    }

    public static String get400phone(Context context) {
        // The app_tel string resource is passed to MapUtil.getString as the default for a missing
        // 400phone entry.
        return MapUtil.getString(getConfigMap().get("400phone"), context.getString(R.string.app_tel));
    }

    public static String getDayTel() {
        return MapUtil.getString(getConfigMap().get("dayTel"));
    }

    public static String getMoonTel() {
        return MapUtil.getString(getConfigMap().get("moonTel"));
    }

    public static int getMaxPoint() {
        // "200" is the default handed to MapUtil.getString; a stored maxpoint that is not an
        // integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(MapUtil.getString(getConfigMap().get("maxpoint"), "200"));
    }

}
