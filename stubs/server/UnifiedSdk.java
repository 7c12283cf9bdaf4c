/*
 * Part of the stand-in server (see StubServer): the unified SDK's servers (com.game.usdk; the
 * addresses are written at their call sites and in UrlConfig). Init answers with the update (for an
 * older version) and the notice published for the asking package (publishVersion, publishNotice, as
 * the operators' console would); the token check accepts only a token that the H5 SDK's account
 * server issued for that account, and gives the account a unified uid and token; an order needs a logged-in uid that has passed real-name, and a minor's
 * order is refused by the anti-addiction rules (age from the ID number); the real-name check takes
 * a valid ID number (check digit and birth date); reports and events must carry a good sign and
 * are kept.
 */
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UnifiedSdk {

    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String API_KEY = "API_KEY_PLACEHOLDER";

    /** A unified-SDK user: one per H5 account. */
    static class User {
        final String uid;
        final String account;
        String token;
        /** The birth date in the ID number once real-name has passed, else null. */
        LocalDate birth;

        User(String uid, String account) {
            this.uid = uid;
            this.account = account;
        }
    }

    private static final AtomicInteger UIDS = new AtomicInteger(30000000);
    private static final AtomicInteger ORDER_IDS = new AtomicInteger();
    private static final Map<String, User> BY_ACCOUNT = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_UID = new ConcurrentHashMap<>();
    private static final Map<String, String> NOTICE = new ConcurrentHashMap<>();
    private static final Map<String, String> UPDATE = new ConcurrentHashMap<>();
    /** The data reports (role data and activation) and events received, each as its parameters. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    /** Publishes a notice for the players of the package (as the operators' console would). */
    public static void publishNotice(String packageName, String title, String msg) {
        NOTICE.put(packageName, title + "\n" + msg);
    }

    /** Publishes a new version of the package: older versions are asked to update from url. */
    public static void publishVersion(String packageName, int versionCode, String url, String msg) {
        UPDATE.put(packageName, versionCode + "\n" + url + "\n" + msg);
    }

    /** Takes back everything published for the package. */
    public static void unpublish(String packageName) {
        NOTICE.remove(packageName);
        UPDATE.remove(packageName);
    }

    static void register() {
        StubServer.add("gameapi.sdk.example", "/index.php", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!"app-pakageinfo".equals(request.param("c"))) {
                    return refuse(404, "no such api");
                }
                String pkg = request.param("packageName");
                if (pkg.isEmpty() || request.param("gameId").isEmpty()) {
                    return refuse(0, "缺少游戏或包名");
                }
                JSONObject data = new JSONObject();
                String update = UPDATE.get(pkg);
                if (update != null) {
                    String[] parts = update.split("\n", 3);
                    if (toInt(request.param("versionCode")) < toInt(parts[0])) {
                        data.put("updateConfig", new JSONObject().put("updateUrl", parts[1]).put("updateMsg", parts[2]));
                    }
                }
                String notice = NOTICE.get(pkg);
                if (notice != null) {
                    String[] parts = notice.split("\n", 2);
                    data.put("noticeConfig", new JSONObject().put("title", parts[0]).put("msg", parts[1]));
                }
                return ok("ok", data);
            }
        });
        StubServer.add("api-login.example", "/index.php", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!"act_login".equals(request.param("a"))) {
                    return refuse(404, "no such api");
                }
                String account = request.param("puid");
                String issuedFor = H5Sdk.accountOf(request.param("ptoken"));
                if (account.isEmpty() || !account.equals(issuedFor)) {
                    return refuse(0, "登录校验失败，请重新登录");
                }
                User user = BY_ACCOUNT.get(account);
                if (user == null) {
                    user = new User(String.valueOf(UIDS.incrementAndGet()), account);
                    User earlier = BY_ACCOUNT.putIfAbsent(account, user);
                    if (earlier != null) {
                        user = earlier;
                    }
                    BY_UID.put(user.uid, user);
                }
                user.token = StubServer.md5(user.uid + System.nanoTime());
                JSONObject userinfo = new JSONObject().put("uid", user.uid).put("puid", account).put("login_account", account);
                return ok("ok", new JSONObject().put("app_pst", user.token).put("pdata", "").put("userinfo", userinfo));
            }
        });
        StubServer.add("api-pay.example", "/index.php", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!"create_order_v2".equals(request.param("a"))) {
                    return refuse(404, "no such api");
                }
                User user = BY_UID.get(request.param("uid"));
                if (user == null || user.token == null || !user.account.equals(request.param("login_account"))) {
                    return refuse(0, "请先登录");
                }
                if (request.param("order_no").isEmpty()) {
                    return refuse(0, "缺少订单号");
                }
                double money = Double.parseDouble(request.param("money").isEmpty() ? "0" : request.param("money"));
                if (money <= 0) {
                    return refuse(0, "金额不正确");
                }
                if (user.birth == null) {
                    return refuse(-1001, "根据国家规定，充值前请先完成实名认证", new JSONObject().put("myrn", "2"));
                }
                int age = age(user.birth);
                if (age < 8) {
                    return refuse(-1002, "根据国家规定，未满8周岁的用户不能充值");
                }
                if (age < 18 && money > 50) {
                    return refuse(-1003, "根据国家规定，未成年用户单次充值不得超过50元");
                }
                String orderId = "U" + (1000000 + ORDER_IDS.incrementAndGet());
                JSONObject pay = new JSONObject().put("order_id", orderId).put("money", request.param("money"))
                        .put("subject", request.param("subject")).put("login_account", user.account)
                        .put("order_no", request.param("order_no"));
                String payData = Base64.getEncoder().encodeToString(pay.toString().getBytes(StandardCharsets.UTF_8));
                return ok("ok", new JSONObject().put("order_id", orderId).put("pdata", new JSONObject().put("paydata", payData)));
            }
        });
        StubServer.add("account.gamesdk.example", "/index.php", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                User user = BY_UID.get(request.param("uid"));
                if ("set_realname".equals(request.param("a"))) {
                    if (user == null || user.token == null || !user.token.equals(request.param("token"))) {
                        return refuse(0, "登录已失效，请重新登录");
                    }
                    String name = request.param("name");
                    if (name.length() < 2 || name.length() > 8) {
                        return refuse(0, "请填写正确的姓名");
                    }
                    LocalDate birth = StubServer.birthDate(request.param("idcard"));
                    if (birth == null) {
                        return refuse(0, "身份证号码不正确");
                    }
                    user.birth = birth;
                    return ok("实名认证成功", new JSONObject());
                }
                if ("send".equals(request.param("a"))) {
                    if (user == null) {
                        return refuse(0, "请先登录");
                    }
                    JSONObject data = new JSONObject();
                    if (user.birth == null) {
                        data.put("ftsm", "1");
                    } else if (age(user.birth) < 18) {
                        data.put("xfcn", "1").put("tip", "您是未成年用户，游戏时间受到限制，请合理安排游戏时间");
                    }
                    return ok("ok", data);
                }
                return refuse(404, "no such api");
            }
        });
        StubServer.add("agreement.gamesdk.example", "/sdk_agreement.html", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String title = "1".equals(request.param("type")) ? "隐私政策" : "用户协议";
                return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
            }
        });
        StubServer.add("api.example", "/index.php", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!"android_sdk".equals(request.param("c"))) {
                    return refuse(404, "no such api");
                }
                if (!signed(request, request.param("sid"))) {
                    return refuse(0, "sign error");
                }
                REPORTS.add(request.params);
                return ok("ok", new JSONObject());
            }
        });
        StubServer.add("data.example", "/api/v1/platform/event", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!API_KEY.equals(request.param("apikey"))) {
                    return refuse(0, "apikey error");
                }
                if (request.param("event_id").isEmpty() || !signed(request, request.param("event_id"))) {
                    return refuse(0, "sign error");
                }
                EVENTS.add(request.params);
                return ok("ok", new JSONObject());
            }
        });
    }

    /** The reports' sign: md5(guid + gid + type + pid + time + key). */
    private static boolean signed(StubServer.Request request, String type) throws Exception {
        String text = request.param("guid") + request.param("gid") + type + request.param("pid")
                + (request.params.containsKey("time") ? request.param("time") : request.param("event_time")) + SIGN_KEY;
        return StubServer.md5(text).equals(request.param("sign"));
    }

    private static int age(LocalDate birth) {
        return Period.between(birth, LocalDate.now()).getYears();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data).toString();
    }

    private static String refuse(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    private static String refuse(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
    }
}
