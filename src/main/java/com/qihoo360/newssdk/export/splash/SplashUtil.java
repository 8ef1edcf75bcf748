/*
 * Checks and bookkeeping for splash items. Each check takes a FeedItem, requires it to be a
 * template.model.ActivityItem with a non-empty activityList, and inspects only the first entry, an
 * activity.model.ActivityItem holding times, show limit, materials and position. Show counts live
 * in ActionState keyed by uniqueId: addFrequency raises them and isFrequencyValid compares them
 * with showTimes. downloadMaterials fetches materials through ImageCacheManager, and
 * isMaterialsDownloaded later confirms they are on disk.
 */
package com.qihoo360.newssdk.export.splash;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.activity.model.MaterialItem;
import com.qihoo360.newssdk.cache.download.ImageCacheManager;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.util.Md5Utils;

import java.util.Calendar;
import java.util.List;

public class SplashUtil {
  private static final boolean debug = NewsSDK.isDebug();

  /**
   * Expects six dash-separated integers, year-month-day-hour-minute-second; a string without a
   * dash, with another field count or with a non-numeric field yields null. The month is lowered
   * by 1 because Calendar months start at 0, so a month field of 1 becomes 0. Milliseconds keep
   * their value from getInstance, since set does not clear them.
   */
  private static Calendar parseTime(String time) {
    if (time.contains("-")) {
      String[] split = time.split("-");
      if (split != null && split.length == 6) {
        Calendar calendar = null;
        try {
          calendar = Calendar.getInstance();
          calendar.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]), Integer.valueOf(split[3]), Integer.valueOf(split[4]), Integer.valueOf(split[5]));
        } catch (Exception e) {
          calendar = null;
        }
        return calendar;
      }
    }
    return null;
  }

  /**
   * Reads the count, adds one and writes it back, so a stored count of 2 becomes 3. SplashView
   * calls this once for each view it creates.
   */
  public static void addFrequency(FeedItem item) {
    int cacheValue = ActionState.getFrequency(item.uniqueId);
    cacheValue = cacheValue + 1;
    ActionState.setFrequency(item.uniqueId, cacheValue);
  }

  public static void adjustRelated(Context context, FeedItem item) {
    if (item == null || !(item instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
      return;
    }

    com.qihoo360.newssdk.template.model.ActivityItem temp = (com.qihoo360.newssdk.template.model.ActivityItem)item;
    if (temp.activityList == null || temp.activityList.size() <= 0) {
      return;
    }

    ActivityItem activity = temp.activityList.get(0);
    if (TextUtils.isEmpty(activity.relatedActivityId)) {
      return;
    }

    // The related item is looked up in ExposureReporter by the MD5 of relatedActivityId. If it is
    // absent or fails any check, this item's first activity has its animationStyle set to 0,
    // changing the item in place before SplashView builds its view.
    FeedItem related = ExposureReporter.getItem(Md5Utils.md5(activity.relatedActivityId));
    if (!isTimeValid(related) || !isFrequencyValid(related) || !isMaterialsDownloaded(context, related)) {
      activity.animationStyle = 0;
    }
  }

  public static void downloadMaterials(Context context, FeedItem item) {
    if (item == null || !(item instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
      return;
    }

    com.qihoo360.newssdk.template.model.ActivityItem temp = (com.qihoo360.newssdk.template.model.ActivityItem)item;
    if (temp.activityList == null || temp.activityList.size() <= 0) {
      return;
    }

    ActivityItem activity = temp.activityList.get(0);
    if (activity == null || activity.materials == null || activity.materials.size() <= 0) {
      return;
    }

    List<MaterialItem> ms = activity.materials;
    // Each non-null material URL is handed to ImageCacheManager with a listener that ignores every
    // event, so completion is observed only later through isMaterialsDownloaded.
    for (MaterialItem it : ms) {
      if (it != null) {
        // 图片下载
        ImageCacheManager.getInstance().download(it.url, new ImageCacheManager.DownloadListener2() {
          @Override
          public void onDownloadFail(String url) {
          }

          @Override
          public void onDownloadStart(String url) {
          }

          @Override
          public void onDownloadSuccess(String url, String filename) {
          }
        });
      }
    }
  }

  public static boolean isFrequencyValid(FeedItem item) {
    if (item == null || !(item instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
      return false;
    }

    com.qihoo360.newssdk.template.model.ActivityItem temp = (com.qihoo360.newssdk.template.model.ActivityItem)item;
    if (temp.activityList == null || temp.activityList.size() <= 0) {
      return false;
    }

    ActivityItem activity = temp.activityList.get(0);
    // A showTimes of 0 or less always fails. The count comparison is inclusive: with showTimes 3,
    // stored counts 0 through 3 pass and 4 fails.
    if (activity.showTimes > 0 && ActionState.getFrequency(item.uniqueId) <= activity.showTimes) {
      return true;
    }

    return false;
  }

  public static boolean isMaterialsDownloaded(Context context, FeedItem item) {
    if (item == null || !(item instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
      return false;
    }

    com.qihoo360.newssdk.template.model.ActivityItem temp = (com.qihoo360.newssdk.template.model.ActivityItem)item;
    if (temp.activityList == null || temp.activityList.size() <= 0) {
      return false;
    }

    ActivityItem activity = temp.activityList.get(0);
    if (activity == null || activity.materials == null || activity.materials.size() <= 0) {
      return false;
    }

    List<MaterialItem> ms = activity.materials;
    // Null entries are skipped; every other entry needs a non-empty cached path whose file exists.
    // An empty or null materials list returns false earlier.
    for (MaterialItem it : ms) {
      if (it != null) {
        String cachePath = ImageCacheManager.getInstance().getCachedPath(it.url);
        if (TextUtils.isEmpty(cachePath)) {
          return false;
        }

        if (!ImageCacheManager.getInstance().fileExists(cachePath)) {
          return false;
        }
      }
    }

    return true;
  }

  public static boolean isTimeValid(FeedItem item) {
    if (item == null || !(item instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
      return false;
    }

    com.qihoo360.newssdk.template.model.ActivityItem temp = (com.qihoo360.newssdk.template.model.ActivityItem)item;
    if (temp.activityList == null || temp.activityList.size() <= 0) {
      return false;
    }

    ActivityItem activity = temp.activityList.get(0);
    if (TextUtils.isEmpty(activity.beginTime) || TextUtils.isEmpty(activity.endTime)) {
      return false;
    }

    Calendar beginTime = parseTime(activity.beginTime);
    Calendar endTime = parseTime(activity.endTime);
    Calendar curTime = Calendar.getInstance();

    // Both comparisons are strict, so a current time equal to either bound fails, and an
    // unparseable bound makes the item invalid.
    if (beginTime != null && endTime != null && curTime.after(beginTime) && curTime.before(endTime)) {
      return true;
    }

    return false;
  }

  public static boolean isTopPosition(FeedItem item) {
    if (item == null || !(item instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
      return false;
    }

    com.qihoo360.newssdk.template.model.ActivityItem temp = (com.qihoo360.newssdk.template.model.ActivityItem)item;
    if (temp.activityList == null || temp.activityList.size() <= 0) {
      return false;
    }

    ActivityItem activity = temp.activityList.get(0);
    // Only a positionType of exactly 1 counts as top.
    if (activity.positionType == 1) {
      return true;
    }

    return false;
  }
}
