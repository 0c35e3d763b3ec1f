/*
 * Every request goes through handle: /policy and /agreement get static HTML, while anything else
 * has its form body parsed and passed to answer under the instance lock. The array answer returns
 * (code, message, then key-value pairs) becomes the JSON, which is always sent with HTTP status
 * 200. Accounts, login tokens, SMS codes and orders live in unsynchronized maps guarded by that
 * lock. A code is consumed by its first correct use, and an order answers 402 until markPaid sets
 * its paid flag. The public settings map is read on each request, so tests or main's key=value
 * arguments change replies at once.
 */
package com.talroto.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the SDK's own backend server, which can't be had here: in memory, on loopback, form POSTs
 * answered {"code":200,"msg":"…","data":{…}}. SMS codes are printed to this log; orders stay unpaid until
 * a test calls markPaid. Run alone: StubServer [key=value …] to change its settings.
 */
public class StubServer implements HttpHandler {
    public static final int DEFAULT_PORT = 18765;
    public final Map<String, String> settings = Collections.synchronizedMap(new HashMap<String, String>());
    public final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> activations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public StubServer() {
        String[] defaults = {"isShowPolicy", "1", "payEnabled", "1", "loginEnabled", "1", "exitEnabled", "1",
                "realNameEnabled", "1", "realNameRequired", "0", "cdata", "0", "isShowPureUI", "0", "activateCode", "200"};
        for (int i = 0; i < defaults.length; i += 2) settings.put(defaults[i], defaults[i + 1]);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub);
        server.start();
        log("listening on 127.0.0.1:" + port);
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(DEFAULT_PORT);
        for (String arg : args) {
            stub.settings.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
    }

    public synchronized String lastCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).put("paid", "1");
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/policy") || path.equals("/agreement")) {
            type = "text/html; charset=utf-8";
            body = ("<html><body><h1>" + (path.equals("/policy") ? "隐私政策" : "用户协议") + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = form(exchange.getRequestBody());
            String[] answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            log(path + " " + params.keySet() + " -> " + answer[0] + " " + answer[1]);
            StringBuilder json = new StringBuilder("{\"code\":").append(answer[0]).append(",\"msg\":").append(quote(answer[1]))
                    .append(",\"data\":{");
            for (int i = 2; i + 1 < answer.length; i += 2) {
                json.append(i > 2 ? "," : "").append(quote(answer[i])).append(':').append(quote(answer[i + 1]));
            }
            body = json.append("}}").toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String[] answer(String path, Map<String, String> p) {
        Map<String, String> user = accounts.get(tokens.get(p.get("token")));
        switch (path) {
            case "/sdk/policy":
                return ok("isShowPolicy", settings.get("isShowPolicy"));
            case "/sdk/gameConfig":
                return ok("payEnabled", settings.get("payEnabled"), "loginEnabled", settings.get("loginEnabled"),
                        "exitEnabled", settings.get("exitEnabled"), "realNameEnabled", settings.get("realNameEnabled"),
                        "realNameRequired", settings.get("realNameRequired"));
            case "/sdk/init":
                if (empty(p.get("appId")) || empty(p.get("appKey"))) return fail(400, "appId或appKey错误");
                return ok("cdata", settings.get("cdata"), "isShowPureUI", settings.get("isShowPureUI"));
            case "/sdk/activate":
                activations.add(p);
                return "200".equals(settings.get("activateCode")) ? ok() : fail(500, "激活失败");
            case "/account/register":
                if (empty(p.get("account")) || empty(p.get("password"))) return fail(400, "请输入账号和密码");
                if (accounts.containsKey(p.get("account"))) return fail(409, "该账号已被注册");
                return login(newAccount(p.get("account"), p.get("password"), ""));
            case "/account/login":
                Map<String, String> account = accounts.get(p.get("account"));
                if (account == null || !account.get("password").equals(p.get("password"))) return fail(401, "账号或密码错误");
                return login(account);
            case "/sms/send":
                if (p.get("phone") == null || !p.get("phone").matches("1[3-9]\\d{9}")) return fail(400, "手机号码格式不正确");
                boolean registered = findByPhone(p.get("phone")) != null;
                if (registered && !"3".equals(p.get("type"))) return fail(409, "该手机号已注册或绑定");
                if (!registered && "3".equals(p.get("type"))) return fail(404, "该手机号未绑定账号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone") + "|" + p.get("type"), code);
                log("SMS to " + p.get("phone") + " (type " + p.get("type") + "): " + code);
                return ok();
            case "/account/phoneRegister":
                if (!useCode(p, "1")) return fail(400, "验证码错误");
                if (empty(p.get("password"))) return fail(400, "请设置密码");
                return login(newAccount(p.get("phone"), p.get("password"), p.get("phone")));
            case "/account/bindPhone":
                if (user == null) return fail(401, "请先登录");
                if (!useCode(p, "2")) return fail(400, "验证码错误");
                user.put("phone", p.get("phone"));
                return ok();
            case "/account/resetPassword":
                Map<String, String> owner = findByPhone(p.get("phone"));
                if (owner == null || !useCode(p, "3")) return fail(400, "验证码错误");
                if (empty(p.get("password"))) return fail(400, "请输入新密码");
                owner.put("password", p.get("password"));
                return login(owner);
            case "/account/realName":
                if (user == null) return fail(401, "请先登录");
                if (empty(p.get("name")) || p.get("idNumber") == null || !p.get("idNumber").matches("\\d{17}[\\dXx]")) {
                    return fail(400, "身份证号格式不正确");
                }
                user.put("realName", p.get("name"));
                user.put("idNumber", p.get("idNumber"));
                return ok();
            case "/role/report":
                if (user == null) return fail(401, "请先登录");
                p.put("uid", user.get("uid"));
                roleReports.add(p);
                return ok();
            case "/pay/order":
                if (user == null) return fail(401, "请先登录");
                if (empty(p.get("orderId"))) return fail(400, "订单号错误");
                if (!orders.containsKey(p.get("orderId"))) {
                    p.put("uid", user.get("uid"));
                    orders.put(p.get("orderId"), p);
                }
                if (!"1".equals(orders.get(p.get("orderId")).get("paid"))) return fail(402, "订单未支付");
                return ok("orderId", p.get("orderId"));
            default:
                return fail(404, "未知接口");
        }
    }

    private Map<String, String> newAccount(String name, String password, String phone) {
        Map<String, String> account = new HashMap<>();
        account.put("account", name);
        account.put("password", password);
        account.put("phone", phone);
        account.put("uid", String.valueOf(10001 + accounts.size()));
        accounts.put(name, account);
        return account;
    }

    private String[] login(Map<String, String> account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.get("account"));
        return ok("token", token, "uid", account.get("uid"), "account", account.get("account"),
                "isBind", empty(account.get("phone")) ? "0" : "1");
    }

    private Map<String, String> findByPhone(String phone) {
        for (Map<String, String> account : accounts.values()) {
            if (!empty(phone) && phone.equals(account.get("phone"))) return account;
        }
        return null;
    }

    private boolean useCode(Map<String, String> p, String type) {
        String code = codes.get(p.get("phone") + "|" + type);
        if (code == null || !code.equals(p.get("code"))) return false;
        codes.remove(p.get("phone") + "|" + type);
        return true;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String[] ok(String... data) {
        String[] answer = new String[data.length + 2];
        answer[0] = "200";
        answer[1] = "成功";
        System.arraycopy(data, 0, answer, 2, data.length);
        return answer;
    }

    private static String[] fail(int code, String msg) {
        return new String[]{String.valueOf(code), msg};
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String quote(String value) {
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
