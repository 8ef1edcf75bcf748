/*
 * Sends the named event through MobclickAgent with one attribute, "type", holding the caller's
 * value.
 */
package com.allerex.quicktouch.inland.cache;

import com.umeng.analytics.MobclickAgent;

import android.content.Context;

import java.util.HashMap;

public final class EventReporter
{
    public static void reportEvent(Context context, String event, String type)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(context, event, map);
    }
    
}
