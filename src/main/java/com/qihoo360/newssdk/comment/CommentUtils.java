/*
 * Merges freshly fetched comments with a disk cache, and reads and writes that cache. Cache files
 * go through ActionState, are keyed by the MD5 of the comment id, and hold a JSON array of each
 * comment's original JSON. combineComments puts new entries ahead of cached ones after dropping
 * those not newer than the newest cached comment.
 */
package com.qihoo360.newssdk.comment;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.cache.action.ActionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentUtils {
    /**
     * With no cache it returns the input, or an empty list; with no input it returns a copy of the
     * cache. Otherwise the cutoff is the newer pdate of the cache's first and last entries. The
     * input is scanned from its end, which suits input ordered newest first, until the first
     * strictly newer entry, and it is changed in place. For example, cutoff 10:00 and input
     * [10:05, 10:00, 9:50] drops 9:50, drops 10:00 if it equals the cached entry, then stops at
     * 10:05. A date parse failure returns an empty list.
     */
    public static List<InfoCommentData> combineComments(List<InfoCommentData> cache,
                                                        List<InfoCommentData> input) {

        List<InfoCommentData> result = new ArrayList<>();

        List<InfoCommentData> newList = input;
        List<InfoCommentData> olderList = cache;

        if (olderList != null && olderList.size() != 0) {
            if ( newList == null || newList.size() == 0) {
                if (olderList != null) {
                    result.addAll(olderList);
                }
            } else {
                InfoCommentData tmpData = olderList.get(0);
                InfoCommentData oldData = olderList.get(olderList.size() - 1);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date tmpDate = sf.parse(tmpData.pdate);
                    Date oldDate = sf.parse(oldData.pdate);
                    if (tmpDate.compareTo(oldDate) < 0) {
                        tmpDate = oldDate;
                        tmpData = oldData;
                    }
                    // drop new entries that are not newer than the latest cached one
                    for (int i = newList.size() - 1; i >= 0; i--) {
                        InfoCommentData newData = newList.get(i);
                        if (newData == null) {
                            newList.remove(i);
                        } else {
                            Date newDate = sf.parse(newData.pdate);
                            int ret = tmpDate.compareTo(newDate);
                            if (ret > 0) {
                                newList.remove(i);
                            } else if (ret == 0) {
                                if (tmpData.equals(newData)) {
                                    newList.remove(i);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    result.addAll(newList);
                    result.addAll(olderList);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (newList != null) {
                result.addAll(newList);
            }
        }
        return result;
    }

    /**
     * Returns null for an empty id, a missing or empty cache file, or JSON that cannot be parsed.
     * Entries that InfoCommentData.create rejects are skipped.
     */
    public static List<InfoCommentData> getCacheData(Context context, String commentId) {
        List<InfoCommentData> list = null;
        if (!TextUtils.isEmpty(commentId)) {
            String key = Md5Utils.md5(commentId);
            String ret = ActionState.readFile(key);
            if (!TextUtils.isEmpty(ret)) {
                try {
                    JSONArray jsonArr = new JSONArray(ret);
                    ArrayList<InfoCommentData> oldList = new ArrayList<InfoCommentData>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsondata = jsonArr.optJSONObject(i);
                        InfoCommentData data = InfoCommentData.create(jsondata);
                        if (data != null) {
                            oldList.add(data);
                        }
                    }
                    list = oldList;
                } catch (Throwable e) {
                }
            }
        }
        return list;
    }
    /**
     * Serializes and writes on a new thread and returns at once, so a read right afterwards may
     * not see the data yet. A null list writes nothing, and errors are dropped.
     */
    public static void writeCachetoDisk(Context context, final String commentId,final List<InfoCommentData> objList) {
        if (!TextUtils.isEmpty(commentId)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONArray jsonArr = new JSONArray();
                        if (null != objList) {
                            for (InfoCommentData data : objList) {
                                jsonArr.put(data.getOrgJson());
                            }
                            String key = Md5Utils.md5(commentId);
                            ActionState.writeFile(key, jsonArr.toString());
                        }
                    } catch (Throwable e) {
                    }

                }
            }).start();

        }
    }
}
