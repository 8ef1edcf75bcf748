/*
 * Turns comment-server JSON into CommentItem objects and rating counts. parseComments reads
 * data.messages as top-level comments, while fillReplies parses reply arrays through parseReply,
 * which builds on parseComment and recurses into each reply's reply_list, so nesting follows the
 * JSON. parseScores fills a ScoreCounts in place. String fields are read through optStringSafe, so
 * missing values become empty strings.
 */
package com.qihoo360.newssdk.page.app.comment;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.page.app.view.CommentScoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentParser {
    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Returns null when data or messages is missing, otherwise a list with one item per array
     * element.
     */
    public static List<CommentItem> parseComments(JSONObject obj) {
        List<CommentItem> comments = null;
        JSONObject data = obj.optJSONObject("data");
        if (data != null && data != null) {
            JSONArray messages = data.optJSONArray("messages");
            if (messages != null) {
                comments = new ArrayList<CommentItem>();
                int size = messages.length();
                for (int i = 0; i < size; i++) {
                    comments.add(parseComment((JSONObject) messages.opt(i)));
                }
            }
        }
        return comments;
    }

    // 管理员发表的条目，用户名设为uname
    public static void fillReplies(String uname, JSONArray array, List<CommentItem> dist) {
        List<CommentItem> result = dist;
        if (result == null) {
            result = new ArrayList<CommentItem>();
        }
        // array must be non-null; parsed items are appended after whatever dist already holds.
        for (int i = 0, size = array.length(); i < size; i++) {
            result.add(parseReply(array.optJSONObject(i), uname));
        }

        // The admin rename covers every item in the list, including entries that were in dist
        // before this call.
        for (CommentItem item : result) {
            if (item.isAdmin) {
                item.setUserName(uname);
            }
        }
    }

    private static CommentItem parseComment(JSONObject obj) {
        // Strips carriage returns, tabs and backspaces, then decodes entities; "&amp;" is decoded
        // last, so "&amp;lt;" ends as "&lt;" rather than "<".
        String content = optStringSafe(obj, "content").replaceAll("\r", "")
                .replaceAll("\t", "").replaceAll("\b", "")
                .replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'")
                .replaceAll("&quot;", "\"").replace("&amp;", "&");
        // Parentheses around create_time are dropped.
        String createTime = optStringSafe(obj, "create_time").replace("(", "").replace(")", "");
        String userName = optStringSafe(obj, "username");
        String avatarUrl = optStringSafe(obj, "image_url");
        String commentId = optStringSafe(obj, "msgid");
        String isAdmin = optStringSafe(obj, "isadmin");
        String qid = optStringSafe(obj, "qid");

        CommentItem item = new CommentItem();
        item.content = CommentItem.normalizeText(content);
        item.createTime = createTime;
        item.setUserName(userName);
        item.avatarUrl = avatarUrl;
        item.commentId = commentId;
        // "1" in any case marks an admin; any other value, including empty, does not.
        item.isAdmin = isAdmin.equalsIgnoreCase("1");
        item.qid = qid;

        return item;
    }

    /**
     * @param uname 管理员账号
     */
    private static CommentItem parseReply(JSONObject obj, String uname) {
        // Reply-specific keys override avatar, id and admin flag; optString yields an empty string
        // when a key is missing.
        CommentItem item = parseComment(obj);
        item.avatarUrl = obj.optString("avatar");
        item.commentId = obj.optString("comment_id");
        item.isAdmin = obj.optString("isadmin").equalsIgnoreCase("1");
        // If "replies" is not an integer, replyCount later falls back to the number of parsed
        // reply_list entries, e.g. a missing count and 3 entries give 3; without reply_list it
        // stays 0.
        boolean isFakeReplCount = true;
        try {
            item.replyCount = Integer.valueOf(obj.optString("replies"));
            isFakeReplCount = false;
        } catch (NumberFormatException e) {
        }
        try {
            item.likes = Integer.valueOf(obj.optString("likes"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (obj.has("reply_list")) {
            List<CommentItem> replies = new ArrayList<CommentItem>();
            // Read as text and parsed again, so both a real array and a string holding array text
            // work; a parse failure leaves an empty reply list.
            String text = obj.optString("reply_list");
            try {
                JSONArray replyList = new JSONArray(text);
                fillReplies(uname, replyList, replies);
            } catch (JSONException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            item.replies = replies;
            if (isFakeReplCount) {
                item.replyCount = replies.size();
            }
        }
        return item;
    }

    public static void parseScores(JSONObject dataObj, CommentScoreView.ScoreCounts dist) {
        if (dataObj.has("data")) {
            JSONObject data = dataObj.optJSONObject("data");
            dist.count1 = data.optInt("score1");
            dist.count2 = data.optInt("score2");
            dist.count3 = data.optInt("score3");
            dist.count4 = data.optInt("score4");
            dist.count5 = data.optInt("score5");

            // Moves 10% of the 3-star count to 2 stars and 70% to 4 stars, each truncated, with
            // the rest kept: 25 gives 2 and 17 moved and 6 left, so the total is unchanged.
            int fixValue = (int) (dist.count3 * 0.1);
            int fixVale2 = (int) (dist.count3 * 0.7);
            dist.count3 = dist.count3 - fixValue - fixVale2;
            dist.count2 = dist.count2 + fixValue;
            dist.count4 = dist.count4 + fixVale2;

            // count6 takes the overall score field; count7 sums the five buckets, which the shift
            // above leaves unchanged.
            dist.count6 = data.optInt("score");
            dist.count7 = dist.count1 + dist.count2 + dist.count3 + dist.count4 + dist.count5;
        }
    }

    /**
     * Trims the value and turns any failure, including a null json, into an empty string, so
     * callers can chain string calls on the result.
     */
    private static String optStringSafe(JSONObject json, String name) {
        String ret = "";
        try {
            ret = json.optString(name).trim();
        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
}
