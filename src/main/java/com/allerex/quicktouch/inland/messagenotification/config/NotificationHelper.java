/*
 * Keeps notification-capture settings in the shared preferences file sp_notifyguide and wraps the
 * system checks for whether this app may read notifications. Four fixed package-name arrays form
 * the catalogue of supported apps, which getAllApps flattens. The chosen subset is stored as one
 * comma-joined string under all_notify_app: getNotifyApps reads it, saveNotifyApps writes it and
 * addNotifyApp extends it. The other accessors each read or write one key in the same file, and
 * two of them also notify listeners through NotificationFilter broadcasts. showNotification posts
 * a tappable notice that opens the matching settings screen.
 */
package com.allerex.quicktouch.inland.messagenotification.config;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.BackKeyLogic;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.calbevex.easytouch.EasyTouchAccessibilityService;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationHelper {
    /**
     * The order of the four arrays sets the order of getAllApps and of the default selection.
     */
    public static final String[] MESSAGING_APPS = new String[]{
            "com.android.contacts", //cell phone app
            "com.android.mms", //MMS
            "com.tencent.mm", //wechat
            "com.tencent.mobileqq", //QQ
            "com.immomo.momo", //陌陌
            "im.yixin", //易信
            "com.alibaba.android.babylon", //来往
            "jp.naver.line.android", //LINE
            "com.kakao.talk", //KakaoTalk
            "com.facebook.orca", //Facebook
            "com.google.android.apps.messaging", //Android messages
            "com.whatsapp", //whatsApp
            "com.google.android.talk", //Google talk
            "com.sgiggle.production", //tango
            "com.skype.raider", //Skype
            "org.telegram.messenger", //telegram
            "com.bbm", //BBM
            "kik.android", //kik
            "com.quoord.tapatalkpro.activity", //踢泼客论坛 Free
            "com.imo.android.imoim", //imo
            "com.viber.voip"  //Viber

    };

    public static final String[] SOCIAL_APPS = new String[]{
            "com.sina.weibo", //新浪
            "com.qzone", //qzone
            "com.facebook.katana", //Facebook
            "com.google.android.apps.plus", //google plus
            "com.tumblr",
            "com.twitter.android",
            "com.instagram.android",
            "com.snapchat.android",
            "com.path",
            "com.linkedin.android",
            "com.waze",
            "co.vine.android",
            "com.nextdoor",
            "com.banjo.android",
            "com.google.android.youtube",
            "com.tinder" //Tinder
    };

    public static final String[] EMAIL_APPS = new String[]{
            "com.google.android.gm", // gmail
            "com.netease.mail", //网易邮箱
            "com.netease.mobimail", //网易邮箱大师
            "com.yahoo.mobile.client.android.mail", //Yahoo Mail
            "com.outlook.Z7", //mircrosoft outlook Free
            "net.daum.android.solmail", //Daum mail
            "com.mailboxapp", //mailbox mail
            "com.tencent.androidqqmail",//QQ mail

    };

    public static final String[] PHOTO_APPS = new String[]{
            "com.pinterest", //pinterest
            "com.weheartit"//we heart it
    };
    private static final String TAG = NotificationHelper.class.getSimpleName();
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Appends a comma after every catalogue package, e.g. a,b, so getNotifyApps must drop the
     * empty piece after the last comma.
     */
    private static String buildDefaultAppList() {
        StringBuilder sb = new StringBuilder();

        for (String s : MESSAGING_APPS) {
            sb.append(s + ",");
        }

        for (String s : SOCIAL_APPS) {
            sb.append(s + ",");
        }

        for (String s : EMAIL_APPS) {
            sb.append(s + ",");
        }

        for (String s : PHOTO_APPS) {
            sb.append(s + ",");
        }

        return sb.toString();
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the arrays; the
     * order is messaging, social, email, photo.
     */
    public static ArrayList<String> getAllApps() {
        ArrayList<String> allApps = new ArrayList<>();
        allApps.addAll(Arrays.asList(MESSAGING_APPS));
        allApps.addAll(Arrays.asList(SOCIAL_APPS));
        allApps.addAll(Arrays.asList(EMAIL_APPS));
        allApps.addAll(Arrays.asList(PHOTO_APPS));
        return allApps;
    }

    public static ArrayList<String> getNotifyApps(Context ctx) {
        // The list key and boot_from_where are opened with MODE_MULTI_PROCESS, while the other
        // keys in the same file use MODE_PRIVATE.
        SharedPreferences sp = ctx.getSharedPreferences("sp_notifyguide", Context.MODE_MULTI_PROCESS);
        ArrayList<String> results = new ArrayList<>();
        // The whole catalogue is the default only while the key is absent. Once an empty list has
        // been saved, the stored empty string splits into a single empty piece that is filtered
        // out, giving an empty list.
        String appList = sp.getString("all_notify_app", buildDefaultAppList());
        for (String s : appList.split("\\,")) {
            if (!TextUtils.isEmpty(s)) {
                results.add(s);
            }
        }
        return results;
    }

    /**
     * Writes the list in the trailing-comma form that getNotifyApps parses, skipping null and
     * empty names; commit writes synchronously before returning.
     */
    public static void saveNotifyApps(Context ctx, ArrayList<String> apps) {
        SharedPreferences sp = ctx.getSharedPreferences("sp_notifyguide", Context.MODE_MULTI_PROCESS);
        StringBuilder sb = new StringBuilder();
        for (String s : apps) {
            if (!TextUtils.isEmpty(s)) {
                sb.append(s + ",");
            }
        }
        sp.edit().putString("all_notify_app", sb.toString()).commit();
    }

    /**
     * Returns 0 when the key was never set, which differs from the -1 that resetNotifyAppAction
     * stores.
     */
    public static int getNotifyAppAction(Context ctx) {
        return ctx.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .getInt("notify_app_action", 0);
    }

    public static void resetNotifyAppAction(Context ctx) {
        ctx.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .edit().putInt("notify_app_action", -1).commit();
    }

    /**
     * Reads the secure setting that lists enabled listeners as colon-separated flattened component
     * names, e.g. com.a/.Svc:com.b/.Svc. Returns true if any entry parses to a component in this
     * app's package; entries that fail to parse are skipped.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        boolean result = false;
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(
                context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Accepts only packages in the catalogue and returns false for any other without writing. An
     * accepted package already in the selection is removed and added again, so it ends up last.
     * The break right after remove keeps the for-each iterator from advancing over a changed list.
     */
    public static boolean addNotifyApp(Context context, String appPkg) {
        ArrayList<String> all = getAllApps();
        boolean isValidApp = false;
        for (String s : all) {
            if (s != null && s.equals(appPkg)) {
                isValidApp = true;
                break;
            }
        }

        if (isValidApp) {
            ArrayList<String> selectedApps = getNotifyApps(context);
            for (String s : selectedApps) {
                if (s != null && s.equals(appPkg)) {
                    selectedApps.remove(s);
                    break;
                }
            }

            selectedApps.add(appPkg);
            saveNotifyApps(context, selectedApps);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when never set.
     */
    public static int getBootFromWhere(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_notifyguide", Context.MODE_MULTI_PROCESS);
        return sp.getInt("boot_from_where", 0);
    }

    public static void setBootFromWhere(Context context, int fromWhere) {
        SharedPreferences sp = context.getSharedPreferences("sp_notifyguide", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("boot_from_where", fromWhere);
        editor.commit();
    }

    public static void setNotificationSwitch(Context context, boolean isOpen) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE).edit();
        edit.putBoolean("notification_switch_isOpen", isOpen);
        edit.commit();
        // The value is committed before the broadcast is sent.
        NotificationFilter.sendSwitchChangedBroadcast(context, isOpen);
    }

    public static boolean isNotificationSwitchOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE);
        // Capture counts as on until the switch is first saved.
        return sp.getBoolean("notification_switch_isOpen", true);
    }

    public static void setAccessibilityEntrance(Context context, int entrance) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE).edit();
        edit.putInt("accessibility_entrance", entrance);
        edit.commit();
    }

    public static int getAccessibilityEntrance(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE);
        // Returns 1 when unset.
        return sp.getInt("accessibility_entrance", 1);
    }

    public static boolean isNotificationAccessEnabled(Context c) {
        boolean result = false;
        // API 18 and up checks the notification listener setting, and API 16 and 17 check whether
        // the accessibility service is on. Below 16 the result stays false.
        if (Build.VERSION.SDK_INT >= 18) {
            result = isNotificationListenerEnabled(c);
        } else if (Build.VERSION.SDK_INT >= 16) {
            String sname = EasyTouchAccessibilityService.class.getName();
            result = BackKeyLogic.isAccessibilityServiceOn(c, c.getPackageName(), sname);
        }
        return result;
    }

    /**
     * 1 while a notification-access request is pending; 0 once it is cleared.
     */
    public static void setPermissionStatus(Context context, int status) {
        context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .edit().putInt("permission_status", status).commit();
    }

    public static int getPermissionStatus(Context context) {
        return context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .getInt("permission_status", 0);
    }

    public static void clearPermissionStatus(Context context) {
        // Removing the key makes getPermissionStatus return its default 0 again.
        context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .edit().remove("permission_status").commit();
    }

    /**
     * Result of the last access guide: 0 response, 1 request from showGuide, 2 from launchSettings.
     */
    public static void saveGuideResult(Context context, int resultCode) {
        context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .edit().putInt("guide_result", resultCode).commit();
    }

    /**
     * The message item's red dot: 0 until the item has been opened, -1 after clearUnread.
     */
    public static int getUnreadCount(Context context) {
        return context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .getInt("unread_count", 0);
    }

    public static void clearUnread(Context context) {
        context.getSharedPreferences("sp_notifyguide", Context.MODE_PRIVATE)
                .edit().putInt("unread_count", -1).commit();
    }

    /**
     * The message item is out of focus while message capture is switched off.
     */
    public static boolean isOutOfFocus(Context context) {
        return !isNotificationSwitchOpen(context);
    }

    /**
     * Asks the notification listener to reload the chosen apps.
     */
    public static void update(Context context) {
        NotificationFilter.sendAppChangedBroadcast(context);
    }

    /**
     * Posts a notice that a permission is missing; its tap opens the settings page to grant it.
     * Type 1: notification access, type 2: the accessibility service.
     */
    public static void showNotification(Context context, int type) {
        // Any type other than 1 opens the accessibility settings.
        Intent intent = new Intent(type == 1 ? "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                : Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using type as the request code keeps one PendingIntent per type, and FLAG_UPDATE_CURRENT
        // replaces the intent held by an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(type == 1 ? R.string.notice_notification_access_title
                : R.string.notice_accessibility_title));
        builder.setContentText(context.getString(R.string.notice_permission_text));
        builder.setContentIntent(pendingIntent);
        // The notice clears itself when tapped.
        builder.setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the tag and the type form the id, a second notice of the same type replaces the
        // first instead of stacking.
        manager.notify(TAG, type, builder.build());
    }
}
