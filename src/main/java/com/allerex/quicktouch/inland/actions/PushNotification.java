/*
 * Holds the fields of one push message and turns them into a posted system notification plus an
 * in-app capture broadcast. loadIconAndNotify picks the large icon. When iconUrl is blank it uses
 * the app's ic_launcher drawable; otherwise it loads the URL asynchronously and falls back to
 * ic_launcher if that fails. With the chosen icon, showNotification scales it, posts the
 * notification under notificationId and records an analytics event. sendCaptureBroadcast then
 * sends the same content as an EasyTouchMessage. The caller must set notificationId, title,
 * content and contentIntent and prepare the builder before calling loadIconAndNotify. parseTheme
 * is a separate static parser that builds a ThemeBean from a JSON payload.
 */
package com.allerex.quicktouch.inland.actions;

import com.umeng.analytics.MobclickAgent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.view.View;

import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.notification2.NotificationHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calbevex.simpletools.common.util.ChannelUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to show notifications
 *
 */
public final class PushNotification {

    // 通知栏ID 唯一
    public int notificationId;
    public String packageLabel;

    public String messageId = null;
    public String summary = null;
    public String title = null;
    public String content = null;
    public String actionUrl = null;
    public String themeUrl = null;
    public String subtitle = null;
    public String buttonText = null;
    public String iconUrl = null;
    Bitmap iconBitmap = null;
    public String bigPictureUrl = null;
    public String payload;
    /**
     * Copied into the EasyTouchMessage by sendCaptureBroadcast, so tapping the captured entry can
     * fire the same intent as the notification.
     */
    public PendingIntent contentIntent = null;
    public PendingIntent deleteIntent = null;
    // Set from a pass-through push message by XG_MessageReceiver
    public String action;
    public String activityName;
    public String url;
    public String customPayload;
    public String marketPackage;
    public String pushThemeName;
    public String themePreviewUrl;
    public String largeIconUrl;
    public String smallIconName;
    public int requestCode;

    public static PushNotification sharedInstance;

    /**
     * Scales iconBm by screen density; for example, a 48x48 icon at density 2.0 becomes 96x96. The
     * scaled copy becomes the large icon. On API 16+ with a non-null big picture, it applies
     * BigPictureStyle. It then posts the notification and records an analytics event. iconBm must
     * be non-null, because getWidth is called on it first.
     */
    private void showNotification(Context context, NotificationCompat.Builder builder, Bitmap iconBm, Bitmap bigPictureBm) {

        int width = iconBm.getWidth();
        int height = iconBm.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(context.getResources().getDisplayMetrics().density,
                context.getResources().getDisplayMetrics().density);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(iconBm, 0, 0, width,
                height, matrix, true);
        // Only the scaled copy is set as the collapsed large icon.
        builder.setLargeIcon(resizedBitmap);

        // 设置BigPicture样式， 只适用于Android 4.1以型
        if (Build.VERSION.SDK_INT >= 16) {
            if (bigPictureBm != null) {
                NotificationHelper mNotificationHelper = new NotificationHelper(context, notificationId);
                android.support.v4.app.NotificationCompat.BigPictureStyle v4BigPictureStyle =
                        new android.support.v4.app.NotificationCompat.BigPictureStyle();
                v4BigPictureStyle.bigPicture(bigPictureBm);
                // The expanded view uses the original, unscaled iconBm rather than resizedBitmap.
                v4BigPictureStyle.bigLargeIcon(iconBm);
                // The style must be set before build() below, because later builder changes are
                // not in the built Notification.
                builder.setStyle(v4BigPictureStyle);
            }

        }

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        notification = builder.build();

        // Posting with an existing notificationId replaces that notification rather than adding a
        // second one.
        mNotificationManager.notify(notificationId, notification);

        HashMap<String,String> b = new HashMap<String, String>();
        // The event map has a single entry: the key is the channel name and the value is the
        // package name.
        b.put(ChannelUtils.getChannel(context), context.getPackageName());
        MobclickAgent.onEvent(context, "push_message", b);
    }


