/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.other.news;

import org.json.JSONObject;

public interface ActCallBack {

    void onActionCall(int result, JSONObject data);
}
