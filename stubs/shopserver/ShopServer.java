// Stands in for the shop's server (api.shop.example and the app's other API hosts): answers each endpoint by path from shop-data.json and in-memory state
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves a loopback HTTP server whose one handler maps the request path to a JSON reply; the
 * download path instead returns a generated byte body. Users, tokens and used point codes are
 * loaded once from the JSON data file into maps, and login, SMS codes, one-time keys, recharge
 * orders and point redemptions change only these in-memory copies, never the file. Query and form
 * parameters are merged into one map, and routing runs under the server's lock, so requests see
 * that state one at a time. Unknown paths answer 404 and runtime errors 500, each with a status
 * 500 JSON body.
 */
public class ShopServer {

    private static final String PHONE = "^1[3-9]\\d{9}$";

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();   // phone -> user
    private final Map<String, String> tokens = new HashMap<>();      // token -> phone
    private final Map<String, String> smsCodes = new HashMap<>();    // phone -> last code sent
    private final Set<String> keys = new HashSet<>();                // one-time keys of encrypt
    private final Map<String, JsonObject> orders = new HashMap<>();  // order_sn -> order
    private final Set<String> usedCodes = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int orderCount;

    private ShopServer(int port) throws IOException {
        String path = System.getProperty("steel.data", "stubs/shopserver/shop-data.json");
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();  // lenient: the first-line comment is allowed
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "phone"), u.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> t : data.getAsJsonObject("tokens").entrySet()) {
            tokens.put(t.getKey(), t.getValue().getAsString());
        }
        for (JsonElement c : data.getAsJsonArray("point_codes")) {
            JsonObject code = c.getAsJsonObject();
            if (code.has("used") && code.get("used").getAsBoolean()) usedCodes.add(str(code, "number"));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server: http://127.0.0.1:" + server.port());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            JsonObject company = data.getAsJsonObject("company");
            if (path.equals("download/" + str(company, "apk_name"))) {
                // The body is a filler pattern of apk_size bytes, not an installable package,
                // unlike a real APK download.
                body = new byte[company.get("apk_size").getAsInt()];
                for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + 7);
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, String> p = params(ex);
                Object reply;
                synchronized (this) {
                    reply = route(path, p);
                }
                if (reply == null) {
                    code = 404;
                    reply = fail("no such endpoint: /" + path);
                }
                String text = reply.toString();
                if (text.startsWith("<")) type = "text/html; charset=utf-8";
                else if (!text.startsWith("{")) type = "text/plain; charset=utf-8";
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = fail("server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET query and form body (application/x-www-form-urlencoded, UTF-8) together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String s : new String[]{query, buf.toString("UTF-8")}) {
            if (s == null || s.isEmpty()) continue;
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(String path, Map<String, String> p) {
        JsonObject company = data.getAsJsonObject("company");
        JsonObject home = data.getAsJsonObject("home");
        JsonObject user = tokens.containsKey(p.get("access_token")) ? users.get(tokens.get(p.get("access_token"))) : null;
        String phone = p.get("phone");
        switch (path) {
            case "encrypt": {
                String key = hex(8);
                keys.add(key);
                return ok(key);
            }
            case "getSmsNew": {
                if (!keys.remove(p.get("encrypt"))) return fail("请求已失效，请重新获取验证码");
                String rel = p.get("rel");
                if (rel == null || !rel.matches(PHONE)) return fail("手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(rel, code);
                return ok(code);
            }
            case "newapi/registerOrLogin": {
                if (phone == null || !phone.matches(PHONE)) return fail("手机号格式不正确");
                JsonObject u = users.get(phone);
                String password = p.get("password");
                if (password != null && (u == null || !u.has("password") || !password.equals(str(u, "password")))) {
                    return fail("账号或密码错误");
                }
                if (password == null && (p.get("code") == null || !p.get("code").equals(smsCodes.get(phone)))) {
                    return fail("验证码错误");
                }
                return ok(login(phone));
            }
            case "newapi/wechatLogin": {
                JsonObject bindings = data.getAsJsonObject("wechat_bindings");
                String key = p.get("wechat_key");
                if (key == null || !bindings.has(key)) return fail("该微信尚未绑定手机号");
                return ok(login(bindings.get(key).getAsString()));
            }
            case "companyInfo": {
                JsonObject msg = new JsonObject();
                msg.add("custom_service_phone", company.get("custom_service_phone"));
                msg.add("app_version", company.get("app_version"));
                msg.add("version_des", company.get("version_des"));
                msg.addProperty("download_url", "https://api.shop.example/download/" + str(company, "apk_name"));
                return ok(msg);
            }
            case "companyPhone":
                return ok(company.get("custom_service_phone"));
            case "index": {
                JsonArray goods = home.getAsJsonArray("goods");
                int per = home.get("per_page").getAsInt();
                int page = Math.max(1, num(p.get("page"), 1));
                JsonObject intro = new JsonObject();
                intro.addProperty("current_page", page);
                intro.addProperty("last_page", Math.max(1, (goods.size() + per - 1) / per));
                intro.addProperty("per_page", per);
                intro.addProperty("total", goods.size());
                intro.add("data", page(goods, page, per));
                JsonObject r = ok("ok");
                r.add("topBanner", home.get("top_banner"));
                r.add("apimodular", home.get("apimodular"));
                r.add("article", home.get("article"));
                r.add("modular", home.get("modular"));
                r.add("intro", intro);
                return r;
            }
            case "videoDetails": {
                JsonObject r = ok("ok");
                r.addProperty("video_url", home.has("video_url") ? str(home, "video_url") : "");
                return r;
            }
            case "integralStore": {
                if (user == null) return fail("登录已失效，请重新登录");
                JsonObject dealer = dealer(p.get("distributor_id"));
                if (dealer == null) return fail("经销商不存在");
                JsonArray categories = new JsonArray();
                for (JsonElement t : data.getAsJsonArray("integral_types")) {
                    JsonObject category = t.getAsJsonObject().deepCopy();
                    JsonArray info = page(goods(dealer, str(category, "id"), null), 1, data.get("integral_per_page").getAsInt());
                    category.add("info", info);
                    categories.add(category);
                }
                JsonObject msg = new JsonObject();
                msg.add("integral", user.get("integral"));
                msg.add("IntegralGood", categories);
                JsonObject config = new JsonObject();
                config.addProperty("have_admin", str(user, "have_admin"));
                msg.add("CompanyConfig", config);
                JsonObject proportion = new JsonObject();
                proportion.add("integral_good_price_show", dealer.get("integral_good_price_show"));
                msg.add("IntegralProportion", proportion);
                msg.add("distributor", dealer);
                return ok(msg);
            }
            case "distributorList":
                return user == null ? fail("登录已失效，请重新登录") : ok(data.get("distributors"));
            case "integralGoodListNew": {
                JsonObject dealer = dealer(p.get("distributor_id"));
                if (dealer == null) return fail("经销商不存在");
                JsonArray all = goods(dealer, p.get("integral_type_id"), p.get("word"));
                int per = data.get("integral_per_page").getAsInt();
                int page = Math.max(1, num(p.get("page"), 1));
                JsonObject r = ok("ok");
                r.add("data", page(all, page, per));
                r.add("integral_good_price_show", dealer.get("integral_good_price_show"));
                r.addProperty("current_page", page);
                r.addProperty("last_page", Math.max(1, (all.size() + per - 1) / per));
                return r;
            }
            case "integralDiscount": {
                if (user == null) return fail("登录已失效，请重新登录");
                JsonObject msg = new JsonObject();
                msg.add("integral", user.get("integral"));
                msg.add("proportion", data.get("proportion"));
                return ok(msg);
            }
            case "rechargeConfig":
                return ok(data.get("recharge_offers"));
            case "creatRechargeOrder": {
                if (user == null) return fail("登录已失效，请重新登录");
                String payId = p.get("pay_id");
                if (!"1".equals(payId) && !"2".equals(payId)) return fail("请选择支付方式");
                BigDecimal amount;
                try {
                    amount = new BigDecimal(p.get("amount").trim());
                } catch (RuntimeException e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() <= 0) return fail("充值金额不正确");
                String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderCount);
                JsonObject order = new JsonObject();
                order.addProperty("phone", str(user, "phone"));
                order.addProperty("pay_id", payId);
                order.addProperty("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                orders.put(sn, order);
                return ok(sn);
            }
            case "recharge": {
                String sn = p.get("order_sn");
                JsonObject order = orders.get(sn);
                if (user == null || order == null || !str(order, "phone").equals(str(user, "phone"))) {
                    JsonObject r = fail("订单不存在");
                    r.addProperty("retcode", -1);
                    r.addProperty("retmsg", "订单不存在");
                    return r;
                }
                return "1".equals(str(order, "pay_id")) ? alipayOrder(sn, order) : wechatPay(sn);
            }
            case "viewMyBalance": {
                if (user == null) return fail("登录已失效，请重新登录");
                JsonObject msg = new JsonObject();
                msg.addProperty("balance", user.get("balance").getAsBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                return ok(msg);
            }
            case "newapi/getRecommendText":
                return ok(data.get("recommend"));
            case "integralExchange": {
                if (user == null) return fail("登录已失效，请重新登录");
                String number = p.get("number");
                JsonObject code = null;
                for (JsonElement c : data.getAsJsonArray("point_codes")) {
                    if (str(c.getAsJsonObject(), "number").equals(number)) code = c.getAsJsonObject();
                }
                if (code == null) return fail("积分码不存在");
                if (!usedCodes.add(number)) return fail("该积分码已被使用");
                int integral = code.get("integral").getAsInt();
                int coin = code.get("steel_coin").getAsInt();
                user.addProperty("integral", user.get("integral").getAsInt() + integral);
                user.addProperty("steel_coin", user.get("steel_coin").getAsInt() + coin);
                JsonObject msg = new JsonObject();
                msg.add("logo", company.get("logo"));
                msg.add("company_name", company.get("company_name"));
                msg.addProperty("integral", integral);
                msg.addProperty("steel_coin", coin);
                msg.addProperty("is_packet", String.valueOf(code.has("is_packet") && code.get("is_packet").getAsBoolean()));
                return ok(msg);
            }
            default:
                return null;
        }
    }

    /** A new token for the phone; a new user (the data file's defaults) on its first login. */
    private String login(String phone) {
        if (!users.containsKey(phone)) {
            JsonObject u = data.getAsJsonObject("new_user").deepCopy();
            u.addProperty("phone", phone);
            users.put(phone, u);
        }
        String token = hex(16);
        tokens.put(token, phone);
        return token;
    }

    /** "0" or empty means the default dealer, a new user's one, with or without a token. */
    private JsonObject dealer(String id) {
        if (id == null || id.isEmpty() || id.equals("0")) {
            id = str(data.getAsJsonObject("new_user"), "distributor_id");
        }
        for (JsonElement d : data.getAsJsonArray("distributors")) {
            if (str(d.getAsJsonObject(), "id").equals(id)) return d.getAsJsonObject();
        }
        return null;
    }

    /** The dealer's points goods of one category, whose name contains the word; "fields" is the spec line. */
    private JsonArray goods(JsonObject dealer, String typeId, String word) {
        JsonArray list = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("integral_goods")) {
            JsonObject good = g.getAsJsonObject();
            if (!str(good, "distributor_id").equals(str(dealer, "id")) || !str(good, "integral_type_id").equals(typeId)) continue;
            if (word != null && !str(good, "name").contains(word)) continue;
            good = good.deepCopy();
            List<String> fields = new ArrayList<>();
            for (JsonElement f : good.getAsJsonArray("field")) {
                fields.add(str(f.getAsJsonObject(), "name") + ":" + str(f.getAsJsonObject(), "value"));
            }
            good.addProperty("fields", String.join(" ", fields));
            list.add(good);
        }
        return list;
    }

    /** Alipay app-pay order string: the order's fields, URL-encoded. */
    private String alipayOrder(String sn, JsonObject order) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", sn);
        biz.addProperty("total_amount", str(order, "amount"));
        biz.addProperty("subject", "余额充值");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // Unlike an order string from a real Alipay server, this one carries no sign or sign_type
        // field, so it is not signed with a merchant key.
        String[][] fields = {{"app_id", str(data.getAsJsonObject("pay"), "alipay_app_id")}, {"biz_content", biz.toString()},
                {"charset", "utf-8"}, {"method", "alipay.trade.app.pay"},
                {"timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())}, {"version", "1.0"}};
        StringBuilder encoded = new StringBuilder();
        try {
            for (String[] f : fields) {
                encoded.append(encoded.length() > 0 ? "&" : "").append(f[0]).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return encoded.toString();
    }

    /** WeChat app-pay request fields, signed the WeChat way (MD5 of the sorted fields and the API key). */
    private JsonObject wechatPay(String sn) {
        JsonObject pay = data.getAsJsonObject("pay");
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("msg", "ok");
        r.addProperty("appid", str(pay, "appid"));
        r.addProperty("noncestr", hex(16));
        r.addProperty("package", "Sign=WXPay");
        r.addProperty("partnerid", str(pay, "partnerid"));
        // WeChat Pay issues prepayid through its unified-order API; here it is built locally from
        // "wx", the order number and random hex, so it names no real prepay order.
        r.addProperty("prepayid", "wx" + sn + hex(6));
        r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String plain = "";
        for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            plain += k + "=" + str(r, k) + "&";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + "key=" + str(pay, "api_key")).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : md5) sign.append(String.format("%02X", b));
            r.addProperty("sign", sign.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(Object msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        if (msg instanceof JsonElement) r.add("msg", (JsonElement) msg);
        else r.addProperty("msg", String.valueOf(msg));
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 500);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonArray page(JsonArray all, int page, int per) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) part.add(all.get(i));
        return part;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }
}