    /**
     * bigPictureBm is passed through unchanged. Every path calls showNotification and then
     * sendCaptureBroadcast with the same choice of icon. When a URL is set, both calls happen
     * later in the loader callbacks, after this method has returned.
     */
    public final void loadIconAndNotify(final Context context, final NotificationCompat.Builder builder,
                                  final Bitmap bigPictureBm) {

        // A whitespace-only URL counts as blank and takes the ic_launcher path without any network
        // load.
        if (iconUrl == null || iconUrl.trim().equals("")) {
            showNotification(context, builder, BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName())), bigPictureBm);
            // The launcher drawable is decoded a second time, so the broadcast gets its own Bitmap
            // object rather than the one given to the notification.
            sendCaptureBroadcast(context, BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName())));

        } else {
            // Cancelled or never-finishing loads leave the notification unposted, because
            // onLoadingCancelled is empty.
            ImageLoaderHelper.getInstance(context).loadImage(iconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load falls back to ic_launcher exactly like the blank-URL branch,
                    // so a bad URL still produces a notification.
                    showNotification(context, builder, BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName())), bigPictureBm);
                    sendCaptureBroadcast(context, BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName())));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    new StringBuilder("onLoadingComplete ").append(loadedImage);
                    // The downloaded bitmap serves as both the notification's large icon and the
                    // broadcast message's icon.
                    showNotification(context, builder, loadedImage, bigPictureBm);
                    sendCaptureBroadcast(context, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }


    /**
     * Copies the message's title, content, contentIntent and id into an EasyTouchMessage tagged
     * "go_pushtheme" and stamped with the current time. The given bitmap becomes its icon.
     */
    final void sendCaptureBroadcast(Context context, Bitmap loadedImage) {

        final EasyTouchMessage message = new EasyTouchMessage();
        message.message = content;
        message.when = System.currentTimeMillis();
        message.tag = "go_pushtheme";
        message.contentIntent = contentIntent;
        message.pkgName = context.getPackageName();
        message.title = title;
        message.id = notificationId;
        message.icon = loadedImage;

        Intent broadCpaptureIntent = new Intent("com.allerex.quicktouch.inland.action_capture_notification");
        // setPackage limits delivery to receivers inside this app's own package.
        broadCpaptureIntent.setPackage(context.getPackageName());
        // Receivers must read the message under the "easytouchMessage" key.
        broadCpaptureIntent.putExtra("easytouchMessage", message);
        context.sendBroadcast(broadCpaptureIntent);

    }

    /**
     * Returns null when any required key is missing or a numeric field fails to parse, because the
     * JSONException is caught and only logged. The "pushtheme_detail" value is itself a JSON
     * string that is parsed a second time.
     */
    public static ThemeBean parseTheme(Context context, String payload) {

        ThemeBean theme = null;
        try {
            JSONObject obj = new JSONObject(payload);

            JSONObject obj2 = new JSONObject(obj.getString("pushtheme_detail"));
            ThemeManager themeManager = ThemeManager.getInstance();
            String localeCode = ThemeManager.getLocaleCode(context);
            // A device locale outside this list falls back to "en"; for example, "de" becomes
            // "en", so title and content are read from "en_Name" and "en_Content".
            final String[] localeCodes = new String[]{"cn", "en", "th", "es", "ur", "ms", "kh", "ar", "ru", "hi", "pt", "vi"};
            boolean isSupport = false;
            for (String code : localeCodes) {
                if (localeCode.equals(code)) {
                    isSupport = true;
                    break;
                }
            }
            if (!isSupport) {
                localeCode = "en";
            }

            // id, package_name, theme_version, weight, star, gp_coin and discount, plus the
            // locale's _Name and _Content keys, are read with get calls. If any of them is absent,
            // parsing aborts.
            int id = obj2.getInt("id");
            String pkg = obj2.getString("package_name");
            // The key is built from the locale code, so a "th" device reads "th_Name".
            String title = obj2.getString(localeCode + "_Name");
            String content = obj2.getString(localeCode + "_Content");
            String verStr = obj2.getString("theme_version");
            int version = 0;
            // A JSON null comes back from getString as the text "null" and maps to 0. Any other
            // non-numeric text makes getInt throw, and parseTheme then returns null. The same rule
            // applies to weight, star, gp_coin and discount below.
            if ("null".equals(verStr)) {
                version = 0;
            } else {
                version = obj2.getInt("theme_version");
            }

            int weight = 0;
            String weightStr = obj2.getString("weight");
            if ("null".equals(weightStr)) {
                weight = 0;
            } else {
                weight = obj2.getInt("weight");
            }

            int star = 0;
            String starStr = obj2.getString("star");
            if ("null".equals(starStr)) {
                star = 0;
            } else {
                star = obj2.getInt("star");
            }

            int gp_coin = 0;
            String gpcoinStr = obj2.getString("gp_coin");
            if ("null".equals(gpcoinStr)) {
                gp_coin = 0;
            } else {
                gp_coin = obj2.getInt("gp_coin");
            }

            int discount = 0;
            String discountStr = obj2.getString("discount");
            if ("null".equals(discountStr)) {
                discount = 0;
            } else {
                discount = obj2.getInt("discount");
            }

            String dstarStr = obj2.getString("download");
            // Every theme built here gets type 6, whatever the payload contains.
            int type = 6;

            String baseUrl = obj2.getString("baseurl");
            String officialStr = obj2.getString("official");
            String officialHomeUrl = obj2.getString("offihome");

            // 头像icon , zip网址
            String icon = baseUrl + "icon/" + pkg + ".png";
            // The icon and zip URLs come only from baseUrl and the package name: baseUrl + "icon/"
            // + pkg + ".png" and baseUrl + "zip/" + pkg + ".zip".
            String zip = baseUrl + "zip/" + pkg + ".zip";


            // Only the "cn" locale keeps "cn" asset paths; every other supported locale uses the
            // "en" cover and search images.
            String detailPath = "cn";
            if (!localeCode.equals("cn")) {
                detailPath = "en";
            }

            // 封面
            String cover = baseUrl + "cover/" + detailPath + "/" + pkg + ".png";
            // 封面标签icon
            String angle = "new";
            // The condition compares two constants and is always true, so angle always ends up as
            // baseUrl + "angle/new.png".
            if (!"new".equals("")) {
                angle = baseUrl + "angle/new.png";
            }

            String icon_index = obj2.getString("diff");
            //作者
            String author = obj2.getString("author");
            String authorHomeUrl = obj2.getString("authorHome");

            // 详情panel
            String panel = baseUrl + "panel/" + pkg + ".png";

            // 搜索引用的图标
            String searchIcon = baseUrl + "search/" + detailPath + "/" + pkg + ".png";

            // The arguments are positional, so reordering these locals changes which ThemeBean
            // field receives each value.
            theme = new ThemeBean(
                    id, pkg, version, title, content,
                    icon, zip, cover, weight, star,
                    gp_coin, discount, type, angle, icon_index,
                    baseUrl, dstarStr, author, authorHomeUrl,
                    officialStr, officialHomeUrl, panel, searchIcon);


        } catch (JSONException e) {

            // On failure theme stays null, and that null is what the method returns.
            Logger.logException("MessageLogic_XG_JSON", e);

            e.printStackTrace();
        }

        return theme;
    }
}
