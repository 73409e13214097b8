/*
 * ShopServer: a small stand-in for the shop's backend servers (portal.example, b2b.example,
 * shop.example, cart.example), for development and tests only. It is NOT the real service: it
 * serves the few JSON interfaces the Android client calls, computed from a plain-text data file
 * (stubs/server/shop-data.txt) and the request, keeps sessions and carts in memory, and draws
 * placeholder pictures. Uses only the JDK so it runs standalone and inside a test JVM.
 *
 * Run: java -cp <classes> server.ShopServer [data-file]   (port: -Dshopserver.port, default 80)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The constructor parses the data file and checks required keys up front, so handlers later read
 * those fields unguarded. Requests on any path reach dispatch, which matches the exact path to a
 * handler; the handler returns nested ordered maps that write and quote turn into JSON. Login with
 * passType 0 accepts a code issued by randomPswd.do, and that code works only once. The user name,
 * password and search values arrive as AES hex and are decrypted first. Sessions are found by the
 * SHOPSESSION cookie, carts change only under their session's lock, and PNGs are cached by name
 * once drawn.
 */
public class ShopServer {
    private static final Logger LOG = Logger.getLogger("ShopServer");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String COOKIE = "SHOPSESSION";
    /** Verified with httpclient 4.5.14's DefaultHttpClient: stored with domain "example", sent to all four hosts. */
    private static final String COOKIE_ATTRS = "; Domain=.example; Path=/";
    private static final byte[] AES_KEY = hex("5517853e322d2ad3a35c4a2993183d3b");
    private static final byte[] AES_IV = hex("1a66edba9172a595dd5a1b88e113d27c");
    private static final String P = "/b2b/portal/interface/";

    /** One logged-in session: account, token and its cart (product ids in order of adding). */
    private static final class Session {
        final String account;
        final String token;
        final Set<String> cart = new LinkedHashSet<String>();
        Session(String account, String token) { this.account = account; this.token = token; }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> settings;
    private final Map<String, String> version;
    private final Map<String, String> attributes;          // attribute key -> label, display order
    private final Map<String, String> accounts = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> phones = new LinkedHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> banners, notices, adgroups, quickNews;
    private final int pageSize;
    private final Map<String, String> randomPasswords = new ConcurrentHashMap<String, String>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
    private HttpServer server;
    private ExecutorService executor;

    public ShopServer(File dataFile) {
        Map<String, List<Map<String, String>>> data;
        try {
            data = load(dataFile);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read data file " + dataFile + ": " + e, e);
        }
        settings = single(data, "settings");
        version = single(data, "version");
        attributes = single(data, "attributes");
        for (Map<String, String> a : list(data, "account")) accounts.put(need(a, "name"), need(a, "password"));
        for (Map<String, String> p : list(data, "phone")) {
            for (String k : new String[] {"title", "agencyId", "isPriceReduction", "commentRate", "commentNum", "img"}) need(p, k);
            new BigDecimal(need(p, "pricePre"));
            new BigDecimal(need(p, "priceReal"));
            Long.parseLong(need(p, "sales"));
            Long.parseLong(need(p, "popularity"));
            if (!need(p, "onShelf").matches("\\d{4}-\\d{2}-\\d{2}")) throw new IllegalArgumentException("onShelf must be yyyy-MM-dd: " + p);
            phones.put(need(p, "id"), p);
        }
        banners = list(data, "banner");
        notices = list(data, "notice");
        adgroups = list(data, "adgroup");
        quickNews = list(data, "quicknews");
        for (Map<String, String> g : adgroups) {
            for (String id : ids(g.get("items"))) {
                if (!phones.containsKey(id)) throw new IllegalArgumentException("adgroup names unknown phone " + id);
            }
        }
        pageSize = Integer.parseInt(need(settings, "pageSize"));
        for (String k : new String[] {"imgBase", "reducedImg", "detailUrl", "listUrl"}) need(settings, k);
        need(version, "apkUrl");
    }

