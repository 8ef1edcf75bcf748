// Stand-in for the news module's servers: channel tabs, news lists, cities, location, scene config and
// access token (sdk.newsfeed.example, video.newsfeed.example), articles, relate and short links
// (m.newsfeed.example), like/dislike counts (user.newsfeed.example), detail (news.example), comments
// (comments.example) and the pv/click/ad reports (report.example, ads.example, stats.newsfeed.example,
// openapi.newsfeed.example, commercial.sdk.example, ads.newsfeed.example), and the app store of the
// app cards (openbox.appstore.example, test1.appstore.example, comment.appstore.example). All answers are JSON.
package stubserver;

import static stubserver.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the stub server's requests for a set of news, report and app-store hosts. handle picks a
 * per-host handler by r.host and then by path, and an unmatched host or path gives null. The
 * article, channel, city, seed comment and app rows come from TSV files read by load, which has to
 * run before handle because the handlers read those lists without a null check. Like/dislike
 * counts (keyed by article url) and comment lists (keyed by the MD5 of that url, the page key) are
 * seeded lazily from those rows on first use and then changed in place, under the class lock.
 * Comment likes are remembered per cookie and comment id, and short links are indexes into a list.
 * reset clears these collections so the next access reseeds them from the rows, while commentId
 * keeps counting.
 */
final class News {

    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static List<Map<String, String>> channels, cities, articles, seedComments, apps;
    private static final Map<String, int[]> votes = new HashMap<>();             // article url -> {zan, cai}
    private static final Map<String, List<Map<String, Object>>> comments = new HashMap<>(); // page key -> comments
    private static final Set<String> commentLikes = new HashSet<>();
    private static final List<String> shortLinks = new ArrayList<>();
    private static int commentId;

    static void load() {
        channels = tsv("news_channels.tsv");
        cities = tsv("news_cities.tsv");
        articles = tsv("news.tsv");
        seedComments = tsv("comments.tsv");
        apps = tsv("news_apps.tsv");
    }

    static List<Map<String, String>> articles() { return articles; }

    static String articleUrl(Map<String, String> a) { return "http://m.newsfeed.example/a/" + a.get("id") + ".html"; }

    static synchronized void reset() {
        votes.clear(); comments.clear(); commentLikes.clear(); shortLinks.clear();
    }

    static Reply handle(Req r) {
        switch (r.host) {
            case "sdk.newsfeed.example": return sdk(r);
            case "video.newsfeed.example": return r.path.equals("/video/list") ? list(r, "video") : null;
            case "m.newsfeed.example": return site(r);
            case "user.newsfeed.example": return votes(r);
            case "news.example": return r.path.equals("/detail") ? detail(r) : null;
            case "comments.example": return comments(r);
            case "ads.newsfeed.example":
                // Only the app cards of news_apps.tsv are served; the other ad style lists are empty. The client posts a
                // protobuf request and reads a protobuf StatusResponse: error_code (field 1) = 0 and the JSON, in Base64, in
                // field 118.
                if (!r.path.equals("/Commercial")) return null;
                byte[] payload = Base64.getEncoder().encode(json(obj("errno", 0, "style", appCards(), "mv_style", List.of(),
                        "activity_style", List.of(), "news_style", List.of())).getBytes(StandardCharsets.UTF_8));
                java.io.ByteArrayOutputStream pb = new java.io.ByteArrayOutputStream();
                pb.write(0x08); pb.write(0);                       // field 1, varint 0
                pb.write(0xB2); pb.write(0x07);                    // field 118, length-delimited
                for (int n = payload.length; ; n >>>= 7) {         // varint length
                    if (n < 0x80) { pb.write(n); break; }
                    pb.write((n & 0x7F) | 0x80);
                }
                pb.write(payload, 0, payload.length);
                return new Reply(200, "application/x-protobuf", pb.toByteArray());
            case "report.example": case "ads.example": case "video.example": case "feedback.example":
                if (r.path.equals("/b/pv") || r.path.equals("/b/click")) return jsonReply(obj("errno", 0));
                if (r.path.equals("/report/detail")) return reportPage(r);
                return null;
            case "stats.newsfeed.example": return r.path.startsWith("/reader_open/") ? new Reply(200, "image/gif", GIF) : null;
            case "openapi.newsfeed.example": return r.path.startsWith("/srv/c") ? jsonReply(obj("errno", 0)) : null;
            case "commercial.sdk.example": return r.path.equals("/CommercialDoting") ? jsonReply(obj("errno", 0)) : null;
            case "openbox.appstore.example": case "test1.appstore.example": return r.path.equals("/iservice/getAppDetail") ? appDetail(r) : null;
            case "comment.appstore.example": return appComments(r);
            default: return null;
        }
    }

