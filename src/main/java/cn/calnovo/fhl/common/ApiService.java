/*
 * Builds and sends the app's server requests. Each public method fills a parameter map whose
 * "module" entry names the server operation, then passes it to get or post (or uploads a file).
 * Those helpers add the stored token cookie and the API version header before calling
 * OkHttp3Utils. Requests go to one of three endpoints under the base URI: an open GET, an open
 * POST, and a plain POST path. PostHttpCallback is the shared callback: it shows a loading dialog
 * around the request, turns transport errors into toasts, and routes the JSON reply by its state
 * code before calling onSuccess.
 */
package cn.calnovo.fhl.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.calnovo.fhl.AppManager;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.OkHttp3Utils;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.UserUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApiService {

    /**
     * Base address, read from the fhl.api.uri system property once when the class loads. The given
     * default applies when the property is unset.
     */
    public static final String URI = System.getProperty("fhl.api.uri", "https://api.rental-service.example");

    /**
     * Open GET endpoint, used here by the site, bike, area and app-config queries.
     */
    private static final String OGET = URI + "/open/get";
    /**
     * Open POST endpoint, used for login, verification codes, bikes by site, the three-string
     * feedback overload and the activity list.
     */
    private static final String OPOST = URI + "/open/post";
    /**
     * Endpoint for every other POST call in this class.
     */
    private static final String POST = URI + "/post";

    /**
     * Sent as the xyt-version header on every request this class makes.
     */
    private static final String version = "v1";

    /**
     * Reads the token from the config preferences on each call, so a newly saved token is used
     * from the next request on. The Cookie also carries agent=And.
     */
    private static void get(String url, Map<String, String> params, OkHttp3Utils.ResultCallback callback) {
        OkHttp3Utils.getInstance()
                .addHeads("Cookie", "agent=And; token=" + SharePreUtil.getPreferences("config").getString("token"))
                .addHeads("xyt-version", version)
                .get(url, params, callback);
    }

    /**
     * Callback base for requests. Subclasses implement onSuccess and may override onError(String)
     * and onFailure. The context is captured in the constructor, so the callback must be built
     * while the activity that should show the dialog and toasts is current.
     */
    public static abstract class PostHttpCallback extends OkHttp3Utils.ResultCallback {

        private Context mContext;
        private QMUITipDialog tipDialog;
        /**
         * False suppresses the loading dialog but not the toasts.
         */
        private boolean isShow;

        public PostHttpCallback() {
            // The no-argument form shows the loading dialog.
            this(true);
        }

        public PostHttpCallback(Boolean isShow) {
            this.isShow = isShow;
            // The activity that is current at construction is the context for the dialog, the
            // toasts and the 503 redirect. It may be null, and then no dialog is created.
            this.mContext = AppManager.getAppManager().currentActivity();
            if(mContext != null && isShow){
                tipDialog = new QMUITipDialog.Builder(mContext)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .create();
            }
        }

        @Override
        public void onPreStart() {
            super.onPreStart();
            // Errors from showing the dialog are printed and swallowed so they do not stop the
            // request.
            try{
                if(!isShow){
                    return;
                }
                if(tipDialog != null && !tipDialog.isShowing()){
                    tipDialog.show();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFinish() {
            // super.onFinish runs first and the dialog closes after it. Closing is skipped when
            // isShow is false, matching onPreStart.
            super.onFinish();
            try{
                if(!isShow){
                    return;
                }
                // Only a dialog that is still showing is cancelled, so a dialog closed elsewhere
                // is left alone.
                if(tipDialog != null && tipDialog.isShowing()){
                    tipDialog.cancel();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onError(Call call, Exception e) {
            try{
                // String.valueOf guards a null message: it becomes "null" and falls to the general
                // connection toast. A refused connection gets the no-network toast, and every
                // other transport error gets the general one.
                if(String.valueOf(e.getMessage()).startsWith("Failed to connect to")){
                    T.showToastShort(mContext,"暂无网络，请检查网络连接...");
                }else{
                    T.showToastShort(mContext, "连接异常，请检查网络...");
                }
                // Reports transport errors to subclasses with code 0 and an empty body. Exceptions
                // here, including any from onFailure, are ignored.
                onFailure(0, "");
            }catch (Exception ex){}
        }

        @Override
        public void onResponse(String response) {
            // An empty or null body produces no callback and no toast.
            if (!TextUtils.isEmpty(response)) {
                try {
                    // fastjson parses the body into a map. Malformed JSON throws and lands in the
                    // catch below.
                    Map<String, Object> responseMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // "000" is success, "001" a refusal with a message, "503" not logged in and
                    // "500" a server error; any other state falls to default.
                    String state = MapUtil.getString(responseMap.get("state"));

                    switch (state) {
                        case "000":
                            // onSuccess receives the raw data entry, or null if the reply has
                            // none. A msg toast, if present, follows it.
                            onSuccess(responseMap.get("data"));
                            String msg = MapUtil.getString(responseMap.get("msg"));
                            if (!TextUtils.isEmpty(msg)) {
                                T.showToastShort(mContext, msg);
                            }
                            break;
                        case "001":
                            // A refusal reaches onError only when it carries a message. An empty
                            // message gives neither a toast nor a callback.
                            String message = MapUtil.getString(responseMap.get("msg"));
                            if (!TextUtils.isEmpty(message)) {
                                T.showToastShort(mContext, message);
                                onError(message);
                            }
                            break;
                        case "503":
                            // 未登录
                            if(UserUtil.isLogin()){
                                UserUtil.logout();
                                if(mContext != null){
                                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                                }
                            }
                            break;
                        case "500":
                            // A server error and any unknown state both show the connection toast
                            // and call no callback.
                            T.showToastShort(mContext, "连接异常，请检查网络...");
                            break;
                        default:
                            T.showToastShort(mContext, "连接异常，请检查网络...");
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions thrown by onSuccess or onError are also caught here and shown as
                    // this toast.
                    T.showToastShort(mContext, "数据异常，请检查网络...");
                }
            }
        }

        /**
         * Hooks with empty defaults. onError(String) gets the refusal message, and onFailure gets
         * the transport error.
         */
        public void onError(String response){}

        public abstract void onSuccess(Object response);

        public void onFailure(int code, String response) {
        }
    }

    /**
     * Same headers as get, but sent through OkHttp3Utils.post.
     */
    private static void post(String url, Map<String, String> params, OkHttp3Utils.ResultCallback callback) {
        OkHttp3Utils.getInstance().addHeads("Cookie", "agent=And; token=" + SharePreUtil.getPreferences("config").getString("token"))
                .addHeads("xyt-version", version)
                .post(url, params, callback);
    }

    /**
     * Coordinates go through String.valueOf, so a null lng or lat is sent as the text null.
     */
    public static void loginBytel(String tel, String code, String inviteid, Double lng, Double lat, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.loginBytel");
        params.put("tel", tel);
        params.put("code", code);
        params.put("inviteid", inviteid);
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        post(OPOST, params, callback);
    }

    public static void getToken(OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "CodeService.getToken");
        post(OPOST, params, callback);
    }

    public static void sendCodeByToken(String tel, String c_token, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "CodeService.sendCodeByToken");
        params.put("tel", tel);
        params.put("c_token", c_token);
        post(OPOST, params, callback);
    }

    /**
     * Sends the device model, OS version and app version as given.
     */
    public static void clientinfo(String model, String osver, String appver, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.clientinfo");
        params.put("model", model);
        params.put("osver", osver);
        params.put("appver", appver);
        post(POST, params, callback);
    }

    public static void userstate(OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.userstate");
        post(POST, params, callback);
    }

    public static void setIcon(String iconUrl, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.setIcon");
        params.put("icon", iconUrl);
        post(POST, params, callback);
    }

    public static void userinfo(OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.userinfo");
        post(POST, params, callback);
    }

    public static void myPoint(OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.myPoint");
        post(POST, params, callback);
    }

    public static void addPoint(String type, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.addPoint");
        params.put("type", type);
        post(POST, params, callback);
    }

    public static void userauth(String idcard, String name, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("module", "UserService.userauth");
        params.put("idcard", idcard);
        params.put("name", name);
        post(POST, params, callback);
    }

    public static void vipList(OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("module", "UserService.vipList");
        post(POST, params, callback);
    }

    public static void vipLog(OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("module", "UserService.viplog");
        post(POST, params, callback);
    }

    public static void collegeAuth(String idcard, String name, String authimg, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Sent as the otherauth module, with the extra authimg entry.
        params.put("module", "UserService.otherauth");
        params.put("idcard", idcard);
        params.put("name", name);
        params.put("authimg", authimg);
        post(POST, params, callback);
    }

    public static void companyAuth(String idcard, String name, String company, String comnum, String comimg, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.companyAuth");
        params.put("idcard", idcard);
        params.put("name", name);
        params.put("company", company);
        params.put("comnum", comnum);
        params.put("comimg", comimg);
        post(POST, params, callback);
    }

    public static void createPayDeposit(String ptype, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "PayService.createPayDeposit");
        params.put("ptype", ptype);
        post(POST, params, callback);
    }

    public static void createPayVip(String ptype, String vipid, OkHttp3Utils.ResultCallback callback){
        // An empty or null vipid sends nothing and never calls the callback, so no dialog or toast
        // appears either.
        if(TextUtils.isEmpty(vipid)){return;}
        Map<String, String> params = new HashMap<>(3);
        params.put("module", "PayService.createPayVip");
        params.put("ptype", ptype);
        params.put("vipid", vipid);
        post(POST, params, callback);
    }

    public static void createPayBalance(String ptype, String price, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "PayService.createPayBalance");
        params.put("ptype", ptype);
        params.put("price", price);
        post(POST, params, callback);
    }

    public static void refund(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.refund");
        post(POST, params, callback);
    }

    public static void acclog(String stype, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.acclog");
        params.put("stype", stype);
        post(POST, params, callback);
    }

    public static void createPayOrder(String ptype, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "PayService.createPayOrder");
        params.put("ptype", ptype);
        post(POST, params, callback);
    }

    // 获取附近车点
    public static void aroundSite(String lng, String lat, String stype, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "SiteService.aroundSite");
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("stype", stype);
        get(OGET, params, callback);
    }

    // 当前位置附近车辆
    public static void aroundBike(String lng, String lat, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "SiteService.aroundBike");
        params.put("lng", lng);
        params.put("lat", lat);
        get(OGET, params, callback);
    }

    public static void useArea(String lng, String lat, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "SiteService.useArea");
        params.put("lng", lng);
        params.put("lat", lat);
        get(OGET, params, callback);
    }

    /**
     * Uses the open POST endpoint, while createOrder sends the same sid to the plain POST
     * endpoint.
     */
    public static void getBikeBysid(String sid, OkHttp3Utils.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.getBikeBysid");
        params.put("sid", sid);
        post(OPOST, params, callback);
    }

    public static void createOrder(String sid, String bid, String deviceid, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.createOrder");
        params.put("sid", sid);
        params.put("bid", bid);
        params.put("deviceid", deviceid);
        post(POST, params, callback);
    }

    // 正在计费的订单
    public static void orderInfo(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.orderInfo");
        post(POST, params, callback);
    }

    public static void opratebike(String op, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.operatebike");
        params.put("op", op);
        post(POST, params, callback);
    }

    public static void returnBike(String ukey, String did, String cid, String lat, String lng, String vimg, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.returnBike");
        params.put("ukey", ukey);
        params.put("did", did);
        params.put("cid", cid);
        params.put("lat", lat);
        params.put("lng", lng);
        // The vimg argument is sent under the key img.
        params.put("img", vimg);
        post(POST, params, callback);
    }

    public static void orderPrice(String cid, String lat, String lng, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.orderPrice");
        params.put("cid", cid);
        params.put("lat", lat);
        params.put("lng", lng);
        post(POST, params, callback);
    }

    public static void orderList(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.orderList");
        post(POST, params, callback);
    }

    public static void feedback(String tel, String title, String des, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.feedback");
        params.put("tel", tel);
        params.put("title", title);
        params.put("des", des);
        post(OPOST, params, callback);
    }

    public static void findbike(String deviceid, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.findbike");
        params.put("deviceid", deviceid);
        post(POST, params, callback);
    }

    /**
     * Overload of feedback, chosen by argument count. This one posts a description and an image to
     * the plain endpoint; the three-string one sends a phone number and title to the open
     * endpoint.
     */
    public static void feedback(String des, String img, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.feedback");
        params.put("des", des);
        params.put("img", img);
        post(POST, params, callback);
    }

    public static void faultRepair(String deviceid, String des, String img, String type, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        // Sends the same module as feedback, adding deviceid and passing the type argument under
        // the key ids.
        params.put("module", "UserService.feedback");
        params.put("deviceid", deviceid);
        params.put("des", des);
        params.put("img", img);
        params.put("ids", type);
        post(POST, params, callback);
    }

    // 故障反馈类型
    public static void feedcfg(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.feedcfg");
        post(POST, params, callback);
    }

    public static void shareAct(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.shareActCallback");
        post(POST, params, callback);
    }

    public static void pushmsg(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.pushmsg");
        post(POST, params, callback);
    }

    public static void aclist(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.actlist");
        post(OPOST, params, callback);
    }

    public static void scanCode(String callid, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "BikeService.scanCode");
        // The callid argument is sent under the key code.
        params.put("code", callid);
        post(POST, params, callback);
    }

    public static void inviteinfo(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.inviteinfo");
        post(POST, params, callback);
    }

    public static void myCoupon(String state, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.myCoupon");
        params.put("state", state);
        post(POST, params, callback);
    }

    public static void getCoupon(String ctype, OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.getCoupon");
        // The ctype argument is sent under the key type.
        params.put("type", ctype);
        post(POST, params, callback);
    }

    public static void appconfig(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("module", "UserService.appconfig");
        get(OGET, params, callback);
    }

    public static void payParams(OkHttp3Utils.ResultCallback callback){
        Map<String, String> params = new HashMap<>(1);
        params.put("module", "PayService.payParams");
        post(POST, params, callback);
    }

    public static void uploadImg(String folder, File file, OkHttp3Utils.ResultCallback callback) {
        // folder is concatenated into the query string as given, with no URL encoding. The file
        // bypasses the parameter map and goes to OkHttp3Utils.upload with the same two headers.
        String url = URI + "/upload?folder="+folder;
        OkHttp3Utils.getInstance()
                .addHeads("Cookie", "agent=And; token=" + SharePreUtil.getPreferences("config").getString("token"))
                .addHeads("xyt-version", version)
                .upload(url, file, callback);
    }
}
