package com.qihoo360.newssdk.device;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.api.LocationLoader;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;

import java.util.List;

public final class RefreshScheduler {
    /**
     * Each query runs only once its interval has passed since the stored timestamp. The stamp is
     * written in the callback whatever the error, so a failed request also waits a full interval.
     */
    public static void refresh() {
        // One reading is used for both checks and both stored stamps. The saved time is when the
        // check started, not when the response arrived.
        long now = System.currentTimeMillis();
        // Location is queried again after 6 hours.
        if (Math.abs(now -
                        SdkStatusPrefs.getLastQueriedLocationTime(NewsSDK.getContext()))
                > 21600000L) {
            LocationLoader.requestLocation(
                    NewsSDK.getContext(), new NewsLoader.Callback() {
                        @Override
                        public void onResponse(final RequestUrl requestUrl,
                                final List<FeedItem> items, final int error) {
                            // This runs for every response, including errors, so a failed location
                            // query is not retried before six hours.
                            SdkStatusPrefs.setLastQueriedLocationTime(
                                    NewsSDK.getContext(), now);
                        }
                    });
        }
        // City list is queried again after 24 hours.
        if (Math.abs(now -
                        SdkStatusPrefs.getLastQueriedCityListTime(NewsSDK.getContext()))
                > 86400000L) {
            LocationLoader.requestCityList(
                    NewsSDK.getContext(), new NewsLoader.Callback() {
                        @Override
                        public void onResponse(final RequestUrl requestUrl,
                                final List<FeedItem> items, final int error) {
                            // This is also written on error, so a failed city list query waits the
                            // full 24 hours.
                            SdkStatusPrefs.setLastQueriedCityListTime(
                                    NewsSDK.getContext(), now);
                        }
                    });
        }
    }
}
