// Stands in for the game SDK's server (sdk/*, purchase/*, giftBag/*, Question/*) and the game's portal (<prefix>/verifyLogin).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import java.util.zip.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Local, stateful, JDK only; state is in memory. Run: java stubs/server/SdkServer.java [port] [catalogue]. */
public class SdkServer {
    record R(int status, String type, byte[] body) {}
    record Raw(String s) {}
    static class User { String id, name, device, channel; int type; Set<String> binds = new HashSet<>(); BigDecimal total = BigDecimal.ZERO; int paid; }
    static class Order { String id, product; User user; BigDecimal amount; String reply; }

    static final String JSON = "application/json; charset=utf-8";
    static final Map<String, String> cat = new LinkedHashMap<>(), guestName = new HashMap<>();
    static final Map<String, User> byName = new HashMap<>(), tokens = new HashMap<>(), idents = new HashMap<>(), deviceUser = new HashMap<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final Map<String, String[]> gifts = new LinkedHashMap<>();
    static final Map<String, Integer> stock = new HashMap<>(), unread = new HashMap<>();
    static final Map<String, List<String[]>> draws = new HashMap<>();
    static final Set<String> giftCodes = new HashSet<>();
    static final SecureRandom rnd = new SecureRandom();
    static final String orderBase = "SO" + System.currentTimeMillis() / 1000;
    static int nextUser = 10001, nextOrder = 1;
    static Map<String, String> P;   // the current request's fields (requests are handled one at a time)

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18931;
        Path cf = a.length > 1 ? Path.of(a[1]) : findCatalogue();
        load(cf);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", SdkServer::handle);
        s.start();
        System.out.println("[server] listening on http://127.0.0.1:" + port + "/ catalogue " + cf.toAbsolutePath());
    }

    static Path findCatalogue() {   // beside the .java file (source launcher's property), else from cwd
        String src = System.getProperty("jdk.launcher.sourcefile", "stubs/server/SdkServer.java");
        return Stream.of(Path.of(src).toAbsolutePath().resolveSibling("catalogue.properties"), Path.of("stubs/server/catalogue.properties"),
                Path.of("catalogue.properties")).filter(Files::isRegularFile).findFirst().orElseThrow();
    }

    /** key=value lines; '#' comments; a trailing '\' joins the next line (stripped). */
    static void load(Path f) throws IOException {
        String pending = "";
        for (String line : Files.readAllLines(f, UTF_8)) {
            String l = pending + line.strip();
            pending = "";
            if (l.endsWith("\\")) { pending = l.substring(0, l.length() - 1); continue; }
            int i = l.indexOf('=');
            if (!l.startsWith("#") && i > 0) cat.put(l.substring(0, i).strip(), l.substring(i + 1).strip());
        }
        cat.forEach((k, v) -> {   // gift.<id>=name|image|description|validity|stock
            if (!k.startsWith("gift.")) return;
            String[] g = Arrays.copyOf(v.split("\\|", 5), 5);
            gifts.put(k.substring(5), g);
            stock.put(k.substring(5), num(g[4]));
        });
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        R r;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            P = params(ex);
            System.out.println("[server] " + path + " " + P);
            r = route(path);
        } catch (Exception e) {
            e.printStackTrace();
            r = new R(500, JSON, bytes(obj("code", 0, "msg", "server error: " + e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
    }

    static R route(String path) throws Exception {
        if (path.endsWith("/verifyLogin")) return portal();   // only under a portal path
        if (path.startsWith("img/")) return new R(200, "image/png", png(path));
        if (path.startsWith("page/")) return new R(200, "text/plain", bytes("stand-in page: " + path));
        String dev = v("device_id");
        User tu = tokens.get(v("token")), u = tu != null ? tu : deviceUser.get(dev);   // u: the token's user, else the device's last login
        String key = u != null ? "u" + u.id : "d" + dev;   // owner of unread counts and gift draws
        switch (path) {
            case "sdk/getSs": return ok(new Raw(cat.getOrDefault("config", "{}")));
            case "sdk/getNameByDevice": return ok(obj("name", guestName.get(dev)));
            case "sdk/register": return register(dev);
            case "sdk/refreshToken":
                if (tu == null || !tu.id.equals(v("user_id"))) return err(40003, "bad token");
                tokens.remove(v("token"));
                return login(tu, false, dev);
            case "sdk/tokensignin": return tokenSignIn(dev);
            case "sdk/logout":
                if (tu != null) { tokens.remove(v("token")); deviceUser.remove(dev, tu); }
                return ok(null);
            case "sdk/getBindState":
                if (tu == null) return err(40003, "bad token");
                return ok(obj("email_bind", 0, "fb_bind", tu.binds.contains("2") ? 1 : 0, "gg_bind", tu.binds.contains("1") ? 1 : 0, "tt_bind", 0, "vk_bind", 0));
            case "sdk/bindThirdUser": return bind(tu);
            case "sdk/levitationBall": return ok(obj("state", num(cat.get("float.state")), "user_name", u == null ? "" : u.name, "kf", cat.getOrDefault("float.kf", "")));
            case "Question/unReadNums": return ok(obj("num", unread.computeIfAbsent(key, k -> num(cat.get("unread.initial")))));
            case "sdk/rPCg": return ok(switches("rpcg.", "check_type", "is_on", "keep_pop_second", "keep_pop_num", "lg_pop_switch", "lg_pop_num", "show_once"));
            case "sdk/androidComment": return ok(switches("comment.", "is_show", "pop_times", "clear"));
            case "sdk/getMyRecharge": return ok(obj("total", u == null ? BigDecimal.ZERO : u.total));
            case "purchase/getProductList": {
                List<String> l = new ArrayList<>();
                cat.forEach((k, a) -> { if (k.startsWith("product.")) l.add(obj("product_id", k.substring(8), "amount", a)); });
                return ok(arr(l));
            }
            case "sdk/phsw": return ok(obj("status", num(cat.get("phsw.status")), "path", cat.getOrDefault("phsw.path", "")));
            case "purchase/orderCheckPay": return order(tu);
            case "purchase/googlePayVerify": return verify();
            case "giftBag/sdkGiftBags": {
                List<String> l = new ArrayList<>();
                gifts.forEach((id, g) -> l.add(gift(g, "id", num(id), "left_count", stock.get(id))));
                return ok(obj("list", arr(l)));
            }
            case "giftBag/drawSdkGift": return draw(key);
            case "giftBag/userSdkGiftBags": {
                List<String> l = new ArrayList<>();
                for (String[] d : draws.getOrDefault(key, List.of())) l.add(gift(gifts.get(d[0]), "code", d[1]));
                return ok(obj("list", arr(l)));
            }
            case "sdk/serverLogin": {   // signed as SdkApi.submitServiceInfo signs
                String s = "sid=" + P.get("sid") + "&role_id=" + P.get("role_id") + "&role_name=" + P.get("role_name") + "||SIGN_KEY_PLACEHOLDER";
                if (!hex(MessageDigest.getInstance("MD5").digest(bytes(s))).equals(v("sign"))) return err(0, "bad sign");
                return ok(null);
            }
            case "sdk/active": case "sdk/getAndroidError": case "sdk/eventReport": case "sdk/upPushData": case "sdk/startAd": case "sdk/updateGameUserInfo":
                return ok(null);
            default: return new R(404, "text/plain", bytes("not found: " + path));
        }
    }

    static R register(String dev) {
        String n = v("name"), pw = v("password"), ch = v("channel_id");
        if (n.isEmpty()) return err(0, "name required");
        if (!pw.equals(v("password_2"))) return err(0, "passwords do not match");
        User u = byName.get(n);
        if (u != null && !u.device.equals(dev)) return err(40001, "name already taken");
        boolean isNew = u == null;
        if (isNew) { u = newUser(n, ch, "4".equals(ch) ? 4 : 1); u.device = dev; byName.put(n, u); }
        if ("4".equals(ch)) guestName.put(dev, n);
        return login(u, isNew, dev);
    }

    static R tokenSignIn(String dev) {   // identity = channel_id + id_token
        String ch = v("channel_id"), id = ch + v("id_token");
        if (v("id_token").isEmpty()) return err(0, "id_token required");
        User u = idents.get(id);
        boolean isNew = u == null;
        if (isNew) {
            u = newUser(v("name").isEmpty() ? "user" + nextUser : v("name"), ch, 2);
            u.binds.add(ch);
            idents.put(id, u);
        }
        return login(u, isNew, dev);
    }

    static R bind(User u) {
        if (u == null) return err(40003, "bad token");
        String ch = v("channel_id"), id = ch + v("id_token");
        if (v("id_token").isEmpty()) return err(0, "id_token required");
        User owner = idents.get(id);
        if (owner != null && owner != u) return err(40057, "account already bound to another user");
        if (u.binds.contains(ch)) return err(40063, "user already bound on this channel");
        idents.put(id, u);
        u.binds.add(ch);
        String t = token();   // the old token stays live too: the client's login bean keeps using it
        tokens.put(t, u);
        return ok(obj("token", t));
    }

    static User newUser(String name, String channel, int type) {
        User u = new User();
        u.id = String.valueOf(nextUser++); u.name = name; u.channel = channel; u.type = type;
        return u;
    }

    static R login(User u, boolean isNew, String dev) {
        String t = token();
        tokens.put(t, u);
        if (!dev.isEmpty()) deviceUser.put(dev, u);
        return ok(obj("user_id", u.id, "user_name", u.name, "token", t, "login_channel", u.channel, "login_type", u.type, "is_new", isNew ? 1 : 0));
    }

    static R order(User u) {
        if (u == null || !P.getOrDefault("user_id", u.id).equals(u.id)) return err(40003, "bad token");
        String pid = v("product_id"), amt = cat.get("product." + pid);
        if (amt == null) return err(0, "unknown product");
        Order o = new Order();
        o.id = orderBase + String.format("%04d", nextOrder++); o.product = pid; o.user = u; o.amount = new BigDecimal(amt);
        orders.put(o.id, o);
        return ok(obj("order_id", o.id, "productid", pid, "pay_token", token(), "first_pay", u.paid == 0 ? 1 : 0,
                "product_price", amt, "is_open_ad", cat.getOrDefault("ad." + pid, "")));
    }

    static R verify() throws Exception {
        String d = v("inapp_purchase_data");
        String sig = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes(d)));
        if (!sig.equals(v("inapp_data_signature"))) return err(0, "bad signature");
        Order o = orders.get(v("developer_payload"));
        if (o == null) o = orders.get(String.valueOf(jstr(d, "obfuscatedAccountId")));
        if (o == null) return err(0, "order not found");
        if (!o.product.equals(jstr(d, "productId"))) return err(0, "product does not match");
        if (o.reply == null) {   // first verification; a repeat gets the same reply
            User u = o.user;
            u.paid++;
            u.total = u.total.add(o.amount);
            o.reply = obj("pay_three", u.paid == 3 ? 1 : 0, "pay_user_count", u.paid, "user_purchase_3", u.paid == 3 ? 1 : 0);
        }
        return ok(new Raw(o.reply));
    }

    static R draw(String key) {
        String id = v("gift_bag_id");
        if (!gifts.containsKey(id)) return err(0, "no such gift");
        List<String[]> mine = draws.computeIfAbsent(key, k -> new ArrayList<>());
        for (String[] d : mine) if (d[0].equals(id)) return err(0, "already drawn");
        if (stock.get(id) <= 0) return err(0, "out of stock");
        stock.merge(id, -1, Integer::sum);
        String code;
        do {
            StringBuilder b = new StringBuilder();
            while (b.length() < 8) b.append(Character.forDigit(rnd.nextInt(36), 36));
            code = b.toString().toUpperCase();
        } while (!giftCodes.add(code));
        mine.add(new String[]{id, code});
        return ok(obj("code", code));
    }

    static String gift(String[] g, Object... extra) {
        return obj(Stream.concat(Stream.of("name", g[0], "image", g[1], "description", g[2], "validity", g[3]), Stream.of(extra)).toArray());
    }

    static R portal() {   // ext: a JSON string whose "data" is a JSON string holding "name"
        User u = tokens.get(v("token"));
        if (u == null || !u.id.equals(v("user_id"))) return new R(403, JSON, bytes(obj("message", "invalid token")));
        return new R(200, JSON, bytes(obj("message", "ok", "username", "p" + v("pid") + "_" + u.id, "token", token(),
                "ext", obj("data", obj("name", u.name)))));
    }

    static String v(String k) { return P.getOrDefault(k, ""); }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), m);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8).strip(), m);
        return m;
    }

    static void form(String s, Map<String, String> m) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** A string field of a JSON text, or null. */
    static String jstr(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? unesc(m.group(1)) : null;
    }

    static String unesc(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { b.append(c); continue; }
            char n = s.charAt(++i);
            if (n == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n);
        }
        return b.toString();
    }

    static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** {"k":v,...}: String -> quoted, Number -> plain, Raw -> verbatim, null -> null. */
    static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            b.append(i > 0 ? "," : "").append(q((String) kv[i])).append(':').append(v instanceof Raw r ? r.s()
                    : v instanceof BigDecimal d ? d.toPlainString() : v instanceof Number ? v.toString() : q((String) v));
        }
        return b.append('}').toString();
    }

    static Raw arr(List<String> l) { return new Raw("[" + String.join(",", l) + "]"); }

    static String switches(String prefix, String... names) {
        return obj(Stream.of(names).flatMap(n -> Stream.of(n, num(cat.get(prefix + n)))).toArray());
    }

    static R ok(Object data) {
        return new R(200, JSON, bytes("{\"code\":1,\"msg\":\"ok\"" + (data == null ? "" : ",\"data\":" + (data instanceof Raw r ? r.s() : data)) + "}"));
    }

    static R err(int code, String msg) { return new R(200, JSON, bytes(obj("code", code, "msg", msg))); }
    static int num(String s) { try { return Integer.parseInt(s.strip()); } catch (Exception e) { return 0; } }
    static byte[] bytes(String s) { return s.getBytes(UTF_8); }
    static String hex(byte[] b) { return HexFormat.of().formatHex(b); }
    static String token() { byte[] b = new byte[16]; rnd.nextBytes(b); return hex(b); }

    /** A 16x16 RGB PNG in one colour picked by the path. */
    static byte[] png(String seed) throws IOException {
        int w = 16, c = seed.hashCode() | 0x404040;
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < w; y++) { d.write(0); for (int x = 0; x < w; x++) { d.write(c >> 16); d.write(c >> 8); d.write(c); } }
        }
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(bytes(type));
        crc.update(data);
        o.writeInt(data.length); o.writeBytes(type); o.write(data); o.writeInt((int) crc.getValue());
    }
}
