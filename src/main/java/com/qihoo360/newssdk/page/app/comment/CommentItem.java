/*
 * Holds one comment or reply as parsed from the server and passes it between components as a
 * Parcelable. Two items count as equal by commentId alone. writeToParcel writes the fields in a
 * fixed order and CREATOR reads them back in that same order, nesting replies recursively as a
 * count followed by that many items. qid, replyCount, viewType and moreInfo are not written, so
 * they come back as defaults.
 */
package com.qihoo360.newssdk.page.app.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;

import java.util.ArrayList;
import java.util.List;

public class CommentItem implements Parcelable {
    String content;
    String createTime;
    private String sourceId;
    String displayName;
    private String rawUserName;
    String avatarUrl;
    String commentId;
    String qid;
    boolean isAdmin = false;
    int replyCount;
    List<CommentItem> replies = null;
    public int viewType;
    int likes;
    CommentItem moreInfo;

    /**
     * Trims and collapses each run of two or more newlines into one, e.g. "a\n\n\nb " becomes
     * "a\nb"; null or empty input is returned unchanged.
     */
    static String normalizeText(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            txt = txt.trim();
            txt = txt.replaceAll("\n{2,}", "\n");
        }
        return txt;
    }

    /**
     * uname must not be null; an empty name or one containing "360U" is shown as the localized
     * anonymous label, while rawUserName always keeps the input.
     */
    public final void setUserName(String uname) {
        if (uname.equals("") || uname.contains("360U")) {
            displayName = NewsSDK.getContext().getString(
                    NewsSdkResources.StringRes.anonymous_user);
        } else {
            displayName = uname;
        }
        rawUserName = uname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when both commentIds are non-empty and equal, so two items without an id never
     * match, not even an item compared with itself.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o != null && o instanceof CommentItem) {
            CommentItem item = (CommentItem) o;
            if (!TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(item.commentId) &&
                    commentId.equals(item.commentId)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * commentId must be non-null here, or this throws.
     */
    @Override
    public int hashCode() {
        return commentId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeString(sourceId);
        dest.writeString(displayName);
        dest.writeString(rawUserName);
        dest.writeString(avatarUrl);
        dest.writeString(commentId);
        // Stored as one byte; the reader treats only 1 as true.
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeInt(likes);
        // A null and an empty reply list are both written as count 0 and read back as null
        // replies.
        if (replies != null) {
            dest.writeInt(replies.size());
            for (CommentItem item : replies) {
                item.writeToParcel(dest, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }

        /** Reads one comment and, recursively, its replies, in the layout of writeToParcel. */
        private CommentItem readItem(Parcel in) {
            CommentItem it = new CommentItem();
            it.content = in.readString();
            it.createTime = in.readString();
            it.sourceId = in.readString();
            it.displayName = in.readString();
            it.rawUserName = in.readString();
            it.avatarUrl = in.readString();
            it.commentId = in.readString();
            it.isAdmin = in.readByte() == 1;
            it.likes = in.readInt();
            int replySize = in.readInt();
            // A count of 0 leaves replies null, matching how a null list is written.
            if (replySize > 0) {
                List<CommentItem> list = new ArrayList<CommentItem>();
                for (int i = 0; i < replySize; i++) {
                    list.add(readItem(in));
                }
                it.replies = list;
            }
            return it;
        }

        @Override
        public CommentItem createFromParcel(Parcel in) {
            CommentItem it = readItem(in);
            // Only the top-level content is normalized; replies read through readItem keep their
            // text as written.
            it.content = CommentItem.normalizeText(it.content);
            return it;
        }
    };
}
