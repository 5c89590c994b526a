/*
 * Stand-in server (not the real services): answers, on one port of this machine, every outside host
 * the app calls - the encrypted weather proxy, the location search, the day API, the DSP config and
 * the news list with its images and pages - computing its answers from the request and the data
 * files beside it. Start: java stubs/server/WeatherServer.java <port|0> [dataDir]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.crypto.*;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in for every outside host the app calls. Usage: java stubs/server/WeatherServer.java <port|0> [dataDir] */
public class WeatherServer {
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    static final String[] WX = {"晴", "多云", "阴", "小雨", "中雨", "阵雨", "雷阵雨", "小雪", "雨夹雪"};
    static final String[] WX_CODE = {"0", "4", "9", "13", "14", "10", "11", "22", "20"};
    static final String[] WIND = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    static final Set<String> APIS = Set.of("/v3/weather/now.json", "/v3/weather/daily.json",
            "/v3/weather/hourly.json", "/v3/life/suggestion.json", "/v3/air/now.json");
    static List<String[]> cities, news;
    static final Map<String, String> ips = new HashMap<>();
    static PrivateKey privateKey;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server");
        cities = read(dir.resolve("cities.tsv"));
        news = read(dir.resolve("news.tsv"));
        for (String[] r : read(dir.resolve("ips.tsv"))) ips.put(r[0], r[1]);
        byte[] pkcs8 = Base64.getMimeDecoder().decode(Files.readString(dir.resolve("private.key")).trim());
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("WeatherServer listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    static List<String[]> read(Path p) throws IOException {
        return Files.readAllLines(p, UTF_8).stream().filter(l -> !l.isBlank()).map(l -> l.split("\t")).toList();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1");
            boolean get = method.equals("GET"), post = method.equals("POST");
            String[] item = path.matches("/detail/[^/]+\\.html") ? newsItem(path.substring(8, path.length() - 5)) : null;
            if (post && path.equals("/requestproxy/v1/proxy")) proxy(ex, body);
            else if (get && path.equals("/v3/location/search.json")) send(ex, 200, JSON, json(obj("results", search(q.getOrDefault("q", "")))));
            else if (get && path.equals("/api")) send(ex, 200, JSON, json(dayApi(q.get("city"))));
            else if (post && path.equals("/domain/domainConfig.do"))
                send(ex, 200, JSON, json(obj("ip", ex.getRemoteAddress().getAddress().getHostAddress())));
            else if (get && path.equals("/front/list")) send(ex, 200, JSON, json(obj("news", newsPage(q.get("lastId"), host))));
            else if (get && path.matches("/img/[^/]+\\.png")) send(ex, 200, "image/png", png(path.substring(5)));
            else if (get && item != null) {
                String title = item[2].replace("&", "&amp;").replace("<", "&lt;");
                // Every news detail page carries the same fixed paragraph, with only the escaped
                // title taken from the news row.
                send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>这是一条天气资讯示例内容。近期天气多变，请关注当地气象部门发布的最新预报，合理安排出行。</p></body></html>");
            } else send(ex, 404, TEXT, "Not Found");
        } catch (Exception e) { e.printStackTrace(); send(ex, 500, TEXT, "Internal Error"); } finally { ex.close(); }
    }

    static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] bytes ? bytes : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = part.split("=", 2);
            if (!part.isEmpty()) m.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return m;
    }

    static String decode(String s) { try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; } }

    // ---------- encrypted weather proxy ----------
    static void proxy(HttpExchange ex, byte[] body) throws Exception {
        SecretKey desKey = null;
        String url = null;
        try {
            byte[] enKey = Base64.getMimeDecoder().decode(ex.getRequestHeaders().getFirst("enKey"));
            byte[] keyString = cipher("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, privateKey).doFinal(enKey);
            desKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyString));
            url = jsonString(new String(cipher("DES", Cipher.DECRYPT_MODE, desKey).doFinal(Base64.getMimeDecoder().decode(body)), UTF_8), "url");
        } catch (Exception e) { /* answered with 400 below */ }
        if (url == null) { send(ex, 400, TEXT, "Bad Request"); return; }
        byte[] plain = ("{\"data\":" + json(seniverse(url)) + "}").getBytes(UTF_8);
        send(ex, 200, TEXT, Base64.getEncoder().encodeToString(cipher("DES", Cipher.ENCRYPT_MODE, desKey).doFinal(plain)));
    }

    static Cipher cipher(String algorithm, int mode, Key key) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance(algorithm);
        c.init(mode, key);
        return c;
    }

    /** Value of a string field in a small JSON object (handles \/, \", \\ and \\uXXXX escapes). */
    static String jsonString(String s, String name) {
        int i = s.indexOf("\"" + name + "\"");
        if (i < 0) return null;
        i = s.indexOf('"', s.indexOf(':', i + name.length() + 2) + 1);
        StringBuilder b = new StringBuilder();
        for (i++; s.charAt(i) != '"'; i++) {
            char c = s.charAt(i), e = c == '\\' ? s.charAt(++i) : 0;
            if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append(switch (e) { case 0 -> c; case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> e; });
        }
        return b.toString();
    }

    /**
     * Every weather value here is computed from a hash of the city row's second field plus the
     * date or hour, with no outside data, so a given city and time always get the same figures; a
     * real weather service instead reports measured and forecast conditions that change
     * independently of the city name.
     */
    static Object seniverse(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        rest = rest.indexOf('/') < 0 ? "/" : rest.substring(rest.indexOf('/'));
        int qm = rest.indexOf('?');
        String path = qm < 0 ? rest : rest.substring(0, qm);
        Map<String, String> q = query(qm < 0 ? null : rest.substring(qm + 1));
        if (!APIS.contains(path)) return obj("status", "The API does not exist.", "status_code", "AP100001");
        String[] c = city(q.get("location"));
        if (c == null) return obj("status", "The location can not be found.", "status_code", "AP010010");
        LocalDateTime now = LocalDateTime.now(ZONE), hourNow = now.truncatedTo(ChronoUnit.HOURS);
        LocalDate today = now.toLocalDate();
        String updated = iso(now.truncatedTo(ChronoUnit.SECONDS));
        Map<String, Object> r = obj("location", obj("id", c[0], "name", c[2], "path", c[2] + "," + c[2] + ",中国", "timezone", "Asia/Shanghai"));
        List<Object> list = new ArrayList<>();
        switch (path) {
            case "/v3/weather/now.json" -> {
                Map<String, Object> m = hour(c, hourNow);
                m.keySet().removeIf(k -> k.equals("time") || k.startsWith("wind"));
                r.put("now", m);
            }
            case "/v3/weather/daily.json" -> {
                for (int i = 0; i < clamp(q.get("days"), 3, 40); i++) {
                    LocalDate d = today.plusDays(i);
                    int wd = wx(c, d.atTime(12, 0)), wn = wx(c, d.atTime(22, 0)), dir = dir(c, d), speed = wind(c, d);
                    list.add(obj("date", d.toString(), "text_day", WX[wd], "code_day", WX_CODE[wd], "text_night", WX[wn], "code_night", WX_CODE[wn],
                            "high", "" + high(c, d), "low", "" + low(c, d), "wind_direction", WIND[dir], "wind_direction_degree", "" + dir * 45,
                            "wind_speed", "" + speed, "wind_scale", "" + (1 + speed / 6), "humidity", "" + humidity(c, d)));
                }
                r.put("daily", list);
            }
            case "/v3/weather/hourly.json" -> {
                for (int i = 0; i < clamp(q.get("hours"), 24, 168); i++) list.add(hour(c, hourNow.plusHours(i)));
                r.put("hourly", list);
            }
            case "/v3/life/suggestion.json" -> r.put("suggestion", tips(c, today));
            default -> r.put("air", obj("city", obj("aqi", "" + aqi(c, today), "pm25", "" + aqi(c, today) * 7 / 10,
                    "quality", quality(aqi(c, today)), "last_update", updated)));
        }
        if (!path.endsWith("hourly.json") && !path.startsWith("/v3/air")) r.put("last_update", updated);
        return obj("results", List.of(r));
    }

    // ---------- deterministic weather model: city hash + date/hour ----------
    static long hash(String[] c) { return Math.abs(c[1].hashCode() % 997); }
    /**
     * Highs come from the city hash folded into the range -6 to 29 plus a sine swing of up to 4
     * degrees over the days, so they do not follow any season or climate the way real temperatures
     * do.
     */
    static int high(String[] c, LocalDate d) { return (int) (hash(c) % 36) - 6 + (int) Math.round(4 * Math.sin(d.toEpochDay() * 0.9 + hash(c))); }
    static int low(String[] c, LocalDate d) { return high(c, d) - 6 - (int) ((hash(c) + d.toEpochDay()) % 5); }
    static int humidity(String[] c, LocalDate d) { return 30 + (int) ((hash(c) * 3 + d.toEpochDay() * 13) % 60); }
    static int wind(String[] c, LocalDate d) { return 3 + (int) ((hash(c) + d.toEpochDay() * 5) % 20); }
    static int dir(String[] c, LocalDate d) { return (int) ((hash(c) + d.toEpochDay() * 3) % 8); }
    static int aqi(String[] c, LocalDate d) { return 20 + (int) ((hash(c) * 3 + d.toEpochDay() * 11) % 130); }
    static String quality(int aqi) { return aqi <= 50 ? "优" : aqi <= 100 ? "良" : "轻度污染"; }
    static String iso(LocalDateTime t) { return t.atZone(ZONE).format(ISO); }

    static int temp(String[] c, LocalDateTime t) {
        int hi = high(c, t.toLocalDate()), lo = low(c, t.toLocalDate());
        return (int) Math.round((hi + lo) / 2.0 + (hi - lo) / 2.0 * Math.sin((t.getHour() - 8) * Math.PI / 12)); // peak at 14:00
    }

    static int wx(String[] c, LocalDateTime t) {
        int i = (int) ((hash(c) + t.toLocalDate().toEpochDay() * 7 + t.getHour() / 6) % WX.length), hi = high(c, t.toLocalDate());
        return i >= 7 && hi > 6 ? i - 4 : i >= 3 && i <= 6 && hi <= 2 ? 7 + i % 2 : i; // no snow when warm, no rain when freezing
    }

    static Map<String, Object> hour(String[] c, LocalDateTime h) {
        int w = wx(c, h), hum = humidity(c, h.toLocalDate()) + (int) Math.round(10 * Math.cos((h.getHour() - 5) * Math.PI / 12));
        return obj("time", iso(h), "text", WX[w], "code", WX_CODE[w], "temperature", "" + temp(c, h), "humidity", "" + hum,
                "wind_direction", WIND[dir(c, h.toLocalDate())], "wind_speed", "" + (wind(c, h.toLocalDate()) + h.getHour() / 6));
    }

    static int clamp(String v, int def, int max) { try { return Math.max(1, Math.min(max, Integer.parseInt(v))); } catch (Exception e) { return def; } }

    static Map<String, Object> tips(String[] c, LocalDate d) {
        int w = wx(c, d.atTime(12, 0)), hi = high(c, d), avg = (hi + low(c, d)) / 2, aqi = aqi(c, d);
        boolean rain = w >= 3, wet = rain || wx(c, d.plusDays(1).atTime(12, 0)) >= 3;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uv", w == 0 ? hi >= 20 ? tip("强", "紫外线辐射强，外出请涂抹防晒霜。") : tip("中等", "紫外线中等，外出建议戴帽子。")
                : w == 1 ? tip("弱", "紫外线较弱，可适当防护。") : tip("最弱", "紫外线很弱，无需特别防护。"));
        m.put("sport", rain ? tip("较不宜", "有降水，建议在室内进行运动。")
                : hi < 0 ? tip("较不宜", "天气寒冷，户外运动注意保暖。") : tip("适宜", "天气较好，适合户外运动。"));
        m.put("air_pollution", aqi <= 50 ? tip("优", "气象条件有利于污染物扩散。")
                : aqi <= 100 ? tip("良", "气象条件较有利于污染物扩散。") : tip("较差", "污染物不易扩散，敏感人群减少外出。"));
        m.put("shopping", rain ? tip("较适宜", "有降水，出门购物请带好雨具。") : tip("适宜", "天气不错，适合出门逛街购物。"));
        m.put("car_washing", wet ? tip("不宜", "未来两天有降水，不宜洗车。") : tip("适宜", "未来两天无降水，适合洗车。"));
        m.put("dressing", avg < 0 ? tip("寒冷", "天气寒冷，建议穿羽绒服等厚实冬装。") : avg < 10 ? tip("冷", "建议穿大衣、毛衣等保暖衣物。")
                : avg < 18 ? tip("较冷", "建议穿夹克、薄毛衣等。") : avg < 25 ? tip("舒适", "建议穿长袖衬衫、薄外套。") : tip("热", "天气炎热，建议穿短袖等夏装。"));
        return m;
    }

    static Map<String, Object> tip(String brief, String details) { return obj("brief", brief, "details", details); }

    // ---------- plain JSON APIs ----------
    static String[] city(String name) {
        String n = name == null ? "" : name.trim();
        if (n.length() > 1 && n.endsWith("市")) n = n.substring(0, n.length() - 1);
        for (String[] c : cities) if (c[2].equals(n) || c[1].equalsIgnoreCase(n) || c[0].equals(n)) return c;
        return null;
    }

    static List<Object> search(String q) {
        List<Object> out = new ArrayList<>();
        String n = q.trim().endsWith("市") ? q.trim().substring(0, q.trim().length() - 1) : q.trim();
        // A query that looks like an IPv4 address or contains a colon is matched only against the
        // fixed ips.tsv table loaded at startup, and an address missing from that table yields an
        // empty result list, whereas a real location service geolocates the address.
        boolean ip = n.matches("[0-9]+(\\.[0-9]+){3}") || n.contains(":");
        String[] exact = city(n);
        for (String[] c : cities)
            if (!n.isEmpty() && (ip ? c[2].equals(ips.get(n)) : c == exact || c[2].contains(n)))
                out.add(obj("id", c[0], "name", c[2], "country", "CN", "path", c[2] + "," + c[2] + ",中国",
                        "timezone", "Asia/Shanghai", "timezone_offset", "+08:00"));
        return out;
    }

    /**
     * The seven-day answer reuses the same hash model and the tips() texts, so its forecast and
     * index values agree with the proxy answers for the same city and day rather than with real
     * weather.
     */
    static Object dayApi(String name) {
        String[] c = city(name);
        if (c == null) return obj("errcode", 100, "errmsg", "city not found");
        LocalDateTime now = LocalDateTime.now(ZONE);
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = now.toLocalDate().plusDays(i);
            String week = WEEK[d.getDayOfWeek().getValue() - 1];
            List<Object> hours = new ArrayList<>(), index = new ArrayList<>();
            LocalDateTime start = i == 0 ? now.truncatedTo(ChronoUnit.HOURS) : d.atTime(8, 0);
            for (LocalDateTime h = start; hours.size() < 8; h = h.plusHours(3))
                hours.add(obj("day", h.getHour() + "时", "wea", WX[wx(c, h)], "tem", temp(c, h) + "℃"));
            Map<String, Object> t = tips(c, d);
            for (String[] x : new String[][]{{"紫外线指数", "uv"}, {"穿衣指数", "dressing"}, {"洗车指数", "car_washing"}}) {
                Map<?, ?> tip = (Map<?, ?>) t.get(x[1]);
                index.add(obj("title", x[0], "level", tip.get("brief"), "desc", tip.get("details")));
            }
            data.add(obj("day", d.getDayOfMonth() + "日（" + week + "）", "date", d.toString(), "week", week, "wea", WX[wx(c, d.atTime(12, 0))],
                    "air_level", quality(aqi(c, d)), "tem", temp(c, i == 0 ? now : d.atTime(12, 0)) + "℃", "tem1", high(c, d) + "℃",
                    "tem2", low(c, d) + "℃", "hours", hours, "index", index));
        }
        return obj("cityid", c[0], "update_time", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "city", c[2],
                "cityEn", c[1], "country", "中国", "data", data);
    }

    // ---------- news, images ----------
    static String[] newsItem(String id) { return news.stream().filter(n -> n[0].equals(id)).findFirst().orElse(null); }

    static List<Object> newsPage(String lastId, String host) {
        String[] last = newsItem(lastId);
        int from = lastId == null || lastId.isEmpty() || lastId.equals("0") ? 0 : last == null ? news.size() : news.indexOf(last) + 1;
        List<Object> page = new ArrayList<>();
        for (String[] n : news.subList(from, Math.min(news.size(), from + 10))) {
            String img = "http://" + host + "/img/" + n[0], type = n[1];
            String litpic = type.equals("3") ? img + "-1.png," + img + "-2.png," + img + "-3.png" : type.equals("4") ? "" : img + ".png";
            page.add(obj("id", Long.parseLong(n[0]), "litpictype", Integer.parseInt(type), "litpic", litpic, "title", n[2],
                    "pubtime", Long.parseLong(n[3]), "weight", Integer.parseInt(n[4]), "tag", 0, "click1", 0, "click2", 0,
                    "detailPath", "http://" + host + "/detail/" + n[0] + ".html"));
        }
        return page;
    }

    /**
     * News images are solid single-colour 64x48 PNGs whose colour is derived from the requested
     * file name, not real pictures, so any name of the right form gets an image even if no news
     * item uses it.
     */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() * 0x9E3779B1) >>> 8 | 0x303030;
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------- tiny JSON writer ----------
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o instanceof Map<?, ?> m)
            return m.entrySet().stream().map(e -> json(e.getKey().toString()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof List<?> l) return l.stream().map(WeatherServer::json).collect(Collectors.joining(",", "[", "]"));
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray())
            b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return b.append('"').toString();
    }
}
