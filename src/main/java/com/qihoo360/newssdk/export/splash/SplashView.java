/*
 * Builds the splash View for a scene and subscene from the JSON that SplashControl.request stored
 * under the same key. The stored item is parsed and checked again for time window, show limit and
 * downloaded materials, since these can change between request and display; any failure returns
 * null. adjustRelated may then turn off its animation before NewsViewFactory builds the view. The
 * item's show count is raised and a page view is reported. A GxbReporter "pv" task also runs when
 * its first activity has the required extra.
 */
package com.qihoo360.newssdk.export.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.net.task.GxbReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.storage.SplashStatus;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.impl.ContainerApullActivity1501;
import com.qihoo360.newssdk.view.impl.ContainerApullActivity1502;

public class SplashView {
  public static View show(Context context, int scene, int subscene, ActionListener listener) {
    String key = KeyBuilder.buildKey(scene, subscene);
    String itemString = SplashStatus.getSplash(context, key);
    // No stored splash for this key means no view.
    if (TextUtils.isEmpty(itemString)) {
      return null;
    }

    FeedItem item = FeedItemParser.parseItem(itemString);
    if (!SplashUtil.isTimeValid(item) || !SplashUtil.isFrequencyValid(item) || !SplashUtil.isMaterialsDownloaded(context, item)) {
      return null;
    }

    // 关联活动处理
    SplashUtil.adjustRelated(context, item);

    // 返回开机图View
    BaseNewsView view = NewsViewFactory.createView(context, item);
    // A null view returns before the show count is raised, so a failed build does not use up the
    // limit.
    if (view == null) {
      return null;
    }

    // 曝光次数加1
    SplashUtil.addFrequency(item);
    // Only the two activity container types receive the listener; any other view type is returned
    // without it.
    if (view != null && view instanceof ContainerApullActivity1501) {
      ContainerApullActivity1501 container = (ContainerApullActivity1501) view;
      container.registerActionListener(listener);
    }
    if (view != null && view instanceof ContainerApullActivity1502) {
      ContainerApullActivity1502 container = (ContainerApullActivity1502) view;
      container.registerActionListener(listener);
    }

    // 上报曝光
    EventReporter.reportPv(context, view.getTemplate());

    // 上传gxb pv
    if (item != null && item instanceof com.qihoo360.newssdk.template.model.ActivityItem) {
      com.qihoo360.newssdk.template.model.ActivityItem activityItem = (com.qihoo360.newssdk.template.model.ActivityItem)item;
      if (activityItem.activityList == null || activityItem.activityList.size() <= 0) {
        return view;
      }

      ActivityItem activity = activityItem.activityList.get(0);
      if (GxbReporter.hasGxbExtra(activity) && activity != null) {
        new GxbReporter(context, activity, "pv").execute();
      }
    }

    return view;
  }

  // 事件回调
  public interface ActionListener {
    // 点击事件
    void onClick();
    // 结束
    void onEnd(int type);
    // 跳过
    void onSkip();
  }
}
