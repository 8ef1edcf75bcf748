// Stand-in for the app's own servers: theme catalogue and icon packs (catalog.provider.example:8080),
// market check (theme.example:8080), user themes and the coin ledger (usertheme.provider.example:8899),
// push registration and push reports (push.example:8899, stats.example:8091), update check
// (update.example), search config and hot words (conf.search.example), weather (weather.example),
// help chat (helpdesk.example) and the uninstall survey (reports.example:8089).
package stubserver;

import static stubserver.StubServer.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers that change the ledger, push, chat or survey state are static synchronized, or lock
 * Apps.class, so they share one lock; handle itself takes no lock.
 */
final class Apps {

    static final String CATALOG = "http://catalog.provider.example:8080/res/";
    static final String UPDATE = "http://update.example/androidup/quicktouch_inland/";

    /**
     * These tables are filled by load(), which must run before handle, since each handler reads
     * them without a null check.
     */
    private static List<Map<String, String>> themes, icons, sorts, weather, hotWords, answers, reasons;
    /**
     * User to coin balance; a user with no entry counts as 0 through getCoins.
     */
    private static final Map<String, Integer> coins = new HashMap<>();
    /**
     * User to the package names of the themes they own, kept in insertion order so replies list
     * them in the order they were added.
     */
    private static final Map<String, Set<String>> owned = new HashMap<>();
    /** Priced themes a covered spend has paid for: only their zips are served. */
    private static final Set<String> paidThemes = Collections.synchronizedSet(new LinkedHashSet<String>());
    /**
     * Push registration: uuid to its latest regid; a second upload for the same uuid replaces the
     * first.
     */
    private static final Map<String, String> pushIds = new HashMap<>();
    /**
     * Push message id to a pair of counters: index 0 counts reach reports, index 1 counts clicks.
     */
    private static final Map<String, int[]> pushStats = new HashMap<>();
    /**
     * Help chat history per user: each user's messages and the automatic answers, in the order
     * they were added.
     */
    private static final Map<String, List<Map<String, Object>>> chats = new HashMap<>();
    private static final List<String> surveys = new ArrayList<>();
    /**
     * One message id counter across all users, so ids only grow, even across reset(), and the
     * /chat/messages "since" cursor can rely on that.
     */
    private static int chatId;
    /**
     * The update package that update() serves, and the bytes that its md5 and size are taken from.
     */
    private static byte[] apk;

    /**
     * Reads the TSV tables and builds the update package once; the state maps are left as they
     * are.
     */
    static void load() {
        themes = tsv("themes.tsv");
        icons = tsv("icons.tsv");
        sorts = tsv("theme_sorts.tsv");
        weather = tsv("weather.tsv");
        hotWords = tsv("hotwords.tsv");
        answers = tsv("help_answers.tsv");
        reasons = tsv("uninstall_reasons.tsv");
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("META-INF/MANIFEST.MF", utf8("Manifest-Version: 1.0\n"));
        // version.txt holds the configured version code and name, e.g. code 42 and name 1.2 give
        // "42 1.2\n", so the served package matches what version.json announces.
        files.put("version.txt", utf8(config.getProperty("update.versionCode") + " " + config.getProperty("update.versionName") + "\n"));
        apk = zip(files);
    }

    /**
     * Clears the ledger, owned themes, paid themes, push data, chats and surveys; the tables, the
     * package and chatId are kept.
     */
    static synchronized void reset() {
        coins.clear(); owned.clear(); paidThemes.clear(); pushIds.clear(); pushStats.clear(); chats.clear(); surveys.clear();
    }

    static synchronized void setCoins(String user, int n) { coins.put(user, n); }

    static synchronized int getCoins(String user) { return coins.getOrDefault(user, 0); }

