/*
 * Calls a comment and follow service over HTTP and turns its JSON replies into model objects.
 * Comment calls build a RequestParams map that always carries the client id and source, plus a
 * page key derived from the URL when none is given. They post it with the value of getLoginCookie,
 * which is null when there is no login interface or login bundle. Failed or unparseable replies
 * yield null, zero or a default value instead of an exception. Follow calls build GET URLs that
 * carry the cookie when isLoggedIn reports a user and a URL-encoded device token otherwise, and
 * successful follow changes are mirrored in the static followedIds list that isFollowed reads.
 */
package com.qihoo360.newssdk.video.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.comment.model.CommentListReturn;
import com.qihoo360.newssdk.comment.model.CommentSendReturn;
import com.qihoo360.newssdk.export.LoginInterface;
import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.util.SystemInfoUtil;
import com.qihoo360.newssdk.video.model.FollowResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentApi {
    public static CommentSendReturn sendComment(Context context, String parent_id,
                                          String url, String page_key, String reply_to, String message) {
        RequestParams params = new RequestParams(url, page_key);
        params.put("pid", parent_id);
        params.put("url", url);
        params.put("reply_to", reply_to);
        params.put("message", message);
        // Uses the page key that RequestParams settled on, so an empty page_key argument is
        // replaced by the URL's md5 here too; a null URL or page key becomes an empty string in
        // the signed text.
        String sign = StringUtils.hash((url == null ? "" : url) + "_" + (params.pageKey == null ? "" : params.pageKey) + "__15_" + message + "_<SIGN_SALT>_");
        // Keeps the middle of the hash by dropping its first and last eight characters; a
        // 32-character digest leaves characters 8 to 23, sixteen in all.
        sign = sign.substring(8, sign.length() - 8);
        params.put("sign", sign);
        String cookie = getLoginCookie(context);
        String jsonText = HttpUtils.post("http://comments.example/comment/post?client_id=15", MediaTaskUtils.buildNameValuePairs(params), cookie);

        // Stays null if the reply is missing or not valid JSON, so callers must handle a null
        // return.
        CommentSendReturn result = null;
        try {
            result = CommentSendReturn.create(new JSONObject(jsonText));
        } catch (Exception e) {
            // nothing
        }

        return result;
    }

    public static int getCommentCount(Context context, String url, String pageKey) {
        // Batch mode sends the URL and page key as a one-element JSON array under urls, and the
        // count is then read from data under that same page key.
        RequestParams params = new RequestParams(url, pageKey, true);

        String cookie = getLoginCookie(context);
        String jsonText = HttpUtils.post("http://comments.example/comment/count", MediaTaskUtils.buildNameValuePairs(params), cookie);

        // Remains 0 when the request fails, data is missing or the page key is absent from it.
        int count = 0;
        try {
            JSONObject json = new JSONObject(jsonText);
            JSONObject data = json.optJSONObject("data");
            count = data.optInt(params.pageKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static int likeComment(Context context, String url, String pageKey, String commentId) {
        RequestParams params = new RequestParams(url, pageKey);
        params.put("comment_id", commentId);
        params.put("is_index", "0");

        String cookie = getLoginCookie(context);
        String jsonText = HttpUtils.post("http://comments.example/comment/like", MediaTaskUtils.buildNameValuePairs(params), cookie);

        int errno = 0;
        try {
            JSONObject obj = new JSONObject(jsonText);
            errno = obj.optInt("errno");
        } catch (Exception e) {
            // do nothing
        }

        // Only errno 1200 gives -1; any other errno gives 1, including an unparseable reply, which
        // leaves errno at 0.
        int result = 1;
        if (errno == 1200) {
            result = -1;
        }

        return result;
    }

    public static CommentListReturn getCommentList(Context context, int type, String parentId, String url, String pageKey, int page) {
        RequestParams params = new RequestParams(url, pageKey);
        params.put("type", String.valueOf(type));
        params.put("pid", parentId);
        // Requests five comments per page, with sub_limit set to 0.
        params.put("num", "5");
        params.put("page", String.valueOf(page));
        params.put("sub_limit", "0");

        String cookie = getLoginCookie(context);
        String jsonText = HttpUtils.post("http://comments.example/comment/lists", MediaTaskUtils.buildNameValuePairs(params), cookie);

        CommentListReturn result = null;
        try {
            result = CommentListReturn.create(new JSONObject(jsonText));
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * Follows the same flow as getCommentList but sends only the base parameters and parses the
     * reply with CommentListReturn.createHot.
     */
    public static CommentListReturn getHotCommentList(Context context, String url, String pageKey) {
        RequestParams params = new RequestParams(url, pageKey);
        String cookie = getLoginCookie(context);
        String jsonText = HttpUtils.post("http://comments.example/comment/hot", MediaTaskUtils.buildNameValuePairs(params), cookie);

        CommentListReturn result = null;
        try {
            result = CommentListReturn.createHot(new JSONObject(jsonText));
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    public static FollowResult setFollow(Context context, String urlFollow, String id, int followType) {
        // Starts as a failure whose message depends on followType (1 is follow, any other value
        // unfollow). It keeps that state when urlFollow is empty or any later step throws.
        FollowResult result = new FollowResult();
        result.errno = -1;
        if (followType == 1) {
            result.errorMessage = "关注失败";
        } else {
            result.errorMessage = "取消关注失败";
        }
        if (TextUtils.isEmpty(urlFollow)) {
            return result;
        }

        try {
            String url = urlFollow;
            String query = "";
            try {
                // Splits at the first question mark; without one, the whole string is the base URL
                // and the query starts empty.
                if (url.contains("?")) {
                    url = urlFollow.substring(0, urlFollow.indexOf("?"));
                    query = urlFollow.substring(urlFollow.indexOf("?") + 1);
                }
            } catch (Exception e) {
                // nothing
            }
            // presence checks only look at the parameters already in the original query
            String originalQuery = "&" + query;

            // Each missing parameter is appended with a leading ampersand. For example, "h/p?id=7"
            // gives the query "id=7": id is kept, and sign, wid, f=json and version are appended.
            // Without a question mark the query begins with an ampersand, which is stripped below.
            if (!originalQuery.contains("&sign")) {
                query += "&sign=" + NewsSDK.getAppKey();
            }
            if (!originalQuery.contains("&id=")) {
                query += "&id=" + id;
            }
            if (!originalQuery.contains("&wid=")) {
                query += "&wid=" + NewsSDK.getMid();
            }
            if (!originalQuery.contains("&f=")) {
                query += "&f=json";
            }
            if (!originalQuery.contains("&version")) {
                query += "&version=" + NewsSDK.getVersion();
            }
            if (query.startsWith("&")) {
                query = query.substring(1);
            }

            // The do parameter always comes last, after an ampersand added if needed, and carries
            // followType unchanged.
            String api = url + "?" + query;
            if (!api.endsWith("&")) {
                api += "&";
            }
            api += "do=" + followType;
            String jsonText = null;
            // A signed-in user is identified by the login cookie; otherwise the device token is
            // URL-encoded and sent as a token parameter.
            if (isLoggedIn(context, false)) {
                String cookie = getLoginCookie(context);
                jsonText = HttpUtils.get(api, cookie);
            } else {
                String token = SystemInfoUtil.getToken(context);
                token = URLEncoder.encode(token, "UTF-8");
                jsonText = HttpUtils.get(api + "&token=" + token);
            }

            JSONObject obj = new JSONObject(jsonText);

            // The server's errmsg replaces the default message when present, and data is read as
            // the new follow state.
            result.errno = obj.optInt("errno");
            result.errorMessage = obj.optString("errmsg", result.errorMessage);
            result.followState = obj.optInt("data");

            // followState: 1 = followed, 2 = unfollowed
            if(result.errno == 0) {
                // Only a successful reply with state 1 or 2 updates followedIds and the message;
                // any other state leaves both as the server returned them.
                if(result.followState == 1) {
                    markFollowed(id);
                    result.errorMessage = "关注成功";
                } else if(result.followState == 2) {
                    unmarkFollowed(id);
                    result.errorMessage = "取消关注";
                }
            }

        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * Builds a Q/T cookie from the host's login bundle; returns null when there is no login
     * interface or no bundle.
     */
    public static String getLoginCookie(Context con) {
        String cookie = null;

        LoginInterface loginInterface = NewsSDK.getLoginInterface();
        if (loginInterface != null) {
            Bundle loginBundle = loginInterface.getLoginInfo(con, null);
            if (loginBundle != null) {
                String key = loginBundle.getString("KEY_LOGININFO_Q");
                String auth = loginBundle.getString("KEY_LOGININFO_T");
                cookie = "Q=" + key + ";T=" + auth + ";";
            }
        }

        return cookie;
    }

    /**
     * In-memory list of followed ids that starts empty in each process; setFollow updates it on
     * success through markFollowed and unmarkFollowed.
     */
    public static final List<String> followedIds = new ArrayList<>();

    public static void markFollowed(String id) {
        // Skips empty ids and ids already present, so markFollowed never adds an id twice.
        if (!TextUtils.isEmpty(id) && !followedIds.contains(id)) {
            followedIds.add(id);
        }
    }

    public static void unmarkFollowed(String id) {
        if (!TextUtils.isEmpty(id)) {
            followedIds.remove(id);
        }
    }

    public static boolean isFollowed(String id) {
        return followedIds.contains(id);
    }

    /**
     * Asks the server directly and returns true only for errno 0 with data 1; an empty URL or any
     * failure gives false. Unlike setFollow, it never touches followedIds.
     */
    public static boolean checkFollowed(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String jsonText = null;
        boolean followed = false;
        try {
            if (isLoggedIn(context, false)) {
                String cookie = CommentApi.getLoginCookie(context);
                jsonText = HttpUtils.get(url, cookie);
            } else {
                String token = SystemInfoUtil.getToken(context);
                token = URLEncoder.encode(token, "UTF-8");
                // The token is added after an ampersand without checking whether the URL already
                // has a question mark.
                if (!url.endsWith("&")) {
                    url += "&";
                }
                jsonText = HttpUtils.get(url + "token=" + token);
            }
            JSONObject obj = new JSONObject(jsonText);

            int errno = obj.optInt("errno");
            if (errno == 0) {
                int followState = obj.optInt("data");
                followed = (followState == 1);
            }

        } catch (Exception e) {
            // nothing
        }

        return followed;
    }

    /**
     * A user counts as logged in only when the login bundle has a non-empty KEY_LOGININFO_QID.
     * With showLoginPage set, a missing login starts the host's login flow, but this call still
     * returns false. Without a login interface the result is false and no prompt is shown.
     */
    public static boolean isLoggedIn(Context context, boolean showLoginPage) {
        boolean loggedIn = false;
        LoginInterface loginImpl = NewsSDK.getLoginInterface();
        if (loginImpl != null) {
            Bundle loginInfo = loginImpl.getLoginInfo(context, null);
            if (loginInfo == null || TextUtils.isEmpty(loginInfo.getString("KEY_LOGININFO_QID"))) {
                if (showLoginPage) {
                    loginImpl.doLogin(context, null);
                }
            } else {
                loggedIn = true;
            }
        }
        return loggedIn;
    }

    /**
     * Form parameters for the comment calls, with the resolved page key kept in a field beside the
     * map so callers can use it for signing and count lookup.
     */
    private static final class RequestParams extends HashMap<String, String> {

        String pageKey;

        public RequestParams(String url, String pageKey) {
            this(url, pageKey, false);
        }

        public RequestParams(String url, String pageKey, boolean urlbatchMode) {
            put("client_id", "15");
            put("src", "android");
            this.pageKey = pageKey;
            // An empty page key is replaced by the md5 of the URL, so the same URL always maps to
            // the same key.
            if (TextUtils.isEmpty(this.pageKey)) {
                this.pageKey = Md5Utils.md5(url);
            }

            try {
                // With an empty URL, neither url nor page_key is put into the map, though the
                // pageKey field is still set.
                if (!TextUtils.isEmpty(url)) {
                    if (urlbatchMode) {
                        JSONArray urls = new JSONArray();

                        JSONObject urlObj = new JSONObject();
                        urlObj.put("url", url);
                        urlObj.put("page_key", this.pageKey);
                        urls.put(urlObj);

                        put("urls", urls.toString());
                    } else {
                        put("page_key", this.pageKey);
                        put("url", url);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
