/*
 * Decides whether to show the rating dialog for one of four trigger types, keeping all state in
 * the private "sp_fivestar" preferences. A trigger is refused when the stored comment action is 2
 * or when its key or theme name has already been used. Otherwise it needs a minimum gap since the
 * stored trigger time: 3 days if the comment action is 1 or the previous trigger had the same
 * type, 1 day otherwise. Whether or not the dialog appears, the trigger then stores its type,
 * resets the trigger time to now and marks its key as used, so each key gets one chance.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.FiveStarGoodCommentActivity;

public class FiveStarPrompt {
	
	private static final String TAG = FiveStarPrompt.class.getSimpleName();
	private static final String SP_FIVESTAR = "sp_fivestar";
	private static final String KEY_EVER_USEDTHEMENAME = "everUsedThemeName";
	
	/**
	 * Used for every preference read and write, and as the context for broadcasts and the dialog.
	 */
	private Context context;
	
	public FiveStarPrompt(Context context){
		this.context = context;
	}
	
	/**
     * 保存上一次弹出的类型。
     */
    private static void saveLastTriggerType(Context c, int type) {
        // Stores the type number 1 to 4 of the trigger method that ran; 0 is read back when
        // nothing is stored.
        c.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).edit().putInt(
                "lastTrigerType", type).commit();
    }

    /**
     * 获取上一次弹出的类型。
     */
    private static int getLastTriggerType(Context c) {
        return c.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).getInt(
                "lastTrigerType", 0);
    }

    /**
     * 保存玩了评论之后的操作行为。
     */

    public static void saveCommentAction(Context c, int value) {
        // Only two values change behaviour here: 2 stops every trigger, and 1 forces the 3-day
        // gap; the default read is 0.
        c.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).edit()
                .putInt("commentAction", value).commit();
    }

    /**
     * 获取用户操作行为。
     */
    public static int getCommentAction(Context c) {
        return c.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).getInt(
                "commentAction", 0);
    }

    /***
     * check 两次触发好评的时间间隔是否满足最低要求
     * 
     * @param c
     *            上下文
     * @param minMillis
     *            最少间隔
     * @param trigerTime
     *            本次触发时间。<br/>
     *            当传入<= 0时 - 不会保存本次时间，需要明确调用{@link #saveTriggerTime(Context)}来保存触发时间。<br/>
     *            当传入 > 0 且本地尚无记录时，时间会被保存到本地并返回true。下次就直接使用本地的。
     * @return 是否满足最低要求
     */
    private static boolean checkTriggerInterval(Context c, long minMillis,
                                                long trigerTime) {
        boolean isTrigerTimeEnough = true;
        SharedPreferences sp = c.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE);
        long backupTrigerTime = sp.getLong("tiggerTime", -1);
        if (backupTrigerTime == -1 && trigerTime > 0) {
            sp.edit().putLong("tiggerTime", trigerTime).commit();
        } else {
            // For example, a stored time of 1,000,000 ms with the 1-day gap of 86,400,000 ms
            // passes once the clock reaches 87,400,000. With nothing stored and trigerTime <= 0,
            // -1 + minMillis is compared with now instead, which passes for any current clock.
            isTrigerTimeEnough = backupTrigerTime + minMillis <= System
                    .currentTimeMillis();
        }
        return isTrigerTimeEnough;
    }

    /**
     * 保存触发时间。
     * 
     * @param c
     */
    private static void saveTriggerTime(Context c) {
        c.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).edit()
                .putLong("tiggerTime", System.currentTimeMillis()).commit();
    }
        
    /*
     * 以类型3弹好评，每个key只判断一次。
     */
    public boolean triggerKeyType3(String key) {
        // The result is true only if the dialog was actually shown.
        boolean popped = false;
        int everTrigerd = context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE)
                .getInt(key, 0);
        int commtAction = FiveStarPrompt.getCommentAction(context);
        if (commtAction != 2) {
            if (everTrigerd == 0) {

                // The 3-day gap is 259,200,000 ms, which still fits in an int, and the 1-day gap
                // is 86,400,000 ms. On the very first trigger no time is stored yet, so the check
                // stores now and passes, and the dialog shows.
                int lastPopType = getLastTriggerType(context);

                // 之前曾经点击取消，或者与上次同一类型时，触发间隔强制3天以上；否则1天以上
                if (commtAction == 1 || lastPopType == 3) {
                    // 触发间隔强制3天以上
                    boolean trigered = checkTriggerInterval(context,
                            1000 * 60 * 60 * 24 * 3, System.currentTimeMillis());
                    if (trigered) {
                        // For the "root_return" key the touch panel is first asked to close with
                        // ACTION_CLOSE_TOUCH, before the dialog opens.
                        if (key.equals("root_return")) {
                            Intent i = new Intent();
                            i.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                            context.sendBroadcast(i);
                        }
                        FiveStarGoodCommentActivity.showDialog(context, 3);
                        popped = true;
                    } else {
                        popped = false;
                    }
                } else {
                    boolean trigered = checkTriggerInterval(context,
                            1000 * 60 * 60 * 24, System.currentTimeMillis());
                    if (trigered) {
                        if (key.equals("root_return")) {
                            Intent i = new Intent();
                            i.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                            context.sendBroadcast(i);
                        }
                        FiveStarGoodCommentActivity.showDialog(context, 3);
                        popped = true;
                    } else {
                        popped = false;
                    }
                }
                // Runs even when no dialog appeared, so the key is spent and the gap restarts from
                // now; a refused trigger therefore also delays the next one.
                saveLastTriggerType(context, 3);
                saveTriggerTime(context);
                context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).edit()
                        .putInt(key, 1).commit();

            }
        }
        return popped;
    }

    /**
     * 以类型2弹好评，每个key只判断一次。
     */
    public boolean triggerKeyType2(String key) {
        // Same flow as triggerKeyType3 with type 2, and without the close broadcast.
        boolean popped = false;
        int everTrigerd = context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE)
                .getInt(key, 0);
        int commtAction = FiveStarPrompt.getCommentAction(context);
        if (commtAction != 2) {
            if (everTrigerd == 0) {

                int lastPopType = getLastTriggerType(context);

                // 之前曾经点击取消，或者与上次同一类型时，触发间隔强制3天以上；否则1天以上
                if (commtAction == 1 || lastPopType == 2) {
                    // 触发间隔强制3天以上
                    boolean trigered = checkTriggerInterval(context,
                            1000 * 60 * 60 * 24 * 3, System.currentTimeMillis());
                    if (trigered) {
                        FiveStarGoodCommentActivity.showDialog(context, 2);
                        popped = true;
                    } else {
                        popped = false;
                    }
                } else {
                    boolean trigered = checkTriggerInterval(context,
                            1000 * 60 * 60 * 24, System.currentTimeMillis());
                    if (trigered) {
                        FiveStarGoodCommentActivity.showDialog(context, 2);
                        popped = true;
                    } else {
                        popped = false;
                    }
                }
                saveLastTriggerType(context, 2);
                saveTriggerTime(context);
                context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).edit()
                        .putInt(key, 1).commit();
            }
        }
        return popped;
    }

    /**
     * 以类型4弹好评，只判断一次。
     */
    public boolean triggerAccessType4() {
        // Same flow with type 4, but with the fixed key "AccessFlag" instead of a caller key, so
        // it is evaluated only while that flag is unset.
        boolean popped = false;
        int everTrigerd = context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE)
                .getInt("AccessFlag", 0);
        int commtAction = FiveStarPrompt.getCommentAction(context);
        if (commtAction != 2) {
            if (everTrigerd == 0) {

                int lastPopType = getLastTriggerType(context);

                // 之前曾经点击取消，或者与上次同一类型时，触发间隔强制3天以上；否则1天以上
                if (commtAction == 1 || lastPopType == 4) {
                    // 触发间隔强制3天以上
                    boolean trigered = checkTriggerInterval(context,
                            1000 * 60 * 60 * 24 * 3, System.currentTimeMillis());
                    if (trigered) {
                        FiveStarGoodCommentActivity.showDialog(context, 4);
                        popped = true;
                    } else {
                        popped = false;
                    }
                } else {
                    boolean trigered = checkTriggerInterval(context,
                            1000 * 60 * 60 * 24, System.currentTimeMillis());
                    if (trigered) {
                        FiveStarGoodCommentActivity.showDialog(context, 4);
                        popped = true;
                    } else {
                        popped = false;
                    }
                }
                saveLastTriggerType(context, 4);
                saveTriggerTime(context);
                context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE).edit()
                        .putInt("AccessFlag", 1).commit();
            }
        }
        return popped;
    }


    /**
     * 以类型1弹好评，每个主题名只判断一次。
     */
    public boolean triggerThemeType1(String name) {
        boolean popped = false;
        boolean useremname = false;
        String allEver = context.getSharedPreferences(SP_FIVESTAR, Context.MODE_PRIVATE)
                .getString(KEY_EVER_USEDTHEMENAME, "");

        // The history is split on commas. With no history, "" splits into one empty entry, so an
        // empty name counts as used and false is returned; with history "pkg,Blue" the name "Blue"
        // is found and skipped.
        String[] ss = allEver.split("\\,");
        for (final String s : ss) {
            if (name.equals(s)) {
                useremname = true;
                break;
            }
        }

        int commtAction = FiveStarPrompt.getCommentAction(context);
        // There is no per-key flag here: membership in the name history is the only "already used"
        // test.
        if (commtAction != 2 && !useremname) {

            int lastPopType = getLastTriggerType(context);
            // 之前曾经点击取消，或者与上次同一类型时，触发间隔强制3天以上；否则1天以上
            if (commtAction == 1 || lastPopType == 1) {
                // 触发间隔强制3天以上
                boolean trigered = checkTriggerInterval(context,
                        1000 * 60 * 60 * 24 * 3, System.currentTimeMillis());
                if (trigered) {
                    FiveStarGoodCommentActivity.showDialog(context, 1);
                    popped = true;
                } else {
                    popped = false;
                }
            } else {
                boolean trigered = checkTriggerInterval(context,
                        1000 * 60 * 60 * 24, System.currentTimeMillis());
                if (trigered) {
                    FiveStarGoodCommentActivity.showDialog(context, 1);
                    popped = true;
                } else {
                    popped = false;
                }
            }
            saveLastTriggerType(context, 1);


            saveTriggerTime(context);

            SharedPreferences sp = context.getSharedPreferences(
                    SP_FIVESTAR, Context.MODE_PRIVATE);
            // The first append falls back to the package name, so the history becomes, for
            // example, "pkg,Blue"; later names are appended after another comma.
            String history4usedTheme = sp.getString(KEY_EVER_USEDTHEMENAME,
                    context.getPackageName());

            // 原则上不应该出现这个事件。
            if (!TextUtils.isEmpty(name))
                sp.edit()
                        .putString(KEY_EVER_USEDTHEMENAME,
                                history4usedTheme + "," + name).commit();

        }
        return popped;
    }
    
}
