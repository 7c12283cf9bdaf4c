/*
 * Part of the stand-in server (see StubServer): the rest of the H5 SDK's servers (addresses in
 * com.lanrato.h5gamessdk.Constant). The init config is the config this server holds (the float
 * ball, notice, splash, real-name, guest, logo, cdkey and one-tap login sections), with an update
 * offered only to a package older than the version published here. Real-name: the name and id
 * number come Base64-encoded (the SDK's EncUtil); an adult's valid id passes and makes the user an
 * adult, a minor's is refused (and the user is then a verified minor). The anti-addiction push
 * must be signed as the SDK signs it (md5 of xncd, time stamp and the API key); while real names
 * are enforced (enforceRealName) it answers the user's state: not verified, or a verified minor
 * (nothing for an adult). Cdkeys published here activate a user; the startup reports received are
 * kept. Pages answer a small HTML page.
 * Test-only calls: config(), publishVersion, publishCdkey, enforceRealName, reset.
 */
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Services {

    private static final String API = "api.gamesdk.example";
    private static final String ACCOUNT = "account.gamesdk.example";
    private static final String REPORT = "report.gamesdk.example";
    private static final String AGREEMENT = "agreement.gamesdk.example";
    private static final String PAGES = "https://" + ACCOUNT + "/h5/page/";

    /** The key the SDK signs the anti-addiction push with. */
    private static final String ANTI_ADDICTION_KEY = "YOUR_ANTI_ADDICTION_API_KEY";

    private static JSONObject config;
    private static boolean enforceRealName;
    private static int versionCode;
    private static JSONObject update;
    /** Verified users: account to adult (true) or minor (false). */
    private static final Map<String, Boolean> VERIFIED = new ConcurrentHashMap<>();
    /** Published cdkeys: code to the uid it activated ("" while unused). */
    private static final Map<String, String> CDKEYS = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> STARTUPS = new CopyOnWriteArrayList<>();

    static {
        reset();
    }

    /** The init config this server holds (its "data"); a test may change its sections. */
    public static synchronized JSONObject config() {
        return config;
    }

    /** Publishes version code of the package: older packages are told to update from url. */
    public static synchronized void publishVersion(int code, String name, String url, int type, String msg) {
        versionCode = code;
        try {
            update = new JSONObject().put("updateMsg", msg).put("updateUrl", url).put("updateVersion", name)
                    .put("updateType", type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the anti-addiction poll asks users for their real name (and limits minors). */
    public static synchronized void enforceRealName(boolean on) {
        enforceRealName = on;
    }

    /** Publishes a cdkey that can activate one user. */
    public static void publishCdkey(String code) {
        CDKEYS.put(code.toUpperCase(), "");
    }

    /** Back to the config a new game starts with: the float ball with its menu, no update. */
    public static synchronized void reset() {
        try {
            JSONObject sort = new JSONObject()
                    .put("activity", PAGES + "activity")
                    .put("coupon", "")
                    .put("bbs", PAGES + "bbs")
                    .put("wx", PAGES + "wx")
                    .put("download", PAGES + "download");
            JSONObject floatConfig = new JSONObject()
                    .put("isShowFloat", 1)
                    .put("floatSide", 1)
                    .put("floatY", 0)
                    .put("welfareStatus", 1)
                    .put("activityStatus", 1)
                    .put("bbsStatus", 1)
                    .put("shareStatus", 1)
                    .put("welfareQrcode", PAGES + "coupon_qrcode")
                    .put("shareQrcode", PAGES + "share")
                    .put("sort", sort)
                    .put("redDot", new JSONObject().put("news", "n1").put("gift", "1").put("activity", "").put("bbs", "")
                            .put("download", ""));
            config = new JSONObject()
                    .put("realnameConfig", new JSONObject().put("showOnLogin", 0).put("showBeforePay", 0)
                            .put("isForceOnLogin", 0).put("isForceOnPay", 0).put("realnameUrl", PAGES + "realname"))
                    .put("floatConfig", floatConfig)
                    .put("guestConfig", new JSONObject().put("showGuest", 1))
                    .put("logoConfig", new JSONObject().put("showLogo", 0))
                    .put("cdkeyConfig", new JSONObject().put("is_open", 0))
                    .put("roiConfig", new JSONObject().put("state", "1"))
                    .put("syConfig", new JSONObject().put("state", 1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        versionCode = 0;
        update = null;
        enforceRealName = false;
    }

    static void register() {
        StubServer.add(API, "/h5/init", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (request.param("packageName").isEmpty()) {
                    return refuse(0, "缺少包名");
                }
                JSONObject data;
                synchronized (H5Services.class) {
                    data = new JSONObject(config.toString());
                    int code = request.param("versionCode").matches("\\d+") ? Integer.parseInt(request.param("versionCode")) : 0;
                    if (update != null && code < versionCode) {
                        data.put("updateConfig", new JSONObject(update.toString()));
                    }
                }
                return ok("ok", data);
            }
        });
        StubServer.add(REPORT, "/h5/startup", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!"startup".equals(request.param("ACTION"))) {
                    return refuse(0, "未知的上报");
                }
                STARTUPS.add(request.params);
                return ok("ok", new JSONObject());
            }
        });
        StubServer.add(ACCOUNT, "/h5/realname", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String account = H5Sdk.accountOf(request.param("app_pst"));
                H5Sdk.User user = account == null ? null : H5Sdk.user(account);
                if (user == null || !account.equals(request.param("login_account"))) {
                    return refuse(0, "登录已过期，请重新登录");
                }
                String name = decode(request.param("name"));
                String id = decode(request.param("idcard")).toUpperCase();
                if (name.trim().isEmpty() || id.isEmpty()) {
                    return refuse(0, "请填写姓名和身份证号码");
                }
                LocalDate birth = StubServer.birthDate(id);
                if (birth == null) {
                    return refuse(0, "身份证号码有误，请核对后重新填写");
                }
                if (birth.plusYears(18).isAfter(LocalDate.now())) {
                    VERIFIED.put(account, false);
                    return refuse(0, "您未满18周岁，将受到防沉迷限制");
                }
                boolean before = user.adult;
                user.adult = true;
                VERIFIED.put(account, true);
                JSONObject data = new JSONObject()
                        .put("app_pst", request.param("app_pst"))
                        .put("xncd", user.xncd)
                        .put("send_res", "1".equals(request.param("from")) ? "1" : "0");
                return new JSONObject().put("code", before ? 105 : 1).put("msg", "实名认证成功").put("data", data).toString();
            }
        });
        StubServer.add(ACCOUNT, "/h5/anti_addiction", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String account = request.param("login_account");
                H5Sdk.User user = H5Sdk.user(account);
                String xncd = request.param("xncd");
                String sign = StubServer.md5(xncd + request.param("time_stamp") + ANTI_ADDICTION_KEY);
                if (user == null || !user.xncd.equals(xncd) || !sign.equals(request.param("atsin"))) {
                    return refuse(0, "签名错误");
                }
                JSONObject data = new JSONObject().put("tip", "0");
                synchronized (H5Services.class) {
                    if (!enforceRealName) {
                        return ok("ok", data);
                    }
                }
                boolean verified = user.adult || VERIFIED.containsKey(account);
                JSONObject state = new JSONObject().put("rena", verified ? 1 : 0).put("adlt", user.adult ? 1 : 0)
                        .put("ccls", 1);
                data.put("usrif", state.toString());
                if (verified && !user.adult) {
                    data.put("swtxt", "防沉迷提示")
                            .put("swcot", "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏。")
                            .put("swal", "请合理安排游戏时间");
                }
                return ok("ok", data);
            }
        });
        StubServer.add(ACCOUNT, "/h5/cdkey", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String uid = request.param("uid");
                String code = request.param("cdkey").trim().toUpperCase();
                if (uid.isEmpty()) {
                    return refuse(0, "请先登录");
                }
                if (code.isEmpty()) {
                    return refuse(0, "请输入激活码");
                }
                String owner = CDKEYS.get(code);
                if (owner == null) {
                    return refuse(0, "激活码无效");
                }
                if (!owner.isEmpty() && !owner.equals(uid)) {
                    return refuse(0, "激活码已被使用");
                }
                CDKEYS.put(code, uid);
                return ok("激活成功", new JSONObject());
            }
        });
        StubServer.add(ACCOUNT, "/h5/shanyan_login", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                // There is no one-tap login service here to issue tokens, so none is valid.
                return refuse(0, request.param("token").isEmpty() ? "缺少一键登录凭证" : "一键登录凭证无效");
            }
        });
        for (final String page : new String[]{"user", "realname", "forget_pwd", "activity", "bbs", "wx", "download",
                "share", "coupon_qrcode"}) {
            StubServer.add(ACCOUNT, "/h5/page/" + page, new StubServer.Endpoint() {
                @Override
                public String answer(StubServer.Request request) throws Exception {
                    return page(page + ("user".equals(page) ? " " + request.param("page") : ""),
                            request.param("login_account"));
                }
            });
        }
        StubServer.add(AGREEMENT, "/h5/agreement", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String type = request.param("type");
                return page("2".equals(type) ? "注册协议" : "隐私政策", "");
            }
        });
    }

    private static String page(String title, String account) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + (account.isEmpty() ? "" : "<p>" + account + "</p>") + "</body></html>";
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data).toString();
    }

    private static String refuse(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject()).toString();
    }
}