    /**
     * Dispatches on the request host; null stands for any host or path that this class does not
     * serve.
     */
    static Reply handle(Req r) {
        switch (r.host) {
            case "catalog.provider.example": return catalog(r);
            case "theme.example":
                if (!r.path.equals("/data/querywhethermarketpass")) return null;
                // Both the list and the channel are wrapped in commas so that only a whole entry
                // matches: with "a,b", channel "b" passes (",a,b," holds ",b,") but channel "ab"
                // does not.
                boolean pass = ("," + config.getProperty("market_pass_channels", "") + ",").contains("," + r.param("channel") + ",");
                return jsonReply(obj("status", 200, "data", obj("pass", pass ? 1 : 0)));
            case "usertheme.provider.example": return userThemes(r);
            case "push.example":
                if (!r.path.equals("/user/gcm/upload")) return null;
                // Both ids are read from the JSON text in the content parameter, not from separate
                // parameters.
                String uuid = find(r.param("content"), "uuid"), regid = find(r.param("content"), "regid");
                if (uuid.isEmpty() || regid.isEmpty()) return jsonReply(obj("code", 1, "msg", "uuid and regid needed"));
                // Locks explicitly because handle is not synchronized and this branch writes
                // pushIds inline.
                synchronized (Apps.class) { pushIds.put(uuid, regid); }
                return jsonReply(obj("code", 0));
            case "stats.example": return stats(r);
            case "update.example": return update(r);
            case "conf.search.example": case "api.m.sm.cn": return search(r);
            case "weather.example": return weather(r);
            case "helpdesk.example": return helpdesk(r);
            case "reports.example": return uninstall(r);
            case "feedback.example":
                if (r.path.equals("/app") && r.method.equals("POST")) return html("<html><body><p>Thanks for your feedback.</p></body></html>");
                return null;
            default: return null;
        }
    }

    // ---- themes and icon packs ------------------------------------------------------------------

    private static Map<String, String> theme(String pkg) { return row(themes, "package_name", pkg); }

    private static Map<String, String> iconPack(String pkg) { return row(icons, "package_name", pkg); }

    /** The coins a theme costs: coin reduced by discount (a percentage; 100 = full price). */
    static int price(Map<String, String> t) {
        // Integer division truncates: coin 30 at discount 85 gives 2550 / 100 = 25 coins, and
        // discount 0 makes the theme free.
        return Integer.parseInt(t.get("coin")) * Integer.parseInt(t.get("discount")) / 100;
    }

