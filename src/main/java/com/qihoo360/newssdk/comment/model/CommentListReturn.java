package com.qihoo360.newssdk.comment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of comments: {errno, message, data:{total, next, comments:[...]}}; the hot list carries
 * them in data.hot.
 */
public class CommentListReturn {
    public int errno = -1;
    public String message;
    public int total;
    public int next;
    public List<InfoCommentData> commentListData = new ArrayList<InfoCommentData>();

    public static CommentListReturn create(JSONObject json) {
        return create(json, "comments");
    }

    public static CommentListReturn createHot(JSONObject json) {
        return create(json, "hot");
    }

    private static CommentListReturn create(JSONObject json, String listKey) {
        if (json == null) {
            return null;
        }
        CommentListReturn ret = new CommentListReturn();
        ret.errno = json.optInt("errno", -1);
        ret.message = json.optString("message", null);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            ret.total = data.optInt("total");
            ret.next = data.optInt("next");
            JSONArray list = data.optJSONArray(listKey);
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    InfoCommentData item = InfoCommentData.create(list.optJSONObject(i));
                    if (item != null) {
                        ret.commentListData.add(item);
                    }
                }
            }
        }
        return ret;
    }
}
