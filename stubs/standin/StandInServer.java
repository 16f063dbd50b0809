// Stand-in for the SDK's game server (paths of APIs.java under "/") and the channel platform server
// (under "/platform/"): a JDK HTTP server on 127.0.0.1 with all state in memory, for tests and the example.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every answer is computed from the request and the in-memory state: JSON
 * {"code":1 or 0,"msg":...,"data":...} whose keys are the SDK's data class fields. Query string
 * and form body are read the same way for GET and POST. Runs call {@link #start()} before any SDK
 * class reads the base URLs, and {@link #reset()} between cases.
 */
public class StandInServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final List<String> SWITCHES = Arrays.asList("privacy_alert_switch", "welfare_red_alert",
            "float_ball", "user_ticked_switch", "login_fcm", "regster_fcm");
    private static final List<String> APP_INFO_KEYS = Arrays.asList("appid", "lelire", "floating_ball_pattern", "policy_url");

    private static StandInServer running;

    private final HttpServer server;
    private final String baseUrl;
    private final Random random = new Random();

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Boolean> switches = new LinkedHashMap<String, Boolean>();
    private final Map<String, String> appInfo = new HashMap<String, String>();
    private final Map<String, String> failures = new HashMap<String, String>();
    private final Set<String> whiteList = new HashSet<String>();
    private final Set<String> bannedDevices = new HashSet<String>();
    private final List<Json> gameNotices = new ArrayList<Json>();
    private final List<Json> userNotices = new ArrayList<Json>();
    private final Map<String, Integer> highestLevels = new HashMap<String, Integer>();
    private final List<String> reportedLevels = new ArrayList<String>();
    private final Map<String, List<Json>> roleLevels = new HashMap<String, List<Json>>();
    private final Map<String, String[]> coinGoods = new LinkedHashMap<String, String[]>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    private final Map<String, String> lastQueries = new HashMap<String, String>();
    private int gameNoticeType;
    private int userNoticeType;
    private boolean antiAddiction;
    private int remainderSeconds;
    private int nextUid;
    private int nextOrder;
    private int nextPlatformOrder;
    private String lastOrderId;

    private StandInServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: no free port on 127.0.0.1", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "StandInServer");
                thread.setDaemon(true);
                return thread;
            }
        }));
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so
        // starting it from a daemon thread lets the JVM end when a run ends.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "StandInServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts the server once (per class loader) and returns it. Sets the system properties
     * welfareh5sdk.base.url and dcproxy.platform.url to it on every call.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            running = new StandInServer();
        }
        System.setProperty("welfareh5sdk.base.url", running.baseUrl);
        System.setProperty("dcproxy.platform.url", running.baseUrl + "platform/");
        return running;
    }

    // ---------------------------------------------------------------- controls for runs

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** Clears all state and puts every setting back to its default. */
    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        switches.clear();
        for (String name : SWITCHES) {
            switches.put(name, "float_ball".equals(name));
        }
        appInfo.clear();
        appInfo.put("lelire", "10,20,30");
        appInfo.put("floating_ball_pattern", "1");
        appInfo.put("policy_url", baseUrl + "policy");
        failures.clear();
        whiteList.clear();
        bannedDevices.clear();
        gameNotices.clear();
        userNotices.clear();
        gameNoticeType = 0;
        userNoticeType = 0;
        antiAddiction = false;
        remainderSeconds = 0;
        highestLevels.clear();
        reportedLevels.clear();
        roleLevels.clear();
        coinGoods.clear();
        orders.clear();
        lastParams.clear();
        lastQueries.clear();
        nextUid = 10001;
        nextOrder = 100001;
        nextPlatformOrder = 100001;
        lastOrderId = null;
    }

    /** One of the open/initSwitch booleans, by its JSON name. */
    public synchronized void setSwitch(String name, boolean on) {
        if (!SWITCHES.contains(name)) {
            throw new IllegalArgumentException("unknown switch: " + name);
        }
        switches.put(name, on);
    }

    /** appid (default: the request's appid), lelire, floating_ball_pattern or policy_url. */
    public synchronized void setAppInfo(String key, String value) {
        if (!APP_INFO_KEYS.contains(key)) {
            throw new IllegalArgumentException("unknown app info key: " + key);
        }
        appInfo.put(key, value);
    }

    /** The path (e.g. "account/login" or "platform/sdk/authLogin") answers code 0 with msg until reset. */
    public synchronized void failPath(String path, String msg) {
        failures.put(strip(path), msg);
    }

    public synchronized void addWhiteList(String deviceId) {
        whiteList.add(deviceId);
    }

    public synchronized void banDevice(String deviceId) {
        bannedDevices.add(deviceId);
    }

    /** Notice/gameNotice then answers this type and this one notice. */
    public synchronized void setGameNotice(int type, String title, String content, String url) {
        gameNoticeType = type;
        gameNotices.clear();
        gameNotices.add(notice(title, content, url));
    }

    /** Notice/userNotice then answers this type and this one notice. */
    public synchronized void setUserNotice(int type, String title, String content, String url) {
        userNoticeType = type;
        userNotices.clear();
        userNotices.add(notice(title, content, url));
    }

    /** Logins then answer anti_addiction 1 and remainder_time = remainderSeconds. */
    public synchronized void setAntiAddiction(int remainderSeconds) {
        this.antiAddiction = true;
        this.remainderSeconds = remainderSeconds;
    }

    /** The last code sent to the phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("unknown order: " + orderId);
        }
        order.paid = true;
    }

    /** Adds platform coins to the account (every account starts with none). */
    public synchronized void giveCoins(String username, int coins) {
        Account account = accounts.get(username);
        if (account == null) {
            throw new IllegalArgumentException("unknown account: " + username);
        }
        account.coins += coins;
    }

    /** A coin goods item that pay/listInfo lists and pay/createVipOrder sells (there are none until added). */
    public synchronized void addCoinGoods(String id, String name, String price) {
        coinGoods.put(id, new String[] {name, price});
    }

    /** The id of the last order made by pay/beginpay_android or pay/createVipOrder, or null. */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** Every report_level received by Activity/reportRoleUserNew, in order. */
    public synchronized List<String> reportedLevels() {
        return new ArrayList<String>(reportedLevels);
    }

    /** Params of the last request to the path (e.g. "user/info"), or null if none came. */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> params = lastParams.get(strip(path));
        return params == null ? null : new LinkedHashMap<String, String>(params);
    }

    /** The raw URL query of the last request to the path, "null" if it had none, or null if none came. */
    public synchronized String lastQuery(String path) {
        return lastQueries.get(strip(path));
    }

    /** Every account gets a new token nobody knows, so account/authLogin fails. */
    public synchronized void expireTokens() {
        for (Account account : accounts.values()) {
            account.token = hex(32);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) {
        try {
            String path = strip(exchange.getRequestURI().getPath());
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(query, params);
            synchronized (this) {
                lastQueries.put(path, String.valueOf(query));
            }
            parseForm(readBody(exchange.getRequestBody()), params);
            Reply reply;
            try {
                reply = answer(path, params);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, JSON, fail("server error: " + e).toString());
            }
            byte[] body = reply.body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply answer(String path, Map<String, String> p) {
        lastParams.put(path, new LinkedHashMap<String, String>(p));
        if (failures.containsKey(path)) {
            return json(fail(failures.get(path)));
        }
        switch (path) {
            case "App/appinfo":
                return json(ok("ok", new Json()
                        .put("appid", appInfo.containsKey("appid") ? appInfo.get("appid") : param(p, "appid"))
                        .put("lelire", appInfo.get("lelire"))
                        .put("floating_ball_pattern", appInfo.get("floating_ball_pattern"))
                        .put("policy_url", appInfo.get("policy_url"))));
            case "open/initSwitch": {
                Json data = new Json();
                for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
                return json(ok("ok", data));
            }
            case "app/deviceInit":
                return json(ok("ok", new Json()
                        .put("whiteList", whiteList.contains(param(p, "device_id")))
                        .put("device", param(p, "device_id"))));
            case "app/getDeviceInfo":
                return json(ok("ok", new Json()
                        .put("normalDevice", !bannedDevices.contains(param(p, "device_id")))
                        .put("device_id", param(p, "device_id"))));
            case "account/autoRegister":
                return json(autoRegister(p));
            case "account/accountRegister":
                return json(accountRegister(p));
            case "account/login":
                return json(login(p));
            case "account/authLogin":
                return json(authLogin(p));
            case "open/sendSms":
                return json(sendSms(p));
            case "account/phoneLogin":
                return json(phoneLogin(p));
            case "user/info":
                return json(userInfo(p));
            case "user/realName":
                return json(realName(p));
            case "user/accountCheck":
                return json(accounts.containsKey(param(p, "username")) ? fail("账号已存在") : ok("账号可用"));
            case "Notice/gameNotice":
                return json(ok("ok", gameNotices).put("type", gameNoticeType));
            case "Notice/userNotice":
                return json(ok("ok", userNotices).put("type", userNoticeType));
            case "Activity/userLevel": {
                Integer level = highestLevels.get(roleKey(p));
                return json(ok("ok", new Json().put("level", level == null ? 0 : level)));
            }
            case "Activity/reportRoleUserNew":
                return json(reportRole(p));
            case "pay/beginpay_android":
                return json(createOrder(p));
            case "pay/query_order": {
                Order order = orders.get(param(p, "order_id"));
                return json(order != null && order.paid ? ok("支付成功") : fail("订单未支付"));
            }
            case "pay/createVipOrder":
                return json(createVipOrder(p));
            case "pay/payPlatformGame":
                return json(payPlatformGame(p));
            case "pay/listInfo": {
                List<Json> list = new ArrayList<Json>();
                for (Map.Entry<String, String[]> goods : coinGoods.entrySet()) {
                    list.add(new Json().put("id", goods.getKey()).put("name", goods.getValue()[0])
                            .put("price", goods.getValue()[1]));
                }
                return json(ok("ok", list));
            }
            case "user/couponList": // the server holds no coupons
                return json(byToken(p) == null ? fail("登录已失效") : ok("ok", new ArrayList<Json>()));
            case "user/updatePayPwd":
                return json(updatePayPwd(p));
            case "user/checkSecPwd": {
                Json refusal = payPwdRefusal(byToken(p), p);
                return json(refusal != null ? refusal : ok("支付密码正确"));
            }
            case "Welfare/reward": { // the role's red-packet levels reported so far
                List<Json> levels = roleLevels.get(param(p, "uid") + "|" + param(p, "sid") + "|" + param(p, "role_id"));
                if (byToken(p) == null) {
                    return json(fail("登录已失效"));
                }
                return json(ok("ok", levels == null ? new ArrayList<Json>() : levels));
            }
            case "Welfare/minTask": {
                Account account = byToken(p);
                if (account == null) {
                    return json(fail("登录已失效"));
                }
                return json(ok("ok", new Json().put("coins", account.coins).put("pay_pwd", !account.payPwd.isEmpty())
                        .put("real_name", !account.idCard.isEmpty())));
            }
            case "order":
                return orderPage(p);
            case "policy":
                return html(200, "用户协议与隐私政策", "<p>这是本地替身服务器的用户协议与隐私政策。</p>");
            case "user/center":
                return html(200, "用户中心", "<p>用户ID：" + escapeHtml(param(p, "uid")) + "</p>");
            case "platform/sdk/authLogin":
                return json(platformAuthLogin(p));
            case "platform/sdk/payOrder":
                return json(platformPayOrder(p));
            default:
                return new Reply(404, JSON, fail("not found").toString());
        }
    }

    // ---------------------------------------------------------------- game server: accounts

    private Json autoRegister(Map<String, String> p) {
        String username = param(p, "username");
        String password = param(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail("账号或密码不能为空");
        }
        if (accounts.containsKey(username)) {
            return fail("账号已存在");
        }
        return ok("注册成功", loginResult(createAccount(username, password)));
    }

    private Json accountRegister(Map<String, String> p) {
        String username = param(p, "username");
        String password = param(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail("账号或密码不能为空");
        }
        Account account = accounts.get(username);
        if (account == null) {
            account = createAccount(username, password);
        } else if (account.password.equals(password)) {
            account.token = hex(32);
        } else {
            return fail("账号已存在");
        }
        account.realName = param(p, "realname");
        account.idCard = param(p, "idcard");
        return ok("注册成功", loginResult(account));
    }

    private Json login(Map<String, String> p) {
        Account account = accounts.get(param(p, "username"));
        if (account == null || !account.password.equals(param(p, "password"))) {
            return fail("账号或密码错误");
        }
        account.token = hex(32);
        return ok("登录成功", loginResult(account));
    }

    private Json authLogin(Map<String, String> p) {
        Account account = byToken(p);
        if (account == null) {
            return fail("登录已失效，请重新登录");
        }
        return ok("登录成功", loginResult(account));
    }

    private Json sendSms(Map<String, String> p) {
        String phone = param(p, "phone");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送");
    }

    private Json phoneLogin(Map<String, String> p) {
        String phone = param(p, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(param(p, "code"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        Account account = null;
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                account = a;
            }
        }
        if (account == null) {
            account = accounts.get(phone);
        }
        if (account == null) {
            account = createAccount(phone, hex(12));
        }
        account.phone = phone;
        account.token = hex(32);
        return ok("登录成功", loginResult(account));
    }

    private Json userInfo(Map<String, String> p) {
        Account account = accountOfToken(param(p, "token"));
        if (account == null) {
            return fail("登录已失效");
        }
        return ok("ok", new Json().put("username", account.username).put("id_card", account.idCard));
    }

    private Json realName(Map<String, String> p) {
        Account account = accountOfToken(param(p, "token"));
        if (account == null) {
            return fail("登录已失效");
        }
        if (param(p, "id_card").isEmpty() || param(p, "real_name").isEmpty()) {
            return fail("请填写姓名和身份证号");
        }
        account.idCard = param(p, "id_card");
        account.realName = param(p, "real_name");
        return ok("认证成功");
    }

    private Json updatePayPwd(Map<String, String> p) {
        Account account = byToken(p);
        if (account == null) {
            return fail("登录已失效");
        }
        String password = param(p, "new_password");
        if (password.isEmpty()) {
            return fail("请输入支付密码");
        }
        if (!password.equals(param(p, "again_password"))) {
            return fail("两次输入的密码不一致");
        }
        account.payPwd = password;
        return ok("设置成功");
    }

    /** Why the "sec_pwd" param does not let the account pay with coins, or null if it does. */
    private static Json payPwdRefusal(Account account, Map<String, String> p) {
        if (account == null) {
            return fail("登录已失效，请重新登录");
        }
        if (account.payPwd.isEmpty()) {
            return fail("请先设置支付密码");
        }
        return account.payPwd.equals(param(p, "sec_pwd")) ? null : fail("支付密码错误");
    }

    // ---------------------------------------------------------------- game server: roles, pay

    private Json reportRole(Map<String, String> p) {
        String reportLevel = param(p, "report_level");
        int level;
        try {
            level = Integer.parseInt(reportLevel.trim());
        } catch (NumberFormatException e) {
            return fail("上报等级有误");
        }
        Integer highest = highestLevels.get(roleKey(p));
        if (highest == null || level > highest) {
            highestLevels.put(roleKey(p), level);
        }
        reportedLevels.add(reportLevel);
        List<Json> levels = roleLevels.get(roleKey(p));
        if (levels == null) {
            levels = new ArrayList<Json>();
            roleLevels.put(roleKey(p), levels);
        }
        levels.add(new Json().put("level", reportLevel));
        return ok("上报成功");
    }

    private Json createOrder(Map<String, String> p) {
        Account account = accountOfToken(param(p, "auth"));
        if (account == null) {
            return fail("登录已失效，请重新登录");
        }
        String payWay = param(p, "pay_way_num");
        if ("1".equals(payWay) && param(p, "sec_pwd").isEmpty()) {
            return fail("请输入支付密码");
        }
        Order order = newOrder(param(p, "goods_name"), param(p, "pay_money"));
        String payUrl = "1".equals(payWay) ? "" : baseUrl + "order?order_id=" + order.id;
        return ok("下单成功", new Json().put("order_id", order.id).put("pay_url", payUrl));
    }

    /** Platform coins bought with money: an unpaid order for a coin goods item. */
    private Json createVipOrder(Map<String, String> p) {
        if (byToken(p) == null) {
            return fail("登录已失效，请重新登录");
        }
        String[] goods = coinGoods.get(param(p, "goods"));
        if (goods == null) {
            return fail("商品不存在");
        }
        Order order = newOrder(goods[0], goods[1]);
        String payUrl = baseUrl + "order?order_id=" + order.id;
        return ok("下单成功", new Json().put("order_id", order.id).put("pay_url", payUrl));
    }

    /** A game order paid at once with the account's coins. */
    private Json payPlatformGame(Map<String, String> p) {
        Account account = byToken(p);
        Json refusal = payPwdRefusal(account, p);
        if (refusal != null) {
            return refusal;
        }
        double money;
        try {
            money = Double.parseDouble(param(p, "pay_money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!(money > 0)) {
            return fail("支付金额有误");
        }
        if (money > account.coins) {
            return fail("平台币余额不足");
        }
        account.coins -= money;
        Order order = newOrder(param(p, "goods_name"), param(p, "pay_money"));
        order.paid = true;
        return ok("支付成功", new Json().put("order_id", order.id));
    }

    private Order newOrder(String goodsName, String payMoney) {
        Order order = new Order();
        order.id = "SP" + nextOrder++;
        order.goodsName = goodsName;
        order.payMoney = payMoney;
        orders.put(order.id, order);
        lastOrderId = order.id;
        return order;
    }

    private Reply orderPage(Map<String, String> p) {
        Order order = orders.get(param(p, "order_id"));
        if (order == null) {
            return html(404, "订单不存在", "<p>订单不存在</p>");
        }
        return html(200, "订单支付", "<p>订单号：" + escapeHtml(order.id) + "</p>"
                + "<p>商品：" + escapeHtml(order.goodsName) + "</p>"
                + "<p>金额：" + escapeHtml(order.payMoney) + "</p>"
                + "<p>状态：" + (order.paid ? "已支付" : "未支付") + "</p>");
    }

    // ---------------------------------------------------------------- platform server

    private Json platformAuthLogin(Map<String, String> p) {
        Account account = byToken(p);
        if (account == null) {
            return fail("登录验证失败");
        }
        return ok("ok", new Json().put("user_id", account.uid).put("token", hex(32)).put("username", account.username));
    }

    private Json platformPayOrder(Map<String, String> p) {
        String uid = param(p, "uid");
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return ok("ok", new Json().put("orderId", "PO" + nextPlatformOrder++).put("payType", 1));
            }
        }
        return fail("用户未登录");
    }

    // ---------------------------------------------------------------- helpers

    private Account createAccount(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.uid = String.valueOf(nextUid++);
        account.token = hex(32);
        accounts.put(username, account);
        return account;
    }

    private Account accountOfToken(String token) {
        if (token.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose current token is the "token" param; a given "uid" must be that account's. */
    private Account byToken(Map<String, String> p) {
        Account account = accountOfToken(param(p, "token"));
        if (account == null || (!param(p, "uid").isEmpty() && !account.uid.equals(param(p, "uid")))) {
            return null;
        }
        return account;
    }

    private Json loginResult(Account account) {
        return new Json()
                .put("token", account.token)
                .put("uid", account.uid)
                .put("username", account.username)
                .put("anti_addiction", antiAddiction ? 1 : 0)
                .put("remainder_time", antiAddiction ? remainderSeconds : 0);
    }

    private static String roleKey(Map<String, String> p) {
        return param(p, "uid") + "|" + param(p, "sid") + "|" + param(p, "role");
    }

    private static Json notice(String title, String content, String url) {
        return new Json().put("title", title).put("content", content).put("url", url);
    }

    private String hex(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static Json ok(String msg) {
        return new Json().put("code", 1).put("msg", msg);
    }

    private static Json ok(String msg, Object data) {
        return ok(msg).put("data", data);
    }

    private static Json fail(String msg) {
        return new Json().put("code", 0).put("msg", msg);
    }

    private static Reply json(Json body) {
        return new Reply(200, JSON, body.toString());
    }

    private static Reply html(int status, String title, String body) {
        return new Reply(status, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    /** a=1&b=%E4%B8%AD -> params (URL-decoded as UTF-8; a later key wins). */
    private static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final class Account {
        String username;
        String password;
        String uid;
        String token;
        String phone = "";
        String idCard = "";
        String realName = "";
        String payPwd = "";
        double coins;
    }

    private static final class Order {
        String id;
        String goodsName;
        String payMoney;
        boolean paid;
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A JSON object written by hand (the server also runs where org.json is Android's). */
    private static final class Json {
        private final StringBuilder sb = new StringBuilder();

        Json put(String key, Object value) {
            sb.append(sb.length() == 0 ? "" : ",").append(quote(key)).append(':').append(value(value));
            return this;
        }

        @Override
        public String toString() {
            return "{" + sb + "}";
        }

        private static String value(Object value) {
            if (value == null) {
                return "null";
            }
            if (value instanceof Json || value instanceof Boolean || value instanceof Number) {
                return value.toString();
            }
            if (value instanceof List) {
                StringBuilder array = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    array.append(array.length() == 1 ? "" : ",").append(value(item));
                }
                return array.append(']').toString();
            }
            return quote(value.toString());
        }

        private static String quote(String s) {
            StringBuilder out = new StringBuilder("\"");
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            return out.append('"').toString();
        }
    }
}