    private static Map<String, String> byUrl(String url) {
        for (Map<String, String> a : articles) if (articleUrl(a).equals(url)) return a;
        return null;
    }

    private static synchronized int[] vote(Map<String, String> a) {
        return votes.computeIfAbsent(articleUrl(a), k -> new int[]{Integer.parseInt(a.get("zan")), Integer.parseInt(a.get("cai"))});
    }

    private static String images(Map<String, String> a) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < Integer.parseInt(a.get("images")); k++) {
            if (k > 0) sb.append('|');
            sb.append("http://m.newsfeed.example/img/").append(a.get("id")).append('_').append(k).append(".png");
        }
        return sb.toString();
    }

    private static List<Object> appCards() {
        List<Object> cards = new ArrayList<>();
        for (Map<String, String> a : apps) {
            cards.add(obj("seq_id", Integer.parseInt(a.get("seq_id")), "type", Integer.parseInt(a.get("type")), "app_list", List.of(obj(
                    "app_name", a.get("app_name"), "pkgname", a.get("pkgname"), "app_id", a.get("app_id"), "version", a.get("version"),
                    "version_code", a.get("version_code"), "size", Long.parseLong(a.get("size")), "short_desc", a.get("short_desc"), "download", Long.parseLong(a.get("download")),
                    "banner_click", Integer.parseInt(a.get("banner_click")), "image_url", "http://m.newsfeed.example/img/app_" + a.get("app_id") + ".png",
                    "large_image_url", "http://m.newsfeed.example/img/app_" + a.get("app_id") + "_large.png",
                    "unique_id", "app_" + a.get("app_id")))));
        }
        return cards;
    }

    // ---- the app store: an app card's detail page, its comments and score, from news_apps.tsv ----

    private static Reply appDetail(Req r) {
        Map<String, String> a = row(apps, "pkgname", r.param("pname"));
        if (a == null) return jsonReply(obj("errno", "1002", "errmsg", "no such app"));
        String img = "http://m.newsfeed.example/img/app_" + a.get("app_id");
        return jsonReply(obj("errno", "0", "data", List.of(obj("id", a.get("app_id"), "apkid", a.get("pkgname"), "name", a.get("app_name"),
                "logo_url", img + ".png", "logo_url_160", img + "_large.png", "size", Long.parseLong(a.get("size")),
                "download_times", Long.parseLong(a.get("download")), "type", "soft", "version_code", a.get("version_code"),
                "version_name", a.get("version"), "brief", a.get("brief"), "update_time", a.get("update_time"), "corp", a.get("corp"),
                "list_tag", a.get("tags"), "thrumb_small", img + "_shot1.png|" + img + "_shot2.png"))));
    }

    /** getWeightComments: the liked comments, most liked first; getComments: the comments from start; getScore: the star counts. */
    private static Reply appComments(Req r) {
        Map<String, String> a = row(apps, "app_id", r.params.containsKey("baike") ? r.param("baike") : r.param("objid"));
        if (a == null) return jsonReply(obj("errno", 1, "errmsg", "no such app"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (String c : a.get("comments").split(";")) {
            String[] f = c.split(":", 3);
            all.add(obj("id", a.get("app_id") + "_" + all.size(), "username", f[0], "likes", Integer.parseInt(f[1]), "content", f[2],
                    "create_time", a.get("update_time"), "isadmin", "0"));
        }
        int count = Math.max(0, r.intParam("count", 3));
        switch (r.path) {
            case "/comment/getWeightComments": {
                List<Object> out = new ArrayList<>();
                all.sort((x, y) -> (Integer) y.get("likes") - (Integer) x.get("likes"));
                for (Map<String, Object> c : all) {
                    if ((Integer) c.get("likes") == 0 || out.size() >= count) continue;
                    out.add(obj("comment_id", c.get("id"), "username", c.get("username"), "content", c.get("content"), "create_time",
                            c.get("create_time"), "avatar", "", "isadmin", c.get("isadmin"), "likes", String.valueOf(c.get("likes")), "replies", "0"));
                }
                return jsonReply(out);
            }
            case "/comment/getComments": {
                List<Object> out = new ArrayList<>();
                for (int i = Math.max(0, r.intParam("start", 0)); i < all.size() && out.size() < count; i++) {
                    Map<String, Object> c = all.get(i);
                    out.add(obj("msgid", c.get("id"), "username", c.get("username"), "content", c.get("content"), "create_time",
                            c.get("create_time"), "image_url", "", "isadmin", c.get("isadmin"), "qid", ""));
                }
                return jsonReply(obj("errno", 0, "data", obj("total", all.size(), "messages", out)));
            }
            case "/comment/getScore": {
                String[] n = a.get("scores").split(",");
                int total = 0, stars = 0;
                Map<String, Object> data = obj();
                for (int i = 0; i < 5; i++) {
                    int k = Integer.parseInt(n[i].trim());
                    data.put("score" + (i + 1), k);
                    total += k;
                    stars += k * (5 - i);
                }
                data.put("score", total == 0 ? 0 : Math.round(stars * 20f / total)); // 0..100, shown as stars (score / 20)
                return jsonReply(obj("errno", 0, "data", data));
            }
            default: return null;
        }
    }

    // ---- sdk.newsfeed.example --------------------------------------------------------------------

    private static Reply sdk(Req r) {
        switch (r.path) {
            case "/sdkv2/tabs": {
                List<Object> data = new ArrayList<>();
                for (Map<String, String> c : channels) data.add(obj("name", c.get("name"), "c", c.get("c"), "status", "show", "update", "", "ext", "", "u", ""));
                return jsonReply(obj("errno", 0, "data", data));
            }
            case "/sdkv2/list": return list(r, r.param("c"));
            case "/sdkv2/city": {
                List<Object> data = new ArrayList<>();
                for (Map<String, String> c : cities) data.add(obj("c", c.get("c"), "name", c.get("name"), "index", c.get("index")));
                return jsonReply(obj("errno", 0, "data", obj("city", data)));
            }
            case "/sdkv2/local":
                // The real answer carries the location in "enc", signed with a private key this server does not
                // have, so no location is given and the app keeps its own city choice.
                return jsonReply(obj("errno", 0, "data", obj()));
            case "/sdkv2/place":
                return jsonReply(obj("errno", 0, "data", List.of()));
            case "/sdkv2/access_token":
                if (r.param("ts").isEmpty() || r.param("rn").isEmpty() || r.param("chc").isEmpty()) {
                    return jsonReply(obj("errno", 50012, "errmsg", "bad token request"));
                }
                return jsonReply(obj("errno", 0, "data", obj("access_token", UUID.randomUUID().toString().replace("-", ""),
                        "expires_in", 7200, "server_ts", System.currentTimeMillis() / 1000)));
            default: return null;
        }
    }

    /** action 1 = newer than newest_showtime, 2 = older than oldest_showtime, else the newest n. */
    private static Reply list(Req r, String channel) {
        int n = r.intParam("n", 10), action = r.intParam("action", 0);
        if (n <= 0) n = 10;
        long newest = r.longParam("newest_showtime", 0), oldest = r.longParam("oldest_showtime", 0);
        List<Object> res = new ArrayList<>();
        for (Map<String, String> a : articles) { // news.tsv is in showtime order, newest first
            if (!a.get("c").equals(channel) || res.size() >= n) continue;
            long t = Long.parseLong(a.get("showtime"));
            if (action == 1 && newest > 0 && t <= newest) continue;
            if (action == 2 && oldest > 0 && t >= oldest) continue;
            res.add(item(a));
        }
        return jsonReply(obj("errno", 0, "sid", UUID.randomUUID().toString(), "data", obj("res", res)));
    }

    private static Map<String, Object> item(Map<String, String> a) {
        String url = articleUrl(a);
        int[] v = vote(a);
        Map<String, Object> item = obj("u", url, "rawurl", url, "t", a.get("t"), "r", "news_" + a.get("id"), "source", a.get("source"),
                "c", a.get("c"), "s", a.get("s"), "style", "", "i", images(a), "showtime", Long.parseLong(a.get("showtime")),
                "zan_num", String.valueOf(v[0]), "cai_num", String.valueOf(v[1]), "cmt_num", String.valueOf(commentsOf(md5(utf8(url))).size()),
                "ucheck", md5(utf8("u" + url)), "videoUrl", a.get("c").equals("video") ? url : "",
                "detail_api", "http://news.example/detail?f=json&url=" + url, "srcid", a.get("id"));
        if (a.get("s").equals("p")) item.put("display", obj("p2h5", "0")); // a photo set opens in the app's image page
        return item;
    }

    // ---- m.newsfeed.example ---------------------------------------------------------------------

    private static Reply site(Req r) {
        Matcher m = Pattern.compile("/a/(\\d+)\\.html").matcher(r.path);
        if (m.matches()) {
            for (Map<String, String> a : articles) {
                if (a.get("id").equals(m.group(1))) {
                    // A video item's url asked with the device's uid (the video page's VideoApi) answers the video info.
                    if (a.get("c").equals("video") && r.params.containsKey("uid")) return videoInfo(a);
                    return html("<html><head><title>" + esc(a.get("t")) + "</title></head><body><h1>" + esc(a.get("t")) + "</h1><p>"
                            + esc(a.get("source")) + "</p><p>" + esc(a.get("content")) + "</p></body></html>");
                }
            }
            return null;
        }
        Matcher p = Pattern.compile("/play/(\\d+)").matcher(r.path);
        if (p.matches()) return jsonReply(obj("errno", 0, "data", obj("url", "http://m.newsfeed.example/v/" + p.group(1) + ".mp4")));
        // The media itself: a few placeholder bytes (the player is Robolectric's shadow, which decodes nothing).
        if (r.path.matches("/v/\\d+\\.mp4")) return new Reply(200, "video/mp4", new byte[8]);
        Matcher s = Pattern.compile("/s/(\\d+)").matcher(r.path);
        if (s.matches()) {
            synchronized (News.class) {
                int i = Integer.parseInt(s.group(1));
                if (i < shortLinks.size()) return new Reply(302, "text/html", new byte[0], shortLinks.get(i));
            }
            return null;
        }
        if (r.path.equals("/relate")) {
            Map<String, String> a = byUrl(r.param("url"));
            List<Object> values = new ArrayList<>();
            for (Map<String, String> o : articles) {
                if (a == null || o == a || !o.get("c").equals(a.get("c")) || values.size() >= 5) continue;
                int[] v = vote(o);
                values.add(obj("title", o.get("t"), "url", articleUrl(o), "image_url", images(o).split("\\|")[0], "src", o.get("source"),
                        "source", o.get("source"), "pdate", o.get("showtime"), "c", o.get("c"), "s", o.get("s"), "videoUrl", articleUrl(o),
                        "rptid", md5(utf8(articleUrl(o))), "zan_num", v[0], "cai_num", v[1], "cmt_num", commentsOf(md5(utf8(articleUrl(o)))).size()));
            }
            if (a == null) return jsonReply(obj("errno", 1, "errmsg", "unknown url"));
            return jsonReply(obj("errno", 0, "data", obj("video", List.of(obj("values", values)))));
        }
        if (r.path.equals("/service/shorturl")) {
            String url = r.param("url");
            if (url.isEmpty()) return jsonReply(obj("errno", 1, "errmsg", "url needed"));
            int i;
            synchronized (News.class) {
                i = shortLinks.indexOf(url);
                if (i < 0) { shortLinks.add(url); i = shortLinks.size() - 1; }
            }
            return jsonReply(obj("errno", 0, "data", obj("url", "http://m.newsfeed.example/s/" + i, "ifnew", false)));
        }
        return null;
    }

    private static Reply videoInfo(Map<String, String> a) {
        String url = articleUrl(a), q = java.net.URLEncoder.encode(url, StandardCharsets.UTF_8);
        // zc_add has no trailing '&': the client then adds its "&do=<type>" itself (VideoApi.requestDoAction).
        return jsonReply(obj("errno", 0, "data", obj("title", a.get("t"), "content", a.get("content"), "category", a.get("c"),
                "pub_time", Long.parseLong(a.get("showtime")), "wapurl", url, "vid", a.get("id"), "duration", 30, "rptid", md5(utf8(url)),
                "playLink", "http://m.newsfeed.example/play/" + a.get("id")),
                "ext", obj("zc_get", "http://user.newsfeed.example/article/zc?url=" + q, "zc_add", "http://user.newsfeed.example/article/zc_add?url=" + q,
                        "shareUrl", url, "relateUrl", "http://m.newsfeed.example/relate?f=json&url=" + q)));
    }

    // ---- like / dislike counts ------------------------------------------------------------------

    private static Reply votes(Req r) {
        if (r.path.equals("/article/zc")) {
            String urls = r.params.containsKey("url[]") ? r.param("url[]") : r.param("url");
            List<Object> data = new ArrayList<>();
            for (String u : urls.split("\n")) {
                Map<String, String> a = byUrl(u);
                if (a == null) continue;
                int[] v = vote(a);
                synchronized (News.class) { data.add(obj("url", u, "zan", String.valueOf(v[0]), "cai", String.valueOf(v[1]))); }
            }
            return jsonReply(obj("errno", 0, "data", data));
        }
        if (r.path.equals("/article/zc_add")) {
            Map<String, String> a = byUrl(r.param("url"));
            int op = r.intParam("do", 0);
            if (a == null) return jsonReply(obj("errno", 1, "errmsg", "unknown url"));
            if (op < 1 || op > 4) return jsonReply(obj("errno", 2, "errmsg", "do must be 1..4"));
            int[] v = vote(a);
            synchronized (News.class) {
                int k = (op == 1 || op == 3) ? 0 : 1;        // 1 like, 2 dislike, 3 undo like, 4 undo dislike
                v[k] = Math.max(0, v[k] + (op <= 2 ? 1 : -1));
                return jsonReply(obj("errno", 0, "errmsg", "", "data", v[k]));
            }
        }
        if (r.path.equals("/attention/getAll")) return jsonReply(obj("errno", 0, "data", List.of(), "moreurl", "", "update_time", ""));
        return null;
    }

    private static Reply detail(Req r) {
        Map<String, String> a = byUrl(r.param("url"));
        if (a == null) return jsonReply(obj("errno", 1, "errmsg", "unknown url"));
        List<Object> imgs = new ArrayList<>();
        if (!images(a).isEmpty()) {
            for (String u : images(a).split("\\|")) imgs.add(obj("url", u, "width", 48, "height", 48, "desc", a.get("t"), "title", a.get("t")));
        }
        String url = articleUrl(a);
        return jsonReply(obj("errno", 0, "data", obj("src", a.get("source"), "title", a.get("t"), "pub_time", Long.parseLong(a.get("showtime")),
                "content", a.get("content"), "wapurl", url, "category", a.get("c"), "rptid", md5(utf8(url)), "index", 0,
                "img_data", List.of(obj("img", imgs))), "ext", obj("relateUrl", "http://m.newsfeed.example/relate?f=json&url=" + url, "shareUrl", url)));
    }

    // ---- comments -------------------------------------------------------------------------------

    private static synchronized List<Map<String, Object>> commentsOf(String pageKey) {
        List<Map<String, Object>> list = comments.get(pageKey);
        if (list == null) {
            list = new ArrayList<>();
            for (Map<String, String> a : articles) {
                if (!md5(utf8(articleUrl(a))).equals(pageKey)) continue;
                for (Map<String, String> s : seedComments) {
                    if (s.get("article").equals(a.get("id"))) {
                        String pid = "0"; // a reply answers the earlier top-level comment of the nick in reply_to
                        for (Map<String, Object> c : list) {
                            if (!s.get("reply_to").isEmpty() && c.get("pid").equals("0") && ((Map<?, ?>) c.get("user_info")).get("nick_name").equals(s.get("reply_to"))) {
                                pid = (String) c.get("id");
                                c.put("sub_num", (Integer) c.get("sub_num") + 1);
                                break;
                            }
                        }
                        list.add(0, comment(s.get("nick"), s.get("message"), Long.parseLong(s.get("pdate")), Integer.parseInt(s.get("likes")), pid, s.get("reply_to")));
                    }
                }
            }
            comments.put(pageKey, list);
        }
        return list;
    }

    private static Map<String, Object> comment(String nick, String message, long pdate, int likes, String pid, String replyTo) {
        Map<String, Object> c = obj("id", String.valueOf(++commentId), "pid", pid, "message", message,
                "pdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(pdate * 1000)),
                "likes", likes, "sub_num", 0, "user_info", obj("nick_name", nick, "img_url", ""));
        if (replyTo != null && !replyTo.isEmpty()) c.put("reply_to", obj("nick_name", replyTo));
        return c;
    }

    private static String pageKey(Req r) {
        String key = r.param("page_key");
        if (key.isEmpty() && !r.param("urls").isEmpty()) key = Apps.find(r.param("urls"), "page_key");
        if (key.isEmpty() && !r.param("url").isEmpty()) key = md5(utf8(r.param("url")));
        return key;
    }

    private static synchronized Reply comments(Req r) {
        String key = pageKey(r);
        if (key.isEmpty() && r.path.startsWith("/comment/")) return jsonReply(obj("errno", 1, "errmsg", "url or page_key needed"));
        List<Map<String, Object>> list = commentsOf(key);
        // type 2 lists the replies to the comment pid; otherwise the page's top-level comments
        String parent = r.param("type").equals("2") ? r.param("pid") : "0";
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> c : list) if (c.get("pid").equals(parent)) shown.add(c);
        switch (r.path) {
            case "/comment/count": return jsonReply(obj("errno", 0, "data", obj(key, list.size())));
            case "/comment/lists": {
                int num = Math.max(1, r.intParam("num", 5)), page = Math.max(1, r.intParam("page", 1));
                List<Map<String, Object>> out = shown.subList(Math.min(shown.size(), (page - 1) * num), Math.min(shown.size(), page * num));
                return jsonReply(obj("errno", 0, "data", obj("total", shown.size(), "comments", new ArrayList<>(out))));
            }
            case "/comment/hot": {
                List<Map<String, Object>> hot = new ArrayList<>(shown);
                hot.sort((x, y) -> (Integer) y.get("likes") - (Integer) x.get("likes"));
                return jsonReply(obj("errno", 0, "data", obj("total", shown.size(), "comments", hot.subList(0, Math.min(3, hot.size())))));
            }
            case "/comment/like":
                for (Map<String, Object> c : list) {
                    if (!c.get("id").equals(r.param("comment_id"))) continue;
                    if (!commentLikes.add((r.cookie == null ? "anonymous" : r.cookie) + "|" + c.get("id"))) {
                        return jsonReply(obj("errno", 1200, "errmsg", "already liked"));
                    }
                    c.put("likes", (Integer) c.get("likes") + 1);
                    return jsonReply(obj("errno", 0, "data", obj("likes", c.get("likes"))));
                }
                return jsonReply(obj("errno", 1, "errmsg", "no such comment"));
            case "/comment/post": {
                String message = r.param("message").trim();
                if (message.isEmpty()) return jsonReply(obj("errno", 1, "errmsg", "empty comment"));
                Matcher q = Pattern.compile("Q=([^;]*)").matcher(r.cookie == null ? "" : r.cookie);
                String nick = q.find() && !q.group(1).isEmpty() && !q.group(1).equals("null") ? q.group(1) : "Guest";
                Map<String, Object> c = comment(nick, message, System.currentTimeMillis() / 1000, 0,
                        r.param("pid").isEmpty() ? "0" : r.param("pid"), r.param("reply_to"));
                list.add(0, c);
                return jsonReply(obj("errno", 0, "errmsg", "", "data", c));
            }
            default: return null;
        }
    }

    private static Reply reportPage(Req r) {
        if (r.method.equals("POST")) return html("<html><body><p>Thanks, the report was sent.</p></body></html>");
        return html("<html><head><title>Report</title></head><body><h1>Report this content</h1><p>" + esc(r.param("url"))
                + "</p><form method=\"post\"><input type=\"hidden\" name=\"url\" value=\"" + esc(r.param("url"))
                + "\"><textarea name=\"reason\"></textarea><button>Send</button></form></body></html>");
    }

    private News() {}
}