    /** Binds 127.0.0.1 on port shopserver.port (default 80) and starts serving. */
    public synchronized void start() {
        if (server != null) return;
        int port = Integer.parseInt(System.getProperty("shopserver.port", "80"));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port + ": " + e, e);
        }
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ShopServer-worker");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { dispatch(ex); }
        });
        server.start();
        LOG.info("ShopServer listening on 127.0.0.1:" + port + " (" + phones.size() + " phones, " + accounts.size() + " accounts)");
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        LOG.info("ShopServer stopped");
    }

    public static void main(String[] args) {
        File file = new File(args.length > 0 ? args[0] : "stubs/server/shop-data.txt");
        new ShopServer(file).start();   // the HTTP dispatcher thread keeps the JVM running until killed
    }

    // ---------------------------------------------------------------- dispatching

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            LOG.fine(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
            Map<String, String> p = params(ex);
            String sid = sessionId(ex);
            Session s = sid == null ? null : sessions.get(sid);
            String imgPath = URI.create(settings.get("imgBase")).getPath();
            if (path.equals(P + "randomPswd.do")) json(ex, randomPassword(p));
            else if (path.equals(P + "mblLogin.do")) json(ex, login(ex, p, sid));
            else if (path.equals(P + "qryClientIndex.do")) json(ex, home(s));
            else if (path.equals(P + "qryVersion.do")) json(ex, versionInfo());
            else if (path.equals(P + "qryPhoneParamSearch.do")) json(ex, paramSearch());
            else if (path.equals(P + "qryRankList.do")) json(ex, rankList(p));
            else if (path.equals(P + "qryPhoneList.do")) json(ex, phoneList(p));
            else if (path.equals(P + "mblLogout.do")) json(ex, logout(ex, sid));
            else if (path.equals("/b2b/client/cart/shopCartNum.do")) json(ex, cartNum(s));
            else if (path.equals("/b2b/client/cart/addShopCart.do")) json(ex, addToCart(s, p));
            else if (path.equals(URI.create(version.get("apkUrl")).getPath())) send(ex, 200, "application/vnd.android.package-archive", apk());
            else if (path.startsWith(imgPath) && path.substring(imgPath.length()).matches("[A-Za-z0-9_.-]+\\.png")) {
                String name = path.substring(imgPath.length(), path.length() - 4);
                send(ex, 200, "image/png", picture(name));
            } else send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(UTF8));
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            send(ex, 500, "text/plain;charset=UTF-8", ("server error: " + e).getBytes(UTF8));
        }
    }

    // ---------------------------------------------------------------- portal.example

    private Map<String, Object> randomPassword(Map<String, String> p) {
        String account = trim(p.get("userName"));
        if (!accounts.containsKey(account)) return obj("status", "1", "desc", "账号不存在");
        String pwd = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        randomPasswords.put(account, pwd);
        LOG.info("random password for " + account + ": " + pwd);
        return obj("status", "0", "desc", "随机密码已发送，请注意查收");
    }

    private Map<String, Object> login(HttpExchange ex, Map<String, String> p, String oldSid) {
        String rawUser = p.get("userName"), rawPwd = p.get("password"), passType = trim(p.get("passType"));
        if (empty(rawUser) || empty(rawPwd)) return obj("status", "1", "sn", trim(rawUser), "desc", "请输入账号和密码");
        String account = decrypt(rawUser), password = decrypt(rawPwd);
        if (account == null || password == null) {
            return obj("status", "1", "sn", account != null ? account : rawUser, "desc", "账号或密码解密失败");
        }
        boolean ok;
        if ("1".equals(passType)) {
            ok = password.equals(accounts.get(account));
        } else if ("0".equals(passType)) {
            ok = password.equals(randomPasswords.get(account));
            if (ok) randomPasswords.remove(account);           // a random password is used once
        } else {
            return obj("status", "1", "sn", account, "desc", "密码类型错误");
        }
        if (!ok) return obj("status", "1", "sn", account, "desc", "账号或密码错误");
        if (oldSid != null) sessions.remove(oldSid);
        String sid = randomHex(16);
        Session s = new Session(account, randomHex(16));
        sessions.put(sid, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + COOKIE_ATTRS);
        LOG.info("login " + account + " (passType " + passType + ")");
        return obj("status", "0", "sn", account, "token", s.token, "desc", "登录成功");
    }

    private Map<String, Object> home(Session s) {
        List<Object> ads = new ArrayList<Object>();
        for (Map<String, String> b : banners) ads.add(obj("adName", b.get("adName"), "adImgUrl", img(b.get("img")), "adUrl", str(b.get("adUrl"))));
        List<Object> notes = new ArrayList<Object>();
        for (Map<String, String> n : notices) notes.add(obj("adName", n.get("adName"), "adUrl", str(n.get("adUrl"))));
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, String> g : adgroups) {
            List<Object> items = new ArrayList<Object>();
            for (String id : ids(g.get("items"))) {
                Map<String, String> ph = phones.get(id);
                items.add(obj("id", id, "title", ph.get("title"), "productImgUrl", img(ph.get("img")),
                        "topImgUrl", "1".equals(ph.get("isPriceReduction")) ? img(settings.get("reducedImg")) : "",
                        "url", settings.get("detailUrl") + id, "pricePre", ph.get("pricePre"), "priceReal", ph.get("priceReal")));
            }
            groups.add(obj("ad", obj("title", g.get("title"), "isShowMore", str(g.get("isShowMore")), "url", str(g.get("url")), "items", items)));
        }
        List<Object> news = new ArrayList<Object>();
        for (Map<String, String> q : quickNews) {
            news.add(obj("imgUrl", img(q.get("img")), "title", q.get("title"), "url", str(q.get("url")),
                    "oldPrice", q.get("oldPrice"), "newPrice", q.get("newPrice"), "discount", q.get("discount")));
        }
        return obj("status", "0", "desc", "", "sn", s == null ? "" : s.account, "ads", ads, "notices", notes, "adgroup", groups, "quickNews", news);
    }

    private Map<String, Object> versionInfo() {
        return obj("status", "0", "version", version.get("version"), "isForceUpdate", version.get("isForceUpdate"),
                "apkUrl", version.get("apkUrl"), "updateContent", str(version.get("updateContent")),
                "desc", str(version.get("desc")), "id", str(version.get("id")), "source", str(version.get("source")));
    }

    // ---------------------------------------------------------------- b2b.example

    private Map<String, Object> paramSearch() throws IOException {
        List<Object> first = new ArrayList<Object>();
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            Set<String> values = new LinkedHashSet<String>();
            for (Map<String, String> ph : phones.values()) if (!empty(ph.get(a.getKey()))) values.add(ph.get(a.getKey()));
            List<Object> second = new ArrayList<Object>();
            for (String v : values) {
                second.add(obj("id", v, "title", v, "url", settings.get("listUrl") + a.getKey() + "=" + URLEncoder.encode(v, "UTF-8")));
            }
            first.add(obj("id", a.getKey(), "title", a.getValue(), "secondLevel", second));
        }
        return obj("firstLevel", first);
    }

    private Map<String, Object> rankList(Map<String, String> p) {
        int n = parseInt(p.get("rankNum"), 10);
        List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(phones.values());
        Collections.sort(sorted, comparator("sales"));
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < sorted.size() && i < n; i++) out.add(obj("phoneItem", phoneItem(sorted.get(i))));
        return obj("phonePhbList", out);
    }

    private Map<String, Object> logout(HttpExchange ex, String sid) {
        if (sid != null && sessions.remove(sid) != null) LOG.info("logout " + sid);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=deleted" + COOKIE_ATTRS + "; Expires=Thu, 01-Jan-1970 00:00:10 GMT");
        return obj("status", "0", "desc", "已退出");
    }

    private Map<String, Object> cartNum(Session s) {
        if (s == null) return obj("result", 1, "num", 0);
        synchronized (s) { return obj("result", 0, "num", s.cart.size()); }
    }

    // ---------------------------------------------------------------- shop.example

    private Map<String, Object> phoneList(Map<String, String> p) {
        String name = null;
        boolean undecryptable = false;
        if (!empty(p.get("productName"))) {
            name = decodeFilter(p.get("productName"));
            undecryptable = name == null;
        }
        Map<String, String> filters = new LinkedHashMap<String, String>();
        for (String key : attributes.keySet()) {
            if (!p.containsKey(key) || empty(p.get(key))) continue;
            String v = decodeFilter(p.get(key));
            if (v == null) undecryptable = true;
            else if (v.length() > 0) filters.put(key, v);
        }
        List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
        if (!undecryptable) {
            for (Map<String, String> ph : phones.values()) {
                boolean ok = empty(name) || ph.get("title").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
                for (Map.Entry<String, String> f : filters.entrySet()) ok = ok && f.getValue().equals(ph.get(f.getKey()));
                if (ok) hits.add(ph);
            }
        }
        Collections.sort(hits, comparator(p.get("phonelist_reqType")));
        int page = Math.max(1, parseInt(p.get("phonelist_paperIndex"), 1));
        List<Object> out = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i < hits.size() && i < page * pageSize; i++) out.add(obj("phoneItem", phoneItem(hits.get(i))));
        return obj("totalCount", hits.size(), "phoneList", out);
    }

    private Map<String, Object> addToCart(Session s, Map<String, String> p) {
        if (s == null) return obj("result", "2", "msg", "请先登录", "num", "0");
        String id = trim(p.get("productId"));
        synchronized (s) {
            String num = String.valueOf(s.cart.size());
            if (!phones.containsKey(id)) return obj("result", "3", "msg", "商品不存在", "num", num);
            if (!s.cart.add(id)) return obj("result", "1", "msg", "该商品已在购物车中", "num", num);
            return obj("result", "0", "msg", "加入购物车成功", "num", String.valueOf(s.cart.size()));
        }
    }

    private Map<String, Object> phoneItem(Map<String, String> ph) {
        return obj("id", ph.get("id"), "title", ph.get("title"), "agencyId", ph.get("agencyId"),
                "productImgUrl", img(ph.get("img")), "isPriceReduction", ph.get("isPriceReduction"),
                "url", settings.get("detailUrl") + ph.get("id"), "priceReal", ph.get("priceReal"),
                "pricePre", ph.get("pricePre"), "commentRate", ph.get("commentRate"), "commentNum", ph.get("commentNum"));
    }

    /** Sort orders of qryPhoneList.do; a missing or unknown type means priceUp. */
    private static Comparator<Map<String, String>> comparator(String type) {
        final String t = type == null ? "" : type;
        return new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                if (t.equals("priceDown")) return price(b).compareTo(price(a));
                if (t.equals("sales") || t.equals("popularity")) return Long.compare(Long.parseLong(b.get(t)), Long.parseLong(a.get(t)));
                if (t.equals("registerDate")) return b.get("onShelf").compareTo(a.get("onShelf"));
                return price(a).compareTo(price(b));
            }
            private BigDecimal price(Map<String, String> m) { return new BigDecimal(m.get("priceReal")); }
        };
    }

    // ---------------------------------------------------------------- pictures and the apk

    private byte[] picture(String name) throws IOException {
        byte[] png = pictures.get(name);
        if (png != null) return png;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int h = name.hashCode();
        int rgb = ((0x40 + ((h >>> 16) & 0x9F)) << 16) | ((0x40 + ((h >>> 8) & 0x9F)) << 8) | (0x40 + (h & 0x9F));
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 60; y++) for (int x = 0; x < 60; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        pictures.put(name, png);
        return png;
    }

    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write(("Stand-in package from ShopServer, version " + version.get("version") + "; not an installable app.\n").getBytes(UTF8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, UTF8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
    }

    private static String sessionId(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String c : h.split(";")) {
                String t = c.trim();
                if (t.startsWith(COOKIE + "=")) return t.substring(COOKIE.length() + 1);
            }
        }
        return null;
    }

    private static void json(HttpExchange ex, Map<String, Object> value) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        send(ex, 200, JSON, sb.toString().getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.flush();
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON writer

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    // ---------------------------------------------------------------- crypto and small helpers

    /** AES/CBC/PKCS5Padding hex -> UTF-8 text, or null if it is not valid cipher text. */
    static String decrypt(String hexText) {
        if (hexText == null) return null;
        byte[] bytes;
        try {
            bytes = hex(hexText.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0 || bytes.length % 16 != 0) return null;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            return new String(c.doFinal(bytes), UTF8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** A search value as the app sends it: URL-encoded, then AES-encrypted to hex. Null if undecryptable. */
    private static String decodeFilter(String raw) {
        String plain = decrypt(raw);
        if (plain == null) {
            LOG.warning("cannot decrypt search value " + raw);
            return null;
        }
        return urlDecode(plain);
    }

    private static byte[] hex(String s) {
        if (s.length() % 2 != 0) throw new IllegalArgumentException("odd hex length");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("not hex: " + s);
            b[i] = (byte) (hi * 16 + lo);
        }
        return b;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        return sb.toString();
    }

    private String img(String name) { return empty(name) ? "" : settings.get("imgBase") + name + ".png"; }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<String>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String trim(String s) { return s == null ? "" : s.trim(); }

    private static String str(String s) { return s == null ? "" : s; }

    // ---------------------------------------------------------------- data file

    /** Reads "[type]" records of "key=value" lines; see the comment at the top of the data file. */
    private static Map<String, List<Map<String, String>>> load(File file) throws IOException {
        Map<String, List<Map<String, String>>> data = new LinkedHashMap<String, List<Map<String, String>>>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
        try {
            Map<String, String> current = null;
            int lineNo = 0;
            for (String line; (line = in.readLine()) != null; ) {
                lineNo++;
                if (lineNo == 1 && line.startsWith("\uFEFF")) line = line.substring(1);
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                if (t.startsWith("[") && t.endsWith("]")) {
                    String type = t.substring(1, t.length() - 1).trim();
                    if (!data.containsKey(type)) data.put(type, new ArrayList<Map<String, String>>());
                    current = new LinkedHashMap<String, String>();
                    data.get(type).add(current);
                } else if (t.indexOf('=') > 0 && current != null) {
                    current.put(t.substring(0, t.indexOf('=')).trim(), t.substring(t.indexOf('=') + 1).trim());
                } else {
                    throw new IllegalArgumentException(file + ":" + lineNo + ": expected [type] or key=value: " + line);
                }
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> data, String type) {
        List<Map<String, String>> l = data.get(type);
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    private static Map<String, String> single(Map<String, List<Map<String, String>>> data, String type) {
        List<Map<String, String>> l = data.get(type);
        if (l == null || l.size() != 1) throw new IllegalArgumentException("data file needs exactly one [" + type + "] section");
        return l.get(0);
    }

    private static String need(Map<String, String> m, String key) {
        String v = m.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("data file: missing " + key + " in " + m);
        return v;
    }
}
