/*
 * Fetches a splash item for a scene and subscene and prepares it for later display. The request
 * goes through RequestExport.requestApull. In the callback only the first item counts, and it must
 * be an ActivityItem within its time window and show limit. A passing item is saved as JSON under
 * the scene key that SplashView.show reads and placed in ExposureReporter's memory. Its materials
 * are then queued for download before the listener hears of success.
 */
package com.qihoo360.newssdk.export.splash;

import android.content.Context;

import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.export.request.RequestExport;
import com.qihoo360.newssdk.storage.SplashStatus;

import java.util.List;

public class SplashControl {
  public static void request(final Context context, final int scene, final int subscene,
                             final ResponseListener listener) {
    // The code argument of onResponse is not read, so any response without a usable item is
    // reported as empty.
    RequestExport.requestApull(context, scene, subscene, 0, null, null, new NewsLoader.Callback() {
      @Override
      public void onResponse(RequestUrl requestUrl, List<FeedItem> items, int code) {
        // A null or empty list, a first item that is not an ActivityItem, or an item outside
        // its time window or over its show limit all end in onSplashEmpty with nothing stored.
        if (items == null || items.size() <= 0) {
          if (listener != null) {
            listener.onSplashEmpty(scene, subscene);
          }
          return;
        }

        FeedItem item = items.get(0);
        if (item == null || !(item instanceof ActivityItem)) {
          if (listener != null) {
            listener.onSplashEmpty(scene, subscene);
          }
          return;
        }

        // 检测活动时间及曝光次数
        if (!SplashUtil.isTimeValid(item) || !SplashUtil.isFrequencyValid(item)) {
          if (listener != null) {
            listener.onSplashEmpty(scene, subscene);
          }
          return;
        }

        // 存储到本地
        SplashStatus.setSplash(context, KeyBuilder.buildKey(scene, subscene), item.toJsonString());

        // 置数据到内存
        ExposureReporter.putItem(item);

        // 发起下载
        SplashUtil.downloadMaterials(context, item);

        // 通知外部请求成功
        if (listener != null) {
          // Success means the item is stored and its downloads have started, not finished;
          // SplashView.show returns null until every material file is cached.
          listener.onSuccess(scene, subscene);
        }
      }
    });
  }

  // 回调接口
  public interface ResponseListener {
    // 请求失败
    void onFail(int scene, int subscene);
    // 没有获取到开机图
    void onSplashEmpty(int scene, int subscene);
    // 请求成功
    void onSuccess(int scene, int subscene);
  }
}
