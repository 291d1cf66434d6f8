// Stand-in for the rental backend at ApiService.URI, a server that commands the bikes and cannot be had here.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * An in-memory rental server on 127.0.0.1. It answers the app's modules on /open/get, /open/post
 * and /post (the last needs the user named by the token cookie, else state "503") with
 * {"state", "msg", "data"}: "000" with data, or "001" with a message for wrong input. /upload
 * keeps a multipart "file" and answers its path, which GET serves back; /page/charge, manual and
 * service are the pages the config links to, and /htm/safecenter/ the safety centre's four pages.
 *
 * Sites and bikes are made on first sight of each 0.01 degree cell around an asked position,
 * from a seed of the cell, and then kept, so their places and ids stay put. Payments are only
 * booked: {@link #markPaid} stands for the payment platform's notice, and {@link #codeFor} for
 * the phone that receives the login code.
 */
public class RentalServer implements HttpHandler {

    private static final double CELL = 0.01;
    /** Range in km of a full battery. */
    private static final double RANGE = 60;
    private static final BigDecimal DEPOSIT = new BigDecimal("99.00");
    private static final BigDecimal MOVE_FEE = new BigDecimal("5.00");
    private static final int MAX_POINT = 200;
    private static final String WX_APPID = "wx7f3c2a9d41b8e605";
    private static final String WX_PARTNER = "1520001234";
    private static final String ALI_APPID = "2021000118600000";
    private static final String PAY_KEY = UUID.randomUUID().toString();
    private static final String CHARGE_RULE = "起步价2元（含30分钟），超出后每30分钟1元，不足30分钟按30分钟计；站点外还车另收调度费5元";
    private static final String MANUAL = "扫码或输入车辆ID开锁用车；骑行中可在首页启动或锁车；到达停车点后点击还车，在站点范围内还车免调度费。";
    private static final String SERVICE = "用户须完成实名认证，并缴纳押金或购买会员卡后方可用车；费用从余额中扣除，余额不足时请先充值。";
    private static final String POINT_MSG = "新用户初始信用分100分；在站点内还车每次加1分，站点外还车每次扣5分；信用分满分200分。";

    /** The safety centre's pages by path: title, text. */
    private static final Map<String, String[]> SAFE_PAGES = new HashMap<>();

    static {
        SAFE_PAGES.put("/htm/safecenter/safetyclass.htm", new String[]{"安全课堂", "骑行前检查刹车、车灯和电量；佩戴头盔，雨雪天气减速慢行。"});
        SAFE_PAGES.put("/htm/safecenter/cyclingspecification.htm", new String[]{"骑行规范", "在非机动车道内靠右骑行，不闯红灯、不逆行、不载人；用车结束后在站点范围内停放。"});
        SAFE_PAGES.put("/htm/safecenter/userguide.htm", new String[]{"用户指南", MANUAL});
        SAFE_PAGES.put("/htm/safecenter/insurance.htm", new String[]{"保险说明", "实名用户骑行期间享有骑行意外险；发生事故请保留现场并立即拨打客服电话报案。"});
    }

    private final HttpServer server;
    private final Random random = new Random();
    private String msg;
    private int seq;

    private final Set<String> captchaTokens = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> cells = new HashSet<>();
    private final List<Site> sites = new ArrayList<>();
    private final List<Bike> bikes = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();

    /**
     * Binds 127.0.0.1 at port, or at a free port when port is 0.
     */
    public RentalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address to give the app as fhl.api.uri, e.g. "http://127.0.0.1:40123".
     */
    public String uri() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The last code texted to tel and not yet used, or null.
     */
    public synchronized String codeFor(String tel) {
        return codes.get(tel);
    }

    /**
     * Settles every pay order the user at tel has made and not paid, as the payment platform's
     * notice would: a deposit is held, a card extends the membership, a top-up (with its bonus)
     * goes to the balance. Returns how many orders were settled.
     */
    public synchronized int markPaid(String tel) {
        User u = users.get(tel);
        if (u == null) {
            return 0;
        }
        int n = u.pending.size();
        for (PayOrder o : u.pending) {
            if (o.days > 0) {
                long from = Math.max(System.currentTimeMillis(), u.vipOut);
                u.vipOut = from + o.days * 86400000L;
                u.vipLog.add(0, map("des", o.subject, "ctime", time(System.currentTimeMillis()), "price", text(o.amount)));
            } else if ("缴纳押金".equals(o.subject)) {
                u.dstate = "1";
                u.deposit = o.amount;
            } else {
                u.money = u.money.add(o.amount).add(o.give);
            }
            account(u, "1", o.subject, o.amount);
            if (o.give.signum() > 0) {
                account(u, "1", "充值赠送", o.give);
            }
            message(u, "支付成功", o.subject + " " + text(o.amount) + "元已到账", "0", "");
        }
        u.pending.clear();
        return n;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            String[] safe = SAFE_PAGES.get(path);
            if (path.startsWith("/page/") || safe != null) {
                String name = path.substring(6);
                String text = safe != null ? safe[1] : "charge".equals(name) ? CHARGE_RULE : "manual".equals(name) ? MANUAL : "service".equals(name) ? SERVICE : null;
                String title = safe != null ? "<title>" + safe[0] + "</title>" : "";
                if (text == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\">" + title + "</head><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (files.containsKey(path)) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            msg = "";
            try {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Object data;
                if ("/upload".equals(path)) {
                    data = upload(p.get("folder"), type, body);
                } else if ("/open/get".equals(path) || "/open/post".equals(path) || "/post".equals(path)) {
                    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                        p.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
                    }
                    User user = tokens.get(token(ex.getRequestHeaders().getFirst("Cookie")));
                    if ("/post".equals(path) && user == null) {
                        throw new Refused("503", "请先登录");
                    }
                    data = call(p.get("module") == null ? "" : p.get("module"), p, user);
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                answer.put("state", "000");
                answer.put("msg", msg);
                answer.put("data", data);
            } catch (Refused r) {
                answer.put("state", r.state);
                answer.put("msg", r.getMessage());
            } catch (RuntimeException e) {
                answer.put("state", "500");
                answer.put("msg", e.toString());
            }
            send(ex, 200, "application/json;charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One module of the API. user is null on the open paths when the cookie names nobody.
     */
    private Object call(String module, Map<String, String> p, User u) {
        switch (module) {
            case "CodeService.getToken": {
                String t = UUID.randomUUID().toString().replace("-", "");
                captchaTokens.add(t);
                return t;
            }
            case "CodeService.sendCodeByToken": {
                String tel = tel(p.get("tel"));
                refuseIf(!captchaTokens.remove(p.get("c_token")), "验证已失效，请重新获取");
                codes.put(tel, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                msg = "验证码已发送";
                return null;
            }
            case "UserService.loginBytel": {
                String tel = tel(p.get("tel"));
                refuseIf(empty(p.get("code")) || !p.get("code").equals(codes.get(tel)), "验证码错误");
                codes.remove(tel);
                User user = users.get(tel);
                boolean register = user == null;
                if (register) {
                    user = new User(users.size() + 1, tel);
                    users.put(tel, user);
                    user.points.add(map("des", "初始信用分", "ctime", time(System.currentTimeMillis()), "point", "+100"));
                    message(user, "欢迎使用", "注册成功，点击查看用车指南", "1", page("manual"));
                }
                tokens.remove(user.token);
                user.token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(user.token, user);
                Map<String, Object> m = state(user);
                m.put("token", user.token);
                m.put("register", String.valueOf(register));
                return m;
            }
            case "UserService.appconfig":
                return map("chargerule", CHARGE_RULE, "chargeUrl", page("charge"), "userManual", page("manual"),
                        "serviceUrl", page("service"), "400phone", "400-820-1234", "dayTel", "0571-86001234",
                        "moonTel", "13900001234", "maxpoint", MAX_POINT, "pointMsg", POINT_MSG);
            case "UserService.userstate":
                return state(u);
            case "UserService.setIcon":
                refuseIf(!files.containsKey(p.get("icon")), "头像未上传");
                u.icon = p.get("icon");
                return null;
            case "UserService.myPoint":
                return u.points;
            case "UserService.userauth":
            case "UserService.otherauth": {
                boolean other = module.endsWith("otherauth");
                refuseIf("2".equals(u.authstate), "您已完成认证");
                refuseIf(empty(p.get("name")), "请输入您的姓名");
                refuseIf(!idCard(p.get("idcard")), "证件号码有误");
                refuseIf(other && !files.containsKey(p.get("authimg")), "请上传证件照片");
                u.name = p.get("name");
                u.idcard = p.get("idcard").toUpperCase(Locale.US);
                // A photo waits for review ("1"); the id card check alone passes ("2").
                u.authtype = other ? "1" : "0";
                u.authstate = other ? "1" : "2";
                msg = other ? "提交成功，请等待审核" : "认证成功";
                return null;
            }
            case "UserService.vipList":
                return cards();
            case "UserService.viplog":
                return u.vipLog;
            case "PayService.createPayDeposit":
                refuseIf("1".equals(u.dstate) || "2".equals(u.dstate), "押金已缴纳");
                return pay(u, p.get("ptype"), "缴纳押金", DEPOSIT, BigDecimal.ZERO, 0);
            case "PayService.createPayVip":
                for (Map<String, Object> card : cards()) {
                    if (card.get("id").equals(p.get("vipid"))) {
                        return pay(u, p.get("ptype"), "购买" + card.get("des"), new BigDecimal((String) card.get("price")), BigDecimal.ZERO, (Integer) card.get("days"));
                    }
                }
                throw fail("会员卡不存在");
            case "PayService.createPayBalance": {
                BigDecimal price = decimal(p.get("price"), "请选择充值金额");
                refuseIf(price.signum() <= 0, "请选择充值金额");
                BigDecimal give = BigDecimal.ZERO;
                for (Map<String, Object> row : topUps()) {
                    if (new BigDecimal((String) row.get("price")).compareTo(price) == 0) {
                        give = (BigDecimal) row.get("give");
                    }
                }
                return pay(u, p.get("ptype"), "余额充值", price, give, 0);
            }
            case "PayService.payParams":
                return topUps();
            case "UserService.refund":
                refuseIf(!"1".equals(u.dstate), "没有可退的押金");
                refuseIf(u.order != null, "请先结束行程");
                u.dstate = "2";
                msg = "退款申请已提交";
                return null;
            case "UserService.acclog": {
                // stype "0" lists spending, "1" payments in; anything else lists both.
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> row : u.accLog) {
                    if (!"0".equals(p.get("stype")) && !"1".equals(p.get("stype")) || row.get("stype").equals(p.get("stype"))) {
                        list.add(row);
                    }
                }
                return list;
            }
            case "UserService.pushmsg":
                return u.messages;
            case "UserService.feedcfg":
                return faults();
            case "UserService.feedback": {
                Map<String, Object> row = map("tel", u == null ? p.get("tel") : u.tel, "title", p.get("title"), "des", p.get("des"),
                        "img", p.get("img"), "deviceid", p.get("deviceid"), "ids", p.get("ids"), "ctime", time(System.currentTimeMillis()));
                // A fault report names a bike and may give fault type ids; plain feedback needs a text.
                refuseIf(p.containsKey("deviceid") && bike(p.get("deviceid")) == null, "车辆不存在");
                refuseIf(!p.containsKey("deviceid") && empty(p.get("des")), "请输入反馈内容");
                refuseIf(!empty(p.get("ids")) && !p.get("ids").matches("[1-6](,[1-6])*"), "故障类型有误");
                refuseIf(!empty(p.get("img")) && !files.containsKey(p.get("img")), "图片未上传");
                feedbacks.add(row);
                msg = "提交成功，感谢您的反馈";
                return null;
            }
            case "UserService.getCoupon": {
                // type "1" is the new user's gift, "2" the reward for sharing; each once per user.
                String type = p.get("type");
                refuseIf(!"1".equals(type) && !"2".equals(type), "优惠券类型有误");
                refuseIf(!u.couponTypes.add(type), "您已领取过该优惠券");
                Coupon c = new Coupon(++seq, "1".equals(type) ? 3 : 2, System.currentTimeMillis() + ("1".equals(type) ? 30 : 7) * 86400000L);
                u.coupons.add(0, c);
                msg = "领取成功";
                return c.map();
            }
            case "UserService.actlist": {
                // The running campaigns are the two coupons of getCoupon; one the user has taken is left out.
                List<Map<String, Object>> list = new ArrayList<>();
                if (u == null || !u.couponTypes.contains("1")) {
                    list.add(map("title", "新用户注册即送3元骑行券", "img", "", "url", page("service")));
                }
                if (u == null || !u.couponTypes.contains("2")) {
                    list.add(map("title", "还车后分享行程再得2元骑行券", "img", "", "url", page("manual")));
                }
                return list;
            }
            case "UserService.myCoupon": {
                // state "0" lists usable coupons; anything else the used and expired ones.
                List<Map<String, Object>> list = new ArrayList<>();
                for (Coupon c : u.coupons) {
                    if ("0".equals(p.get("state")) == "0".equals(c.state())) {
                        list.add(c.map());
                    }
                }
                return list;
            }
            case "SiteService.aroundSite": {
                double lng = number(p.get("lng")), lat = number(p.get("lat"));
                around(lng, lat);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Site s : sites) {
                    double d = distance(lat, lng, s.lat, s.lon);
                    if (d <= 1500) {
                        int count = 0;
                        for (Bike b : bikes) {
                            count += b.sid == s.id && !b.busy ? 1 : 0;
                        }
                        list.add(map("id", String.valueOf(s.id), "name", s.name, "latitude", dec(s.lat, 6), "longitude", dec(s.lon, 6),
                                "area", points(s.area), "distance", dec(d, 1), "count", count, "img1", ""));
                    }
                }
                list.sort(Comparator.comparing((Map<String, Object> m) -> (BigDecimal) m.get("distance")));
                return list;
            }
            case "SiteService.aroundBike": {
                double lng = number(p.get("lng")), lat = number(p.get("lat"));
                around(lng, lat);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Bike b : bikes) {
                    if (!b.busy && distance(lat, lng, b.lat, b.lon) <= 1000) {
                        list.add(b.map());
                    }
                }
                return list;
            }
            case "SiteService.useArea": {
                // The service area is the 0.1 degree block holding the position.
                double x = Math.floor(number(p.get("lng")) * 10) / 10, y = Math.floor(number(p.get("lat")) * 10) / 10;
                return points(new double[][]{{x, y}, {x + 0.1, y}, {x + 0.1, y + 0.1}, {x, y + 0.1}});
            }
            case "BikeService.scanCode": {
                String code = p.get("code") == null ? "" : p.get("code");
                Bike b = bike(code.substring(code.lastIndexOf('=') + 1).trim());
                refuseIf(b == null, "车辆不存在");
                refuseIf(b.busy, "车辆使用中");
                return b.map();
            }
            case "BikeService.createOrder": {
                Bike b = bike(p.get("deviceid"));
                refuseIf(b == null || !String.valueOf(b.id).equals(p.get("bid")), "车辆不存在");
                refuseIf(u.order != null, "您有未结束的行程");
                refuseIf(u.idcard.isEmpty(), "请先实名认证");
                refuseIf(!"2".equals(u.authstate), "认证审核中");
                refuseIf(!"1".equals(u.dstate) && u.vipOut <= System.currentTimeMillis(), "请先缴纳押金或购买会员卡");
                refuseIf(u.money.signum() <= 0, "余额不足，请充值");
                refuseIf(b.busy, "车辆使用中");
                refuseIf(b.range < RANGE / 10, "车辆电量不足，请换一辆");
                b.busy = true;
                b.started = true;
                u.order = new Order(++seq, b);
                return order(u.order);
            }
            case "BikeService.orderInfo":
                return order(ride(u));
            case "BikeService.operatebike": {
                Order o = ride(u);
                refuseIf(!"11".equals(p.get("op")) && !"10".equals(p.get("op")), "操作有误");
                o.bike.started = "11".equals(p.get("op"));
                return map("started", String.valueOf(o.bike.started));
            }
            case "BikeService.findbike": {
                Bike b = empty(p.get("deviceid")) ? ride(u).bike : bike(p.get("deviceid"));
                refuseIf(b == null, "车辆不存在");
                msg = "已发送寻车指令，请留意车辆声音";
                return null;
            }
            case "BikeService.orderPrice":
            case "BikeService.returnBike": {
                Order o = ride(u);
                double lng = number(p.get("lng")), lat = number(p.get("lat"));
                around(lng, lat);
                Site site = null;
                for (Site s : sites) {
                    if (site == null && inside(s.area, lng, lat)) {
                        site = s;
                    }
                }
                int keep = (int) Math.max(1, (System.currentTimeMillis() - o.ctime + 59999) / 60000);
                BigDecimal price = fare(keep);
                BigDecimal move = site == null ? MOVE_FEE : BigDecimal.ZERO;
                if (module.endsWith("orderPrice")) {
                    Coupon best = null;
                    for (Coupon c : u.coupons) {
                        if (c.fits(price) && (best == null || c.money > best.money)) {
                            best = c;
                        }
                    }
                    return map("keep", keep, "price", text(price), "cid", best == null ? "0" : String.valueOf(best.id),
                            "money", text(best == null ? BigDecimal.ZERO : BigDecimal.valueOf(best.money)),
                            "rname", site == null ? "" : site.name, "movebike", move);
                }
                Coupon coupon = null;
                for (Coupon c : u.coupons) {
                    coupon = String.valueOf(c.id).equals(p.get("cid")) ? c : coupon;
                }
                refuseIf(!empty(p.get("cid")) && !"0".equals(p.get("cid")) && (coupon == null || !coupon.fits(price)), "优惠券不可用");
                BigDecimal off = coupon == null ? BigDecimal.ZERO : BigDecimal.valueOf(coupon.money).min(price);
                BigDecimal paid = price.subtract(off).add(move).setScale(2);
                if (coupon != null) {
                    coupon.used = true;
                }
                Bike b = o.bike;
                double km = distance(o.lat, o.lon, lat, lng) / 1000;
                b.range = Math.max(0, b.range - km);
                b.lat = lat;
                b.lon = lng;
                b.sid = site == null ? 0 : site.id;
                b.busy = false;
                b.started = false;
                u.order = null;
                u.money = u.money.subtract(paid);
                u.totalKeep += keep;
                u.totalKm += km;
                int point = Math.max(0, Math.min(MAX_POINT, u.point + (site == null ? -5 : 1))) - u.point;
                u.point += point;
                String now = time(System.currentTimeMillis());
                if (point != 0) {
                    u.points.add(0, map("des", site == null ? "站点外还车" : "站点内还车", "ctime", now, "point", (point > 0 ? "+" : "") + point));
                }
                account(u, "0", "骑行消费", paid);
                message(u, "行程结束", "本次骑行" + keep + "分钟，支付" + text(paid) + "元", "0", "");
                Map<String, Object> trip = map("id", String.valueOf(o.id), "deviceid", b.deviceid, "licenseno", b.licenseno,
                        "ctime", time(o.ctime), "etime", now, "keep", keep, "mileage", dec(km, 2), "price", text(price),
                        "coupon", text(off), "movebike", text(move), "money", text(paid), "rname", site == null ? "" : site.name);
                u.trips.add(0, trip);
                msg = "还车成功";
                return trip;
            }
            case "BikeService.orderList":
                return u.trips;
            default:
                throw fail("unknown module: " + module);
        }
    }

    /**
     * The fields the screens read of a user: deposit state dstate ("0" unpaid, "1" held, "2"
     * refund asked), auth type and state, card state and end, balance, credit points, hasorder ("0"
     * while a ride runs), and totals: totalkeep minutes, savem kilometres, savec kg of CO2 saved.
     */
    private Map<String, Object> state(User u) {
        boolean vip = u.vipOut > System.currentTimeMillis();
        return map("id", u.id, "tel", u.tel, "name", u.name, "idcard", u.idcard, "authtype", u.authtype, "authstate", u.authstate,
                "dstate", u.dstate, "deposit", text(u.deposit), "needDeposit", text(DEPOSIT.subtract(u.deposit)), "money", text(u.money),
                "vipstate", String.valueOf(vip), "outtime", u.vipOut == 0 ? "" : time(u.vipOut), "point", u.point,
                "hasorder", u.order == null ? "1" : "0", "icon", u.icon, "totalkeep", u.totalKeep,
                "savem", dec(u.totalKm, 1), "savec", dec(u.totalKm * 0.12, 1));
    }

    private Map<String, Object> order(Order o) {
        Bike b = o.bike;
        return map("id", String.valueOf(o.id), "deviceid", b.deviceid, "bleid", b.bleid, "licenseno", b.licenseno,
                "ctime", time(o.ctime), "lat", dec(b.lat, 6), "lon", dec(b.lon, 6), "last_mileage", dec(b.range, 1),
                "last_percent", dec(b.range / RANGE, 2));
    }

    private Order ride(User u) {
        refuseIf(u.order == null, "订单异常");
        return u.order;
    }

    /**
     * Books a pay order and answers what the pay SDK takes: ptype "0" an Alipay order string,
     * "1" the WeChat PayReq fields. Nothing is paid until {@link #markPaid}.
     */
    private Object pay(User u, String ptype, String subject, BigDecimal amount, BigDecimal give, int days) {
        refuseIf(!"0".equals(ptype) && !"1".equals(ptype), "请选择支付方式");
        PayOrder o = new PayOrder();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis())) + (++seq);
        o.subject = subject;
        o.amount = amount.setScale(2);
        o.give = give;
        o.days = days;
        u.pending.add(o);
        if ("0".equals(ptype)) {
            String biz = JSON.toJSONString(map("out_trade_no", o.no, "total_amount", text(o.amount), "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY"));
            String content = "app_id=" + ALI_APPID + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(time(System.currentTimeMillis()), StandardCharsets.UTF_8) + "&version=1.0";
            // The sign here is a Base64 SHA-256 digest of the content plus a key drawn at each
            // start. It is not the RSA2 signature that sign_type names, which Alipay's order
            // strings carry, so no Alipay client can verify it.
            String sign = Base64.getEncoder().encodeToString(digest("SHA-256", content + PAY_KEY));
            return content + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
        }
        // WeChat Pay issues the prepayid from its own order call, but here it is built from the
        // order number. So the WeChat SDK cannot complete a payment with it, and markPaid settles
        // the order instead.
        Map<String, Object> req = map("appid", WX_APPID, "noncestr", UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay",
                "partnerid", WX_PARTNER, "prepayid", "wx" + o.no, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : digest("MD5", sign + "key=" + PAY_KEY)) {
            hex.append(String.format("%02X", x));
        }
        req.put("sign", hex.toString());
        return req;
    }

    /**
     * Keeps the multipart part "file" under /files/folder/ and answers its path on this server.
     */
    private Object upload(String folder, String type, byte[] body) {
        refuseIf(empty(folder), "folder is required");
        refuseIf(type == null || !type.contains("boundary="), "请选择文件");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"") && part.length() > head + 6) {
                String name = part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String path = "/files/" + folder + "/" + (++seq) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                files.put(path, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return path;
            }
        }
        throw fail("请选择文件");
    }

    /**
     * Makes the sites and bikes of the cells within two of the position's cell, once each.
     */
    private void around(double lng, double lat) {
        long cx = (long) Math.floor(lng / CELL), cy = (long) Math.floor(lat / CELL);
        for (long ix = cx - 2; ix <= cx + 2; ix++) {
            for (long iy = cy - 2; iy <= cy + 2; iy++) {
                if (!cells.add(ix + ":" + iy)) {
                    continue;
                }
                Random r = new Random(ix * 1000003L + iy);
                for (int i = 1 + r.nextInt(2); i > 0; i--) {
                    Site s = new Site();
                    s.id = sites.size() + 1;
                    s.name = s.id + "号停车点";
                    s.lat = (iy + 0.15 + 0.7 * r.nextDouble()) * CELL;
                    s.lon = (ix + 0.15 + 0.7 * r.nextDouble()) * CELL;
                    s.area = new double[][]{{s.lon - 0.0004, s.lat - 0.0003}, {s.lon + 0.0004, s.lat - 0.0003},
                            {s.lon + 0.0004, s.lat + 0.0003}, {s.lon - 0.0004, s.lat + 0.0003}};
                    sites.add(s);
                    for (int j = r.nextInt(4); j > 0; j--) {
                        addBike(r, s.lat + (r.nextDouble() - 0.5) * 0.0004, s.lon + (r.nextDouble() - 0.5) * 0.0006, s.id);
                    }
                }
                for (int j = r.nextInt(3); j > 0; j--) {
                    addBike(r, (iy + r.nextDouble()) * CELL, (ix + r.nextDouble()) * CELL, 0);
                }
            }
        }
    }

    private void addBike(Random r, double lat, double lon, int sid) {
        Bike b = new Bike();
        b.id = bikes.size() + 1;
        b.deviceid = String.valueOf(10000000 + r.nextInt(90000000));
        b.licenseno = String.format(Locale.US, "A%05d", r.nextInt(100000));
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            mac.append(i == 0 ? "" : ":").append(String.format("%02X", r.nextInt(256)));
        }
        b.bleid = mac.toString();
        b.lat = lat;
        b.lon = lon;
        b.sid = sid;
        b.range = 3 + r.nextInt(570) / 10.0;
        bikes.add(b);
    }

    private Bike bike(String deviceid) {
        for (Bike b : bikes) {
            if (b.deviceid.equals(deviceid)) {
                return b;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> cards() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("id", "1", "des", "月卡", "price", "30", "days", 30));
        list.add(map("id", "2", "des", "季卡", "price", "80", "days", 90));
        list.add(map("id", "3", "des", "年卡", "price", "288", "days", 365));
        return list;
    }

    /**
     * Top-up choices: title, content (the bonus, empty for none) and price; give is the bonus.
     */
    private static List<Map<String, Object>> topUps() {
        List<Map<String, Object>> list = new ArrayList<>();
        int[][] rows = {{10, 0}, {30, 3}, {50, 8}, {100, 20}};
        for (int[] row : rows) {
            list.add(map("title", row[0] + "元", "content", row[1] == 0 ? "" : "送" + row[1] + "元", "price", String.valueOf(row[0]),
                    "give", new BigDecimal(row[1])));
        }
        return list;
    }

    /**
     * Fault types for the repair screen: id and name; the report sends the ids joined by ",".
     */
    private static List<Map<String, Object>> faults() {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {"刹车失灵", "无法启动", "车灯损坏", "车座松动", "轮胎漏气", "其他"};
        for (int i = 0; i < names.length; i++) {
            list.add(map("id", String.valueOf(i + 1), "name", names[i]));
        }
        return list;
    }

    /**
     * 2 yuan for the first 30 minutes, then 1 yuan for each 30 minutes begun.
     */
    private static BigDecimal fare(int minutes) {
        return new BigDecimal(2 + (minutes - 1) / 30).setScale(2);
    }

    private void account(User u, String stype, String des, BigDecimal money) {
        u.accLog.add(0, map("stype", stype, "des", des, "ctime", time(System.currentTimeMillis()), "money", text(money)));
    }

    private void message(User u, String title, String content, String type, String url) {
        u.messages.add(0, map("title", title, "content", content, "ctime", time(System.currentTimeMillis()), "type", type, "url", url));
    }

    private String page(String name) {
        return uri() + "/page/" + name;
    }

    private static String tel(String tel) {
        refuseIf(tel == null || !tel.matches("1\\d{10}"), "请输入正确的手机号码");
        return tel;
    }

    /**
     * An 18-character resident id whose last character is its check digit.
     */
    private static boolean idCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static double number(String s) {
        return decimal(s, "定位失败，请稍后重试").doubleValue();
    }

    private static BigDecimal decimal(String s, String message) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            throw fail(message);
        }
    }

    /**
     * Metres between two points on the earth.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static boolean inside(double[][] area, double lon, double lat) {
        boolean in = false;
        for (int i = 0, j = area.length - 1; i < area.length; j = i++) {
            if ((area[i][1] > lat) != (area[j][1] > lat)
                    && lon < (area[j][0] - area[i][0]) * (lat - area[i][1]) / (area[j][1] - area[i][1]) + area[i][0]) {
                in = !in;
            }
        }
        return in;
    }

    /**
     * [lon, lat] pairs as decimals, which the app reads as BigDecimal.
     */
    private static List<List<BigDecimal>> points(double[][] area) {
        List<List<BigDecimal>> list = new ArrayList<>();
        for (double[] pt : area) {
            List<BigDecimal> pair = new ArrayList<>();
            pair.add(dec(pt[0], 6));
            pair.add(dec(pt[1], 6));
            list.add(pair);
        }
        return list;
    }

    private static BigDecimal dec(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Refused fail(String message) {
        return new Refused("001", message);
    }

    /**
     * Answers "001" with message when refused.
     */
    private static void refuseIf(boolean refused, String message) {
        if (refused) {
            throw fail(message);
        }
    }

    private static String token(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("token=")) {
                    return part.trim().substring(6);
                }
            }
        }
        return "";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * An answer other than "000": state and message.
     */
    private static class Refused extends RuntimeException {
        final String state;

        Refused(String state, String message) {
            super(message);
            this.state = state;
        }
    }

    private static class User {
        final int id;
        final String tel;
        String token = "", name = "", idcard = "", authtype = "0", authstate = "0", dstate = "0", icon = "";
        BigDecimal money = new BigDecimal("0.00"), deposit = new BigDecimal("0.00");
        long vipOut;
        int point = 100, totalKeep;
        double totalKm;
        Order order;
        final List<Map<String, Object>> points = new ArrayList<>(), accLog = new ArrayList<>(), vipLog = new ArrayList<>(),
                messages = new ArrayList<>(), trips = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final Set<String> couponTypes = new HashSet<>();
        final List<PayOrder> pending = new ArrayList<>();

        User(int id, String tel) {
            this.id = id;
            this.tel = tel;
        }
    }

    private static class Site {
        int id;
        String name;
        double lat, lon;
        double[][] area;
    }

    private static class Bike {
        int id, sid;
        String deviceid, licenseno, bleid;
        double lat, lon, range;
        boolean busy, started;

        Map<String, Object> map() {
            return RentalServer.map("id", String.valueOf(id), "deviceid", deviceid, "licenseno", licenseno, "name", "电单车",
                    "bleid", bleid, "sid", sid == 0 ? "" : String.valueOf(sid), "lat", dec(lat, 6), "lon", dec(lon, 6),
                    "last_percent", dec(range / RANGE, 2), "last_mileage", dec(range, 1));
        }
    }

    private static class Order {
        final int id;
        final Bike bike;
        final long ctime = System.currentTimeMillis();
        final double lat, lon;

        Order(int id, Bike bike) {
            this.id = id;
            this.bike = bike;
            this.lat = bike.lat;
            this.lon = bike.lon;
        }
    }

    private static class PayOrder {
        String no, subject;
        BigDecimal amount, give;
        int days;
    }

    /**
     * A coupon of money yuan off a fare of at least the same amount, until out.
     */
    private static class Coupon {
        final int id, money;
        final long out;
        boolean used;

        Coupon(int id, int money, long out) {
            this.id = id;
            this.money = money;
            this.out = out;
        }

        /** "0" usable, "1" used, "2" expired. */
        String state() {
            return used ? "1" : out < System.currentTimeMillis() ? "2" : "0";
        }

        boolean fits(BigDecimal price) {
            return "0".equals(state()) && price.compareTo(BigDecimal.valueOf(money)) >= 0;
        }

        Map<String, Object> map() {
            long left = out - System.currentTimeMillis();
            return RentalServer.map("id", String.valueOf(id), "money", String.valueOf(money), "condition", String.valueOf(money),
                    "outtime", time(out), "lday", Math.max(0, (left + 86399999) / 86400000), "state", state());
        }
    }
}
