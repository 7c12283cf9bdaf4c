/*
 * Part of the stand-in server (see StubServer): the H5 SDK's account, pay and report servers
 * (com.lanrato.h5gamessdk, addresses in its Constant class). Accounts registered here can log in,
 * a wrong password is refused, SMS codes are issued per phone (a test reads them with smsCode, as
 * a user reads the SMS), every login issues a new token, orders get ids when the cashier page is
 * opened, and an order stays unpaid unless a test marks it paid with markPaid. addUser stands in
 * for the user centre's pages (a bound phone); the role reports and events received are kept.
 */
package server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class H5Sdk {

    private static final String ACCOUNT = "account.gamesdk.example";
    private static final String PAY = "pay.gamesdk.example";
    private static final String REPORT = "report.gamesdk.example";

    /** A registered user. */
    static class User {
        final String account;
        final String uid;
        final String xncd;
        String password;
        String phone = "";
        boolean adult;

        User(String account, String password) {
            this.account = account;
            this.password = password;
            this.uid = String.valueOf(100000 + UIDS.incrementAndGet());
            this.xncd = Integer.toHexString(RANDOM.nextInt()) + Integer.toHexString(RANDOM.nextInt());
        }
    }

    /** An order made when its cashier page is opened. */
    static class Order {
        final String id;
        final String account;
        volatile boolean paid;

        Order(String id, String account) {
            this.id = id;
            this.account = account;
        }
    }

    private static final Random RANDOM = new Random();
    private static final AtomicInteger UIDS = new AtomicInteger();
    private static final AtomicInteger ORDER_IDS = new AtomicInteger();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> GUESTS = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> ROLE_REPORTS = new CopyOnWriteArrayList<>();

    /** The SMS code last sent to phone, or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The account that a login token was issued to and is still valid for, or null. */
    static String accountOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** Marks the order of payData paid, as the payment service would; false when there is none. */
    public static boolean markPaid(String payData) {
        Order order = ORDERS.get(payData);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /**
     * Adds a user as the user centre's pages would leave one: registered, with a password and a
     * bound phone.
     */
    public static void addUser(String account, String password, String phone) {
        User user = new User(account, password);
        user.phone = phone;
        USERS.put(account, user);
    }

    /** The registered user of account (or of a bound phone), or null. */
    static User user(String account) {
        User user = USERS.get(account);
        if (user != null) {
            return user;
        }
        for (User each : USERS.values()) {
            if (!each.phone.isEmpty() && each.phone.equals(account)) {
                return each;
            }
        }
        return null;
    }

    static void register() {
        StubServer.add(ACCOUNT, "/h5/login", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                User user = user(request.param("login_account"));
                if (user == null) {
                    return refuse(0, "账号不存在");
                }
                if (!user.password.equals(request.param("password"))) {
                    return refuse(0, "密码错误");
                }
                return login(user, null);
            }
        });
        StubServer.add(ACCOUNT, "/h5/token_login", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String token = request.param("app_pst");
                String account = TOKENS.get(token);
                if (account == null || !account.equals(request.param("login_account"))) {
                    return refuse(0, "登录已过期，请重新登录");
                }
                TOKENS.remove(token);
                return login(USERS.get(account), null);
            }
        });
        StubServer.add(ACCOUNT, "/h5/auto_account", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String account;
                do {
                    account = "tgzh" + (100000 + RANDOM.nextInt(900000));
                } while (USERS.containsKey(account));
                return ok("ok", new JSONObject().put("account", account));
            }
        });
        StubServer.add(ACCOUNT, "/h5/check_account", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String account = request.param("login_account");
                if (account.isEmpty()) {
                    return refuse(2, "账号为空");
                }
                if (isPhone(account)) {
                    return ok("手机号请使用手机登录", new JSONObject().put("is_phone", 1));
                }
                String problem = accountProblem(account);
                if (problem != null) {
                    return refuse(0, problem, new JSONObject().put("is_phone", 0));
                }
                return ok("账号可以注册", new JSONObject().put("is_phone", 0));
            }
        });
        StubServer.add(ACCOUNT, "/h5/register", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String account = request.param("login_account");
                String password = request.param("password");
                String phone = request.param("phone");
                String problem = isPhone(account) ? "手机号请使用手机登录" : accountProblem(account);
                if (problem != null) {
                    return refuse(0, problem);
                }
                if (password.length() < 6 || password.length() > 20) {
                    return refuse(0, "密码需为6-20位");
                }
                if (!password.equals(request.param("password1"))) {
                    return refuse(0, "两次输入的密码不一致");
                }
                if (!phone.isEmpty() && !request.param("phone_code").equals(SMS_CODES.remove(phone))) {
                    return refuse(0, "验证码错误");
                }
                User user = new User(account, password);
                user.phone = phone;
                if (USERS.putIfAbsent(account, user) != null) {
                    return refuse(0, "该账号已被注册");
                }
                return login(user, null);
            }
        });
        StubServer.add(ACCOUNT, "/h5/send_code", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String phone = request.param("phone");
                if (!isPhone(phone)) {
                    return refuse(0, "手机号格式不正确");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                System.out.println("[sms] " + phone + " " + code);
                SMS_CODES.put(phone, code);
                String masked = phone.substring(0, 3) + "****" + phone.substring(7);
                return ok("验证码已发送", new JSONObject().put("protect_phone", masked).put("is_same", 1));
            }
        });
        StubServer.add(ACCOUNT, "/h5/phone_login", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String phone = request.param("phone");
                String code = request.param("phone_code");
                if (code.isEmpty() || !code.equals(SMS_CODES.get(phone))) {
                    return refuse(0, "验证码错误");
                }
                SMS_CODES.remove(phone);
                User user = user(phone);
                if (user == null) {
                    // The phone's first login makes its account, with a password to set later.
                    user = new User(phone, Integer.toHexString(RANDOM.nextInt()));
                    user.phone = phone;
                    USERS.put(phone, user);
                }
                return login(user, null);
            }
        });
        StubServer.add(ACCOUNT, "/h5/check_guest", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                boolean known = !device(request).isEmpty();
                return ok("ok", new JSONObject().put("has_guest", known ? 1 : 0));
            }
        });
        StubServer.add(ACCOUNT, "/h5/guest_login", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String device = device(request);
                if (device.isEmpty()) {
                    return refuse(0, "无法识别设备，请使用账号登录");
                }
                String account = GUESTS.get(device);
                User user = account != null ? USERS.get(account) : null;
                if (user == null) {
                    do {
                        account = "yk" + (10000000 + RANDOM.nextInt(90000000));
                    } while (USERS.containsKey(account));
                    user = new User(account, "yk" + (100000 + RANDOM.nextInt(900000)));
                    USERS.put(account, user);
                    GUESTS.put(device, account);
                }
                JSONObject userinfo = new JSONObject().put("login_account", user.account).put("password", user.password);
                return login(user, userinfo);
            }
        });
        StubServer.add(ACCOUNT, "/h5/logout", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (TOKENS.remove(request.param("app_pst")) == null) {
                    return refuse(0, "未登录");
                }
                return ok("已退出", new JSONObject());
            }
        });
        StubServer.add(PAY, "/h5/cashier", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String payData = request.param("payData");
                String account = TOKENS.get(request.param("user_token"));
                if (payData.isEmpty() || account == null) {
                    return "<html><body>订单无效，请重新登录后支付</body></html>";
                }
                Order order = ORDERS.get(payData);
                if (order == null) {
                    order = new Order("H5" + (1000000 + ORDER_IDS.incrementAndGet()), account);
                    Order earlier = ORDERS.putIfAbsent(payData, order);
                    if (earlier != null) {
                        order = earlier;
                    }
                }
                return "<html><body>收银台 订单号 " + order.id + "（" + order.account + "）</body></html>";
            }
        });
        StubServer.add(PAY, "/h5/pay_result", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                Order order = ORDERS.get(request.param("payData"));
                if (order == null) {
                    return refuse(0, "订单不存在");
                }
                JSONObject data = new JSONObject().put("order_id", order.id).put("status", order.paid ? 1 : 0);
                if (!order.paid) {
                    return refuse(2, "订单未支付", data);
                }
                return ok("支付成功", data);
            }
        });
        StubServer.add(REPORT, "/h5/role", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (request.param("roleId").isEmpty() || request.param("serverId").isEmpty()) {
                    return refuse(0, "缺少角色或区服");
                }
                ROLE_REPORTS.add(request.params);
                return ok("ok", new JSONObject());
            }
        });
        StubServer.add(REPORT, "/h5/event", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (request.param("event").isEmpty()) {
                    return refuse(0, "缺少事件");
                }
                return ok("ok", new JSONObject());
            }
        });
    }

    /** The login reply for user, with a new token; userinfo (may be null) goes with it. */
    private static String login(User user, JSONObject userinfo) throws Exception {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, user.account);
        boolean isPhoneAccount = user.account.equals(user.phone);
        String show = isPhoneAccount ? user.phone.substring(0, 3) + "****" + user.phone.substring(7) : user.account;
        JSONObject data = new JSONObject()
                .put("app_pst", token)
                .put("login_account", user.account)
                .put("show_account", show)
                .put("uid", user.uid)
                .put("xncd", user.xncd)
                .put("gxid", "gx" + user.uid)
                .put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600))
                .put("is_adult", user.adult ? 1 : 0);
        if (userinfo != null) {
            data.put("userinfo", userinfo);
        }
        return ok("登录成功", data);
    }

    private static String device(StubServer.Request request) {
        String device = request.param("DEVICE_CODE");
        return device.isEmpty() || "null".equals(device) ? request.param("clientid") : device;
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** Why account cannot be registered, or null. */
    private static String accountProblem(String account) {
        if (!account.matches("[A-Za-z0-9_]{4,20}")) {
            return "账号需为4-20位字母、数字或下划线";
        }
        if (USERS.containsKey(account)) {
            return "该账号已被注册";
        }
        return null;
    }

    private static String ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data).toString();
    }

    private static String refuse(int code, String msg) throws Exception {
        return refuse(code, msg, new JSONObject());
    }

    private static String refuse(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
    }
}
