/*
 * Parses the comment server's list answer into a page of InfoCommentData, and the hot list goes
 * through the same parser.
 */
package com.qihoo360.newssdk.comment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of comments: {errno, errmsg, data:{total, next, comments:[...]}}; the hot list has the
 * same form.
 */
public class CommentListReturn {
    /**
     * Stays -1 when the answer has no errno.
     */
    public int errno = -1;
    public String message;
    public int total;
    public int next;
    public List<InfoCommentData> commentListData = new ArrayList<InfoCommentData>();

    public static CommentListReturn createHot(JSONObject json) {
        return create(json);
    }

    /**
     * Returns null only for null input. A missing data object leaves total and next at 0 and the
     * list empty, and entries that are not objects are skipped.
     */
    public static CommentListReturn create(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommentListReturn ret = new CommentListReturn();
        ret.errno = json.optInt("errno", -1);
        ret.message = json.optString("errmsg", null);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            ret.total = data.optInt("total");
            ret.next = data.optInt("next");
            JSONArray list = data.optJSONArray("comments");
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