    /** Rows in the tab (or matching the search text), by weight high to low, after the "begin" weight. */
    private static List<Map<String, String>> page(List<Map<String, String>> all, Req r, int defaultLimit) {
        // Lower-cased once here so that each row's name and content can be compared
        // case-insensitively.
        String text = r.param("text").toLowerCase(Locale.ROOT);
        // Defaults: tab 1, no weight cursor (-1), and the caller's page size.
        int sort = r.intParam("sort", 1), begin = r.intParam("begin", -1), limit = r.intParam("limit", defaultLimit);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : all) {
            // The presence of the "text" key, not its value, selects search mode, so an empty text
            // matches every row because every string contains "".
            boolean in = r.params.containsKey("text")
                    ? (t.getOrDefault("name", "") + " " + t.getOrDefault("content", "")).toLowerCase(Locale.ROOT).contains(text)
                    : sort < 0 || ("," + t.get("sorts") + ",").contains("," + sort + ","); // sort -1: the first tab, every theme
            // begin is an exclusive weight cursor: with weights 90, 70 and 50 and begin 70, only
            // the 50 row remains, so rows that share the cursor's weight are skipped on the next
            // page.
            if (in && (begin < 0 || Integer.parseInt(t.get("weight")) < begin)) rows.add(t);
        }
        // Highest weight first; List.sort is stable, so rows of equal weight keep their table
        // order.
        rows.sort(Comparator.comparingInt((Map<String, String> t) -> Integer.parseInt(t.get("weight"))).reversed());
        // A limit of 0 or less still returns one row; the result is a subList view of the local
        // list.
        return rows.subList(0, Math.min(Math.max(limit, 1), rows.size()));
    }

    private static Reply catalog(Req r) {
        String p = r.path;
        if (p.equals("/data/zip/page/querylanguagethemes")) {
            List<Object> data = new ArrayList<>();
            for (Map<String, String> t : page(themes, r, 10)) {
                Map<String, Object> o = new LinkedHashMap<>();
                // Numeric columns are parsed, so a non-numeric cell in any of them fails the whole
                // listing with NumberFormatException.
                for (String k : new String[]{"id", "version_code", "weight", "star", "coin", "discount"}) o.put(k, Integer.parseInt(t.get(k)));
                for (String k : new String[]{"package_name", "name", "content", "download", "cover_url", "angle", "diff", "author", "auhome"}) o.put(k, t.get(k));
                data.add(o);
            }
            List<Object> tabs = new ArrayList<>();
            for (Map<String, String> s : sorts) tabs.add(obj("sortId", Integer.parseInt(s.get("sortId")), "sortName", s.get("sortName")));
            return jsonReply(obj("status", 200, "baseurl", CATALOG, "official", config.getProperty("official"),
                    "offihome", config.getProperty("offihome"), "sorts", tabs, "data", data));
        }
        if (p.equals("/data/zip/page/querylanguageicons")) {
            List<Object> data = new ArrayList<>();
            for (Map<String, String> t : page(icons, r, 15)) {
                data.add(obj("id", Integer.parseInt(t.get("id")), "package_name", t.get("package_name"),
                        "version_code", Integer.parseInt(t.get("version_code")), "weight", Integer.parseInt(t.get("weight"))));
            }
            return jsonReply(obj("status", 200, "baseurl", CATALOG, "official", config.getProperty("official"),
                    "offihome", config.getProperty("offihome"), "data", data));
        }
        // Every other catalog path must be a resource under /res/.
        if (!p.startsWith("/res/")) return null;
        String name = p.substring(p.lastIndexOf('/') + 1);
        // The package is the last path segment without its last extension, e.g. "com.x.y.zip"
        // gives "com.x.y"; a segment without a dot is used whole.
        String pkg = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        Map<String, String> t = theme(pkg), ic = iconPack(pkg);
        // "/res/zip1/..." does not start with "/res/zip/", so theme zips and icon packs never
        // overlap even when one package is both a theme and an icon pack.
        if (p.startsWith("/res/zip/") && t != null) {
            // A priced theme's zip only once a spend for it was covered by the ledger (the download names no user).
            if (price(t) > 0 && !paidThemes.contains(pkg)) {
                // 402 with the price in the body, so the client can tell a missing payment apart
                // from an unknown package, which gets null.
                return new Reply(402, "application/json", utf8(json(obj("code", 1, "msg", "theme not paid", "price", price(t)))));
            }
            // A theme zip: <package>/values(-zh)/strings.xml, the button's selector and pictures, the panel
            // background, the icon and the panel items, all under the names the app reads, in the theme's colour.
            Map<String, byte[]> files = new LinkedHashMap<>();
            String strings = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n  <string name=\"theme_name\">" + esc(t.get("name"))
                    + "</string>\n  <string name=\"theme_version\">" + t.get("version_code") + "</string>\n</resources>\n";
            files.put(pkg + "/values/strings.xml", utf8(strings));
            files.put(pkg + "/values-zh/strings.xml", utf8(strings));
            files.put(pkg + "/drawable-hdpi/theme_btn_normal.png", png(96, 96, t.get("color")));
            files.put(pkg + "/drawable-hdpi/theme_btn_pressed.png", png(96, 96, "c0c0c0"));
            files.put(pkg + "/drawable/selector_btn_assistive.xml", selector("theme_btn_pressed", "theme_btn_normal", null));
            // The panel background carries PNG bytes under a .jj name, darkened 40% toward black.
            files.put(pkg + "/drawable-hdpi/bg_touch.jj", png(96, 96, mix(t.get("color"), 0x000000, 40)));
            files.put(pkg + "/drawable-hdpi/ic_launcher.png", png(72, 72, t.get("color")));
            panelItems(files, pkg, t.get("color"));
            return new Reply(200, "application/zip", zip(files));
        }
        if (p.startsWith("/res/zip1/") && ic != null) {
            // An icon pack: the panel items' selectors and pictures in the pack's colour.
            Map<String, byte[]> files = new LinkedHashMap<>();
            panelItems(files, pkg, ic.get("color"));
            return new Reply(200, "application/zip", zip(files));
        }
        // A picture takes the theme's colour first, then the icon pack's, and otherwise the file
        // name itself is passed to pngReply.
        if (name.endsWith(".png")) return pngReply(t != null ? t.get("color") : ic != null ? ic.get("color") : name);
        return null;
    }

    /** drawable/<item>.xml for each panel item the app reads (config theme.panel_items), naming three pictures. */
    private static void panelItems(Map<String, byte[]> files, String pkg, String color) {
        // Each comma-separated item name is trimmed, so "a, b" gives a.xml and b.xml; all of them
        // share the same three pictures.
        for (String item : config.getProperty("theme.panel_items").split(",")) {
            files.put(pkg + "/drawable/" + item.trim() + ".xml", selector("ic_item_pressed", "ic_item_normal", "ic_item_on"));
        }
        files.put(pkg + "/drawable-hdpi/ic_item_normal.png", png(72, 72, color));
        files.put(pkg + "/drawable-hdpi/ic_item_pressed.png", png(72, 72, "c0c0c0"));
        // The "on" picture is the colour moved halfway toward white.
        files.put(pkg + "/drawable-hdpi/ic_item_on.png", png(72, 72, mix(color, 0xffffff, 50)));
    }

    /** A selector as the app's theme reader takes it: pressed, then not pressed (not selected), then selected. */
    private static byte[] selector(String pressed, String normal, String selected) {
        // Android picks the first item whose states match, so the pressed item must come first or
        // the normal one would hide it.
        return utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
                + "  <item android:state_pressed=\"true\" android:drawable=\"@drawable/" + pressed + "\"/>\n"
                + (selected == null ? "  <item android:state_pressed=\"false\" android:drawable=\"@drawable/" + normal + "\"/>\n"
                : "  <item android:state_pressed=\"false\" android:state_selected=\"false\" android:drawable=\"@drawable/" + normal + "\"/>\n"
                + "  <item android:state_pressed=\"false\" android:state_selected=\"true\" android:drawable=\"@drawable/" + selected + "\"/>\n")
                + "</selector>\n");
    }

    /** The hex colour moved percent of the way toward another (rgb int). */
    private static String mix(String color, int toward, int percent) {
        // Only the low 24 bits (three 8-bit channels) are mixed; the loop steps through shifts 0,
        // 8 and 16.
        int c = Integer.parseInt(color, 16), out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (c >> shift) & 0xff, b = (toward >> shift) & 0xff;
            // Each channel moves by (b - a) * percent / 100, truncated toward zero: "ff0000"
            // toward black at 40 gives 255 - 102 = 153 red, so "990000".
            out |= (a + (b - a) * percent / 100) << shift;
        }
        return String.format("%06x", out);
    }

    // ---- user themes and the coin ledger --------------------------------------------------------

    /** Finds "key":"value" or "key":number in a JSON text (the app sends small flat objects). */
    static String find(String json, String key) {
        // Group 2 holds a string value with its escape sequences left as they are, and group 3
        // holds an integer; the first match anywhere in the text wins, even inside a nested
        // object.
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json == null ? "" : json);
        // Gives "" when the key is absent or the text is null, so callers test isEmpty rather than
        // null; e.g. {"n":-3} gives "-3" for key n.
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : "";
    }

    private static synchronized Reply userThemes(Req r) {
        String user = r.param("uuid");
        switch (r.path) {
            case "/user/theme/get":
                if (user.isEmpty()) return jsonReply(obj("code", 1, "msg", "uuid needed"));
                // A copy of the set, built from it while the lock is still held.
                return jsonReply(obj("code", 0, "result", new ArrayList<>(owned.getOrDefault(user, new LinkedHashSet<>()))));
            case "/user/theme/upload": {
                // Takes the JSON from the content parameter, and from the raw body only when that
                // parameter is empty.
                String content = r.param("content").isEmpty() ? r.body : r.param("content");
                // The uuid inside the JSON replaces the uuid parameter for an upload.
                user = find(content, "uuid");
                if (user.isEmpty()) return jsonReply(obj("code", 1, "msg", "uuid needed"));
                // Every theme_package_name in the text is added, with no check of the catalogue
                // and no coins charged; an upload does not add to paidThemes, so it never unlocks
                // a zip.
                Matcher m = Pattern.compile("\"theme_package_name\"\\s*:\\s*\"([^\"]+)\"").matcher(content);
                Set<String> set = owned.computeIfAbsent(user, k -> new LinkedHashSet<>());
                while (m.find()) set.add(m.group(1));
                return jsonReply(obj("code", 0, "result", new ArrayList<>(set)));
            }
            case "/user/coin/query":
                if (user.isEmpty()) return jsonReply(obj("code", 1, "msg", "uuid needed"));
                return jsonReply(obj("code", 0, "uuid", user, "coins", getCoins(user)));
            case "/user/coin/change":
            case "/user/theme/buy": {
                if (user.isEmpty()) return jsonReply(obj("code", 1, "msg", "uuid needed"));
                // /user/theme/buy is always a spend; /user/coin/change uses its type parameter.
                String type = r.path.equals("/user/theme/buy") ? "spend" : r.param("type");
                if (!type.equals("spend")) {
                    // Sharing, comments or any other reason never add coins here.
                    return jsonReply(obj("code", 2, "msg", "coins are not granted by this server", "coins", getCoins(user)));
                }
                String pkg = r.param("package_name");
                Map<String, String> t = pkg.isEmpty() ? null : theme(pkg);
                // A named package that is not in the catalogue is refused with code 3 before any
                // coins move.
                if (!pkg.isEmpty() && t == null) return jsonReply(obj("code", 3, "msg", "no such theme", "coins", getCoins(user)));
                // With no package, the amount parameter is the cost; when it is missing, the
                // default -1 is refused just below, while 0 is accepted and spends nothing.
                int cost = t != null ? price(t) : r.intParam("amount", -1);
                if (cost < 0) return jsonReply(obj("code", 1, "msg", "amount needed", "coins", getCoins(user)));
                Set<String> mine = owned.computeIfAbsent(user, k -> new LinkedHashSet<>());
                // A theme the user already owns is not charged again, and the reply gives price 0.
                if (t != null && mine.contains(pkg)) return jsonReply(obj("code", 0, "msg", "already bought", "coins", getCoins(user), "price", 0));
                if (getCoins(user) < cost) return jsonReply(obj("code", 1, "msg", "not enough coins", "coins", getCoins(user), "price", cost));
                // The balance after the spend, e.g. 30 coins minus a price of 25 leaves 5.
                coins.put(user, getCoins(user) - cost);
                // Recording the package in paidThemes unlocks its zip for every download,
                // whichever user paid.
                if (t != null) { mine.add(pkg); paidThemes.add(pkg); }
                return jsonReply(obj("code", 0, "coins", getCoins(user), "price", cost));
            }
            default: return null;
        }
    }

    // ---- push reports, update check, search -----------------------------------------------------

    private static synchronized Reply stats(Req r) {
        if (r.path.equals("/api/messagepush/statistic")) {
            String id = r.param("msgid"), type = r.param("type");
            if (id.isEmpty() || !(type.equals("reach") || type.equals("click"))) return jsonReply(obj("code", 1, "msg", "msgid and type reach|click needed"));
            // New message ids start at zero reach and zero clicks.
            int[] c = pushStats.computeIfAbsent(id, k -> new int[2]);
            c[type.equals("reach") ? 0 : 1]++;
            return jsonReply(obj("code", 0, "msgid", id, "reach", c[0], "click", c[1]));
        }
        // Answers every analysis post with flag 1, whatever it holds.
        if (r.path.equals("/analysis/index.php")) return jsonReply(obj("flag", 1));
        return null;
    }

    private static Reply update(Req r) {
        if (r.path.equals("/androidup/quicktouch_inland/version.json")) {
            int newest = Integer.parseInt(config.getProperty("update.versionCode"));
            // Accepts version_code or versionCode; when both are missing, version 0 is used, so an
            // update is offered.
            int mine = r.intParam("version_code", r.intParam("versionCode", 0));
            if (mine >= newest) return jsonReply(obj("code", 0, "update", false, "versionCode", newest));
            // The configured changelog is split on "|" into one entry per line.
            List<Object> log = new ArrayList<>(List.of(config.getProperty("update.changelog").split("\\|")));
            return jsonReply(obj("code", 0, "update", true, "versionCode", newest, "versionName", config.getProperty("update.versionName"),
                    "url", UPDATE + "app.apk", "size", apk.length, "md5", md5(apk), "title", config.getProperty("update.title"),
                    "progressTitle", config.getProperty("update.progressTitle"), "changelog", log));
        }
        if (r.path.equals("/androidup/quicktouch_inland/app.apk")) return new Reply(200, "application/vnd.android.package-archive", apk);
        return null;
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static Reply search(Req r) {
        String base = "http://conf.search.example/search/";
        if (r.path.equals("/search/search_qt.json")) {
            return jsonReply(obj("searchUrl", base + "s?by=hot", "searchKey", "q", "hotUrl", base + "hot.json", "baseUrl", base,
                    "expire", Long.parseLong(config.getProperty("search.expire", "3600"))));
        }
        // && binds tighter than ||, so this is hot.json, or /rest with method tools.hot.
        if (r.path.equals("/search/hot.json") || r.path.equals("/rest") && r.param("method").equals("tools.hot")) {
            List<Object> words = new ArrayList<>();
            // Each word's URL is relative, to be resolved against the baseUrl that search_qt.json
            // returns.
            for (Map<String, String> w : hotWords) words.add(obj("title", w.get("title"), "url", "s?by=hot&q=" + enc(w.get("title"))));
            return jsonReply(words);
        }
        if (r.path.equals("/search/s")) {
            String q = r.param("q");
            StringBuilder sb = new StringBuilder("<html><head><title>" + esc(q) + "</title></head><body><h1>Results for " + esc(q) + "</h1><ul>");
            for (Map<String, String> n : News.articles()) {
                // Titles are compared case-insensitively; an empty query lists no articles.
                if (!q.isEmpty() && n.get("t").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                    sb.append("<li><a href=\"").append(News.articleUrl(n)).append("\">").append(esc(n.get("t"))).append("</a></li>");
                }
            }
            return html(sb.append("</ul></body></html>").toString());
        }
        return null;
    }

    // ---- weather -------------------------------------------------------------------------------

    private static Reply weather(Req r) {
        if (r.path.equals("/weather/cities")) {
            String q = r.param("q").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> w : weather) {
                // An empty query gives an empty list rather than every city.
                if (!q.isEmpty() && (w.get("name") + " " + w.get("region")).toLowerCase(Locale.ROOT).contains(q)) {
                    out.add(obj("code", w.get("code"), "name", w.get("name"), "region", w.get("region")));
                }
            }
            return jsonReply(obj("code", 0, "cities", out));
        }
        if (r.path.equals("/weather/forecast")) {
            String city = r.param("city");
            // Used only when no city code is given; distance is the squared difference in degrees
            // with no correction for latitude, which is enough to rank the table's cities.
            if (city.isEmpty() && !r.param("lat").isEmpty()) {      // by location: the nearest city
                double lat = Double.parseDouble(r.param("lat")), lon = Double.parseDouble(r.param("lon")), best = Double.MAX_VALUE;
                for (Map<String, String> w : weather) {
                    double d = Math.pow(Double.parseDouble(w.get("lat")) - lat, 2) + Math.pow(Double.parseDouble(w.get("lon")) - lon, 2);
                    if (d < best) { best = d; city = w.get("code"); }
                }
            }
            // The first row whose code equals the city gives the answer; when none matches, the
            // loop ends and the "unknown city" reply follows.
            for (Map<String, String> w : weather) {
                if (!w.get("code").equals(city)) continue;
                List<Object> days = new ArrayList<>();
                java.time.LocalDate date = java.time.LocalDate.now();
                // Days are separated by ";" and fields by "|": day, high, low, status,
                // weatherCode; the first entry is dated tomorrow, the next the day after.
                for (String d : w.get("forecast").split(";")) {
                    String[] f = d.split("\\|");
                    date = date.plusDays(1);
                    days.add(obj("day", f[0], "date", date.getMonthValue() + "/" + date.getDayOfMonth(), "high", f[1], "low", f[2], "status", f[3], "weatherCode", f[4]));
                }
                Map<String, Object> loc = obj("code", w.get("code"), "cityCode", w.get("code"), "city", w.get("name"),
                        "cityName", w.get("name"), "region", w.get("region"), "locationKey", w.get("code"));
                return jsonReply(obj("code", 0, "weather", obj("status", w.get("status"), "statusCode", w.get("weatherCode"),
                        "weatherCode", w.get("weatherCode"), "temperature", w.get("temperature"), "humidity", w.get("humidity"),
                        "windDirection", w.get("windDirection"), "windPower", w.get("windPower"), "airQuality", w.get("airQuality"),
                        "uv", obj("index", w.get("uv")), "description", w.get("description"), "iconUrl", "http://weather.example/weather/icon/",
                        "updated", System.currentTimeMillis() / 1000, "location", loc, "forecasts", days)));
            }
            return jsonReply(obj("code", 1, "msg", "unknown city"));
        }
        return null;
    }

    // ---- help chat -----------------------------------------------------------------------------

    private static synchronized Reply helpdesk(Req r) {
        String user = r.param("user");
        // Without a user, /chat/ paths get an error and any other path is left unserved.
        if (user.isEmpty()) return r.path.startsWith("/chat/") ? jsonReply(obj("code", 1, "msg", "user needed")) : null;
        // The history is created before the path is checked, so any request naming a user makes an
        // empty chat for it.
        List<Map<String, Object>> chat = chats.computeIfAbsent(user, k -> new ArrayList<>());
        if (r.path.equals("/chat/send")) {
            String text = r.param("content").trim();
            if (text.isEmpty()) return jsonReply(obj("code", 1, "msg", "empty message"));
            long now = System.currentTimeMillis() / 1000;
            // Type 1 is the user's message and type 2 the automatic answer; both carry the same
            // timestamp.
            Map<String, Object> mine = obj("id", ++chatId, "type", 1, "content", text, "time", now);
            chat.add(mine);
            String answer = "";
            for (Map<String, String> a : answers) {
                // The first row that matches wins: an empty keyword matches any text, so rows
                // after it are never reached; keywords are compared with the lower-cased text, so
                // a keyword with capitals never matches, and with no match the answer is "".
                if (a.get("keyword").isEmpty() || text.toLowerCase(Locale.ROOT).contains(a.get("keyword"))) { answer = a.get("answer"); break; }
            }
            chat.add(obj("id", ++chatId, "type", 2, "content", answer, "time", now));
            return jsonReply(obj("code", 0, "id", mine.get("id")));
        }
        if (r.path.equals("/chat/messages")) {
            long since = r.longParam("since", 0);
            List<Object> out = new ArrayList<>();
            // Returns the messages whose id is above since, so a client that passes the last id it
            // saw gets only newer messages.
            for (Map<String, Object> m : chat) if (((Integer) m.get("id")) > since) out.add(m);
            return jsonReply(obj("code", 0, "messages", out));
        }
        return null;
    }

    // ---- uninstall survey ----------------------------------------------------------------------

    private static synchronized Reply uninstall(Req r) {
        if (r.path.equals("/api/uninstall/survey")) {
            if (r.method.equals("POST")) {
                // A post is stored even when no reason was chosen.
                surveys.add(r.param("reason"));
                return html("<html><body><p>Thank you. Your answer was sent.</p></body></html>");
            }
            StringBuilder sb = new StringBuilder("<html><head><title>Why uninstall?</title></head><body><form method=\"post\">");
            for (Map<String, String> x : reasons) {
                sb.append("<label><input type=\"radio\" name=\"reason\" value=\"").append(esc(x.get("reason"))).append("\">")
                        .append(esc(x.get("reason"))).append("</label><br>");
            }
            return html(sb.append("<button>Send</button></form></body></html>").toString());
        }
        // Acknowledges any data post with code 0 and stores nothing.
        if (r.path.equals("/api/uninstall/datapost")) return jsonReply(obj("code", 0));
        return null;
    }

    private Apps() {}
}
