/*
 * Stands in for the shop's server (m.shop.example and the other hosts the app calls) for local runs and tests.
 * It is no part of the app: the app's JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and a trust store
 * holding the certificate made here at start (javax.net.ssl.trustStore / trustStorePassword).
 * HTTP on port 80, HTTPS on 443, of the address that the hosts file gives m.shop.example (127.0.0.1). Answers are computed from the request, the catalogue
 * (catalog.json beside this file) and in-memory state (likes, recent views, cart, coupons, reviews, Q&A, push consent, video plays,
 * the all-discount setting).
 * JSON and HTML are sent EUC-KR encoded, as the app decodes them.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.cert.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.*;

public final class ShopServer {
    static final String H = "http://m.shop.example/", HS = "https://m.shop.example/", API = H + "MW/api/app/shockingdeal/",
            IMG = "http://cdn.shop.example/img/", BUY = "https://buy.m.shop.example/", A = "/MW/api/app/shockingdeal/";
    /** Host names for the certificate; the hosts file named by jdk.net.hosts.file adds its own. */
    static final String[] HOSTS = {"m.shop.example", "www.shop.example", "mobile.shop.example", "buy.m.shop.example",
            "pay.shop.example", "cdn.shop.example", "c.m.shop.example", "vod.shop.example", "cdn.example",
            "m.store.example", "m.dl.example", "api.dornevan.com", "localhost"};
    static final Charset EUC = Charset.forName("EUC-KR");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    static Catalog cat;

    // ---- state kept in memory (reset() clears it) ----
    static final Map<String, Integer> faults = new ConcurrentHashMap<>();
    static volatile boolean maintenance, loggedIn = true, pushConsent = true, frontPopup;
    static volatile String memberId = "dealtester", updateVersion, updateWay;
    static final Set<String> likes = Collections.synchronizedSet(new LinkedHashSet<>());
    static final Set<String> coupons = Collections.synchronizedSet(new LinkedHashSet<>());
    static final Set<Long> likedReviews = Collections.synchronizedSet(new HashSet<>());
    static final Set<String> reported = Collections.synchronizedSet(new HashSet<>());
    static final Set<String> allDiscount = Collections.synchronizedSet(new HashSet<>()); // members whose my-price applies every discount
    static final int MEM_NO = 1001;
    static final Deque<String> recent = new ArrayDeque<>();
    static final List<String[]> cart = Collections.synchronizedList(new ArrayList<>()); // {prdNo, stckNo, qty}
    static final List<String[]> orders = Collections.synchronizedList(new ArrayList<>()); // {orderNo, prdNo, qty, amount}
    static final Map<String, Integer> soldByStock = new ConcurrentHashMap<>(), searches = new ConcurrentHashMap<>(), plays = new ConcurrentHashMap<>();
    static final Map<Long, Integer> reviewLikeCounts = new ConcurrentHashMap<>();
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    static final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    static final AtomicLong seq = new AtomicLong(900000);

    // ---- catalogue model (catalog.json) ----
    static class Catalog {
        String latestVersion; List<Cat> categories; List<Prod> products; List<Coupon> coupons; List<String> keywords;
        List<Map<String, String>> stickers; // the photo-review stickers: name, size (px), updateDate
    }
    static class Cat { String no, name, color; List<Cat> subs = new ArrayList<>(); } // subs: its second-level categories
    static class Coupon { String no, name, kind, ctg, end; int amount, min; }
    static class Val { String name; int add, stock; }
    static class Opt { String name; List<Val> values = new ArrayList<>(); }
    static class Review { long no; String id, text, date, opt; int score, photos; List<String> files = new ArrayList<>(); }
    static class Qna { long no; String id, q, a, date; boolean secret, mine; }
    static class Prod {
        String prdNo, name, ctg, sub, color, seller, ad; int price, sale, stock, sold, likes, ship, day, movie, type; boolean smart; // type: the detail's prdTypCd (20 = a download product), 1 when absent; sub: the second-level category; smart: its detail is the smart-option page
        List<String> tags = new ArrayList<>(); List<Opt> options = new ArrayList<>();
        List<Integer> segs = new ArrayList<>(); // the customized-sort segments that favour it (SHOCKING_SCORE_TYPE1-4 men, 5-8 women, by age)
        List<Review> reviews = new ArrayList<>(); List<Qna> qna = new ArrayList<>();
    }

    interface Route { Resp run(Req q) throws Exception; }
    static final Map<String, Route> R = new HashMap<>();

    static final class Resp {
        int status = 200; String type; byte[] body; String location;
        Resp(int s, String t, byte[] b) { status = s; type = t; body = b; }
    }

    static final class Req {
        String method, host, path; final Map<String, List<String>> ps = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        void add(String k, String v) { ps.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }
        String p(String k) { List<String> v = ps.get(k); return v == null || v.isEmpty() ? "" : v.get(0).trim(); }
        List<String> all(String k) { return ps.getOrDefault(k, List.of()); }
        int i(String k, int d) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return d; } }
    }

    private ShopServer() {}

    // lifecycle

    public static synchronized void start() {
        if (http != null) return;
        try {
            cat = loadCatalog();
            SSLContext tls = tls();
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-stub"); t.setDaemon(true); return t; });
            InetAddress lo = InetAddress.getByName("m.shop.example"); // the address the hosts file gives
            http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (HttpServer s : new HttpServer[]{http, https}) { s.createContext("/", ShopServer::handle); s.setExecutor(pool); s.start(); }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("ShopServer could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null; https = null; pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("ShopServer on 127.0.0.1:80 and :443, trust store " + System.getProperty("javax.net.ssl.trustStore"));
        Thread.currentThread().join();
    }

    /** Makes answers to paths starting with pathPrefix fail with this HTTP status; status <= 0 removes it. */
    public static void setFault(String pathPrefix, int status) { if (status <= 0) faults.remove(pathPrefix); else faults.put(pathPrefix, status); }
    /** Every call but MW/notice.json then fails (503), and the notice reports serverStatus "N" with the maintenance text. */
    public static void setMaintenance(boolean on) { maintenance = on; }
    public static void setLoggedIn(boolean on) { loggedIn = on; }
    /** The preload then carries an event popup (frontPopup) for the start to show. */
    public static void setFrontPopup(boolean on) { frontPopup = on; }
    /** The latest version is then this one, not the catalogue's (updateWy "choice", "dailychoice" or "force"); null removes it. */
    public static void setUpdate(String recentVersion, String way) { updateVersion = recentVersion; updateWay = way; }
    /** Requests seen so far, as "METHOD host/path?query". */
    public static List<String> requests() { synchronized (requestLog) { return new ArrayList<>(requestLog); } }

    public static synchronized void reset() {
        faults.clear(); maintenance = false; loggedIn = true; pushConsent = true; memberId = "dealtester"; updateVersion = null; updateWay = null; frontPopup = false;
        likes.clear(); coupons.clear(); likedReviews.clear(); reported.clear(); allDiscount.clear(); cart.clear(); orders.clear(); soldByStock.clear(); plays.clear();
        searches.clear(); reviewLikeCounts.clear(); uploads.clear(); requestLog.clear();
        synchronized (recent) { recent.clear(); }
        try { cat = loadCatalog(); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    static Catalog loadCatalog() throws IOException {
        String prop = System.getProperty("shopserver.catalog");
        InputStream in = prop != null ? Files.newInputStream(Paths.get(prop)) : ShopServer.class.getResourceAsStream("catalog.json");
        if (in == null) {
            Path p = Paths.get("stubs/stubserver/catalog.json");
            if (!Files.exists(p)) p = Paths.get("stubserver/catalog.json");
            in = Files.newInputStream(p);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Catalog c = GSON.fromJson(r, Catalog.class);
            long n = 100;
            for (Prod p : c.products) {
                for (Review v : p.reviews) v.no = ++n;
                for (Qna a : p.qna) a.no = ++n;
                p.reviews = new CopyOnWriteArrayList<>(p.reviews); p.qna = new CopyOnWriteArrayList<>(p.qna);
            }
            return c;
        }
    }

    // TLS: key pair made with the JDK's keytool at first start, its certificate put into the trust store

    static SSLContext tls() throws Exception {
        String trust = System.getProperty("javax.net.ssl.trustStore");
        if (trust == null) System.setProperty("javax.net.ssl.trustStore", trust = "target/stub-tls/trust.p12");
        String pw = System.getProperty("javax.net.ssl.trustStorePassword");
        if (pw == null) System.setProperty("javax.net.ssl.trustStorePassword", pw = "changeit");
        Path tp = Paths.get(trust).toAbsolutePath(), ks = tp.getParent().resolve("server.p12");
        Files.createDirectories(tp.getParent());
        Set<String> hosts = new TreeSet<>(Arrays.asList(HOSTS));
        String hf = System.getProperty("jdk.net.hosts.file");
        if (hf != null && Files.exists(Paths.get(hf)))
            for (String line : Files.readAllLines(Paths.get(hf))) {
                String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < t.length; i++) hosts.add(t[i]);
            }
        KeyStore k = Files.exists(ks) ? KeyStore.getInstance(ks.toFile(), pw.toCharArray()) : null;
        if (k == null || !sanCovers((X509Certificate) k.getCertificate("shop"), hosts)) {
            Files.deleteIfExists(ks);
            String san = "SAN=" + hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(","));
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "shop",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=m.shop.example", "-ext", san,
                    "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", pw, "-keypass", pw)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            k = KeyStore.getInstance(ks.toFile(), pw.toCharArray());
        }
        Certificate cert = k.getCertificate("shop");
        KeyStore t;
        if (Files.exists(tp)) t = KeyStore.getInstance(tp.toFile(), pw.toCharArray());
        else { t = KeyStore.getInstance("PKCS12"); t.load(null, null); }
        if (!cert.equals(t.getCertificate("shop-stub"))) {
            t.setCertificateEntry("shop-stub", cert);
            try (OutputStream o = Files.newOutputStream(tp)) { t.store(o, pw.toCharArray()); }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pw.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the security providers, and the JDK's TLS classes read their
        // named curves through the first provider, which cannot describe all of them: they are loaded here
        // with the JDK's own providers.
        java.security.Provider first = java.security.Security.getProviders()[0];
        boolean conscrypt = first.getName().startsWith("Conscrypt");
        if (conscrypt) java.security.Security.removeProvider(first.getName());
        try { c.createSSLEngine(); } finally { if (conscrypt) java.security.Security.insertProviderAt(first, 1); }
        return c;
    }

    static boolean sanCovers(X509Certificate c, Set<String> hosts) throws Exception {
        if (c == null || c.getSubjectAlternativeNames() == null) return false;
        Set<String> names = new HashSet<>();
        for (List<?> e : c.getSubjectAlternativeNames()) names.add(String.valueOf(e.get(1)));
        return names.containsAll(hosts);
    }

    // request plumbing

    static void handle(HttpExchange ex) {
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            q.path = ex.getRequestURI().getRawPath();
            String raw = ex.getRequestURI().getRawQuery();
            form(raw, q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q);
            else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.ISO_8859_1), q);
            synchronized (requestLog) {
                if (requestLog.size() > 1000) requestLog.remove(0);
                requestLog.add(q.method + " " + q.host + q.path + (raw == null ? "" : "?" + raw));
            }
            Resp r = null;
            for (Map.Entry<String, Integer> f : faults.entrySet())
                if (q.path.startsWith(f.getKey())) r = new Resp(f.getValue(), "text/plain", ("fault " + f.getValue()).getBytes());
            if (r == null && maintenance && !q.path.equals("/MW/notice.json")) r = new Resp(503, "text/plain", "maintenance".getBytes());
            if (r == null) {
                Route route = R.get(q.path);
                if (route != null) r = route.run(q);
                else if (q.path.startsWith("/img/") || q.path.startsWith("/images/") || q.path.matches(".*\\.(png|gif|jpe?g)$")) r = image(q.path);
                else r = new Resp(404, "text/plain", ("no such path: " + q.path).getBytes());
            }
            if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
        } catch (Exception e) {
            try {
                byte[] b = ("server error: " + e).getBytes();
                ex.sendResponseHeaders(500, b.length);
                try (OutputStream o = ex.getResponseBody()) { o.write(b); }
            } catch (IOException ignored) { }
        } finally { ex.close(); }
    }

    /** Parses name=value pairs separated by & (and stray ?), percent-decoded as UTF-8 when valid, else EUC-KR. */
    static void form(String s, Req q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("[&?]")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            q.add(urlDec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : urlDec(kv.substring(e + 1)));
        }
    }

    static String urlDec(String s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') o.write(' ');
            else if (c == '%' && isHex(s, i + 1)) { o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
            else o.write(c);
        }
        return dec(o.toByteArray());
    }

    static boolean isHex(String s, int i) { return i + 1 < s.length() && Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0; }

    static String dec(byte[] b) {
        try { return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString(); }
        catch (CharacterCodingException e) { return new String(b, EUC); }
    }

    static final Pattern NAME = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");

    static void multipart(byte[] body, String boundary, Req q) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, d, 0);
        while (pos >= 0) {
            int start = pos + d.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, d, start), hdrEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String hdr = new String(body, start, hdrEnd - start, StandardCharsets.ISO_8859_1);
            byte[] val = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher m = NAME.matcher(hdr);
            String name = m.find() ? m.group(1) : "";
            if (hdr.contains("filename=")) q.files.put(name, val); else q.add(name, dec(val));
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Resp json(Object o) { return new Resp(200, "application/json; charset=euc-kr", GSON.toJson(o).getBytes(EUC)); }
    static Resp text(String s) { return new Resp(200, "text/plain; charset=euc-kr", s.getBytes(EUC)); }
    static Resp redirect(String to) { Resp r = new Resp(302, "text/plain", new byte[0]); r.location = to; return r; }

    static Resp html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"euc-kr\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Resp(200, "text/html; charset=euc-kr", s.getBytes(EUC));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok() { return m("code", 200, "message", "success"); }
    static Map<String, Object> status(int code, String msg) { return m("code", code, "message", msg, "d_message", msg); }
    static Resp okJson() { return json(m("status", ok(), "resultCode", "200", "resultMessage", "OK")); }
    static String won(int n) { return String.format("%,d", n); }
    static String today() { return new SimpleDateFormat("yyyy.MM.dd").format(new Date()); }
    static String enc(String s) { return URLEncoder.encode(s, EUC); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String mask(String id) { return id.length() <= 2 ? id + "**" : id.substring(0, id.length() - 2) + "**"; }

    // catalogue helpers

    static Prod prod(String no) { for (Prod p : cat.products) if (p.prdNo.equals(no)) return p; return null; }
    static Cat category(String no) { for (Cat c : cat.categories) if (c.no.equals(no)) return c; return null; }
    /** The path to a category: its first level, then the second when that is the one named; empty when there is none. */
    static List<Cat> path(String no) {
        for (Cat c : cat.categories) {
            if (c.no.equals(no)) return List.of(c);
            for (Cat k : c.subs) if (k.no.equals(no)) return List.of(c, k);
        }
        return List.of();
    }
    static String sid(Prod p) { return "S" + Math.floorMod(p.seller.hashCode(), 1000); }
    static int rate(Prod p) { return p.price <= 0 ? 0 : (p.price - p.sale) * 100 / p.price; }
    static List<Prod> prods(java.util.function.Predicate<Prod> f, Comparator<Prod> order) {
        return cat.products.stream().filter(f).sorted(order).collect(Collectors.toList());
    }
    static final Comparator<Prod> BY_SOLD = Comparator.comparingInt((Prod p) -> -p.sold);

    /** Stock number: prdNo followed by the three-digit option numbers (level*100+index+1), or prdNo+"0". */
    static String stckNo(Prod p, int... idx) {
        StringBuilder b = new StringBuilder(p.prdNo);
        if (idx.length == 0) return b.append('0').toString();
        for (int l = 0; l < idx.length; l++) b.append((l + 1) * 100 + idx[l] + 1);
        return b.toString();
    }

    /** The option values that a stock number names, level by level (none for prdNo+"0"). */
    static List<Val> chosen(Prod p, String stckNo) {
        List<Val> out = new ArrayList<>();
        String rest = stckNo.startsWith(p.prdNo) ? stckNo.substring(p.prdNo.length()) : "";
        for (int l = 0; l + 3 <= rest.length() && l / 3 < p.options.size(); l += 3) {
            int idx = Integer.parseInt(rest.substring(l, l + 3)) % 100 - 1;
            List<Val> vs = p.options.get(l / 3).values;
            if (idx >= 0 && idx < vs.size()) out.add(vs.get(idx));
        }
        return out;
    }

    /** Stock left for a stock number (base stock is the smallest of the chosen values, or the product's). */
    static int stockLeft(Prod p, String stckNo) {
        int base = p.stock;
        List<Val> vs = chosen(p, stckNo);
        if (!vs.isEmpty()) {
            for (Val v : vs) base = Math.min(base, v.stock);
        } else if (!p.options.isEmpty()) {
            base = Math.min(base, p.options.get(0).values.stream().mapToInt(v -> v.stock).sum());
        }
        return Math.max(0, base - soldByStock.getOrDefault(stckNo, 0));
    }

    static int totalStock(Prod p) {
        if (p.options.isEmpty()) return stockLeft(p, stckNo(p));
        int sum = 0;
        for (int i = 0; i < p.options.get(0).values.size(); i++) sum += stockLeft(p, stckNo(p, i));
        return Math.min(p.stock, sum);
    }

    /** Option number as the option sheet reads it: "<option item no>:<value no>", e.g. "1:102". */
    static String optNo(int level, int idx) { return level + ":" + (level * 100 + idx + 1); }

    /** Value number of the last entry of an option-number list ("1:101,2:203" gives 203). */
    static int lastOptVal(String s, int d) { try { String[] a = s.split("[,:]"); return Integer.parseInt(a[a.length - 1].trim()); } catch (RuntimeException e) { return d; } }

    static String color(String key) {
        for (Prod p : cat.products) if (p.prdNo.equals(key)) return p.color;
        for (Cat c : cat.categories) if (c.no.equals(key)) return c.color;
        return null;
    }

    static List<Coupon> couponsFor(Prod p) {
        return cat.coupons.stream().filter(c -> (c.ctg == null || c.ctg.isEmpty() || c.ctg.equals(p.ctg)) && p.sale >= c.min)
                .collect(Collectors.toList());
    }

    /** The server's latest app version, dotted like the app's versionName. */
    static String latestVersion() { return updateVersion != null ? updateVersion : cat.latestVersion; }

    /** The largest discount of the coupons the product takes: its my-price is the sale price less this. */
    static int bestCoupon(Prod p) { return couponsFor(p).stream().mapToInt(c -> c.amount).max().orElse(0); }

    /** In the category: its first level or its second. */
    static boolean inCtg(Prod p, String no) { return no.equals(p.ctg) || no.equals(p.sub); }

    static boolean liked(String key) { return likes.contains(key); }
    static int likeCount(Prod p) { return p.likes + (liked(p.prdNo) ? 1 : 0); }

    static void addRecent(String prdNo) {
        if (prod(prdNo) == null) return;
        synchronized (recent) { recent.remove(prdNo); recent.addFirst(prdNo); while (recent.size() > 50) recent.removeLast(); }
    }

    static boolean matches(Prod p, String kw) {
        String k = kw.toLowerCase(Locale.ROOT);
        Cat c = category(p.ctg);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || p.tags.stream().anyMatch(t -> t.contains(k))
                || (c != null && c.name.contains(k)) || p.seller.contains(k);
    }

    // JSON pieces built from the catalogue

    /** Fields of v3 BaseProduct/CommonProduct; prdImgUrl is relative and gets prefixArea.prdImgUrlPrefix. */
    static Map<String, Object> prd(Prod p) {
        int stock = totalStock(p);
        Map<String, Object> o = m("prdNo", p.prdNo, "prdNm", p.name, "dealNm", p.name, "partnerNm", p.seller, "prdImgUrl", p.prdNo + ".png",
                "selPrc", "" + p.price, "finalDscPrc", "" + p.sale, "discountRate", "" + rate(p), "discountText", rate(p) + "%",
                "soldout", stock > 0 ? "N" : "Y", "selQty", "" + p.sold, "limitQty", "10", "lmtQty", "" + stock,
                "minorSelCnYn", "Y", "rentalPrdYn", "N", "movieYn", p.movie > 0 ? "Y" : "N", "trTypeCd", "SDL", "advrtStmt", p.ad,
                "benefitList", p.ship == 0 ? List.of(m("name", "무료배송", "rate", "")) : List.of());
        if (p.movie > 0) o.put("movie", movie(p));
        return o;
    }

    /** The video of a product that has one (movie = running seconds), as the detail, the list cells and the movie popups read it. */
    static Map<String, Object> movie(Prod p) {
        return m("movieNo", "m" + p.prdNo, "movieImgUrl", IMG + "720x540/" + p.prdNo + "-movie.png", "movieRunningTime", p.movie,
                "moviePlayCnt", "" + plays.getOrDefault("m" + p.prdNo, 0), "audioYn", "Y", "aMovies", m("MQ", "http://vod.shop.example/movie/" + p.prdNo + ".mp4"));
    }

    /** The video row (ProductVideo) of the lists that play videos: the product with its video, likes, opening day and tags. */
    static Map<String, Object> videoCell(Prod p) {
        Map<String, Object> o = prd(p);
        o.putAll(m("likeCnt", "" + likeCount(p), "tagList", p.tags,
                "dispObjBgnDy", new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - p.day * 86400000L))));
        return cell("productVideo", o);
    }

    static Map<String, Object> cell(String group, Object inner) { return m("groupName", group, group, inner); }
    static Map<String, Object> productCell(Prod p) { return cell("commonProduct", prd(p)); }

    /** Row fields read by the detail's related/seller/recommend parsers (imgUrl goes through imgUrlPrefix). */
    static Map<String, Object> row(Prod p, String log) {
        return m("prdNo", p.prdNo, "prdNm", p.name, "advrStmt", p.ad, "advrtStmt", p.ad, "selPrc", "" + p.price,
                "finalDscPrc", "" + p.sale, "optPrcText", "", "imgUrl", p.prdNo + ".png", "discountRate", "" + rate(p),
                "minorSelCnYn", "Y", "dealPrdYn", "Y", "trTypeCd", "SDL", "clickLogUrl", H + "a.st?url=" + log + "&prdNo=" + p.prdNo);
    }

    /** v2 SubItem (wish and recent lists). */
    static Map<String, Object> subItem(Prod p) {
        return m("prdNo", p.prdNo, "prdNm", p.name, "finalDscPrc", "" + p.sale, "selPrc", "" + p.price, "discountRate", "" + rate(p),
                "imgUrl", IMG + "180x180/" + p.prdNo + ".png", "soldout", totalStock(p) > 0 ? "N" : "Y", "advrtStmt", p.ad,
                "trTypeCd", "SDL", "dispCtgrNo", p.ctg, "minorSelCnYn", "Y", "reviewCount", "" + p.reviews.size(),
                "icons", p.ship == 0 ? List.of("freeDlv") : List.of());
    }

    static Map<String, Object> couponInfo(Coupon c) {
        return m("campaignNm", c.name, "cupnKindNm", c.kind, "cupnDscStr", won(c.amount) + "원",
                "limitStr", won(c.min) + "원 이상 구매시", "eftvBgnDt", "2024.01.01", "eftvEndDt", c.end,
                "cupnDownUrl", API + "coupon/downloadCoupon.tmall?cupnNo=" + c.no, "offerTypCd", "01", "treatementCode", "");
    }

    static Map<String, Object> categoryInfo(Cat c, boolean selected) {
        return m("dispCtgrNo", c.no, "dispCtgrNm", c.name, "aImageUrl", IMG + "120x120/" + c.no + ".png", "titleText", c.name,
                "lnkBnnrImgUrl", IMG + "720x240/" + c.no + ".png", "selectYn", selected ? "Y" : "N");
    }

    static Map<String, Object> tabArea(String text, String id, List<Object> subs) {
        String url = API + "home/tab.tmall?tabId=" + id;
        return m("tabArea", m("text", text, "apiUrl", url, "pageNationUrl", url + "&pageNo={{pageNo}}",
                "childYn", subs == null ? "N" : "Y", "tabId", id, "segmentYn", "N", "subTabArea", subs));
    }

    static Map<String, Object> subTab(String text, String id) {
        String url = API + "home/tab.tmall?tabId=todayOpen&sub=" + id;
        return m("subText", text, "subApiUrl", url, "subPageNationUrl", url + "&pageNo={{pageNo}}", "subTabId", id, "subSegmentYn", "N");
    }

    // routes

    static void r(String path, Route route) { R.put(path, route); }

    static {
        // ---- start chain ----
        r("/MW/Hybrid/shockingDeal/preLoad.js", ShopServer::preload);
        r(A + "home/tab.tmall", ShopServer::tab);
        r("/MW/notice.json", q -> json(m("serverStatus", maintenance ? "N" : "Y",
                "content", maintenance ? "서버 점검 중입니다. 잠시 후 다시 이용해 주세요." : "")));
        r(A + "device/setDeviceInfo.tmall", q -> { // versions here are codes, the dotted name without its dots, as the app reports its own
            String latest = latestVersion().replace(".", "");
            boolean up = Integer.parseInt(latest) > q.i("appVersion", Integer.MAX_VALUE);
            return json(m("status", ok(), "response", m("deviceId", q.p("deviceId"), "versionInfo", m("recentVersion", latest,
                    "updateYn", up ? "Y" : "N", "updateWy", updateWay != null ? updateWay : "choice", "status", "Y", "notice", up ? "새 버전이 나왔습니다." : "", "storeUrl",
                    "market://details?id=com.renvadex.deals", "statusMessage", ""))));
        });
        r(A + "device/setPushInfo.tmall", ShopServer::pushInfo);
        r("/MW/App/loginInfo.tmall", ShopServer::loginInfo);
        r(A + "my/changeAllDiscount.tmall", q -> { // the member's my-price then applies every discount
            if (!loggedIn || q.p("memNo").isEmpty()) return json(m("status", status(401, "로그인이 필요합니다.")));
            allDiscount.add(q.p("memNo"));
            return okJson();
        });
        r("/MW/Common/getAllCartCnt.tmall", q -> json(m("count", "" + (loggedIn ? cart.size() : 0))));

        // ---- logs and small fire-and-forget calls ----
        for (String p : new String[]{"/a.st", "/app.st", "/MW/App/updatePushLog.tmall",
                "/MW/App/generateXsite.tmall", "/1/ajax/log", "/MW/App/pushNotiCallToLog.tmall"})
            r(p, q -> text("OK"));
        r(A + "video/updatePlayCount.tmall", q -> { plays.merge(q.p("movieNo"), 1, Integer::sum); return text("OK"); });
        r("/MW/Product/todayProductAjax.tmall", q -> { addRecent(q.p("prdNo")); return text("OK"); });
        r("/MW/Home/getCpIpAjax.tmall", q -> json(m("isSktMem", false)));
        r("/MW/jsp/api/product/version1/getShotUrl.jsp", q ->
                json(m("shortUrl", H + "s/" + Integer.toHexString(q.p("snsFullURL").hashCode()), "status", ok())));
        r("/MW/Gate/executeApp.tmall", q -> redirect(q.p("goUrl").isEmpty() ? H + "MW/html/main.html" : q.p("goUrl")));

        // ---- product detail ----
        r(A + "product/getProductDetail.tmall", ShopServer::detail);
        r(A + "product/getProductOptionInfo.tmall", ShopServer::options);
        r(A + "product/getProductDetailSubOptionList.tmall", ShopServer::subOptions);
        r(A + "product/getProductDetailLastOptionList.tmall", ShopServer::subOptions);
        r(A + "product/getStockInfoByOptNos.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
            String s = stckFromMix(p, q.p("mixOptNo"));
            return json(m("status", ok(), "optInfo", m("prdStckNo", s, "stckQty", "" + stockLeft(p, s))));
        });
        r(A + "product/insertBasket.tmall", q -> basket(q, true));
        r(A + "product/checkBuyJSON.tmall", q -> basket(q, false));
        r(A + "product/getDealEncrList.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            return json(m("status", ok(), "dealEncoreTitle", "지난 딜 판매 기록", "dealEncoreList",
                    p == null ? List.of() : List.of(m("eventTmtrCdNm", "1차 딜", "selQty", "" + p.sold))));
        });
        r(A + "product/getRelatedList.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
            int n = Math.max(1, q.i("productCount", 6));
            return json(m("status", ok(), "imgUrlPrefix", IMG + "{{img_width}}x{{img_height}}/{{imgUrl}}", "response", m(
                    "resultList", prods(x -> x.ctg.equals(p.ctg) && x != p, BY_SOLD).stream().limit(n).map(x -> row(x, "DETAIL_REL")).collect(Collectors.toList()),
                    "ctgrResultList", prods(x -> !x.ctg.equals(p.ctg), BY_SOLD).stream().limit(n).map(x -> row(x, "DETAIL_CTG")).collect(Collectors.toList()))));
        });
        r(A + "product/getRecommendList.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            int n = Math.max(1, q.i("productCount", 6));
            return json(m("status", ok(), "imgUrlPrefix", IMG + "{{img_width}}x{{img_height}}/{{imgUrl}}", "response", m("resultList",
                    prods(x -> x != p, BY_SOLD).stream().limit(n).map(x -> row(x, "DETAIL_RECO")).collect(Collectors.toList()))));
        });
        r(A + "product/getSellerList.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
            List<Prod> same = prods(x -> x.seller.equals(p.seller) && x != p, BY_SOLD);
            int page = Math.max(1, q.i("pageNo", 1));
            return json(m("status", ok(), "imgUrlPrefix", IMG + "{{img_width}}x{{img_height}}/{{imgUrl}}", "sellerInfo", m(
                    "selMnbNckNmText", p.seller, "psmScorStr", "4.8", "homeImageUrl", IMG + "100x100/" + sid(p) + ".png",
                    "satisfiedIconYN", "Y", "bestSellerYN", p.sold > 1000 ? "Y" : "N", "minimallUrl", H + "MW/html/main.html?seller=" + enc(p.seller),
                    "favorCustomerCount", "" + (same.size() + 1) * 37, "tocSellerIconYn", "N",
                    "detailInfo", List.of(m("label", "판매자", "value", p.seller), m("label", "판매 상품", "value", (same.size() + 1) + "개")),
                    "list", page > 1 ? List.of() : same.stream().map(x -> row(x, "DETAIL_SELLER")).collect(Collectors.toList()))));
        });
        r(A + "home/relatedProduct.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            List<Object> c = new ArrayList<>();
            c.add(cell("commonTitleLine", m("titleText", "함께 보면 좋은 상품", "allViewTitle", "", "allViewLinkUrl", "", "titlePosition", "left")));
            for (Prod x : prods(x -> p == null || (x != p && x.ctg.equals(p.ctg)), BY_SOLD)) c.add(cell("relationProduct", prd(x)));
            return json(m("status", ok(), "contents", c));
        });

        // ---- reviews and Q&A ----
        r(A + "review/getReviewList.tmall", ShopServer::reviews);
        r(A + "review/likeReview.tmall", q -> {
            long no = q.i("contMapNo", 0);
            if (!loggedIn) return json(m("resultCd", "login"));
            if (!likedReviews.add(no)) return json(m("resultCd", "already", "likeCntStr", "" + reviewLikeCounts.getOrDefault(no, 0)));
            return json(m("resultCd", "success", "likeCntStr", "" + reviewLikeCounts.merge(no, 1, Integer::sum)));
        });
        r(A + "review/reportReview.tmall", q -> {
            if (!loggedIn) return json(m("resultCd", "login", "message", "로그인이 필요합니다."));
            if (q.p("rsnCd").isEmpty()) return json(m("resultCd", "fail", "message", "신고 사유를 선택해 주세요."));
            return json(m("resultCd", reported.add(q.p("contNo")) ? "success" : "fail", "message", "이미 신고한 리뷰입니다."));
        });
        r("/MW/Review/photoReviewListJson.tmall", ShopServer::photoList);
        r("/MW/Review/photoReviewInfoJson.tmall", q -> {
            long no = q.i("contMapNo", 0);
            for (Prod p : cat.products) for (Review v : p.reviews) if (v.no == no)
                return json(m("status", m("code", "200"), "reviewInfo", reviewInfo(v)));
            return json(m("status", m("code", "404", "message", "리뷰가 없습니다.")));
        });
        r(A + "qna/getQnaList.tmall", ShopServer::qnaList);
        r(A + "qna/deleteQna.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            boolean removed = p != null && p.qna.removeIf(a -> a.mine && ("" + a.no).equals(q.p("brdInfoNo")));
            return json(m("status", removed ? ok() : status(403, "삭제할 수 없는 문의입니다.")));
        });
        r("/MW/Product/qnaWrite.tmall", q -> html("상품 문의", "<form action=\"" + H + "MW/Product/qnaSave.tmall\" method=\"post\">"
                + "<input type=\"hidden\" name=\"prdNo\" value=\"" + esc(q.p("prdNo")) + "\"><input type=\"hidden\" name=\"brdInfoNo\" value=\""
                + esc(q.p("brdInfoNo")) + "\"><p><input name=\"subject\" placeholder=\"제목\"></p><p><textarea name=\"content\"></textarea></p>"
                + "<p><label><input type=\"checkbox\" name=\"secret\" value=\"Y\">비밀글</label></p><button>등록</button></form>"));
        r("/MW/Product/qnaSave.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            if (p == null) return html("상품 문의", "<p>상품이 없습니다.</p>");
            p.qna.removeIf(a -> a.mine && ("" + a.no).equals(q.p("brdInfoNo")));
            Qna a = new Qna();
            a.no = seq.incrementAndGet(); a.id = memberId; a.mine = true; a.secret = "Y".equals(q.p("secret")); a.date = today();
            a.q = (q.p("subject") + " " + q.p("content")).trim(); a.a = "";
            p.qna.add(0, a);
            return redirect("deal://board/qna/complete");
        });

        // ---- likes, wish and recent lists ----
        r(A + "product/getLikeInfo.tmall", q -> likeInfo(q.p("prdNo"), false));
        r(A + "exhibition/getLikeInfo.tmall", q -> likeInfo(q.p("plnDispNo"), true));
        r(A + "product/addLike.tmall", q -> addLike(q.p("prdNo"), false));
        r(A + "exhibition/addLike.tmall", q -> addLike(q.p("plnDispNo"), true));
        r(A + "product/deleteLike.tmall", q -> {
            for (String no : q.p("prdNo").split(",")) likes.remove(no.trim());
            return json(m("status", ok()));
        });
        r("/MW/MyPage/todayProductDeleteAjax.tmall", q -> {
            synchronized (recent) { for (String no : q.p("prdNo").split(",")) recent.remove(no.trim()); }
            return json(m("status", ok()));
        });
        r(A + "my/getLikedPrdList.tmall", q -> wish(likedProducts(), "찜한 상품", q));
        r(A + "my/getLatelyViewProducts.tmall", q -> {
            List<String> nos;
            synchronized (recent) { nos = new ArrayList<>(recent); }
            for (String no : q.p("prdNo").split(",")) if (!no.isBlank() && !nos.contains(no.trim())) nos.add(no.trim());
            return wish(nos, "최근 본 상품", q);
        });
        r(A + "my/getLikedPrdCnt.tmall", q -> json(m("status", ok(), "count", "" + likedProducts().size())));

        // ---- coupons and prices ----
        r(A + "product/getMemPrdCpnList.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            List<Object> list = new ArrayList<>();
            if (p != null) for (Coupon c : couponsFor(p)) {
                Map<String, Object> ci = couponInfo(c);
                ci.put("cupnBgImg", IMG + "600x160/coupon-" + c.no + ".png");
                ci.put("downLoadFlag", coupons.contains(c.no));
                list.add(ci);
            }
            return json(m("status", ok(), "couponList", list, "resultMsg", list.isEmpty() ? "받을 수 있는 쿠폰이 없습니다." : ""));
        });
        r(A + "coupon/downloadCoupon.tmall", ShopServer::downloadCoupon);
        r("/MW/Product/productOptCupnPrcAjax.tmall", ShopServer::couponPrice);
        r("/MW/Product/productDetailCupnPop.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            StringBuilder b = new StringBuilder("<ul>");
            if (p != null) for (Coupon c : couponsFor(p)) b.append("<li>").append(c.name).append(" ").append(won(c.amount)).append("원")
                    .append(coupons.contains(c.no) ? " (보유)" : "").append("</li>");
            return html("쿠폰 적용", b + "</ul><a href=\"deal://coupon_popup?applyJson=" + enc(new String(couponPrice(q).body, EUC)) + "\">적용</a>");
        });
        r(A + "my/getMyPrice.tmall", q -> {
            List<Object> out = new ArrayList<>();
            for (String no : q.p("prdNos").split(",")) {
                Prod p = prod(no.trim());
                if (p == null) continue;
                int best = bestCoupon(p);
                out.add(m("prdNo", p.prdNo, "contents", List.of(cell("benefitBar", m("text", "판매가", "value", "" + p.sale)),
                        cell("benefitBarList", m("key", "couponDsc",
                        "text", "나의 최적가 " + won(p.sale - best) + "원" + (best > 0 ? " (쿠폰 " + won(best) + "원 할인)" : ""),
                        "prdNm", p.name, "detailApiUrl", API + "my/getMyPriceCoupon.tmall?prdNo=" + p.prdNo)),
                        cell("benefitBarTotal", m("text", "나의 최적가", "value", "" + (p.sale - best))))));
            }
            return json(m("status", ok(), "resultCode", 200, "MyPrice", out));
        });
        r(A + "my/getMyPriceCoupon.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            List<Object> c = new ArrayList<>();
            if (p != null) for (Coupon x : couponsFor(p)) c.add(m("groupName", "couponInfo", "couponInfo", couponInfo(x)));
            return json(m("status", ok(), "contents", c));
        });

        // ---- search ----
        r(A + "search/searchAutoComplete.tmall", q -> {
            String kw = q.p("searchKeyword");
            Set<String> words = new LinkedHashSet<>();
            List<Object> ctgs = new ArrayList<>();
            if (!kw.isEmpty()) {
                for (Prod p : cat.products) { words.add(p.name); words.addAll(p.tags); }
                words.addAll(cat.keywords);
                words.removeIf(w -> !w.contains(kw));
                for (Cat c : cat.categories) if (cat.products.stream().anyMatch(p -> p.ctg.equals(c.no) && matches(p, kw)))
                    ctgs.add(m("metaNo", ctgs.size() + 1, "ctgrNm", c.name, "ctgrNO", c.no, "ctgrLevel", "1",
                            "url", API + "search/searchListing.tmall?dispCtgrNo=" + c.no + "&searchKeyword=" + enc(kw)));
            }
            return json(m("AKCResult", words.stream().limit(10).map(w -> m("outKwd", w, "outKwd1", kw)).collect(Collectors.toList()), "CTGRList", ctgs));
        });
        r(A + "search/getPopularKeyword.tmall", q -> {
            Map<String, Integer> score = new HashMap<>();
            for (String k : cat.keywords)
                score.put(k, cat.products.stream().filter(p -> matches(p, k)).mapToInt(p -> p.sold / 100).sum());
            searches.forEach((k, v) -> score.merge(k, v * 1000, Integer::sum));
            List<String> top = score.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey)
                    .limit(10).collect(Collectors.toList());
            List<Object> res = new ArrayList<>();
            for (int i = 0; i < top.size(); i++) res.add(m("keyword", top.get(i), "rank", i + 1));
            return json(m("status", ok(), "response", m("result", res)));
        });
        r(A + "search/searchListing.tmall", ShopServer::listing);
        r(A + "search/powerLink.tmall", q -> json(m("rsCd", "SUCCESS", "CONTENTS", m("ads", prods(p -> matches(p, q.p("searchKeyword")), BY_SOLD)
                .stream().limit(3).map(p -> m("title", p.seller, "desc", p.ad, "vUrl", "m.shop.example",
                        "cUrl", H + "MW/Product/productBasicInfo.tmall?prdNo=" + p.prdNo)).collect(Collectors.toList())))));
        r(A + "category/categoryListing.tmall", ShopServer::listing);

        // ---- settings ----
        r("/MW/jsp/api/shockingdeal/preload/dealSetting.jsp", q -> {
            Map<String, Object> login = m("isLogin", loggedIn, "isAutoLogin", loggedIn, "message", loggedIn ? "" : "로그인 해주세요.",
                    "logoutApiUrl", H + "MW/Login/logout.tmall");
            if (loggedIn) login.put("id", memberId);
            return json(m("status", ok(), "response", List.of(m("recentVersion", latestVersion(), "storeURL", "market://details?id=com.renvadex.deals"),
                    login, m("tel", "1599-0000", "addText", "평일 09:00~18:00", "text", "고객센터"),
                    m("apiUrl", API + "device/setPushInfo.tmall", "value", pushConsent ? "수신 동의" : "수신 거부", "title", "혜택 알림"))));
        });

        // ---- photo review upload (multipart) ----
        r("/MW/Hybrid/app_photoreview.jsp", q -> json(m("sticker", cat.stickers.stream().map(k -> {
            Map<String, String> o = new LinkedHashMap<>(k);
            o.put("url", IMG + k.get("size") + "x" + k.get("size") + "/" + k.get("name"));
            return o;
        }).collect(Collectors.toList()))));
        r("/MW/MyPage/addUploadFile.tmall", q -> json(m("resultCode", "200", "fileNo", store(q.files.get("imageFile")))));
        r("/MW/MyPage/getSeqDpContImg.tmall", q -> {
            long no = store(q.files.get("imageFile"));
            return json(m("resultCode", "200", "contImgNo", no, "fileNo", no));
        });
        r("/video/api/upload", q -> json(m("resultCode", q.files.containsKey("movie_File") ? "SUCCESS" : "FAIL")));
        r("/MW/MyPage/saveReviewInfo.tmall", ShopServer::saveReview);
        r("/MW/Review/reviewWrite.tmall", ShopServer::reviewWrite);

        // ---- web pages (WebView) ----
        r("/MW/Login/login.tmall", q -> html("로그인", "<form action=\"" + HS + "MW/Login/loginProc.tmall\" method=\"post\">"
                + "<p><input name=\"id\" value=\"" + esc(memberId) + "\"></p><p><input name=\"pw\" type=\"password\"></p><button>로그인</button></form>"));
        r("/MW/Login/loginProc.tmall", q -> {
            if (q.p("id").isEmpty()) return html("로그인", "<p>아이디를 입력해 주세요.</p>");
            memberId = q.p("id"); loggedIn = true;
            return redirect("deal://login/complete");
        });
        r("/MW/Login/loginCheckForword.tmall", q -> loggedIn ? redirect(q.p("returnURL").isEmpty() ? H + "MW/html/main.html" : q.p("returnURL"))
                : redirect(H + "MW/Login/login.tmall"));
        r("/MW/Login/logout.tmall", q -> { loggedIn = false; return json(m("status", ok(), "result", "logout")); });
        r("/MW/html/main.html", q -> html("딜 홈", "<ul>" + cat.categories.stream().map(c -> "<li><a href=\"" + API
                + "category/categoryListing.tmall?dispCtgrNo=" + c.no + "\">" + c.name + "</a></li>").collect(Collectors.joining()) + "</ul>"));
        r("/MW/MyPage/dealMypageMain.tmall", ShopServer::myPage);
        r("/MW/MyPage/todayProductList.tmall", ShopServer::myPage);
        r("/MW/MyPage/orderList.tmall", ShopServer::myPage);
        r(A + "my/getMoreViewMenu.tmall", q -> html("혜택", "<ul>" + cat.coupons.stream().map(c -> "<li>" + c.name + " "
                + won(c.amount) + "원 " + (coupons.contains(c.no) ? "(보유)" : "<a href=\"" + API + "coupon/downloadCoupon.tmall?cupnNo="
                + c.no + "\">받기</a>") + "</li>").collect(Collectors.joining()) + "</ul><a href=\"deal://setting/open\">설정</a>"));
        r(A + "my/explainMyPrice.tmall", ShopServer::explainMyPrice);
        r("/MW/Product/productBasicInfo.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            return p == null ? html("상품 없음", "") : html(p.name, "<img src=\"" + IMG + "360x360/" + p.prdNo + ".png\"><p>"
                    + won(p.sale) + "원 (" + rate(p) + "%)</p><p>" + p.ad + "</p>");
        });
        r("/MW/Product/smartOption.tmall", ShopServer::smartOption);
        r("/MW/Product/Detail/productBasicImageView.tmall", q -> html("상품 상세", "<img src=\"" + IMG + "720x1200/" + q.p("prdNo") + "-d1.png\">"));
        r("/MW/Product/buyInfo.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            return html("구매 안내", p == null ? "" : "<p>판매자: " + p.seller + "</p><p>배송비: " + (p.ship == 0 ? "무료" : won(p.ship) + "원")
                    + "</p><p>교환/반품은 수령 후 7일 이내 가능합니다.</p>");
        });
        r("/MW/Cart/cartList.tmall", q -> {
            StringBuilder b = new StringBuilder("<ul>");
            int total = 0;
            synchronized (cart) {
                for (String[] l : cart) {
                    Prod p = prod(l[0]);
                    int amt = p.sale * Integer.parseInt(l[2]);
                    total += amt;
                    b.append("<li>").append(p.name).append(" x").append(l[2]).append(" = ").append(won(amt)).append("원</li>");
                }
            }
            return html("장바구니", b + "</ul><p>합계 " + won(total) + "원</p>" + (cart.isEmpty() ? "" :
                    "<a href=\"" + BUY + "MW/Order/viewOrderPayInfo.tmall?fromCart=Y\">주문하기</a>"));
        });
        r("/MW/Order/orderForm.tmall", q -> {
            Prod p = prod(q.p("prdNo"));
            if (p == null) return html("주문", "<p>상품이 없습니다.</p>");
            int qty = qty(q);
            return html("주문", "<p>" + p.name + " x" + qty + "</p><p>결제 금액 " + won(p.sale * qty + p.ship) + "원</p><a href=\""
                    + BUY + "MW/Order/viewOrderPayInfo.tmall?prdNo=" + p.prdNo + "&optionStock=" + qty + "&optionStckNo="
                    + stckOf(p, q) + "\">결제하기</a>");
        });
        r("/MW/Order/viewOrderPayInfo.tmall", ShopServer::orderComplete);
        r(A + "exhibition/planDetail.tmall", q -> {
            Cat c = category(q.p("plnDispNo"));
            if (c == null) return json(m("status", status(404, "기획전이 없습니다.")));
            List<Object> items = prods(p -> p.ctg.equals(c.no), BY_SOLD).stream().map(ShopServer::subItem).collect(Collectors.toList());
            return json(m("status", ok(), "likedExhibitionListUrl", H + "MW/MyPage/dealMypageMain.tmall", "response", m("dispState", 0,
                    "label", c.name, "type", "plan", "items", List.of(
                            m("type", "top", "label", c.name, "plnDispNo", c.no, "plnDispNm", c.name + " 기획전", "plnDispBeginningDate", "2024.01.01",
                                    "plnDispEndDate", "2099.12.31", "planDispBannerMImageUrl", IMG + "720x360/" + c.no + ".png",
                                    "likeInfo", m("likeYn", liked("plan:" + c.no) ? "Y" : "N", "likeCntStr", "" + (10 + (liked("plan:" + c.no) ? 1 : 0))),
                                    "subItems", List.of()),
                            m("type", "list", "subItems", List.of(m("plnThemeNm", c.name + " 인기 상품", "viewType", "list", "productList", items)))))));
        });
    }

    // handlers

    static Resp preload(Req q) {
        List<Object> tabs = new ArrayList<>();
        tabs.add(tabArea("추천", "recommend", null));
        tabs.add(tabArea("베스트", "best", null));
        tabs.add(tabArea("오늘오픈", "todayOpen", List.of(subTab("오늘 오픈", "todayOpen"), subTab("최근 오픈", "recentOpen"))));
        tabs.add(tabArea("이벤트", "event", null));
        tabs.add(tabArea("백화점", "departmentDeal", null));
        for (Cat c : cat.categories) tabs.add(tabArea(c.name, "theme_" + c.no, null));
        List<Object> ctgs = cat.categories.stream().map(c -> m("categoryArea", categoryInfo(c, false))).collect(Collectors.toList());
        String list = API + "category/categoryListing.tmall", web = H + "MW/html/main.html?page=";
        Map<String, Object> prefix = m("shoppingTalkDetailPrefix", API + "exhibition/planDetail.tmall?plnDispNo={{plnDispNo}}",
                "shoppingTalkWebViewPrefix", web + "talk", "trendWebViewPrefix", web + "trend", "trendTagListWebViewPrefix", web + "tag",
                "suggestDetailPrefix", web + "suggest", "suggestTagListPrefix", web + "suggestTag", "myPriceInfoPrefix", API + "my/explainMyPrice.tmall",
                "updateMoviePlayCntPrefix", API + "video/updatePlayCount.tmall?movieNo=", "alimiCntPrefix", API + "my/getLikedPrdCnt.tmall",
                "alimiPrefix", H + "MW/MyPage/dealMypageMain.tmall", "planningDetailPrefix", API + "exhibition/planDetail.tmall?plnDispNo={{plnDispNo}}",
                "orderCompletePrefix", BUY + "MW/Order/viewOrderPayInfo.tmall", "loginCheckPrefix", H + "MW/Login/loginCheckForword.tmall?returnURL=",
                "loginPrefix", H + "MW/Login/login.tmall", "categoryMainPrefix", API + "home/tab.tmall?tabId=category&dispCtgrNo={{dispCtgrNo}}",
                "cartListCntPrefix", HS + "MW/Common/getAllCartCnt.tmall", "cartListPrefix", BUY + "MW/Cart/cartList.tmall",
                "myTabPrefix", H + "MW/MyPage/dealMypageMain.tmall", "minorSelYnImgUrl", IMG + "100x100/minor.png",
                "searchFilterListingPrefix", API + "search/searchListing.tmall", "categoryFilterListingPrefix", list,
                "prdImgUrlPrefix", IMG + "{{img_width}}x{{img_height}}/{{prdImgUrl}}",
                "itemDetailPrefix", API + "product/getProductDetail.tmall?prdNo={{prdNo}}",
                "recommendItemDetailPrefix", API + "product/getProductDetail.tmall?prdNo={{prdNo}}",
                "searchListingPrefix", API + "search/searchListing.tmall", "categoryListingPrefix", list);
        Cat first = cat.categories.get(0);
        return json(m("status", ok(), "resultCode", "200", "tabAreaList_399", tabs, "categoryAreaList", ctgs,
                "featureSwitch", m("deeplinkCrcCheckSwitch", "N", "prdDtlDalriLinSwitch", "Y"),
                "stampEventArea", m("eventUrl", H + "MW/html/main.html?page=stamp", "eventCode", "STAMP01"),
                "splashArea", m("lnkBnnrImgUrl", IMG + "720x1280/splash.png"),
                "categoryBannerArea", m("lnkBnnrImgUrl", IMG + "720x160/" + first.no + ".png", "dispObjLnkUrl",
                        API + "exhibition/planDetail.tmall?plnDispNo=" + first.no, "linkType", "plan", "plnDispNo", first.no),
                "prefixArea", prefix, "dpServiceAreaList", List.of(), "serviceAreaList", List.of(),
                "gnbTextAppScheme", m("clickLogUrl", H + "a.st?url=GNB_CLICK", "viewLogUrl", H + "a.st?url=GNB_VIEW",
                        "list", cat.keywords.stream().limit(3).map(k -> m("idx", "" + (cat.keywords.indexOf(k) + 1), "name", k,
                                "link", "deal://searchPage?keyword=" + enc(k))).collect(Collectors.toList())),
                "exceptionUrls", List.of(), "serviceAccessDomain", List.of("m.shop.example", "buy.m.shop.example"),
                "frontPopup", frontPopup ? m("adsApiUrl", H + "MW/html/main.html?page=event", "dispObjNo", "AD01", "dispObjNm", "이벤트") : null));
    }

    /** Cell lists of every tab (and the category main page), built from the catalogue; pageNo > 1 gives more products only. */
    static Resp tab(Req q) {
        String id = q.p("tabId").replace("?", ""); // the event and department tabs append "?" to their apiUrl
        int page = Math.max(1, q.i("pageNo", 1)), size = 6;
        List<Object> c = new ArrayList<>();
        Map<String, Object> out = m("status", ok());
        List<Prod> list;
        if (id.equals("recommend")) {
            list = prods(p -> true, Comparator.comparingInt((Prod p) -> -rate(p)));
            if (page == 1) {
                c.add(cell("lineBanner", m("dispObjLnkUrl", API + "exhibition/planDetail.tmall?plnDispNo=" + cat.categories.get(0).no,
                        "lnkBnnrImgUrl", IMG + "720x120/banner-recommend.png")));
                c.add(cell("titleBar", m("tabId", "recommend", "titleText", "오늘의 추천 딜")));
            }
            out.put("floatingBannerArea", m("lnkBnnrImgUrl", IMG + "120x120/floating.png", "deepLinkUrl", "shopapp://maintab/event"));
        } else if (id.equals("recommendAsync")) {
            list = List.of();
            c.add(cell("commonTitleLine", m("titleText", "카테고리 인기 상품", "allViewTitle", "전체보기",
                    "allViewLinkUrl", API + "search/searchListing.tmall", "titlePosition", "left")));
            List<Object> swipe = new ArrayList<>();
            for (Cat k : cat.categories) prods(p -> p.ctg.equals(k.no), BY_SOLD).stream().findFirst()
                    .ifPresent(p -> swipe.add(m("groupName", "simpleProduct", "simpleProduct", prd(p))));
            c.add(m("groupName", "swipeProductList", "titleText", "분야별 1위", "dispCtgrNo", "", "swipeProductList", swipe));
            c.add(m("groupName", "elevenProductList", "titleText", "새로 오픈한 딜", "moreUrl", API + "home/tab.tmall?tabId=todayOpen",
                    "elevenProductList", prods(p -> p.day <= 1, BY_SOLD).stream().map(p -> m("elevenProduct", prd(p))).collect(Collectors.toList())));
        } else if (id.equals("best")) {
            list = prods(p -> true, BY_SOLD);
            size = 10;
            out.put("rankUpdateDt", new SimpleDateFormat("yyyy.MM.dd HH:00").format(new Date()));
        } else if (id.equals("todayOpen")) {
            boolean todayOnly = !"recentOpen".equals(q.p("sub"));
            list = prods(p -> todayOnly ? p.day == 0 : p.day <= 7, Comparator.comparingInt((Prod p) -> p.day).thenComparing(BY_SOLD));
            out.put("totCntInfo", m("totPages", (list.size() + size - 1) / size, "totItems", list.size()));
        } else if (id.equals("event")) {
            list = List.of();
            c.add(cell("couponDownloadBanner", m("bgColor", "#ff5a5a", "title1", "지금 받을 수 있는 쿠폰 " + cat.coupons.size() + "장",
                    "title2", "한 번에 받기", "linkUrl", API + "coupon/downloadCoupon.tmall?cupnNo="
                            + cat.coupons.stream().map(x -> x.no).collect(Collectors.joining(",")))));
            for (Coupon x : cat.coupons) c.add(m("groupName", "couponInfo", "couponInfo", couponInfo(x)));
            for (Cat k : cat.categories) c.add(cell("planBanner", m("dispObjLnkUrl", API + "exhibition/planDetail.tmall?plnDispNo=" + k.no,
                    "lnkBnnrImgUrl", IMG + "720x240/" + k.no + ".png", "plnDispNo", k.no)));
        } else if (id.equals("departmentDeal") || id.equals("category") || id.startsWith("theme_")) {
            String no = id.startsWith("theme_") ? id.substring(6) : q.p("dispCtgrNo").isEmpty() ? cat.categories.get(0).no : q.p("dispCtgrNo");
            Cat k = category(no);
            if (k == null) return json(m("status", status(404, "카테고리가 없습니다."), "contents", List.of()));
            int seg = Integer.parseInt("0" + q.p("segSortCd").replaceAll("\\D", "")); // a chosen segment puts its favourites first
            list = prods(p -> p.ctg.equals(no), Comparator.comparing((Prod p) -> !p.segs.contains(seg)).thenComparing(BY_SOLD));
            if (page == 1 && id.equals("departmentDeal"))
                c.add(m("groupName", "swipeBannerSellerList", "swipeBannerSellerList", cat.categories.stream().map(x -> m("dispObjNm", x.name,
                        "selectYn", x == k ? "Y" : "N", "lnkBnnrImgUrl", IMG + "200x200/" + x.no + ".png", "lnkBnnrImgUrl2", IMG + "200x200/" + x.no + "-on.png",
                        "dispObjLnkUrl", API + "home/tab.tmall?tabId=departmentDeal&dispCtgrNo=" + x.no)).collect(Collectors.toList())));
            if (page == 1 && id.equals("category")) {
                c.add(m("groupName", "ctgrNavigatorList", "title", k.name, "ctgrNavigatorList",
                        cat.categories.stream().map(x -> m("ctgrNavigator", categoryInfo(x, x == k))).collect(Collectors.toList())));
                c.add(cell("textLine", m("titleText", k.name + " 맞춤 정렬", "sideUI", "mySegment"))); // its button opens the sex/age dialog
            }
            if (page == 1 && id.startsWith("theme_"))
                c.add(cell("themeBanner", m("dispObjLnkUrl", API + "exhibition/planDetail.tmall?plnDispNo=" + k.no,
                        "lnkBnnrImgUrl", IMG + "720x300/" + k.no + ".png", "lnkBnnrImgUrl2", IMG + "720x300/" + k.no + "-2.png")));
        } else {
            return new Resp(404, "application/json; charset=euc-kr", GSON.toJson(m("status", status(404, "unknown tab " + id))).getBytes(EUC));
        }
        boolean videos = id.equals("todayOpen") || id.equals("category") || id.startsWith("theme_"); // the lists that play videos in place
        list.stream().skip((long) (page - 1) * size).limit(size).forEach(p -> c.add(videos && p.movie > 0 ? videoCell(p) : productCell(p)));
        if (page == 1 && id.equals("recommend")) c.add(cell("recommendAsync", m("url", API + "home/tab.tmall?tabId=recommendAsync&appVCA={{appVCA}}")));
        out.put("contents", c);
        return json(out);
    }

    /** The optimum-price page: the member's setting (changeAllDiscount) and how the my-price of the product asked, or of each product a coupon lowers, is made. */
    static Resp explainMyPrice(Req q) {
        StringBuilder b = new StringBuilder("<p>보유 쿠폰과 할인을 모두 적용한 가격입니다.</p><p>모든 할인 적용: "
                + (loggedIn && allDiscount.contains("" + MEM_NO) ? "사용 중" : "사용 안 함") + "</p><ul>");
        for (Prod p : prods(x -> q.p("prdNo").isEmpty() ? bestCoupon(x) > 0 : x.prdNo.equals(q.p("prdNo")), BY_SOLD))
            b.append("<li>").append(p.name).append(": 판매가 ").append(won(p.sale)).append("원 - 쿠폰 ").append(won(bestCoupon(p)))
                    .append("원 = 나의 최적가 ").append(won(p.sale - bestCoupon(p))).append("원</li>");
        return html("나의 최적가", b + "</ul>");
    }

    static Resp pushInfo(Req q) {
        if ("update".equals(q.p("mode"))) {
            if (!q.p("notiShpEvtBnftInstYn").isEmpty()) pushConsent = "Y".equals(q.p("notiShpEvtBnftInstYn"));
            else if (!q.p("groups").isEmpty()) {
                try {
                    for (JsonElement g : JsonParser.parseString(q.p("groups")).getAsJsonArray())
                        for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items"))
                            if ("0201".equals(i.getAsJsonObject().get("itemId").getAsString()))
                                pushConsent = i.getAsJsonObject().get("value").getAsBoolean();
                } catch (RuntimeException ignored) { }
            }
        }
        return json(m("groups", List.of(m("groupId", "02", "items", List.of(m("itemId", "0201", "name", "NOTI_SHP_EVT_BNFT_INST_YN",
                        "title", "혜택/이벤트 알림", "value", pushConsent, "needLogin", false, "dataType", "boolean", "originDesc", "")))),
                "pushAgreeInfo", m("title", "알림 수신 설정", "sender", "딜 앱", "date", today(),
                        "text", "혜택/이벤트 알림 수신을 {{result}}하셨습니다.", "desc1", "설정에서 언제든 바꿀 수 있습니다.")));
    }

    static Resp loginInfo(Req q) {
        Map<String, Object> o = m("status", ok(), "isLogin", loggedIn, "isAutoLogin", loggedIn, "autoLoginMsg", "", "errCode", "",
                "sktMemYN", "N", "logoutUrl", H + "MW/Login/logout.tmall", "pushAgreeUrl", API + "device/setPushInfo.tmall",
                "isPushActive", pushConsent, "deviceId", q.p("deviceId"), "osName", "Android", "osVersion", "", "mode", q.p("mode"), "appId", "03");
        if (loggedIn) o.put("memberInfo", m("id", memberId, "name", "딜테스터", "number", MEM_NO, "memberType", "01", "memberGubun", "01",
                "segmentSortInfo", m("segSortCd", "F3", "gender", "F", "birthYear", "1990", "age", 34)));
        return json(o);
    }

    static Resp detail(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null)
            return json(m("status", status(804, "판매하지 않는 상품입니다."), "response", m("link", H + "MW/html/main.html")));
        addRecent(p.prdNo);
        String pn = p.prdNo, d = API + "product/";
        int stock = totalStock(p), levels = p.options.size();
        List<Coupon> cps = couponsFor(p);
        long rv = p.reviews.size(), qn = p.qna.size();
        List<Object> path = new ArrayList<>(); // the category path: the first level, then the second
        for (Cat k : path(p.sub == null ? p.ctg : p.sub)) path.add(m("level", "" + (path.size() + 1), "linkNM", "", "name", k.name, "no", k.no));
        Map<String, Object> r = m("prdNo", pn, "prdNm", p.name, "advrtStmt", p.ad, "isShockingDealPrd", "Y", "selEndTime", "",
                "selQty", p.sold, "lmtQty", stock, "netSelQty", p.sold, "headerImage", List.of(pn + ".png", pn + "-2.png"), "icons", List.of(),
                "discountRate", "" + rate(p), "priceInfo", m("selPrc", "" + p.price, "finalDscPrc", "" + p.sale, "discountText", rate(p) + "%",
                        "unitTxt", "", "periodTxt", "", "optPrcText", levels > 0 && p.options.stream().anyMatch(o -> o.values.stream().anyMatch(v -> v.add > 0)) ? "옵션별 가격 상이" : ""),
                "rentalPrdYn", "N", "mypriceFlag", cps.isEmpty() ? "N" : "Y", "selOptCnt", "" + levels, "insOptCnt", "0", "prdTypCd", p.type > 0 ? p.type : 1, "trTypeCd", "SDL",
                "totStock", "" + stock, "totPrdStckNo", stckNo(p), "dispCtgrNo", p.ctg, "lDispCtgrNo", p.ctg, "mDispCtgrNo", p.sub, "sDispCtgrNo", p.ctg,
                "iscpn", cps.isEmpty() ? "N" : "Y", "selMinLimitQty", "1", "selLimitQty", "10", "bcktExYn", "N", "periodInfo", List.of(),
                "deliveryInfo", List.of(m("label", "배송비", "display", List.of(m("text", p.ship == 0 ? "무료배송" : won(p.ship) + "원", "layer", 0)))),
                "likeInfo", m("likeYn", liked(pn) ? "Y" : "N", "likeCntStr", "" + likeCount(p)),
                "selMemNo", sid(p), "selMthdCd", "01", "cpnParamSelPrc", "" + p.price, "brd_cd", "",
                "soDscAmt", "0", "moDscAmt", "0", "cpnSelMnbdNo", sid(p), "cpnAddParam", "",
                "benefitInfo", m("bfIcons", p.ship == 0 ? List.of(m("iconImgUrl", IMG + "40x40/free.png", "label", "무료배송", "benefit", "", "dscRt", "")) : List.of(),
                        // the benefit rows: the price with each coupon it takes; the points; from 50,000 won, interest-free instalments
                        "bfDetailInfo", m("bfArea", List.of(m("bfItems", cps.stream().map(k -> m("label", k.name, "price", won(p.sale - k.amount) + "원",
                                        "benefit", won(k.amount) + "원 할인")).collect(Collectors.toList())),
                                m("bfItems", List.of(m("label", "적립", "point", won(p.sale / 100) + "P"))),
                                m("bfItems", p.sale < 50000 ? List.of() : List.of(m("label", "무이자할부", "benefit", "최대 3개월")))))),
                "dealLocation", path,
                "detail", List.of(
                        m("label", "상품설명", "detailViewType", p.smart ? "tagging" : "snap", "detailImage", List.of(IMG + "720x1200/" + pn + "-d1.png", IMG + "720x1200/" + pn + "-d2.png"),
                                "detailImgViewUrl", H + "MW/Product/Detail/productBasicImageView.tmall?prdNo={{prdNo}}", "imgExtendViewUrl", "", "infoImgUrl", ""),
                        m("label", "리뷰/Q&A", "itemLists", List.of(
                                m("label", "리뷰", "totalCount", "" + rv, "reviewApiUrlV2", API + "review/getReviewList.tmall?prdNo={{prdNo}}&pageNo=1",
                                        "prdInfoReviewApiUrl", API + "review/getReviewList.tmall?prdNo=" + pn + "&pageNo=1&summary=Y"),
                                m("label", "평점", "totalCount", "" + rv),
                                m("label", "Q&A", "totalCount", "" + qn, "isSecretContentsYn", p.qna.stream().anyMatch(x -> x.secret) ? "Y" : "N",
                                        "apiUrl", API + "qna/getQnaList.tmall?prdNo={{prdNo}}&pageNo={{pageNo}}&isSecretYn={{isSecretYn}}&pageNumStr={{pageNumStr}}",
                                        "qnaWriteUrl", H + "MW/Product/qnaWrite.tmall?prdNo={{prdNo}}",
                                        "qnaModifyUrl", H + "MW/Product/qnaWrite.tmall?prdNo={{prdNo}}&brdInfoNo={{brdInfoNo}}",
                                        "qnaDeleteUrl", API + "qna/deleteQna.tmall?prdNo={{prdNo}}&brdInfoNo={{brdInfoNo}}"))),
                        m("label", "추천상품", "itemLists", List.of(
                                m("apiUrl", d + "getRelatedList.tmall?prdNo={{prdNo}}&deviceId={{deviceId}}&dispCtgrNo={{dispCtgrNo}}&channel={{channel}}&productCount={{productCount}}",
                                        "channel", "DETAIL", "productCount", "6"),
                                m("apiUrl", d + "getSellerList.tmall?prdNo={{prdNo}}&selMemNo={{selMemNo}}&sellerHmpgUrl={{sellerHmpgUrl}}&pageNo={{pageNo}}",
                                        "sellerHmpgUrl", "seller" + sid(p), "selMemNo", sid(p)))),
                        m("label", "유의사항", "buyInfoUrl", H + "MW/Product/buyInfo.tmall?prdNo=" + pn)),
                "recommendPrdList", m("apiUrl", d + "getRecommendList.tmall?prdNo={{prdNo}}&dispCtgrNo={{dispCtgrNo}}&deviceId={{deviceId}}&productCount={{productCount}}&channel={{channel}}",
                        "label", "함께 본 상품", "totalCount", 6, "channel", "DETAIL", "productCount", 6),
                "reviewPostDispYN", "Y", "oneClickPrdYn", "N", "myWayRt", "0");
        if (p.movie > 0) r.put("movie", movie(p));
        Map<String, Object> o = m("status", stock > 0 ? ok() : m("code", 200, "message", "soldout", "d_message", "품절된 상품입니다."),
                "optInfoPrefix", d + "getProductOptionInfo.tmall?prdNo={{prdNo}}", "subOptPrefix", d + "getProductDetailSubOptionList.tmall?",
                "lastOptPrefix", d + "getProductDetailLastOptionList.tmall?", "stockInfoPrefix", d + "getStockInfoByOptNos.tmall?",
                "insBskPrefix", d + "insertBasket.tmall?", "checkBuyPrefix", d + "checkBuyJSON.tmall?", "orderUrl", BUY + "MW/Order/orderForm.tmall?",
                "productDetailUrl", H + "MW/Product/productBasicInfo.tmall?prdNo=" + pn, "iconImgUrlPrefix", IMG + "40x40/{{iconImg}}",
                "headerImagePrefix", IMG + "{{img_width}}x{{img_height}}/{{headerImage}}", "imgUrlPrefix", IMG + "{{img_width}}x{{img_height}}/{{imgUrl}}",
                "response", r);
        if (p.smart) o.put("dalriLinURL", H + "MW/Product/smartOption.tmall?prdNo={{prdNo}}");
        return json(o);
    }

    /**
     * Smart-option pages: the detail's row lists the first-level option values, each with a link to its panel and one that
     * chooses it in the option sheet; with optNo, that value's panel (the page's setOptionDrawer brings the list into view).
     */
    static Resp smartOption(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null || p.options.isEmpty()) return html("스마트 옵션", "<p>옵션이 없습니다.</p>");
        List<Val> vs = p.options.get(0).values;
        int at = q.i("optNo", -1);
        StringBuilder b = new StringBuilder(at < 0 || at >= vs.size() ? "" : "<h3>" + vs.get(at).name + "</h3><p>" + won(p.sale + vs.get(at).add)
                + "원, 재고 " + stockLeft(p, stckNo(p, at)) + "개</p>");
        b.append("<ul id=\"opts\">");
        for (int i = 0; i < vs.size(); i++) {
            String panel = H + "MW/Product/smartOption.tmall?prdNo=" + p.prdNo + "&optNo=" + i;
            b.append("<li>").append(vs.get(i).name).append(" ").append(won(p.sale + vs.get(i).add)).append("원 <a href=\"")
                    .append(esc("deal://smart_option/detail_view?detailUrl=" + URLEncoder.encode(panel, StandardCharsets.UTF_8))).append("\">상세</a> <a href=\"")
                    .append(esc("deal://smart_option/insert?optionNm=" + URLEncoder.encode(vs.get(i).name, StandardCharsets.UTF_8))).append("\">선택</a></li>");
        }
        return html(p.options.get(0).name + " 선택", b + "</ul><script>function setOptionDrawer(){document.getElementById('opts').scrollIntoView();}</script>");
    }

    /** Option lists: level 1 with its values; deeper levels come through the sub/last option URLs. */
    static Resp options(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
        if (p.options.isEmpty()) return json(m("status", ok(), "optInfo", m("optionStockHid", "" + totalStock(p), "prdStckNo", stckNo(p))));
        List<Object> opts = new ArrayList<>();
        for (int l = 0; l < p.options.size(); l++) {
            Opt o = p.options.get(l);
            List<Object> vals = new ArrayList<>();
            if (l == 0) for (int i = 0; i < o.values.size(); i++) vals.add(optVal(p, o.values.get(i), optNo(1, i),
                    p.options.size() == 1 ? stockLeft(p, stckNo(p, i)) : Math.min(p.stock, o.values.get(i).stock)));
            opts.add(m("optItemNm", o.name, "optItemNo", "" + (l + 1), "selOptCnt", "" + p.options.size(), "optClfCd", "01", "optIdx", "" + l, "optItemList", vals));
        }
        return json(m("status", ok(), "optList", opts, "addPrdList", List.of()));
    }

    static Map<String, Object> optVal(Prod p, Val v, String no, int stock) {
        return m("optNo", "" + no, "dtlOptNm", v.name, "addPrc", "" + v.add, "stckQty", "" + stock, "impdSoldoutYn", stock > 0 ? "N" : "Y");
    }

    /** Values of level selOptCnt once the level-1 value optNo is chosen (two-level options). */
    static Resp subOptions(Req q) {
        Prod p = prod(q.p("prdNo"));
        int level = q.i("selOptCnt", 2), parent = lastOptVal(q.p("optNo"), 101) % 100 - 1;
        if (p == null || level < 2 || level > p.options.size()) return json(m("status", status(404, "옵션이 없습니다.")));
        List<Object> vals = new ArrayList<>();
        List<Val> vs = p.options.get(level - 1).values;
        for (int i = 0; i < vs.size(); i++) vals.add(optVal(p, vs.get(i), optNo(level, i), stockLeft(p, stckNo(p, parent, i))));
        return json(m("status", ok(), "optList", vals));
    }

    static String stckFromMix(Prod p, String mix) {
        StringBuilder b = new StringBuilder(p.prdNo);
        for (String s : mix.split(",")) { s = s.substring(s.indexOf(':') + 1).trim(); if (s.matches("\\d{3}")) b.append(s); }
        return b.length() == p.prdNo.length() ? stckNo(p) : b.toString();
    }

    static int qty(Req q) {
        int n = 0;
        for (String v : q.all("optionStock")) for (String s : v.split(":=:")) try { n += Integer.parseInt(s.trim()); } catch (NumberFormatException ignored) { }
        return Math.max(1, n);
    }

    static String stckOf(Prod p, Req q) {
        String s = q.p("optionStckNo").split(":=:")[0].trim();
        if (s.startsWith(p.prdNo)) return s;
        return q.p("mixOptNo").isEmpty() ? stckNo(p) : stckFromMix(p, q.p("mixOptNo"));
    }

    /** insertBasket (add = true) and checkBuyJSON: stock and login checks, then the cart line. */
    static Resp basket(Req q, boolean add) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
        if (!add && !loggedIn) return json(m("status", status(401, "로그인이 필요합니다.")));
        String s = stckOf(p, q);
        int n = qty(q), left = stockLeft(p, s);
        if (n > left) return json(m("status", status(501, left == 0 ? "품절된 상품입니다." : "재고가 " + left + "개 남았습니다.")));
        if (add) cart.add(new String[]{p.prdNo, s, "" + n});
        return json(m("status", m("code", 200, "message", add ? "장바구니에 담았습니다." : "구매 가능합니다.", "downloadFreePrdApiUrl", ""),
                "cartCount", "" + cart.size()));
    }

    static Resp orderComplete(Req q) {
        List<String[]> lines = new ArrayList<>();
        if ("Y".equals(q.p("fromCart"))) synchronized (cart) { lines.addAll(cart); cart.clear(); }
        else {
            Prod p = prod(q.p("prdNo"));
            if (p != null) lines.add(new String[]{p.prdNo, stckOf(p, q), "" + qty(q)});
        }
        if (!loggedIn) return redirect(H + "MW/Login/login.tmall");
        StringBuilder b = new StringBuilder("<ul>");
        for (String[] l : lines) {
            Prod p = prod(l[0]);
            int n = Integer.parseInt(l[2]);
            if (stockLeft(p, l[1]) < n) { b.append("<li>").append(p.name).append(": 재고 부족</li>"); continue; }
            soldByStock.merge(l[1], n, Integer::sum);
            p.sold += n;
            String no = "" + seq.incrementAndGet();
            orders.add(new String[]{no, p.prdNo, "" + n, "" + (p.sale * n + p.ship)});
            b.append("<li>주문번호 ").append(no).append(" ").append(p.name).append(" x").append(n).append(" <a href=\"").append(H)
                    .append("MW/Review/reviewWrite.tmall?prdNo=").append(p.prdNo).append("\">리뷰 쓰기</a></li>");
        }
        return html("주문 완료", b + "</ul>");
    }

    static Resp likeInfo(String key, boolean plan) {
        Prod p = plan ? null : prod(key);
        String k = plan ? "plan:" + key : key;
        int cnt = p != null ? likeCount(p) : 10 + (liked(k) ? 1 : 0);
        return json(m("status", ok(), "response", m("likeInfo", m("likeYn", liked(k) ? "Y" : "N", "likeCntStr", "" + cnt))));
    }

    static Resp addLike(String key, boolean plan) {
        if (!loggedIn) return json(m("status", status(401, "로그인이 필요합니다.")));
        Prod p = plan ? null : prod(key);
        if (!plan && p == null) return json(m("status", status(404, "상품이 없습니다.")));
        if (plan && category(key) == null) return json(m("status", status(404, "기획전이 없습니다.")));
        String k = plan ? "plan:" + key : key;
        if (!likes.add(k)) return json(m("status", status(904, "이미 찜한 상품입니다.")));
        return json(m("status", ok(), "response", m("likeCnt", "" + (p != null ? likeCount(p) : 11))));
    }

    static List<String> likedProducts() {
        synchronized (likes) { return likes.stream().filter(k -> prod(k) != null).collect(Collectors.toList()); }
    }

    static Resp wish(List<String> nos, String title, Req q) {
        List<Object> items = nos.stream().map(ShopServer::prod).filter(Objects::nonNull).map(ShopServer::subItem).collect(Collectors.toList());
        return json(m("status", ok(), "request", m("prdNo", nos), "response", m("totItems", items.size(), "totPages", 1, "linkNM", "ProductList",
                "itemsTab", List.of(m("productType", "product", "title", title, "items", items)))));
    }

    static Map<String, Object> review(Prod p, Review v) {
        List<Object> imgs = new ArrayList<>();
        // The row's photo link: app://popupBrowser/open/ and, URL-encoded, a JSON object whose "url" opens the photo pager.
        String pager = GSON.toJson(m("url", HS + "MW/Review/photoReviewListJson.tmall?prdNo=" + p.prdNo + "&contMapNo=" + v.no));
        for (String u : photos(p, v)) imgs.add(m("imgUrl", u, "viewType", "img",
                "linkUrl", "app://popupBrowser/open/" + URLEncoder.encode(pager, StandardCharsets.UTF_8)));
        int likeCnt = reviewLikeCounts.getOrDefault(v.no, 0);
        return m("contMapNo", v.no, "contNo", "" + v.no, "evlPnt", v.score, "memGrade", "", "addMemInfo", "", "memId", mask(v.id),
                "createDt", v.date, "optionNm", v.opt, "subject", v.text, "contDclObjClfCd", "02", "contDclObjContCd", "" + p.prdNo, "laidOutYn", "N", "imgList", imgs, "disableReviewEval", false,
                "isLikeYn", likedReviews.contains(v.no) ? "Y" : "N", "likeCnt", likeCnt, "disLikeCnt", 0,
                "likeUrl", API + "review/likeReview.tmall?contMapNo=" + v.no + "&type=like",
                "disLikeUrl", API + "review/likeReview.tmall?contMapNo=" + v.no + "&type=dislike",
                "evlList", List.of(m("evlAttrVal", v.score >= 4 ? "만족" : "보통", "textColor", "#333333")));
    }

    static List<String> photos(Prod p, Review v) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= v.photos; i++) out.add(IMG + "400x400/" + p.prdNo + "-r" + v.no + "-" + i + ".png");
        for (String f : v.files) out.add(IMG + "upload/" + f + ".jpg");
        return out;
    }

    /** Review page (reviewApiUrlV2 / nexApiUrl) and summary (prdInfoReviewApiUrl) in one answer. */
    static Resp reviews(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
        int page = Math.max(1, q.i("pageNo", 1)), size = 10;
        List<Review> all = new ArrayList<>(p.reviews);
        if ("photo".equals(q.p("filter"))) all.removeIf(v -> photos(p, v).isEmpty());
        if ("score".equals(q.p("sort"))) all.sort(Comparator.comparingInt((Review v) -> -v.score));
        List<Object> list = all.stream().skip((long) (page - 1) * size).limit(size).map(v -> review(p, v)).collect(Collectors.toList());
        String base = API + "review/getReviewList.tmall?prdNo=" + p.prdNo;
        double avg = p.reviews.stream().mapToInt(v -> v.score).average().orElse(0);
        int[] bars = new int[5];
        for (Review v : p.reviews) bars[Math.max(1, Math.min(5, v.score)) - 1]++;
        List<Object> barList = new ArrayList<>();
        for (int s = 5; s >= 1; s--) barList.add(m("label", s + "점", "subLabelText", s + "점",
                "subLabelPnt", p.reviews.isEmpty() ? 0 : bars[s - 1] * 100 / p.reviews.size(), "bgcolor", "#ff5a5a"));
        return json(m("status", ok(),
                "sort", m("name", "score".equals(q.p("sort")) ? "평점순" : "최신순", "apiUrl", base + "&pageNo=1&sort=" + ("score".equals(q.p("sort")) ? "recent" : "score")),
                "reviewTypeFilter", m("selectedYn", "photo".equals(q.p("filter")) ? "Y" : "N", "apiUrl", base + "&pageNo=1&filter=photo"),
                "reportForm", m("reasons", List.of(m("code", "01", "text", "광고/홍보"), m("code", "02", "text", "욕설/비방"), m("code", "03", "text", "개인정보 노출")),
                        "reportUrl", API + "review/reportReview.tmall?"),
                "review", m("totalCnt", all.size(), "list", list, "nexApiUrl", page * size < all.size()
                        ? base + "&pageNo=" + (page + 1) + "&sort=" + q.p("sort") + "&filter=" + q.p("filter") : ""),
                "reviewSummary", m("dispType", "star", "totalCnt", p.reviews.size(), "satisEvalStr", String.format(Locale.ROOT, "%.1f", avg),
                        "barList", barList, "list", barList)));
    }

    static Map<String, Object> reviewInfo(Review v) {
        return m("prdEvlPnt", v.score, "memId", mask(v.id), "memGrade", "", "createDt", v.date, "slctPrdOptNm", v.opt, "content", v.text,
                "likeUrl", API + "review/likeReview.tmall?contMapNo=" + v.no + "&type=like",
                "disLikeUrl", API + "review/likeReview.tmall?contMapNo=" + v.no + "&type=dislike",
                "likeCnt", reviewLikeCounts.getOrDefault(v.no, 0), "dislikeCnt", 0, "likeStr", "도움돼요");
    }

    static Resp photoList(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return json(m("status", m("code", "404", "message", "상품이 없습니다.")));
        List<Object> items = new ArrayList<>();
        int row = 0;
        long total = p.reviews.stream().mapToLong(v -> photos(p, v).size()).sum();
        for (Review v : p.reviews) for (String u : photos(p, v))
            items.add(m("contImgTypCd", "01", "totCnt", total, "isClickImg", ("" + v.no).equals(q.p("contMapNo")) ? "Y" : "N",
                    "contImgNo", v.no * 10 + row % 10, "contMapNo", v.no, "contImgUrl", u, "contMovieUrl", "", "rowNum", ++row));
        return json(m("status", m("code", "200"), "prdNo", p.prdNo, "photoReviewImgList", items));
    }

    static Resp qnaList(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return json(m("status", status(404, "상품이 없습니다.")));
        int page = Math.max(1, q.i("pageNo", 1)), size = 10;
        List<Qna> all = new ArrayList<>(p.qna);
        if ("Y".equals(q.p("isSecretYn"))) all.removeIf(a -> a.secret);
        List<Object> list = all.stream().skip((long) (page - 1) * size).limit(size).map(a -> {
            boolean hide = a.secret && !a.mine;
            return m("answerYn", a.a.isEmpty() ? "N" : "Y", "dispYn", "Y", "secretYn", a.secret ? "Y" : "N", "mineYn", a.mine ? "Y" : "N",
                    "brdInfoSbjct", hide ? "비밀글입니다." : a.q, "brdInfoCont", hide ? "" : a.q, "AnswerCont", hide ? "" : a.a, "qnaDtlsCdNm", "상품",
                    "createDt", a.date, "buyYn", "N", "memId", mask(a.id), "brdInfoNo", "" + a.no);
        }).collect(Collectors.toList());
        return json(m("status", ok(), "qna", m("list", list, "pageNumStr", "" + page, "totalCnt", "" + all.size(),
                "totalPage", "" + Math.max(1, (all.size() + size - 1) / size))));
    }

    static Resp downloadCoupon(Req q) {
        if (!loggedIn) return json(m("status", status(900, "로그인이 필요합니다."), "RESULT_CODE", "900", "resultMsg", "로그인이 필요합니다."));
        int issued = 0, known = 0;
        for (String no : q.p("cupnNo").split(",")) {
            if (cat.coupons.stream().noneMatch(c -> c.no.equals(no.trim()))) continue;
            known++;
            if (coupons.add(no.trim())) issued++;
        }
        String code = known == 0 ? "01" : issued == 0 ? "202" : "00";
        String msg = known == 0 ? "쿠폰이 존재하지 않습니다." : issued == 0 ? "이미 발급 받은 쿠폰입니다." : "쿠폰 " + issued + "장이 발급되었습니다.";
        return json(m("status", m("code", code.equals("00") ? 200 : Integer.parseInt(code), "message", msg), "RESULT_CODE", code, "resultMsg", msg));
    }

    /**
     * CouponOptApplyData: a row for each chosen stock (optionStckNo with its optionStock), priced at the sale price plus the
     * added prices of the option values it names; the best held coupon for the product comes off the first row.
     */
    static Resp couponPrice(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return json(m("resultCode", 404, "changeCupnYN", "N", "result", List.of()));
        Coupon best = couponsFor(p).stream().filter(c -> coupons.contains(c.no)).max(Comparator.comparingInt(c -> c.amount)).orElse(null);
        List<String> stocks = q.all("optionStckNo"), qtys = q.all("optionStock");
        if (stocks.isEmpty()) { stocks = List.of(stckOf(p, q)); qtys = List.of("" + qty(q)); }
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < stocks.size(); i++) {
            String s = stocks.get(i).trim();
            int n = i < qtys.size() ? Math.max(1, Integer.parseInt(qtys.get(i).trim())) : 1;
            int dsc = i > 0 || best == null ? 0 : best.amount, unit = p.sale + chosen(p, s).stream().mapToInt(v -> v.add).sum();
            rows.add(m("STOCK_NO", Long.parseLong(s.length() > 18 ? s.substring(0, 18) : s),
                    "SO_DSC_AMT", 0, "ADD_ISS_CUPN_NO", dsc == 0 ? 0 : Long.parseLong(best.no), "ADD_DSC_AMT", dsc, "BONUS_ISS_CUPN_NO", 0,
                    "BONUS_DSC_AMT", 0, "DLV_ISS_CUPN_NO", 0, "TOTAL_AMT", Math.max(0, unit * n - dsc), "SYRUP_CUPN_YN", "N"));
        }
        return json(m("resultCode", 200, "changeCupnYN", "N", "result", rows));
    }

    /** Search results and category listing (SearchResultData / CategoryListData): filter, sort, page. */
    static Resp listing(Req q) {
        String kw = q.p("searchKeyword"), ctg = q.p("dispCtgrNo").startsWith("{{") ? "" : q.p("dispCtgrNo"), sort = q.p("sortCd");
        Comparator<Prod> order = "L".equals(sort) ? Comparator.comparingInt(p -> p.sale) : "H".equals(sort) ? Comparator.comparingInt(p -> -p.sale)
                : "N".equals(sort) ? Comparator.comparingInt(p -> p.day) : BY_SOLD;
        List<String> sellers = cat.products.stream().map(p -> p.seller).distinct().collect(Collectors.toList()),
                chosen = q.p("sellerGroupNo").isEmpty() ? List.of() : List.of(q.p("sellerGroupNo").split(","));
        List<Prod> found = prods(p -> (kw.isEmpty() || matches(p, kw)) && (ctg.isEmpty() || inCtg(p, ctg))
                && (chosen.isEmpty() || chosen.contains("S" + sellers.indexOf(p.seller))), order);
        int page = Math.max(1, q.i("pageNo", 1)), size = 10, pages = Math.max(1, (found.size() + size - 1) / size);
        if (!kw.isEmpty() && page == 1 && !found.isEmpty()) searches.merge(kw, 1, Integer::sum);
        List<Object> c = found.stream().skip((long) (page - 1) * size).limit(size).map(ShopServer::productCell).collect(Collectors.toList());
        if (found.isEmpty() && page == 1) c.add(m("groupName", "noData", "noData", "search", "prohibitedWord", ""));
        List<Object> sorts = new ArrayList<>();
        String[][] names = {{"A", "인기순"}, {"L", "낮은 가격순"}, {"H", "높은 가격순"}, {"N", "최신순"}};
        for (String[] s : names) sorts.add(m("sortCd", s[0], "dispObjNm", s[1], "select", s[0].equals(sort.isEmpty() ? "A" : sort) ? "Y" : "N"));
        Set<String> related = new LinkedHashSet<>();
        for (Prod p : found) related.addAll(p.tags);
        related.remove(kw);
        // the heading: a category listing's path, else the found products' categories
        List<Object> navi = (ctg.isEmpty() ? cat.categories.stream().filter(k -> found.stream().anyMatch(p -> p.ctg.equals(k.no))) : path(ctg).stream())
                .map(k -> m("dispCtgrNo", k.no, "dispObjNm", k.name)).collect(Collectors.toList());
        Map<String, Object> more = new LinkedHashMap<>();
        if (q.path.contains("search/")) { // search answers also carry the category filter of the keyword's products
            List<Object> items = new ArrayList<>();
            for (Cat k : cat.categories) {
                long n = cat.products.stream().filter(p -> p.ctg.equals(k.no) && (kw.isEmpty() || matches(p, kw))).count();
                if (n > 0) items.add(m("dispCtgrNo", k.no, "dispObjNm", k.name, "prdCnt", "" + n, "dispCtgrLevel", "1",
                        "select", k.no.equals(ctg) ? "Y" : "N"));
            }
            more.put("filter", List.of(m("parmaKey", "dispCtgrNo", "title", "카테고리", "multiSelectYn", "N", "items", items)));
            more.put("filterParams", m("dispCtgrNo", ctg.isEmpty() ? List.of() : List.of(ctg), "sellerGroupNo", chosen));
            more.put("filterSelectCnt", "" + ((ctg.isEmpty() ? 0 : 1) + chosen.size()));
            // gender/age segment (echoed as chosen), the department sellers of the keyword's products, a power-link footer
            String seg = q.p("segSortCd");
            more.put("segSortInfo", m("parmaKey", "segSortCd",
                    "sex", Arrays.stream(new String[][]{{"M", "남성"}, {"F", "여성"}}).map(x -> m("segSortCd", x[0], "dispObjNm", x[1], "select", x[0].equals(seg) ? "Y" : "N")).collect(Collectors.toList()),
                    "ages", Arrays.stream(new String[]{"20", "30", "40", "50"}).map(x -> m("segSortCd", x, "dispObjNm", x + "대", "select", x.equals(seg) ? "Y" : "N")).collect(Collectors.toList())));
            more.put("departmentSellerList", m("title", "백화점", "multiSelectYn", "Y", "parmaKey", "sellerGroupNo", "items",
                    sellers.stream().filter(x -> cat.products.stream().anyMatch(p -> p.seller.equals(x) && (kw.isEmpty() || matches(p, kw))))
                            .map(x -> m("sellerGroupNo", "S" + sellers.indexOf(x), "dispObjNm", x, "select", chosen.contains("S" + sellers.indexOf(x)) ? "Y" : "N",
                                    "prdCnt", "" + cat.products.stream().filter(p -> p.seller.equals(x) && (kw.isEmpty() || matches(p, kw))).count())).collect(Collectors.toList())));
            if (!found.isEmpty() && !kw.isEmpty())
                more.put("footerData", List.of(m("groupName", "powerLink", "url", API + "search/powerLink.tmall?searchKeyword="
                        + URLEncoder.encode(kw, StandardCharsets.UTF_8) + "{{powerLinkParam}}")));
        } else if (!ctg.isEmpty()) { // a category listing's drawer filters by the sellers of the category
            more.put("filter", List.of(m("parmaKey", "sellerGroupNo", "title", "백화점", "multiSelectYn", "Y", "items",
                    sellers.stream().filter(x -> cat.products.stream().anyMatch(p -> p.seller.equals(x) && inCtg(p, ctg)))
                            .map(x -> m("sellerGroupNo", "S" + sellers.indexOf(x), "dispObjNm", x, "select", chosen.contains("S" + sellers.indexOf(x)) ? "Y" : "N",
                                    "prdCnt", "" + cat.products.stream().filter(p -> p.seller.equals(x) && inCtg(p, ctg)).count())).collect(Collectors.toList()))));
            more.put("filterParams", m("sellerGroupNo", chosen));
            more.put("filterSelectCnt", "" + chosen.size());
        }
        return json(m("status", ok(), "dataKey", 0, "filter", more.get("filter"), "filterParams", more.get("filterParams"),
                "filterSelectCnt", more.get("filterSelectCnt"), "segSortInfo", more.get("segSortInfo"),
                "departmentSellerList", more.get("departmentSellerList"), "footerData", more.get("footerData"), "totCntInfo", m("totPages", "" + pages, "totItems", "" + found.size()), "viewType", "list",
                "sort", m("parmaKey", "sortCd", "items", sorts), "contents", c, "commonApiUrl", API + "search/searchListing.tmall",
                "relatedKeywordList", related.stream().limit(5).map(t -> m("text", t)).collect(Collectors.toList()), "ctgrNaviInfo", navi,
                "subCtgrList", m("selectCtgrList", List.of())));
    }

    static long store(byte[] file) {
        long no = seq.incrementAndGet();
        if (file != null) uploads.put("" + no, file);
        return no;
    }

    /** saveReviewInfo: any part holding a 1..5 rating and any text part become a review of prdNo (hidden item). */
    static Resp saveReview(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (!loggedIn) return json(m("status", m("code", "401", "message", "로그인이 필요합니다.")));
        if (p == null) return json(m("status", m("code", "404", "message", "상품이 없습니다.")));
        Review v = new Review();
        v.no = seq.incrementAndGet(); v.id = memberId; v.date = today(); v.opt = q.p("optNm");
        v.score = Math.max(1, Math.min(5, q.i(q.ps.containsKey("satisfaction") ? "satisfaction" : "evlPnt", 5)));
        v.text = q.p(q.ps.containsKey("content") ? "content" : "contents");
        for (String f : q.p("addFileNoList").split(";")) if (uploads.containsKey(f.trim())) v.files.add(f.trim());
        p.reviews.add(0, v);
        return json(m("status", m("code", "200", "message", "success", "pageRedirect", H + "MW/MyPage/dealMypageMain.tmall",
                "sellerRatingUploadUrl", "")));
    }

    /** Review form page: hands the form JSON to the app through deal://photoReview/<json>. */
    static Resp reviewWrite(Req q) {
        Prod p = prod(q.p("prdNo"));
        if (p == null) return html("리뷰 쓰기", "<p>상품이 없습니다.</p>");
        List<Object> labels = new ArrayList<>();
        String[] words = {"별로예요", "그저 그래요", "보통이에요", "좋아요", "최고예요"};
        for (int i = 5; i >= 1; i--) labels.add(m("text", words[i - 1], "value", i));
        String form = GSON.toJson(m("saveReviewUrl", H + "MW/MyPage/saveReviewInfo.tmall", "photoUploadUrl", H + "MW/MyPage/addUploadFile.tmall",
                "getVideoFileNoUrl", H + "MW/MyPage/getSeqDpContImg.tmall", "videoUploadUrl", "http://vod.shop.example/video/api/upload",
                "movieUploadLimitInfo", m("durationSecond", 120, "fileSizeMB", 100, "supportedExtension", "mp4", "maxAttachCount", 1),
                "satisfaction", m("label", "만족도", "selectedIndex", -1, "name", "satisfaction", "options", labels),
                "title", m("name", "ratingLabel", "value", "", "hint", "", "min", 0, "max", 50, "satisfaction", m()),
                "content", m("name", "content", "value", "", "hintTitle", "리뷰를 남겨 주세요", "hint", "10자 이상", "highlightHintDesc", List.of(),
                        "rows", 5, "min", 10, "max", 1500, "questions", m()),
                "reviewBenefit", m("type", "point", "value", "100"), "optionalText", List.of(), "reviewContentList", List.of(),
                "product", m("prdNm", p.name, "optNm", "", "imgUrl", IMG + "180x180/" + p.prdNo + ".png"), "items", List.of(),
                "hiddenItems", List.of(m("name", "prdNo", "type", "hidden", "value", p.prdNo), m("name", "isFirstReviewSet", "type", "hidden", "value", "Y"))));
        String link = "deal://photoReview/" + URLEncoder.encode(form, StandardCharsets.UTF_8).replace("+", "%20");
        return html("리뷰 쓰기", "<a id=\"go\" href=\"" + esc(link) + "\">" + p.name + " 리뷰 쓰기</a>"
                + "<script>location.href=document.getElementById('go').href;</script>");
    }

    static Resp myPage(Req q) {
        if (!loggedIn) return redirect(H + "MW/Login/login.tmall");
        StringBuilder b = new StringBuilder("<p>" + memberId + "님</p><h3>주문 내역</h3><ul>");
        synchronized (orders) {
            for (String[] o : orders) b.append("<li>").append(o[0]).append(" ").append(prod(o[1]).name).append(" x").append(o[2]).append(" ")
                    .append(won(Integer.parseInt(o[3]))).append("원 <a href=\"").append(H).append("MW/Review/reviewWrite.tmall?prdNo=")
                    .append(o[1]).append("\">리뷰 쓰기</a></li>");
        }
        b.append("</ul><h3>찜한 상품</h3><ul>");
        for (String no : likedProducts()) b.append("<li>").append(prod(no).name).append("</li>");
        b.append("</ul><h3>최근 본 상품</h3><ul>");
        synchronized (recent) { for (String no : recent) b.append("<li>").append(prod(no).name).append("</li>"); }
        return html("마이페이지", b + "</ul><p>장바구니 " + cart.size() + "건, 보유 쿠폰 " + coupons.size() + "장</p>"
                + "<a href=\"" + H + "MW/Login/logout.tmall\">로그아웃</a>");
    }

    // images: solid-colour PNGs made in memory (size from a "WxH" path segment), and uploaded files

    static final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    static final Pattern SIZE = Pattern.compile("/(\\d{1,4})x(\\d{1,4})/");

    static Resp image(String path) throws IOException {
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/upload/")) {
            byte[] b = uploads.get(file.replaceAll("\\..*", ""));
            return b == null ? new Resp(404, "text/plain", "no upload".getBytes()) : new Resp(200, "image/jpeg", b);
        }
        Matcher m = SIZE.matcher(path);
        int w = 100, h = 100;
        if (m.find()) { w = Math.max(1, Math.min(1280, Integer.parseInt(m.group(1)))); h = Math.max(1, Math.min(1280, Integer.parseInt(m.group(2)))); }
        String key = file.replaceAll("[-.].*", ""), col = color(key);
        int rgb = col != null ? Integer.parseInt(col.substring(1), 16) : 0x404040 | (key.hashCode() & 0xBFBFBF);
        String ck = w + "x" + h + ":" + rgb;
        byte[] png = pngCache.get(ck);
        if (png == null) pngCache.put(ck, png = png(w, h, rgb));
        return new Resp(200, "image/png", png);
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { for (int y = 0; y < h; y++) d.write(row); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length); o.write(t); o.write(data); o.writeInt((int) crc.getValue());
    }
}
