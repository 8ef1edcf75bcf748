/*
 * Parses the answer to a posted comment: null input gives null, errno stays -1 when absent, and
 * commentData is null when data is missing.
 */
package com.qihoo360.newssdk.comment.model;

import org.json.JSONObject;

/**
 * The comment server's answer to a new comment: {errno, errmsg, data:{comment}}.
 */
public class CommentSendReturn {
    public int errno = -1;
    public String message;
    public InfoCommentData commentData;

    public static CommentSendReturn create(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommentSendReturn ret = new CommentSendReturn();
        ret.errno = json.optInt("errno", -1);
        ret.message = json.optString("errmsg", null);
        ret.commentData = InfoCommentData.create(json.optJSONObject("data"));
        return ret;
    }
}
